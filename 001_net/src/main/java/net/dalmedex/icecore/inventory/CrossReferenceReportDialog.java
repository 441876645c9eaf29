/*
 * Shows each inventory report in its own tab as a sortable table, with one row per stock item that
 * has assigned tags: its description, SKU, descriptions, quantity, tags and notes. The constructor
 * stores the reports and the column headers, then builds a menu bar and a panel holding the tab
 * pane and a Close button. Each table is also recorded as a name/table pair in a list that the
 * Export CSV action passes, with the selected tab's title, to the export dialog. Only the Notes
 * cells can be edited, and an edit is written straight to the underlying item through its
 * NotesCell.
 */
package net.dalmedex.icecore.inventory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.dirtt.IceApp;
import net.dirtt.utilities.IceDialog;
import net.dirtt.utilities.Pair;
import net.dirtt.utilities.StringUtilities;
import net.dalmedex.icecore.inventory.utils.ComponentResizer;

public class CrossReferenceReportDialog extends IceDialog
{
    /**
     * Model column indexes. They fix both where each header goes in columns and the order in which
     * getTableRow adds a row's values, so the two must stay in step. TABLE_SIZE is the column
     * count.
     */
    private static final int DESCRIPTION_COLUMN = 0;
    private static final int SKU_COLUMN = 1;
    private static final int MFG_DESC_COLUMN = 2;
    private static final int STOCKQUANTITY_COLUMN = 3;
    private static final int ORIGINAL_TAG_COLUMN = 4;
    private static final int REFERENCE_TAG_COLUMN = 5;
    private static final int ASSIGNED_TAG_COLUMN = 6;
    private static final int USER_TAG_COLUMN = 7;
    private static final int NOTES_COLUMN = 8;
    private static final int TABLE_SIZE = 9;
    private String defaultReport;
    private Collection<InventoryReport> reports;
    private Object[] columns;

    /**
     * addTable fills this in tab order, with one pair per report and the report name first. The
     * export action hands this same collection to the export dialog.
     */
    private Collection<Pair<String, JTable>> tables = new ArrayList<Pair<String, JTable>>();
    private JTabbedPane tabPane;

    public CrossReferenceReportDialog(JFrame parent, String defaultReport, Collection<InventoryReport> reports)
    {
        super(parent);
        this.defaultReport = defaultReport;
        this.reports = reports;

        // Headers are placed by index constant rather than in writing order, so header i always
        // matches row value i.
        columns = new String[TABLE_SIZE];
        columns[DESCRIPTION_COLUMN] = "Description";
        columns[SKU_COLUMN] = "SKU";
        columns[ORIGINAL_TAG_COLUMN] = "Original tag";
        columns[REFERENCE_TAG_COLUMN] = "Stock tag";
        columns[ASSIGNED_TAG_COLUMN] = "Assigned tag";
        columns[USER_TAG_COLUMN] = "User tag";
        columns[STOCKQUANTITY_COLUMN] = "Stock quantity";
        columns[NOTES_COLUMN] = "Notes";
        columns[MFG_DESC_COLUMN] = "Manufacturing description";
        // This must run after reports and columns are set, because getTabbedPane and addTable read
        // both. exportCSVAction is a field initializer, so it already exists by this point.
        initComponents();
    }

    private void initComponents()
    {
        setTitle("Stock Tag Report");
        setSize(1000, 540);
        setJMenuBar(getMenuBar());
        getContentPane().add(getMainPanel());
    }

    private JMenuBar getMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(getFileMenu());
        return menuBar;
    }

    private JMenu getFileMenu()
    {
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(exportCSVAction);
        return fileMenu;
    }

    AbstractAction exportCSVAction = new AbstractAction("Export CSV")
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            // The selected tab's title is the report name, which the export dialog uses to pick
            // its default exporter.
            String defaultReport = tabPane.getTitleAt(tabPane.getSelectedIndex());
            ExportCSVDialog dialog = new ExportCSVDialog(IceApp.getAAppFrame(), tables, defaultReport);
            dialog.setModal(true);
            dialog.setVisible(true);
        }
    };

    /**
     * The grid has three columns and four rows. Ten-pixel margins surround a content column of 680
     * with weight 1. Row 1, with weight 1, gives the tab pane all extra height, and row 2 is a
     * 40-pixel strip for the Close button.
     */
    private JPanel getMainPanel()
    {
        JPanel mainPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        int[] cWidths = { 10, 680, 10 };
        double[] cWeights = { 0.0, 1, 0 };
        int[] rHeights = { 10, 480, 40, 10 };
        double[] rWeights = { 0, 1, 0, 0 };
        gbl.rowWeights = rWeights;
        gbl.rowHeights = rHeights;
        gbl.columnWeights = cWeights;
        gbl.columnWidths = cWidths;
        mainPanel.setLayout(gbl);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;

        mainPanel.add(getTabbedPane(), gbc);
        gbc.gridy = 2;
        // EAST right-aligns the button within its cell of the content column.
        gbc.anchor = GridBagConstraints.EAST;
        mainPanel.add(getCloseButton(), gbc);
        return mainPanel;
    }

    private JButton getCloseButton()
    {
        JButton button = new JButton("Close");
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        return button;
    }

    private JTabbedPane getTabbedPane()
    {
        // Kept in a field so the export action can read the selected tab later.
        tabPane = new JTabbedPane();
        for (InventoryReport report : reports)
        {
            addTable(tabPane, report);
        }
        // Each tab is titled with its report's name; a defaultReport that names no tab (such as
        // "Help") leaves the first tab selected.
        if (defaultReport != null && tabPane.indexOfTab(defaultReport) != -1)
        {
            tabPane.setSelectedIndex(tabPane.indexOfTab(defaultReport));
        }
        return tabPane;
    }

    private void addTable(JTabbedPane tabPane, InventoryReport ir)
    {
        // Each report gets its own model, so rows never mix between tabs.
        DefaultTableModel tableModel = new DefaultTableModel();
        tableModel.setColumnIdentifiers(columns);
        populateTable(ir, tableModel);

        JTable table = new JTable(tableModel)
        {
            // For a Notes cell, the NotesCell object stays in the model and only its item's notes
            // change. Any other column stores the value through the normal model path.
            public void setValueAt(Object newValue, int row, int col)
            {
                Object current = getValueAt(row, col);
                if (current instanceof NotesCell)
                {
                    ((NotesCell) current).setNewValue(newValue.toString());
                } else
                {
                    super.setValueAt(newValue, row, col);
                }
            }

            // Only the Notes column holds NotesCell values, since getTableRow puts one only there.
            // So only notes can be edited.
            public boolean isCellEditable(int rowIndex, int colIndex)
            {
                return getValueAt(rowIndex, colIndex) instanceof NotesCell;
            }
        };

        // The configuration is looked up by report name and decides which optional columns are
        // hidden.
        InventoryReportConfiguration configuration = InventoryReportConfigurations.getConfiguration(ir.getName());
        if (!configuration.showSKUColumn())
        {
            // removeColumn only drops the column from the view. The model keeps the data, so
            // export still has it, and view positions shift. For example, once SKU (model 1) is
            // hidden, Original tag (model 4) sits at view 3. convertColumnIndexToView handles that
            // shift.
            table.removeColumn(table.getColumnModel().getColumn(table.convertColumnIndexToView(SKU_COLUMN)));
        }
        if (!configuration.showTagColumn())
        {
            table.removeColumn(table.getColumnModel().getColumn(table.convertColumnIndexToView(ORIGINAL_TAG_COLUMN)));
        }
        if (!configuration.showTagColumn())
        {
            table.removeColumn(table.getColumnModel().getColumn(table.convertColumnIndexToView(ASSIGNED_TAG_COLUMN)));
        }

        tables.add(new Pair<String, JTable>(ir.getName(), table));
        table.setAutoCreateRowSorter(true);
        // Description and Notes are never removed here, so their view indexes always resolve.
        table.getColumnModel().getColumn(table.convertColumnIndexToView(DESCRIPTION_COLUMN)).setPreferredWidth(400);
        table.getColumnModel().getColumn(table.convertColumnIndexToView(NOTES_COLUMN)).setPreferredWidth(400);
        JScrollPane sp = new JScrollPane(table);

        // The resizer, built for this dialog and the scroll pane with two values of 20, is applied
        // once now. It is then registered to receive this dialog's component events, such as later
        // resizes.
        ComponentResizer tr = new ComponentResizer(this, sp, 20, 20);
        tr.setSize();
        addComponentListener(tr);

        // The tab title equals the report name, which getTabbedPane matches against defaultReport.
        tabPane.add(ir.getName(), sp);
    }

    private void populateTable(InventoryReport ir, DefaultTableModel tableModel)
    {
        // No table is attached to the model yet, so filling its data vector directly needs no
        // change events. clear drops any existing rows first.
        @SuppressWarnings("rawtypes")
        Vector<Vector<Object>> dataVector = tableModel.getDataVector();
        dataVector.clear();
        for (Inventory i : ir.getStock())
        {
            for (InventoryItem item : i.getItems())
            {
                // Items with null assigned tags get no row. An item with an empty, non-null tag
                // collection still gets one.
                if (item.getAssignedTags() != null)
                {
                    // The reference tag comes from the owning Inventory, so all of its items show
                    // the same stock tag.
                    dataVector.add(getTableRow(item, i.getReferenceTag()));
                }
            }
        }
    }

    /**
     * Values must be added in column-constant order. A null SKU, original tag or reference tag is
     * shown as an empty string.
     */
    private Vector<Object> getTableRow(InventoryItem item, String referenceTag)
    {
        Vector<Object> row = new Vector<Object>();
        row.add(item.getDescription());
        row.add((item.getSKU() == null) ? "" : item.getSKU());
        row.add(item.getMfgDesc());
        row.add(item.getQuantity());
        row.add((item.getTag() == null) ? "" : item.getTag());
        row.add((referenceTag == null) ? "" : referenceTag);
        row.add(StringUtilities.appendStrings(item.getAssignedTags()));
        row.add(item.getUserTag());
        // The cell wraps the item rather than a copy of its notes. The table therefore displays
        // the notes through toString and writes edits back to the item.
        row.add(new NotesCell(item));
        return row;
    }

    /**
     * This is an inner, non-static class so that setNewValue can call the dialog's repaint.
     */
    class NotesCell
    {
        InventoryItem item;

        NotesCell(InventoryItem item)
        {
            this.item = item;
        }

        void setNewValue(String newValue)
        {
            item.setNotes(newValue);
            // Repainting makes the table show the new notes, which toString reads from the item.
            repaint();
        }

        @Override
        public String toString()
        {
            return item.getNotes();
        }
    }
}
