/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.utilities;

import java.util.List;

/** The child elements of a node, without text nodes. */
public class NodeList {

	private final List<Node> nodes;

	public NodeList(List<Node> nodes) {
		this.nodes = nodes;
	}

	public int getLength() {
		return nodes.size();
	}

	public Node item(int index) {
		return nodes.get(index);
	}
}
