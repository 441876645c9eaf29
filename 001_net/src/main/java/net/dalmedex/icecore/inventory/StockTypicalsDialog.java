/*
 * Shows a window listing every solution-backed typical found in the stock of each manufacturer's
 * inventory report, with its image and its description as HTML. Selecting a row starts a stamp
 * insertion of that typical into the 2D render, registers the window with the render and narrows
 * the inventory dialog to that typical's inventory. actionCanceled clears the selection and filter
 * and queues the listener's removal. Data model changes rebuild the table only when the set of
 * stock inventories has changed. A single instance is managed through show.
 */
package net.dalmedex.icecore.inventory;

import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Vector;

import javax.media.j3d.Transform3D;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.vecmath.Point3f;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.IceBoxMainPanel;
import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueExecutable;
import net.dirtt.icelib.events.DataModelChangedEvent;
import net.dirtt.icelib.events.DataModelListener;
import net.dirtt.icelib.events.Render2DEventListener;
import net.dirtt.icelib.main.DrawMode;
import net.dirtt.icelib.main.Solution;
import net.dalmedex.icebox.palette.insertion.Inserter;
import net.dalmedex.icebox.palette.insertion.InserterFactory;
import net.dalmedex.icecore.inventory.utils.ComponentResizer;

public class StockTypicalsDialog extends JFrame implements Render2DEventListener, DataModelListener, WindowListener {

	private static final int IMAGE_COLUMN = 0;
	private static final int DESCRIPTION_COLUMN = 1;
	private static final int TABLE_SIZE = 2;
	private IceBoxMainPanel mainPanel;
	private Solution solution;
	private Object[] columns;
	private JTable table;
	private DefaultTableModel tableModel;
	/**
	 * The one window handed out by show, replaced when the panel's solution changes.
	 */
	private static StockTypicalsDialog instance;
	private int listenerID;
	/**
	 * Stock inventories seen at the last rebuild, compared by set equality in dataModelChanged.
	 */
	private HashSet<Inventory> lastStockHash;
	
	private StockTypicalsDialog(IceBoxMainPanel mainPanel){
		this.mainPanel = mainPanel;
		this.solution = mainPanel.getSolution();
		this.addWindowListener(this);
		columns = new String[TABLE_SIZE];
		columns[IMAGE_COLUMN] = "Image";
		columns[DESCRIPTION_COLUMN] = "Description";
		initComponents();
		// Taken after the components are built, so a later data change rebuilds the table only if
		// the stock set differs from this one.
		lastStockHash = getStockHash();
	}
	
	private void initComponents(){
		setTitle("Stock Typicals");
		setSize(700, 540);
		getContentPane().add(getMainPanel());
	}

	private JPanel getMainPanel() {
		JPanel mainPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		int[] cWidths = { 10, 680, 10 };
		double[] cWeights = { 0, 1, 0 };
		// Fixed 10-pixel margins around a 480-pixel table row that takes all extra height and a
		// 40-pixel row for the Close button.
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
		mainPanel.add(getTablePane(), gbc);
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		mainPanel.add(getCloseButton(), gbc);
		return mainPanel;
	}

	private JScrollPane getTablePane() {
		tableModel = new DefaultTableModel(){
			public Class<?> getColumnClass(int columnIndex) {
				// The image column reports ImageIcon so JTable draws the icon instead of its text form.
				if (columnIndex == IMAGE_COLUMN) {
					return ImageIcon.class;
				}else {
					return super.getColumnClass(columnIndex);
				}
			}
		};
		tableModel.setColumnIdentifiers(columns);
		table= new JTable(tableModel){
			public boolean isCellEditable(int row,int column){
				return false;
			}
		};
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// A mouse click also reports its selection while adjusting; only the final one stamps.
				if (!event.getValueIsAdjusting()) {
					handleStamp();
				}
			}
		});
		table.setAutoCreateRowSorter(true);
		int imageAdjust=10;
		// Rows and the image column are sized from the typical image dimensions plus 10 pixels of
		// padding.
		table.setRowHeight(InventoryTypical.IMAGE_HEIGHT +imageAdjust);
		table.getColumnModel().getColumn(table.convertColumnIndexToView(IMAGE_COLUMN)).setPreferredWidth(InventoryTypical.IMAGE_WIDTH +imageAdjust);
		table.getColumnModel().getColumn(table.convertColumnIndexToView(DESCRIPTION_COLUMN)).setPreferredWidth(590);
		JScrollPane sp = new JScrollPane(table);
		
		ComponentResizer tr = new ComponentResizer(this, sp, 20, 20);
		tr.setSize();
		// The resizer is registered as a listener on the frame, so frame resizes reach it.
		addComponentListener(tr);
				
		return sp;
	}
	


	/**
	 * A table row that also carries the typical it was built from; handleStamp casts the model's
	 * row back to this type to recover it, while the cell values are the Vector's own elements.
	 */
	class TableRow extends Vector{
		InventoryTypicalSolution typical;
		TableRow(InventoryTypicalSolution typical){
			this.typical = typical;
		}
	}
	
	private JButton getCloseButton() {
		JButton button = new JButton("Close");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		return button;
	}

	

	/**
	 * actionCanceled clears the selection, which reports a selection change; the -1 check makes
	 * that call return without stamping.
	 */
	private synchronized void handleStamp() {
		
		int selectedRow = table.getSelectedRow();
		if (selectedRow==-1){
			return;
		}
		// The selected view row is converted to a model row because the auto-created sorter can
		// reorder the view.
		TableRow row = (TableRow) tableModel.getDataVector().get(table.convertRowIndexToModel(selectedRow));
		Inserter inserter = InserterFactory.getInserter(row.typical.getTypicalSolution(), DrawMode.STAMP);
		inserter.insert(row.typical.getTypicalSolution(),IceBoxApp.getMainPanel().getRender2D());
		// Registers this window with the render on every stamp so it receives the render's events.
		mainPanel.getRender2D().addEventListener(this);
		if (InventoryDialog.getInstance()!=null){
			InventoryDialog.getInstance().setInventoryFilter(row.typical.getInventory());
		}

	}
	
	/**
	 * Undoes a stamp: the selection and inventory filter are cleared now, while the render
	 * listener is removed by a task on the ICE event queue instead of within this call.
	 */
	public synchronized void actionCanceled(){
		table.getSelectionModel().clearSelection();
		if (InventoryDialog.getInstance()!=null){
			InventoryDialog.getInstance().setInventoryFilter(null);
		}		    		
		IceQueueExecutable ex = new IceQueueExecutable(){
			public void executeTask() {
				mainPanel.getRender2D().removeEventListener(StockTypicalsDialog.this);
			}
		};
		ICEEventQueue.scheduleEvent(ex);		

	}
	/**
	 * The render callbacks below do nothing in this window.
	 */
	@Override
	public void boxSelectReleased(MouseEvent e, Rectangle2D box) {
	}

	@Override
	public void confirmMove(Point3f delta) {
	}

	@Override
	public void delete() {
	}

	@Override
	public void handleKeyPressedHeightChange(boolean up) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void mouseClicked(Point3f worldPoint, MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(Point3f worldPoint, MouseEvent e) {
	}

	@Override
	public void mousePressed(Point3f worldPoint, MouseEvent e) {
	}

	@Override
	public void mouseReleased(Point3f worldPoint, MouseEvent e) {
	}

	@Override
	public void paintComponent(Point3f worldPoint, Graphics2D g,
			Transform3D viewTransform) {
	}

	/**
	 * Lazy single instance. Later calls reuse it while the panel holds the same solution, and
	 * otherwise dispose it and create a new one for the panel. The data model listener is added on
	 * every show because closing the window removes it.
	 */
	public static void show(IceBoxMainPanel mainPanel) {
		// The solutions are compared by reference, so only a different solution object causes the
		// old window to be disposed.
		if (instance!=null && instance.solution!=mainPanel.getSolution()){
			instance.dispose();
			instance = null;
		}
		if (instance==null){
			instance = new StockTypicalsDialog(mainPanel);
		}
		instance.solution.addDataModelListener(instance);
		instance.refreshGUI();
		instance.setVisible(true);
	}

	/**
	 * For example, an edit that leaves the same stock inventories in every report gives an equal
	 * set, and the table is not rebuilt.
	 */
	public void dataModelChanged(DataModelChangedEvent e) {
		HashSet<Inventory> stockHash = getStockHash();
		if (!stockHash.equals(lastStockHash)){
			refreshGUI();
			lastStockHash=stockHash;
		}
	}

	/**
	 * Manufacturers that have no report in the solution are skipped.
	 */
	private HashSet<Inventory> getStockHash() {
		HashSet<Inventory> hash = new HashSet<Inventory>();
		for(String reportName : InventoryReportConfigurations .getManufacturers()){
			InventoryReport report = solution.getInventoryReport(reportName);
			if (report==null){
				continue;
			}
			for (Inventory stock: report.getStock()){
				hash.add(stock);
			}
		}
		return hash;
	}

	/**
	 * Holds the id assigned through setListenerId and hands it back unchanged.
	 */
	public int getListenerId() {
		return listenerID;
	}

	/**
	 * Reports a constant stage value.
	 */
	public int getStage() {
		return 2;
	}


	public void setListenerId(int newListenerId) {
		listenerID = newListenerId;
	}
	
	
	/**
	 * Posting through invokeLater keeps the table model changed on the Swing event thread,
	 * whichever thread calls this.
	 */
	private void refreshGUI(){
		SwingUtilities.invokeLater(rebuilder);
	}

	private Runnable rebuilder = new Runnable(){

		// Clears the model's data vector and refills it in manufacturer, stock, group and typical
		// order, then fires one data-changed event. Typicals that are not InventoryTypicalSolution
		// are left out.
		public void run() {
			Vector<Vector<Object>> dataVector = tableModel.getDataVector();
			dataVector.clear();
			for(String reportName : InventoryReportConfigurations .getManufacturers()){
				InventoryReport report = solution.getInventoryReport(reportName);
				if (report == null){
					continue;
				} 
				for (Inventory stock: report.getStock()){
					for (InventoryTypicalGroup group: stock.getInventoryTypicalCollection().getInventoryTypicalGroups()){
						for (InventoryTypical typical: group.getInventoryTypicals()){
							if (typical instanceof InventoryTypicalSolution){
								Vector<Object> row = new TableRow((InventoryTypicalSolution)typical);
								row.add(((InventoryTypicalSolution)typical).getImage());
								row.add(convertToHTML(((InventoryTypicalSolution)typical).getTypicalSolution().getDescription()));
								dataVector.add(row);
							}
						}
					}
				}
			}
			tableModel.fireTableDataChanged();
		}
		
	};

	/**
	 * For example, "Desk\nLeft" becomes "<html>Desk<br>Left</html>", which the table renders as
	 * two lines.
	 */
	private String convertToHTML(String s) {
		return new StringBuilder("<html>").append(s.replaceAll("\n","<br>")).append("</html>").toString();
	}

	public void windowActivated(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {
		// Dispose from the Close button reports windowClosed, while closing from the title bar
		// reports windowClosing, so both remove the data model listener.
		solution.removeDataModelListener(this);
	}
	public void windowClosing(WindowEvent e) {
		solution.removeDataModelListener(this);
	}
	public void windowDeactivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
	
}
