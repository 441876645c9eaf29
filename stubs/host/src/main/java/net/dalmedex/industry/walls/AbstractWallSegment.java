/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dalmedex.industry.walls;

import java.io.IOException;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;

/** A wall segment of a wall style, with its length. */
public abstract class AbstractWallSegment extends EntityObject {

	private float length;

	public float getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public void writeSelfToXMLFile(XMLWriter writer, boolean recursive, PersistentFileManager.FileWriter fileWriter) throws IOException {
		writer.writeElement(getClass().getName());
		writer.writeTextElement("length", String.valueOf(length));
		if (getCurrentOption() != null) {
			writer.writeTextElement("option", getCurrentOption().getName());
		}
		writer.closeElement(getClass().getName());
	}
}
