/*
 * Window listing the inventory lines whose order quantity changed, with their total and buttons to
 * export the table as CSV, send an error report or close. The constructor fills the column headers
 * and then builds the layout. The table is built inside getMainPanel and kept in a field so the
 * export button can reach it later. Rows come straight from the error lines, one per line, in the
 * order given.
 */
package net.dalmedex.icecore.inventory.saveyourass;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.dirtt.IceApp;
import net.dirtt.icebox.log.reporter.RecoverableErrorDialog;
import net.dirtt.utilities.Pair;
import net.dirtt.utilities.StringUtilities;
import net.dalmedex.icecore.inventory.ExportCSVDialog;
import net.dalmedex.icecore.inventory.InventoryReport;
import net.dalmedex.icecore.inventory.utils.ComponentResizer;

public class ICEcycleSaveYourAssDialog extends JFrame {

	/**
	 * Model indexes of the table columns; the header array and each row are filled in this order.
	 */
	private final static int DESCRIPTION_COLUMN = 0;
	private final static int MFG_DESCRIPTION_COLUMN = 1;
	private final static int TAG_COLUMN = 2;
	private final static int DIFFERENCE_COLUMN = 3;
	
	private final static int TABLE_SIZE = 4;   // accounts for each of the constants defined above
	/**
	 * Also sets the frame width, and the top label is 10 narrower.
	 */
	private final static int TABLE_WIDTH = 700;
	private final static int GAP_SPACING = 10;
	/**
	 * Matches the height of grid row 1, where the top label sits.
	 */
	private final static int TOP_PANEL_HEIGHT = 120;
	
	private Object[] columns;

	private static final String TITLE = "ICEcycle Difference Report";
	private InventoryReport report;
	private static final String MESSAGE1 =  "ICE has identified differences from when the file was last saved "
										+ "in the number of items that need to be ordered for this reconfiguration.";
	private static final String MESSAGE2 =  "IMPORTANT: In some cases these differences can significantly affect the price quoted.";
	private JTable table;
	
	public ICEcycleSaveYourAssDialog(InventoryReport report, Collection<SYAErrorLine> errorLines) {
		this.report = report;
		columns = new String[TABLE_SIZE];
		columns[DESCRIPTION_COLUMN] = "Description";
		columns[MFG_DESCRIPTION_COLUMN] = "Manufacturing Description";
		columns[TAG_COLUMN] = "Tag";
		columns[DIFFERENCE_COLUMN] = "Added to order";
		initComponents(errorLines);
	}
	
	private void initComponents(Collection<SYAErrorLine> errorLines) {
		setTitle(TITLE);
		// Closing the window disposes it, as the OK button does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(TABLE_WIDTH, 500);
		getContentPane().add(getMainPanel(errorLines));
	}
	
	private JPanel getMainPanel(Collection<SYAErrorLine> errorLines) {
		JPanel mainPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		
		// Columns 0, 2 and 5 are 10-pixel gaps; column 4 is the only one with weight, so it takes
		// all extra width and holds the right-aligned total and OK button.
		int[] cWidths = {10, 50, 10, 50, 300, 10};  // each column width
		double[] cWeights = {0,0,0,0,1, 0};         // each column gets extra space
		
		// Row 3 holds the table and is the only row with weight, so resizing the frame vertically
		// grows the table; rows 0, 2 and 6 are gaps.
		int[] rHeights = {10, 120, 10, 300, 50, 20, 10};
		double[] rWeights = {0,0,0,1,0, 0, 0};
		gbl.rowWeights = rWeights;
		gbl.rowHeights = rHeights;
		gbl.columnWeights = cWeights; 
		gbl.columnWidths = cWidths;   
		mainPanel.setLayout(gbl);
		
		GridBagConstraints gbc = new GridBagConstraints();

		// The top label and the table span columns 1 to 4; the total sits under them in column 4,
		// and the buttons share row 5.
		addComponent(1, 1, GridBagConstraints.CENTER, 4, getTopPanel(), mainPanel, gbc);
		addComponent(1, 3, GridBagConstraints.CENTER, 4, getTable(errorLines), mainPanel, gbc);
		
		// Sums signed differences, so one line up by 2 and another down by 4 shows -2.
		String totalText = "Total new items: " + SYAErrorLine.getTotalDifference(errorLines);
		addComponent(4, 4, GridBagConstraints.EAST, 1, getLabel(totalText, new Font("Arial", Font.BOLD, 18)), mainPanel, gbc);

		
		addComponent(1, 5, GridBagConstraints.WEST, 1, getExportCSVButton(), mainPanel, gbc);
		addComponent(3, 5, GridBagConstraints.WEST, 1, getReportToIceButton(), mainPanel, gbc);
		addComponent(4, 5, GridBagConstraints.EAST, 1, getOKButton(), mainPanel, gbc);
		
		return mainPanel;
	}
	
	private JLabel getTopPanel() {
		String message = getMessageString();
		
		JLabel label = getLabel(message, new Font("Arial", Font.PLAIN, 14));
		// 690 wide, 10 less than the frame, and as tall as grid row 1.
		Dimension d = new Dimension(TABLE_WIDTH-10, TOP_PANEL_HEIGHT);
		label.setPreferredSize(d);
		label.setMinimumSize(d);
		label.setSize(d);
		
		return label;
	}

	private String getMessageString() {
		StringBuffer sb = new StringBuffer();
		
		// Wrapping the text in html lets the label wrap it within its fixed size and show the
		// second message in bold.
		sb.append("<html>");
		sb.append(MESSAGE1);
		sb.append("<br>");
		sb.append("<br>");
		sb.append("<b>");
		sb.append(MESSAGE2);
		sb.append("</b>");
		sb.append("<br>");
		sb.append("<br>");
		sb.append("Report this issue for help resolving the differences below:");
		sb.append("</html>");
		
		return sb.toString();
		
	}

	private void addComponent(int x, int y, int anchor, int gridWidth, JComponent component, JPanel mainPanel, GridBagConstraints gbc) {
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.anchor = anchor;
		gbc.gridwidth = gridWidth;
		mainPanel.add(component, gbc);		
	}

	private JLabel getLabel(String text, Font font) {
		JLabel label = new JLabel(text);
		label.setFont(font);
		return label;
	}	

	private JButton getExportCSVButton() {
		
		JButton button = new JButton("Export CSV...");
		button.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	// This local name shadows the report field; the report's name labels the exported
		    	// table and is passed to the export dialog.
		    	String report = ICEcycleSaveYourAssDialog.this.report.getName();
		    	Collection<Pair<String,JTable>> tables = new ArrayList<Pair<String,JTable>>();
		    	tables.add(new Pair<String, JTable>(report, table));
		    	
				ExportCSVDialog dialog = new ExportCSVDialog(ICEcycleSaveYourAssDialog.this, tables, report);
				// Modal, so this listener blocks until the export dialog closes.
				dialog.setModal(true);
				dialog.setVisible(true);			    	
		    }
		});
		
		return button;
	}
	
	private JButton getReportToIceButton() {
		
		JButton button = new JButton("Report to ICE...");
		button.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) {
				String exceptionMessage = TITLE;
				
				// The exception is built only to carry the title as its message into the report
				// and is never thrown; the current solution is handed to the report as well.
				RecoverableErrorDialog errorDialog = new RecoverableErrorDialog(ICEcycleSaveYourAssDialog.this, true,
						"ICECycle", IceApp.getCurrentSolution(), new Exception(exceptionMessage), MESSAGE1) {
					protected String getErrorDescription() {
						return MESSAGE1;
					}

					protected String getContinueWorkingText() {
						return "<html>" + MESSAGE2 + "</html>" ;
					}

					protected String getIncludeReproduceText() {
						return "<html>Sending this now will help improve ICE in the future. If you would like assistance now please select the 'have ICE Support contact me' option below.</html>";
					}

					protected String getDialogTitle() {
						return "Error Report";
					}
				};
				errorDialog.setVisible(true);
		    }
		});
		
		return button;
	}
	
	private JButton getOKButton() {
		
		JButton button = new JButton("OK");
		button.addActionListener(new ActionListener() 
		{
		    public void actionPerformed(ActionEvent e) 
		    {
		    	dispose();				
		    }
		});
		
		return button;
	}	
	

	private JScrollPane getTable(Collection<SYAErrorLine> errorLines) {
		DefaultTableModel tableModel = new DefaultTableModel();
		tableModel.setColumnIdentifiers(columns);
		setModel(tableModel, errorLines);
		table = new JTable(tableModel);

		JScrollPane sp = new JScrollPane(table);		
		ComponentResizer tr = new ComponentResizer(this, sp, GAP_SPACING, GAP_SPACING);
		tr.setSize();
		addComponentListener(tr);

		// No columns have been moved yet, so these view indexes equal the model indexes; only the
		// description and difference columns get preferred widths.
		table.getColumnModel().getColumn(table.convertColumnIndexToView(DESCRIPTION_COLUMN)).setPreferredWidth(280);
		table.getColumnModel().getColumn(table.convertColumnIndexToView(DIFFERENCE_COLUMN)).setPreferredWidth(80);
		
		return sp;
	}
	
	private void setModel(DefaultTableModel tableModel, Collection<SYAErrorLine> errorLines) {
		// Rows are added straight to the model's data vector without change events, which works
		// because this runs before the JTable is created on the model.
		Vector<Vector<Object>> dataVector = tableModel.getDataVector();
		dataVector.clear();
		
		for (SYAErrorLine line : errorLines) {
			Vector<Object> row = new Vector<Object>();
			dataVector.add(row);
			
			row.add(line.getDescription());
			row.add(line.getMfgDesc());
			row.add(StringUtilities.appendStrings(line.getTags()));
			// Each row must follow the column constant order; the last cell is the signed
			// difference, new minus old.
			row.add(line.getDifference());
		}
	}
}
