/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.utilities;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class CSVUtilities {

	/** Writes the table's header and rows, separated by the separator; true when written. */
	public static boolean saveTableModelToCSV(File file, JTable table, String separator) {
		TableModel model = table.getModel();
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			List<String> cells = new ArrayList<>();
			for (int c = 0; c < model.getColumnCount(); c++) {
				cells.add(quote(model.getColumnName(c)));
			}
			out.println(String.join(separator, cells));
			for (int r = 0; r < model.getRowCount(); r++) {
				cells.clear();
				for (int c = 0; c < model.getColumnCount(); c++) {
					Object value = model.getValueAt(r, c);
					cells.add(quote(value == null ? "" : value.toString()));
				}
				out.println(String.join(separator, cells));
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static String quote(String cell) {
		return "\"" + cell.replace("\"", "\"\"") + "\"";
	}
}
