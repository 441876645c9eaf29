/*
 * Builds a notice with two text lines, an acknowledgement checkbox and an OK button that starts
 * disabled. Ticking the box enables OK, unticking disables it, and OK disposes the dialog. Because
 * the window's close control does nothing, ticking the box and then pressing OK is the only way to
 * dismiss it. The constructor builds all components; whether the dialog is modal is left to the
 * caller.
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
 * Prompt message to be shown when a solution contains imported stock files
 */
public class ReconfigurationFileDialog extends IceDialog
{
	/**
	 * Kept as a field so the checkbox listener can enable or disable it; the checkbox is built
	 * first, but its listener only reads this field on a click.
	 */
	private JButton okButton;
	
	public ReconfigurationFileDialog(JFrame parent)
	{
		super(parent);
		initComponents();
	}
	
	private void initComponents()
	{
		// The close control is ignored so the user cannot skip the acknowledgement.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setTitle("Reconfiguration File");
		setSize(400,200);
		
		JPanel mainPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		int[] cWidths = {10,380,10};
		double[] cWeights = {0.0,1.0,0.0};
		// Four 30-pixel content rows sit at indices 1, 3, 5 and 7 between 10-pixel spacers; only
		// the last spacer has weight, so it takes any extra height.
		int[] rHeights = {10,30,10,30,10,30,10,30,10};
		double[] rWeights = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,1.0};
		gbl.rowWeights = rWeights;
		gbl.rowHeights = rHeights;
		gbl.columnWeights = cWeights;
		gbl.columnWidths = cWidths;
		mainPanel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 1;
		gbc.gridy = 1;
		JLabel l1 = new JLabel("<html>The ICE file you are opening has stock files attached that are intended to be used for reconfiguration projects.</html>");
		l1.setPreferredSize(new Dimension(380,30));
		l1.setMinimumSize(new Dimension(380,30));
		l1.setSize(new Dimension(380,30));
		mainPanel.add(l1,gbc);
		
		gbc.gridy = 3;
		JLabel l2 = new JLabel("<html>The items present in the stock files will affect any Quotes and other reports generated.</html>");
		l2.setPreferredSize(new Dimension(380,30));
		l2.setMinimumSize(new Dimension(380,30));
		l2.setSize(new Dimension(380,30));
		mainPanel.add(l2,gbc);
		
		gbc.gridy = 5;
		mainPanel.add(getReadNoticeCheckBox(),gbc);
		
		gbc.gridy = 7;
		mainPanel.add(getOKButton(),gbc);
		
		getContentPane().add(mainPanel);
	}
	
	private JCheckBox getReadNoticeCheckBox()
	{
		final JCheckBox box = new JCheckBox("I have read the above notice");
		box.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				okButton.setEnabled(box.isSelected());
			}
		});
		return box;
	}
	
	private JButton getOKButton()
	{
		okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		okButton.setEnabled(false);
		return okButton;
	}
}
