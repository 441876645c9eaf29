/*
 * Acts as a modal gate before a reconfiguration quote: showDialog returns true only when the user
 * ticks the acknowledgement and presses Show Quote. The static showMessage flag is shared by every
 * instance and holds the "don't show again" choice for the session. Callers are expected to check
 * isShowMessage before calling showDialog, and resetFlags turns the prompt back on. Cancel sets
 * the flag to true again, so opting out only lasts when the quote is actually shown.
 */
package net.dalmedex.icecore.inventory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.dirtt.utilities.IceDialog;

/**
 * Prompt message to be shown before re-configuration Quotes are generated.
 */
public class ReconfigurationQuoteDialog extends IceDialog
{
	/**
	 * Static, so one value covers every dialog instance; it starts true.
	 */
	private static boolean showMessage = true;
	
	/**
	 * Per-instance result, false unless Show Quote was pressed; showDialog reads it after the
	 * modal call returns.
	 */
	private boolean showQuote = false;
	private JButton showQuoteButton;
	
	private ReconfigurationQuoteDialog(JFrame parent)
	{
		super(parent);
		initComponents();
	}
	
	private void initComponents()
	{
		// The close control is ignored, so the dialog ends only through Show Quote or Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setTitle("Reconfiguration File");
		setSize(400,240);
		
		JPanel mainPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		int[] cWidths = {10,380,10};
		double[] cWeights = {0.0,1.0,0.0};
		// The first content row is 60 pixels high to fit the longer wrapped label; the other rows
		// match the file notice dialog.
		int[] rHeights = {10,60,10,30,10,30,10,30,10};
		double[] rWeights = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,1.0};
		gbl.rowWeights = rWeights;
		gbl.rowHeights = rHeights;
		gbl.columnWeights = cWeights;
		gbl.columnWidths = cWidths;
		mainPanel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 1;
		gbc.gridy = 1;
		JLabel l1 = new JLabel("<html>This ICE file is using imported stock files. This can significantly affect the quantity of items ordered. By selecting the checkbox below, you acknowledge that the numbers presented on the Quote are for a reconfiguration project.</html>");
		l1.setPreferredSize(new Dimension(380,60));
		l1.setMinimumSize(new Dimension(380,60));
		l1.setSize(new Dimension(380,60));
		mainPanel.add(l1,gbc);
		
		gbc.gridy = 3;
		mainPanel.add(getAcknowledgeCheckBox(),gbc);
		
		gbc.gridy = 5;
		mainPanel.add(getShowMessageAgainCheckBox(),gbc);
		
		gbc.gridy = 7;
		mainPanel.add(getButtonPanel(),gbc);
		
		getContentPane().add(mainPanel);
	}
	
	private JCheckBox getAcknowledgeCheckBox()
	{
		final JCheckBox box = new JCheckBox("I acknowledge that this is a Reconfiguration Quote");
		box.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				showQuoteButton.setEnabled(box.isSelected());
			}
		});
		return box;
	}
	
	private JCheckBox getShowMessageAgainCheckBox()
	{
		final JCheckBox box = new JCheckBox("Don't show this message again during this session");
		box.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The flag changes on each toggle, not when the dialog is dismissed, which is why
				// Cancel must overwrite it.
				showMessage = ! box.isSelected();
			}
		});
		return box;
	}
	
	private JPanel getButtonPanel()
	{
		JPanel panel = new JPanel();
		
		panel.add(getShowQuoteButton());
		panel.add(getCancelButton());
		
		return panel;
	}
	
	private JButton getShowQuoteButton()
	{
		showQuoteButton = new JButton("Show Quote");
		showQuoteButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				showQuote = true;
				dispose();
			}
		});
		showQuoteButton.setEnabled(false);
		return showQuoteButton;
	}
	
	private JButton getCancelButton()
	{
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Cancelling discards any opt-out ticked in this dialog, so the prompt appears
				// next time.
				showMessage = true;
				dispose();
			}
		});
		return cancelButton;
	}
	
	public static boolean isShowMessage()
	{
		return showMessage;
	}
	
	/**
	 * Shows the ReconfigurationQuoteDialog.
	 * @return true if the Quote should be shown, false otherwise.
	 */
	public static boolean showDialog(JFrame parent)
	{
		ReconfigurationQuoteDialog dialog = new ReconfigurationQuoteDialog(parent);
		dialog.setModal(true);
		dialog.setVisible(true);
		// setVisible on a modal dialog blocks until dispose, so showQuote is final when it is read
		// here.
		return dialog.showQuote;
	}
	
	/**
	 * Sets the shared flag back to true so the next isShowMessage check asks for the dialog again.
	 */
	public static void resetFlags()
	{
		showMessage = true;
	}
}
