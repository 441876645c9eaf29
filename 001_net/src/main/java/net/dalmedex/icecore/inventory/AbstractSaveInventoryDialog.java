/*
 * Base Swing dialog for saving inventory through pluggable Exporter objects. A subclass calls
 * initComponents with a title, whether to show the stock tag field, a default exporter and the
 * exporter list. That builds a grid form: file name, a read-only location with browse button, a
 * manufacturer combo, an optional tag field, an error label, and Save and Cancel. The saveState
 * listener re-reads the selected exporter's error reports each time the combo changes, and enables
 * or disables Save to match. Save validates the fields, asks before overwriting, schedules the
 * export on the ICEEventQueue and closes the dialog at once.
 */
package net.dalmedex.icecore.inventory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueExecutable;
import net.dirtt.icebox.log.reporter.RecoverableErrorDialog;
import net.dirtt.icelib.main.Solution;
import net.dirtt.utilities.IceDialog;
import net.dirtt.utilities.IceFileUtilities;
import net.dirtt.utilities.IceOptionPane;
import net.dalmedex.common.ui.IceFileChooser;

public abstract class AbstractSaveInventoryDialog extends IceDialog{

	private JTextField fileNameField;
	private JTextField locationField;
	private JComboBox manufacturersCombo;
	private JTextField tagField;
    /**
     * Stays null unless the three-argument constructor supplies an extension.
     */
    private String fileExtensionFormat = null;
    private String fileExtensionFormatDescription = "";
    private JLabel errorLabel;
	private JButton saveButton;

	public AbstractSaveInventoryDialog(JFrame parent){
		super(parent);
	}

    public AbstractSaveInventoryDialog(JFrame parent, String fileExtensionDescription, String fileExtension){
		super(parent);
        fileExtensionFormat = fileExtension;
        fileExtensionFormatDescription = fileExtensionDescription;
	}

    /**
     * Must run before the dialog is used, since the fields, combo, error label and Save button
     * only exist once getMainPanel has built them. The final saveState call sets the first
     * Save-enabled and error-label state, because the combo's listener is only attached after its
     * initial selection.
     */
    protected void initComponents(String title, boolean shouldShowTagField, Exporter defaultValue, Collection<Exporter> exporters){
		setTitle(title);
		// The tag row and its description label need 100 extra pixels of height, so the dialog is
		// 330 tall with the tag field and 230 without.
		setSize(380, shouldShowTagField ? 330 : 230);
		getContentPane().add(getMainPanel(shouldShowTagField, defaultValue, exporters));
		saveState.actionPerformed(null);
	}

	private JPanel getMainPanel(boolean shouldShowTagField, Exporter defaultValue, Collection<Exporter> exporters){
		JPanel mainPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		// Columns 0 and 5 are margins. Column 3 carries the only non-zero weight, so it absorbs
		// extra width. Fields spanning columns 2–4 use the full width, while the location field
		// spans only 2–3 to leave column 4 for the browse button.
		int[] cWidths = new int[]{20, 100, 80,160, 20,20};
		double[] cWeights = new double[]{0, 0, 0, 1, 0, 0};

        // Components sit on odd rows with spacer rows between them. The tag layout adds a 40-pixel
        // row for the description label. In both arrays the last row has weight 1, so extra height
        // gathers at the bottom and the form stays top-aligned.
        final int[] rHeights = shouldShowTagField ? new int[]{20,20,20,  20,20,20,  20,20,20,  40,  10,   15,15,   20,20} : new int[]{20,20,20, 20,20,20,   10,  15,15,   20,20};
        final double[] rWeights = shouldShowTagField ? new double[]{0,0,0,  0,0,0,  0,0,0,   0,  0,   0,0,   0,1}: new double[]{0,0,0,  0,0,0,  0, 0,0,  0,1};
		gbl.rowWeights = rWeights;
		gbl.rowHeights = rHeights;
		gbl.columnWeights = cWeights;
		gbl.columnWidths = cWidths;
		mainPanel.setLayout(gbl);

		GridBagConstraints gbc = new GridBagConstraints();

		// One constraints object is reused for every component, so each add below resets gridx,
		// gridy and gridwidth explicitly.
		gbc.anchor = GridBagConstraints.WEST;

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		mainPanel.add(new JLabel("File name:"),gbc);
		gbc.gridx = 2;
		gbc.gridwidth = 3;
		// Stored in a field because the Save listener and getFileName read it later.
		fileNameField = getFileNameField();
		mainPanel.add(fileNameField,gbc);

		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		mainPanel.add(new JLabel("Location:"),gbc);
		gbc.gridx = 2;
		gbc.gridwidth = 2;
		locationField = getLocationField();
		mainPanel.add(locationField,gbc);
		gbc.gridx = 4;
		gbc.gridwidth = 1;
		mainPanel.add(getBrowseButton(),gbc);


		gbc.gridx = 1;
		gbc.gridy = 5;
		gbc.gridwidth = 1;
		mainPanel.add(new JLabel("Manufacturer:"),gbc);
		gbc.gridx = 2;
		gbc.gridwidth = 3;
		// Must be assigned before initComponents calls saveState, which reads the selected item
		// from this field.
		manufacturersCombo = getManufacturersCombo(defaultValue,exporters);
		mainPanel.add(manufacturersCombo,gbc);

		if (shouldShowTagField){
			gbc.gridx = 1;
			gbc.gridy = 7;
			gbc.gridwidth = 1;
			mainPanel.add(new JLabel("Stock tag:"),gbc);
			gbc.gridx = 2;
			gbc.gridwidth = 3;
			tagField = getTagField();
			mainPanel.add(tagField,gbc);

			gbc.gridx = 1;
			gbc.gridy = 9;
			gbc.gridwidth = 4;
			mainPanel.add(getTagDescriptionLabel(),gbc);
		}

		gbc.gridx = 1;
		// Without the tag rows the error label moves up from row 11 to row 7, and the buttons from
		// row 12 to row 9.
		gbc.gridy = shouldShowTagField ? 11 : 7;
		gbc.gridwidth = 4;
		mainPanel.add(getErrorLabel(),gbc);

		gbc.gridx = 2;
		gbc.gridy = shouldShowTagField ? 12 : 9;
		gbc.gridwidth = 1;
		mainPanel.add(getSaveButton(),gbc);

		// gridy is left as set for Save, so Cancel shares that row one column to the right.
		gbc.gridx = 3;
		gbc.gridwidth = 1;
		mainPanel.add(getCancelButton(),gbc);

		return mainPanel;
	}

	/**
	 * Kept in a field so saveState can show or hide it. Its text never changes; the actual error
	 * list is carried in its tooltip.
	 */
	private JLabel getErrorLabel(){
		errorLabel = new JLabel("Installation information not available!");

		errorLabel.setPreferredSize(new Dimension(340, 30));
        errorLabel.setMinimumSize(new Dimension(340, 30));
        errorLabel.setSize(new Dimension(340, 30));
        errorLabel.setForeground(Color.RED);

        Icon icon = UIManager.getIcon("OptionPane.errorIcon");
        errorLabel.setIcon(icon);
        return errorLabel;
	}

	public JButton getBrowseButton(){
		JButton browseButton = new JButton("...");
		browseButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {


				// The chooser opens at the current location and allows only directories, since the
				// file name comes from its own field.
				IceFileChooser chooser = new IceFileChooser(locationField.getText());

				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int result = chooser.showOpenDialog(AbstractSaveInventoryDialog.this);
				File file = chooser.getSelectedFile();

				// A cancelled chooser, or a directory that does not exist, leaves the previous
				// location unchanged.
				if (result == JFileChooser.APPROVE_OPTION && file != null){
					if (!file.exists()){
						IceOptionPane.showMessageDialog(AbstractSaveInventoryDialog.this, "Directory '" +file.getName()+ "' does not exist!");
					}else{
						locationField.setText(file.getAbsolutePath());
					}
				}
			}
		});
		return browseButton;
	}

	private JButton getSaveButton() {
		saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				// Checks run in order, and the first failure shows a message and returns with the
				// dialog still open. The name is validated with a ".tmp" suffix appended, so it is
				// tested as part of a full file name.
				if (fileNameField.getText().trim().isEmpty()){
					IceOptionPane.showMessageDialog(AbstractSaveInventoryDialog.this, "File name field empty!");
				}else if (!IceFileUtilities.isValidFileName(fileNameField.getText().trim() + ".tmp")){
					IceOptionPane.showMessageDialog(AbstractSaveInventoryDialog.this, IceFileUtilities.statusMessage[8]);
				}else if (locationField.getText().trim().isEmpty()){
					IceOptionPane.showMessageDialog(AbstractSaveInventoryDialog.this, "Location field empty!");
				}else if (tagField != null && tagField.getText().trim().isEmpty()){
					IceOptionPane.showMessageDialog(AbstractSaveInventoryDialog.this, "Stock tag field empty!");
				}else{
					// The combo holds only Exporter instances, including the AllExporter, so the
					// cast holds for any selection.
					final Exporter exporter = (Exporter)manufacturersCombo.getSelectedItem();

					//check file already exists
					if (exporter.fileExists()){
						int choice = IceOptionPane.showConfirmDialog(AbstractSaveInventoryDialog.this, "File already exists. Do you want to overwrite?");
						// Cancel abandons the save and also closes the dialog; only Yes goes on to
						// export.
						if (choice == JOptionPane.CANCEL_OPTION){//cancel.
							dispose();
							return;
						}else if (choice != JOptionPane.YES_OPTION){ //any other answer keeps the dialog open
							return;
						}
					}

                    // The export runs later as a queued task, after this dialog has been disposed.
                    // Its success or failure message therefore appears with the dialog already
                    // gone.
                    IceQueueExecutable ex = new IceQueueExecutable() {
                        public void executeTask() {
                            // A separate thread shows indeterminate progress while export blocks
                            // this task. The finally block interrupts it even if export throws.
                            Thread nt = new Thread(new IndeterminateProgress());
                            try {
                                //start showing indeterminate progress dialog
                                nt.start();
                                int result = exporter.export();
                                // Zero means success. Any other result opens a
                                // RecoverableErrorDialog built on a fresh Exception and the main
                                // panel's current solution.
                                if (result == 0) {
                                    IceOptionPane.showMessageDialog(AbstractSaveInventoryDialog.this, "Save successful. File(s) saved to " + locationField.getText().trim());
                                } else {
                                    RecoverableErrorDialog dialog = new RecoverableErrorDialog(new JFrame(), true, "ICECycleSave", IceBoxApp.getMainPanel().getSolution(), new Exception());
                                    dialog.setVisible(true);
                                }
                                nt.interrupt();
                            } finally {
                                nt.interrupt();
                            }
                        }
                    };
                    ICEEventQueue.scheduleEvent(ex);

					dispose();
				}
			}
		});
		return saveButton;
	}

	private JButton getCancelButton(){
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		return cancelButton;
	}

	private JTextField getTagField(){
		JTextField textField = new JTextField();

        textField.setPreferredSize(new Dimension(240, 20));
        textField.setMinimumSize(new Dimension(240, 20));
        textField.setSize(new Dimension(240, 20));
        return textField;
	}

	private JTextField getFileNameField(){
		JTextField textField = new JTextField();

        textField.setPreferredSize(new Dimension(240, 20));
        textField.setMinimumSize(new Dimension(240, 20));
        textField.setSize(new Dimension(240, 20));
        return textField;
	}

	private JTextField getLocationField(){
		JTextField textField = new JTextField();

        textField.setPreferredSize(new Dimension(180, 20));
        textField.setMinimumSize(new Dimension(180, 20));
        textField.setSize(new Dimension(180, 20));

        textField.setEditable(false);
        textField.setText(FileSystemView.getFileSystemView().getDefaultDirectory().getAbsolutePath());
        return textField;
	}

	private JLabel getTagDescriptionLabel(){
    	JLabel label = new JLabel("<html>"
    			+"The Stock tag is a prefix added to all items in a stock file so you can identify an item's origin when using multiple stock files. " +
    			"It is best to keep the Stock tag short and meaningful to yourself."
    			+"<br> Example: use EBO-7 as a tag for Existing Big Office, 7th floor."
    			+"</html>");

    	label.setPreferredSize(new Dimension(340, 60));
    	label.setMinimumSize(new Dimension(340, 60));
    	label.setSize(new Dimension(340, 60));

    	return label;
    }

	/**
	 * Exporters appear in the collection's iteration order. "All Manufacturers" is appended last
	 * only when there are two or more, so with no default the last index selects that entry, or
	 * the single exporter when there is just one.
	 */
	private JComboBox getManufacturersCombo(Exporter defaultValue, Collection<Exporter> exporters){
		Vector<Exporter> choices = new Vector<Exporter>();
		for (Exporter exporter : exporters)
			choices.add(exporter);
		if (choices.size() > 1)
			choices.add(new AllExporter(exporters));
		JComboBox comboBox = new JComboBox(choices);
		comboBox.setPreferredSize(new Dimension(240, 20));
		comboBox.setMinimumSize(new Dimension(240, 20));
		comboBox.setSize(new Dimension(240, 20));

		if (defaultValue != null)
			comboBox.setSelectedItem(defaultValue);
		else
			comboBox.setSelectedIndex(choices.size()-1); //select the export all as default

		// Attached after the initial selection, so setting the default here does not fire
		// saveState; initComponents runs it once instead.
		comboBox.addActionListener(saveState);
		return comboBox;
	}

	/**
	 * Save is enabled only when the selected exporter reports no errors. With an AllExporter
	 * selected, the errors of every exporter count.
	 */
	ActionListener saveState = new ActionListener(){
		public void actionPerformed(ActionEvent arg0) {
			Exporter exporter = (Exporter)manufacturersCombo.getSelectedItem();
			Collection<String> errorReports = new ArrayList<String>();
			exporter.collectErrorReports(errorReports);

			boolean hasErrors = (errorReports.size() != 0);

			saveButton.setEnabled(!hasErrors);

			StringBuffer sb = new StringBuffer();
			boolean first = true;
			sb.append("<html>");
			// Errors after the first are wrapped in break tags. For example, ["A","B"] becomes
			// "<html>A<br>B</br></html>".
			for (String error : errorReports){
				if (!first)
					sb.append("<br>");
				sb.append(error);
				if (!first)
					sb.append("</br>");
				first = false;
			}
			sb.append("</html>");

			errorLabel.setVisible(hasErrors);
			errorLabel.setToolTipText(sb.toString());
		}
	};


	/**
	 * Combines all the given exporters into one combo entry that delegates each operation to every
	 * one of them in turn.
	 */
	class AllExporter implements Exporter{
		Collection<Exporter> exporters;
		AllExporter(Collection<Exporter> exporters){
			this.exporters = exporters;
		}
		public void collectErrorReports(Collection<String> errorReports){
			for (Exporter exporter : exporters)
				exporter.collectErrorReports(errorReports);
		}

		/**
		 * True as soon as any single exporter's file exists, which is enough to trigger the
		 * overwrite prompt.
		 */
		public boolean fileExists(){
			for (Exporter exporter : exporters)
				if (exporter.fileExists())
					return true;

			return false;
		}

		/**
		 * Every exporter runs even after one fails. For example, results 0, 2, 0 give 4, while all
		 * zeros give 0.
		 */
		public int export() {
			int ret = 0;
			for (Exporter exporter : exporters){
                int result = exporter.export();
                if (result != 0)
                    ret = 4; //partial creation
			}

			return ret;
		}

		@Override
		public String toString(){
			return "All Manufacturers";
		}
	}

    /**
     * collectErrorReports appends messages, and any message disables Save. fileExists drives the
     * overwrite prompt. export returns 0 on success, and the Save task treats any other value as
     * failure.
     */
    protected interface Exporter {
		public void collectErrorReports(Collection<String> errorReports);
		public boolean fileExists();
        public int export();
	}

	/**
	 * Empty, not null, when the tag field is not shown. The file name and location getters below
	 * return null until initComponents has built their fields.
	 */
	public String getReferenceTag() {
		if (tagField != null)
			return tagField.getText().trim();
		return "";
	}

	public String getLocationName() {
		if (locationField != null)
			return locationField.getText().trim();
		return null;
	}

	public String getFileName(){
		if (fileNameField != null)
			return fileNameField.getText().trim();
		return null;
	}

    /**
     * Returns null in this class.
     */
    public Solution getSolution() {
        return null;
    }
}
