/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.icebox.utilities;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/** An element of a read XML file. */
public class Node {

	private final Element element;

	public Node(Element element) {
		this.element = element;
	}

	/** The child elements only: no whitespace or other text nodes. */
	public NodeList getChildNodes() {
		List<Node> children = new ArrayList<>();
		org.w3c.dom.NodeList all = element.getChildNodes();
		for (int i = 0; i < all.getLength(); i++) {
			if (all.item(i) instanceof Element) {
				children.add(new Node((Element) all.item(i)));
			}
		}
		return new NodeList(children);
	}

	public String getNodeName() {
		return element.getNodeName();
	}

	public String getTextContent() {
		return element.getTextContent();
	}
}
