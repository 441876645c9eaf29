/*
 * Builds one CSV exporter per report table and hands them to the inherited save-dialog setup. The
 * exporter whose name equals the selected report is passed as the default. Each exporter writes
 * its JTable to a separate file in the chosen folder.
 */
package net.dalmedex.icecore.inventory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JTable;

import net.dirtt.utilities.CSVUtilities;
import net.dirtt.utilities.Pair;

public class ExportCSVDialog extends AbstractSaveInventoryDialog
{
    public static final String FILE_EXTENSION = ".csv";

    public ExportCSVDialog(JFrame parent, Collection<Pair<String, JTable>> tables, String defaultReport)
    {
        super(parent, "CSV Files", "csv");
        Pair<Exporter, Collection<Exporter>> exporters = createExporters(tables, defaultReport);
        initComponents("Export CSV files", false, exporters.first, exporters.second);
    }

    private Pair<Exporter, Collection<Exporter>> createExporters(Collection<Pair<String, JTable>> tables, String defaultReport)
    {
        // Stays null if no table name equals defaultReport. If several names match, the last one
        // wins.
        Exporter defaultExporter = null;
        Collection<Exporter> exporters = new ArrayList<Exporter>();
        for (Pair<String, JTable> table : tables)
        {
            CSVExporter exporter = new CSVExporter(table.first, table.second);
            exporters.add(exporter);
            if (table.first.equals(defaultReport))
            {
                defaultExporter = exporter;
            }
        }
        return new Pair<Exporter, Collection<Exporter>>(defaultExporter, exporters);
    }

    class CSVExporter implements Exporter
    {
        String text;
        JTable table;

        CSVExporter(String text, JTable table)
        {
            this.text = text;
            this.table = table;
        }

        /**
         * Collects no error reports.
         */
        @Override
        public void collectErrorReports(Collection<String> errorReports)
        {
        }

        @Override
        public boolean fileExists()
        {
            return getFile().exists();
        }

        /**
         * For example, a file name of Stock and a table named Walls gives "Stock (Walls).csv".
         */
        File getFile()
        {
            // The file name and the table's name, with the .csv extension appended, in the
            // location folder, so each table of "All Manufacturers" gets its own file.
            return new File(getLocationName(), getFileName() + " (" + text + ")" + FILE_EXTENSION);
        }

        @Override
        public int export()
        {
            // Writes the table with comma separators. Success returns 0, and failure returns 4.
            boolean result = CSVUtilities.saveTableModelToCSV(getFile(), table, ",");
            return result ? 0 : 4;
        }

        @Override
        public String toString()
        {
            return text;
        }
    }
}
