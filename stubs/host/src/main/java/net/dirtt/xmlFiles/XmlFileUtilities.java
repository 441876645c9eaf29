/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.xmlFiles;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icebox.utilities.NodeList;

/** Reads values from the host's XML: each named child element's text. */
public class XmlFileUtilities {

	/** The root element of an XML file. */
	public static Node readDocument(File file) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			return new Node(factory.newDocumentBuilder().parse(file).getDocumentElement());
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read " + file, e);
		}
	}

	/** The first child element of that name, or null. */
	public static Node findChildNodeByName(String name, Node node) {
		if (node == null) {
			return null;
		}
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (name.equals(children.item(i).getNodeName())) {
				return children.item(i);
			}
		}
		return null;
	}

	public static String getStringValueFromXML(String name, Node node, String defaultValue) {
		Node child = findChildNodeByName(name, node);
		return child == null ? defaultValue : child.getTextContent();
	}

	public static Integer getIntValueFromXML(String name, Node node, Integer defaultValue) {
		String value = getStringValueFromXML(name, node, null);
		return value == null ? defaultValue : Integer.valueOf(value.trim());
	}

	public static Float getFloatValueFromXML(String name, Node node, Float defaultValue) {
		String value = getStringValueFromXML(name, node, null);
		return value == null ? defaultValue : Float.valueOf(value.trim());
	}

	public static boolean getBooleanValueFromXML(String name, Node node, boolean defaultValue) {
		String value = getStringValueFromXML(name, node, null);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}
}
