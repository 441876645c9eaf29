/*
 * Modal dialog that has only a title; showDialog creates it, makes it modal and blocks until the
 * user closes it.
 */
package net.dalmedex.icecore.inventory;

import javax.swing.JFrame;

import net.dirtt.utilities.IceDialog;

public class ReconfigurationCloseReportsDialog extends IceDialog
{
	private ReconfigurationCloseReportsDialog(JFrame parent)
	{
		super(parent);
		setTitle("WTF man!");
	}
	
	/**
	 * Shows the ReconfigurationCloseReportsDialog.
	 */
	public static void showDialog(JFrame parent)
	{
		ReconfigurationCloseReportsDialog dialog = new ReconfigurationCloseReportsDialog(parent);
		dialog.setModal(true);
		dialog.setVisible(true);
	}
}
