/*
 * Shows every stock file attached to the solution's inventory reports in a read-only table, and
 * lets the user add .stk files or remove selected rows. refreshTable rebuilds the table from the
 * solution by walking each manufacturer from InventoryReportConfigurations and each of its
 * report's stock entries; it runs once at construction and again after each add or remove. Adding
 * runs as a task on ICEEventQueue and follows this order: choose files, import, confirm duplicate
 * tags, add to the solution, warn on version mismatch, refresh. Removing refuses if any selected
 * stock is referenced in the plan, and drops a report once its last stock is gone. hasChanges
 * records whether the solution was modified, for callers to read after the dialog closes.
 */
package net.dalmedex.icecore.inventory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import net.dirtt.IceApp;
import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueExecutable;
import net.dirtt.icelib.main.Solution;
import net.dirtt.utilities.GuiUtilities;
import net.dirtt.utilities.IceDialog;
import net.dirtt.utilities.IceOptionPane;
import net.dalmedex.common.ui.IceFileChooser;

public class ManageStockDialog extends IceDialog
{
	public static final String STOCK_FILE_EXTENSION = ".stk";

	/**
	 * Column indices into each data row and into columns; TABLE_SIZE is the column count, so every
	 * row array holds exactly three cells.
	 */
	private static final int FILE_COLUMN = 0;
	private static final int MANUFACTURER_COLUMN = 1;
	private static final int REFERENCE_TAG_COLUMN = 2;
	private static final int TABLE_SIZE = 3;
	
	private Solution solution;

	private JTable table;
	private DefaultTableModel tableModel;
	private JButton removeButton;
	/**
	 * Header names handed to setDataVector on every refresh, so they must exist before
	 * initComponents runs.
	 */
	private Object[] columns;
	/**
	 * Set once an add or remove has reached the solution; nothing resets it.
	 */
	private boolean hasChanges = false;
	
	public ManageStockDialog(JFrame parent, Solution solution)
	{
		super(parent);
		this.solution = solution;
		columns = new String[TABLE_SIZE];
		columns[FILE_COLUMN] = "File";
		columns[MANUFACTURER_COLUMN] = "Manufacturer";
		columns[REFERENCE_TAG_COLUMN] = "Stock tag";
		initComponents();
	}

	private void initComponents()
	{
		setTitle("Manage Stock");
		setSize(600,250);
		
		getContentPane().add(getMainPanel());
	}

	private JPanel getMainPanel()
	{
		JPanel mainPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		// 10-pixel gutters surround a 480-wide table column and a 90-wide button column; only the
		// table's column and row have weight, so only the table grows when the dialog is resized.
		int[] cWidths = {10,480,10,90,10};
		double[] cWeights = {0.0,1.0,0.0,0.0,0.0};
		int[] rHeights = {10,230,10};
		double[] rWeights = {0.0,1.0,0.0};
		gbl.rowWeights = rWeights;
		gbl.rowHeights = rHeights;
		gbl.columnWeights = cWeights;
		gbl.columnWidths = cWidths;
		mainPanel.setLayout(gbl);
		
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 1;
		gbc.gridy = 1;
		mainPanel.add(getStockTable(),gbc);

		gbc.gridx = 3;
		mainPanel.add(getButtonPanel(),gbc);
		
		return mainPanel;
	}
	
	private JScrollPane getStockTable()
	{
		// The model is created before refreshTable fills it and before the JTable wraps it.
		tableModel = new DefaultTableModel();
		refreshTable();
		
		// Cells are never editable, so the manufacturer and tag that the remove action reads back
		// from the model are always the values refreshTable wrote.
		table = new JTable(tableModel)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent arg0)
			{
				// removeButton is assigned later, by getButtonPanel, so this listener relies on
				// the selection not changing before the main panel is fully built.
				removeButton.setEnabled(table.getSelectedRows().length > 0);
			}
		});

		JScrollPane sp = new JScrollPane(table);
		sp.setPreferredSize(new Dimension(480,230));
		sp.setMinimumSize(new Dimension(480,230));
		sp.setSize(new Dimension(480,230));
		
		return sp;
	}
	
	private void refreshTable()
	{
		// The first pass only counts rows so the array can be sized exactly, and a manufacturer
		// with no report adds zero rows; for example, reports holding 2 and 1 stock files give a
		// 3-by-3 array.
		int size = 0;
		for (String name : InventoryReportConfigurations.getManufacturers())
		{
			InventoryReport ir = solution.getInventoryReport(name);
			if (ir != null)
				size += ir.getStock().size();
		}

		// With no stock at all the array has zero rows, and the table shows only its headers.
		final Object[][] data = new Object[size][TABLE_SIZE];
		
		int row = 0;
		for (String name : InventoryReportConfigurations.getManufacturers())
		{
			InventoryReport ir = solution.getInventoryReport(name);
			if (ir != null)
				for (Inventory stock : ir.getStock())
				{
					data[row][FILE_COLUMN] = stock.getFileName();
					data[row][MANUFACTURER_COLUMN] = stock.getReportName();
					data[row][REFERENCE_TAG_COLUMN] = stock.getReferenceTag();
					row++;
				}
		}

		// The model update is passed to the event dispatch thread because this method also runs
		// from the ICEEventQueue task after an import; data is final so the Runnable can capture
		// it.
		GuiUtilities.runInEventDispatchThread(new Runnable()
		{
			@Override
			public void run()
			{
				tableModel.setDataVector(data,columns);
			}
		});
	}
	
	private JPanel getButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		int[] cWidths = {90};
		double[] cWeights = {1.0};
		// Add sits in row 0, Remove in row 2 and Close in row 4; only the 130-pixel row 3 has
		// weight, so extra height pushes Close toward the bottom.
		int[] rHeights = {30,10,30,130,30};
		double[] rWeights = {0.0,0.0,0.0,1.0,0.0};
		gbl.rowWeights = rWeights;
		gbl.rowHeights = rHeights;
		gbl.columnWeights = cWeights;
		gbl.columnWidths = cWidths;
		buttonPanel.setLayout(gbl);
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		buttonPanel.add(getAddStockButton(),gbc);
		
		gbc.gridy = 2;
		buttonPanel.add(getRemoveStockButton(),gbc);
		
		gbc.gridy = 4;
		buttonPanel.add(getCloseButton(),gbc);
		
		return buttonPanel;
	}
	
	private JButton getAddStockButton()
	{
		JButton button = new JButton("Add Stock File...");
		button.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The whole import runs as a task scheduled on ICEEventQueue, not directly inside
				// the button listener.
				IceQueueExecutable ex = new IceQueueExecutable()
				{
					public void executeTask()
					{
						IceFileChooser chooser = new IceFileChooser();
						chooser.setFileFilter(new FileFilter()
						{
							@Override
							public String getDescription()
							{
								return "Ice Stock File";
							}
							@Override
							public boolean accept(File f)
							{
								// Directories stay visible so the user can navigate;
								// String.endsWith is case sensitive, so a name ending in ".STK" is
								// not shown.
								if (f.isDirectory() || f.getName().endsWith(ManageStockDialog.STOCK_FILE_EXTENSION))
									return true;
								return false;
							}
						});
						chooser.setMultiSelectionEnabled(true);
						// Removes the all-files choice, so the stock filter is the only one
						// offered.
						chooser.setAcceptAllFileFilterUsed(false);
						int result = chooser.showOpenDialog(ManageStockDialog.this);
						File[] files = chooser.getSelectedFiles();

						// If the user cancels or nothing is selected, nothing is imported and no
						// progress thread is started.
						if (result != JFileChooser.APPROVE_OPTION || files == null)
							return;

						
						// Indeterminate Progress Bar. Start the thread.
						Thread nt = new Thread(new IndeterminateProgress());
						try
						{
							// The thread starts inside try, so the finally block interrupts it
							// even if importing or a dialog throws.
							nt.start();

							Collection<Inventory> stockFiles = importStock(files);
							
							// Nothing is added when no files were imported, or when a duplicate
							// tag exists and the user declines to overwrite; in that case the
							// whole batch is dropped.
							if (stockFiles.size() > 0 && checkDuplicateReferenceTags(stockFiles))
							{
								addStock(stockFiles);
		
								// The flag is set before the version check because a mismatch only
								// triggers a warning and the stock stays added.
								hasChanges = true;
		
								verifyVersions(stockFiles);
								
								refreshTable();
							}
							
							// Indeterminate Progress Bar. Interrupt thread.
							nt.interrupt();
						}
						finally
						{
							nt.interrupt();
						}
					}
				};
				ICEEventQueue.scheduleEvent(ex);
			}
		});
		return button;
	}

	/**
	 * Builds one new Inventory per chosen file, keeping the chooser's order; each is filled by
	 * importFile and added without any further check here.
	 */
	private Collection<Inventory> importStock(File[] files)
	{
		Collection<Inventory> stockFiles = new ArrayList<Inventory>();
		for (File file : files)
		{
			Inventory stock = new Inventory();
			stock.importFile(file);
			stockFiles.add(stock);
		}
		
		return stockFiles;
	}
	
	/**
	 * Returns true when no incoming tag already exists in the solution's report of the same
	 * manufacturer, or when the user agrees to overwrite; the message lists each clash, e.g. " 1)
	 * TAG --> Maker".
	 */
	private boolean checkDuplicateReferenceTags(Collection<Inventory> stockFiles)
	{
		Collection<String> duplicateReferenceTags = new ArrayList<String>();
		
		for (Inventory stock : stockFiles)
		{
			InventoryReport ir = solution.getInventoryReport(stock.getReportName());
			if (ir != null && ir.getStock(stock.getReferenceTag()) != null)
				duplicateReferenceTags.add(stock.getReferenceTag() + " --> " + stock.getReportName());
		}
			
		if (duplicateReferenceTags.size() > 0)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("The following reference tags already exist:\n");
			int index = 1;
			for (String referenceTag : duplicateReferenceTags)
			{
				sb.append(" " + index + ") " + referenceTag + "\n");
				index++;
			}
			sb.append("\nDo you want to overwrite?");
			int choice = IceOptionPane.showConfirmDialog(this,sb.toString());
			// Any answer other than Yes, including closing the prompt, counts as a refusal.
			if (choice != JOptionPane.YES_OPTION)
				return false;
			else
				return true;
		}
		else
		{
			return true;
		}
	}
	
	private void verifyVersions(Collection<Inventory> stockFiles)
	{
		// A single warning covers the whole batch and appears if any one file fails the check.
		if (checkVersions(stockFiles) == false)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			sb.append("<b><font color=\"red\">");
			sb.append("The stock file you are opening may not work as expected.");
			sb.append("</font></b><br>");
			sb.append("<br>");
			sb.append("This file was created with a different version of the manufacturers catalog<br>");
			sb.append("and/or a different version of ICE. Using this file will likely produce<br>");
			sb.append("erroneous results.<br>");
			sb.append("<br>");
			sb.append("<font color=\"red\">");
			sb.append("It is very highly recommended that stock files be created using the<br>");
			sb.append("same manufacturer catalog and same version of ICE that will be used for<br>");
			sb.append("the reconfiguration project.<br>");
			sb.append("</font>");
			sb.append("</html>");
			IceOptionPane.showMessageDialog(this,sb.toString(),"Stock File Warning",JOptionPane.WARNING_MESSAGE);
		}
	}
	
	/**
	 * Verify stock file versions
	 * @param stockFiles Stock file(s) to be checked
	 * @return true if versions match, false otherwise
	 */
	private boolean checkVersions(Collection<Inventory> stockFiles)
	{
		// Stops at the first stock file whose versions do not match.
		for (Inventory stock : stockFiles)
		{
			if (checkVersions(stock) == false)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Verify stock file version
	 * @param stock Stock file to be checked
	 * @return true if versions match, false otherwise
	 */
	private boolean checkVersions(Inventory stock)
	{
		// check version of ICE that was used to export inventory
		String stockIceVersion = stock.getIceVersion();
		String stockManufacturerVersion = stock.getManufacturerVersion();
		
		// Returns false if either version is missing, or if the ICE version differs from the
		// running IceApp.iceVersion; only then is the manufacturer version compared with the
		// configuration for the stock's report name.
		if (stockIceVersion == null || stockManufacturerVersion == null || stockIceVersion.equals(IceApp.iceVersion.toString()) == false)
		{
			return false;
		}
		
		// check version of respective manufacturer
		if (stockManufacturerVersion.equals(InventoryReportConfigurations.getConfiguration(stock.getReportName()).getManufacturerVersion()) == false)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Reuses the solution's report for the stock's manufacturer, or creates and registers one; a
	 * stock entry with the same tag is removed first, so the new entry replaces it rather than
	 * sitting beside it.
	 */
	private void addStock(Collection<Inventory> stockFiles)
	{
		for (Inventory stock : stockFiles)
		{
			InventoryReport ir = solution.getInventoryReport(stock.getReportName());
			if (ir == null)
			{
				ir = new InventoryReport(stock.getReportName());
				solution.addInventoryReport(ir);
			}
			else if (ir.getStock(stock.getReferenceTag()) != null)
			{
				ir.removeStock(stock.getReferenceTag(), solution);
			}
			ir.addStock(stock);
		}
	}
	
	private JButton getRemoveStockButton()
	{
		removeButton = new JButton("Remove Stock File");
		// Stays disabled until the table's selection listener sees at least one selected row.
		removeButton.setEnabled(false);
		removeButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The first pass only validates the selection and builds the prompt; one selected
				// stock referenced in the plan aborts the whole removal before anything changes.
				int[] selectedRows = table.getSelectedRows();
				StringBuffer sb = new StringBuffer();
				boolean hasNotes = false;
				sb.append("Are you sure you want to remove the following stock files?\n\n");
				
				for (int i = 0; i < selectedRows.length; i++)
				{
					String reportName = tableModel.getValueAt(selectedRows[i],MANUFACTURER_COLUMN).toString();
					String referenceTag = tableModel.getValueAt(selectedRows[i],REFERENCE_TAG_COLUMN).toString();
					
					InventoryReport ir = solution.getInventoryReport(reportName);
					if (ir != null)
					{
						Inventory stock = ir.getStock(referenceTag);
						if (stock != null)
						{
							if (stock.hasReferencedInventoryTypicals(solution) == true)
							{
								JOptionPane.showMessageDialog(ManageStockDialog.this,"The selected Stock file(s) have referenced stock styles in plan. Stock cannot be removed.");
								return;
							}
							else if (hasNotes == false && stock.hasNotes())
							{
								hasNotes = true;
							}
						}
					}
					
					// A row is listed even if its report or stock lookup came back null.
					sb.append(reportName + ", " + referenceTag + "\n");
				}
				
				if (hasNotes == true)
				{
					sb.append("\n<html><b>Warning: The notes you've made associated with these stock files will be lost</b></html>");
				}
				
				int result = IceOptionPane.showConfirmDialog(ManageStockDialog.this,sb.toString());
				if (result == JOptionPane.OK_OPTION)
				{
					// Indeterminate Progress Bar. Start the thread.
					Thread nt = new Thread(new IndeterminateProgress());
					try
					{
						nt.start();

						// The second pass repeats the lookups from the table model, removes each
						// tag from its report, and removes a report from the solution once it
						// holds no stock.
						for (int r = 0; r < selectedRows.length; r++)
						{
							String reportName = tableModel.getValueAt(selectedRows[r],MANUFACTURER_COLUMN).toString();
							String referenceTag = tableModel.getValueAt(selectedRows[r],REFERENCE_TAG_COLUMN).toString();

							InventoryReport ir = solution.getInventoryReport(reportName);
							if (ir != null)
							{
								ir.removeStock(referenceTag,solution);
								if (ir.getStock().size() == 0)
									ir.remove(solution);

								// Set whenever the report exists, even if the tag itself was not
								// found in it.
								hasChanges = true;
							}
						}
						
						refreshTable();

						// Indeterminate Progress Bar. Interrupt thread.
						nt.interrupt();
					}
					finally
					{
						nt.interrupt();
					}
				}
			}
		});
		return removeButton;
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

	/**
	 * True if any add or remove during this dialog's life changed the solution.
	 */
	public boolean hasChanges()
	{
		return hasChanges;
	}
}
