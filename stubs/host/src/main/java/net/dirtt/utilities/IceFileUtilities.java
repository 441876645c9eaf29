/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.dirtt.xmlFiles.XMLLoadable;
import net.dirtt.xmlFiles.XMLSaveable;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;

/** Saves and loads the host's XML files: a root element around what the object writes. */
public class IceFileUtilities {

	public static final String ROOT = "iceFile";

	public static String[] statusMessage = { "Saved.", "The file could not be written.", "The file could not be read.",
			"", "", "", "", "", "The file name is not valid." };

	public static boolean isValidFileName(String name) {
		return !name.isEmpty() && !name.matches(".*[\\\\/:*?\"<>|].*");
	}

	/** 0 when the file was saved, 1 when it could not be written. */
	public static int saveFile(File file, XMLSaveable saveable, boolean compress, boolean recursive, boolean backup) {
		try (OutputStream out = new FileOutputStream(file)) {
			XMLWriter writer = new XMLWriter(out);
			writer.writeElement(ROOT);
			saveable.writeSelfToXMLFile(writer, recursive, new PersistentFileManager.FileWriter());
			writer.closeElement(ROOT);
			writer.close();
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return 1;
		}
	}

	public static void loadFile(File file, XMLLoadable loadable) {
		loadable.setFieldInfoFromXML(XmlFileUtilities.readDocument(file), new PersistentFileManager.FileReader());
	}
}
