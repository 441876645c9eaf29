package com.dalmedex.icecycle.launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.dalmedex.icecore.inventory.InventoryReport;
import net.dirtt.icelib.main.Solution;
import net.dirtt.utilities.IceFileUtilities;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;

/**
 * The host's part in drawing files: a drawing is saved as its Solution's XML (which holds its
 * ICEcycle inventory reports), and opened from it.
 */
public class DrawingFile {

	public static Solution read(File file) {
		Solution solution = new Solution();
		net.dalmedex.icebox.utilities.Node node = XmlFileUtilities.findChildNodeByName(Solution.class.getName(),
				XmlFileUtilities.readDocument(file));
		solution.loadSelfFromXML(node, null, new PersistentFileManager.FileReader());
		solution.readChildrenFromXML(node, new PersistentFileManager.FileReader());
		return solution;
	}

	public static void write(Solution solution, File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			XMLWriter writer = new XMLWriter(out);
			writer.writeElement(IceFileUtilities.ROOT);
			solution.writeToXMLFile(writer, new PersistentFileManager.FileWriter());
			writer.closeElement(IceFileUtilities.ROOT);
			writer.close();
		}
	}

	/** True when the drawing holds ICEcycle stock. */
	public static boolean holdsStock(Solution solution) {
		for (InventoryReport report : solution.getInventoryReports()) {
			if (!report.getStock().isEmpty()) {
				return true;
			}
		}
		return false;
	}
}
