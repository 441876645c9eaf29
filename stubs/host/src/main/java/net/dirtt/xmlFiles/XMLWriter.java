/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.xmlFiles;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/** Writes nested elements and text elements as indented XML. */
public class XMLWriter {

	private final XMLStreamWriter writer;
	private int depth;

	public XMLWriter(OutputStream out) throws IOException {
		try {
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			writer.writeStartDocument("UTF-8", "1.0");
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	public void writeElement(String name) throws IOException {
		try {
			indent();
			writer.writeStartElement(name);
			depth++;
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	public void closeElement(String name) throws IOException {
		try {
			depth--;
			indent();
			writer.writeEndElement();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	public void writeTextElement(String name, String text) throws IOException {
		try {
			indent();
			writer.writeStartElement(name);
			writer.writeCharacters(text == null ? "" : text);
			writer.writeEndElement();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	public void close() throws IOException {
		try {
			writer.writeEndDocument();
			writer.close();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		}
	}

	private void indent() throws XMLStreamException {
		writer.writeCharacters("\n");
		for (int i = 0; i < depth; i++) {
			writer.writeCharacters("  ");
		}
	}
}
