/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.report.compare;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icebox.utilities.NodeList;
import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.TypeableEntity;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;

/**
 * The signature of an entity: a tree of named values ("Option" is the option's name). Two
 * signatures compare equal when their values and children do.
 */
public class CompareNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;
	private static final String NODE = "compareNode";
	private static final String VALUE = "value";

	private final HashMap<String, String> values = new LinkedHashMap<>();

	public HashMap getValues() {
		return values;
	}

	/** The signature of one entity and its children. */
	public static CompareNode signatureOf(EntityObject entity) {
		CompareNode node = new CompareNode();
		node.values.put("Option", entity.getCurrentOption().getName());
		if (entity instanceof TypeableEntity && ((TypeableEntity) entity).getCurrentType() != null) {
			node.values.put("Type", ((TypeableEntity) entity).getCurrentType().getName());
		}
		for (EntityObject child : entity.getChildrenVector()) {
			if (child.getCurrentOption() != null) {
				node.add(signatureOf(child));
			}
		}
		return node;
	}

	public boolean compareTo(CompareNode other) {
		return equals(other);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CompareNode)) {
			return false;
		}
		CompareNode other = (CompareNode) obj;
		if (!values.equals(other.values) || getChildCount() != other.getChildCount()) {
			return false;
		}
		for (int i = 0; i < getChildCount(); i++) {
			if (!getChildAt(i).equals(other.getChildAt(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		int hash = values.hashCode();
		for (int i = 0; i < getChildCount(); i++) {
			hash = hash * 31 + getChildAt(i).hashCode();
		}
		return hash;
	}

	@Override
	public String toString() {
		return values.toString();
	}

	public void writeToXMLFile(XMLWriter writer) throws IOException {
		writer.writeElement(NODE);
		for (Map.Entry<String, String> entry : values.entrySet()) {
			writer.writeElement(VALUE);
			writer.writeTextElement("key", entry.getKey());
			writer.writeTextElement("data", entry.getValue());
			writer.closeElement(VALUE);
		}
		for (int i = 0; i < getChildCount(); i++) {
			((CompareNode) getChildAt(i)).writeToXMLFile(writer);
		}
		writer.closeElement(NODE);
	}

	/** Reads the signature that writeToXMLFile wrote inside the given element. */
	public static CompareNode loadCompareNodeFromXML(Node parent) {
		Node node = XmlFileUtilities.findChildNodeByName(NODE, parent);
		return node == null ? null : read(node);
	}

	private static CompareNode read(Node node) {
		CompareNode compareNode = new CompareNode();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (VALUE.equals(child.getNodeName())) {
				compareNode.values.put(XmlFileUtilities.getStringValueFromXML("key", child, null),
						XmlFileUtilities.getStringValueFromXML("data", child, null));
			} else if (NODE.equals(child.getNodeName())) {
				compareNode.add(read(child));
			}
		}
		return compareNode;
	}
}
