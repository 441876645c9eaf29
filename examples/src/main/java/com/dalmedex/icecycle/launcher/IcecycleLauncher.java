package com.dalmedex.icecycle.launcher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import net.dalmedex.icebox.palette.brokers.stamps.StampImple;
import net.dalmedex.icebox.palette.utilities.ProductPaletteUtilities;
import net.dalmedex.icecore.inventory.EntityFilter;
import net.dalmedex.icecore.inventory.Inventory;
import net.dalmedex.icecore.inventory.InventoryDialog;
import net.dalmedex.icecore.inventory.InventoryMenus;
import net.dalmedex.icecore.inventory.InventoryPlanTagManager;
import net.dalmedex.icecore.inventory.InventoryReport;
import net.dalmedex.icecore.inventory.ReconfigurationFileDialog;
import net.dalmedex.manufacturer.standin.StandInManufacturer;
import net.dirtt.IceApp;
import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.IceBoxMainPanel;
import net.dirtt.icelib.events.DataModelChangedEvent;
import net.dirtt.icelib.events.DataModelListener;
import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TransformableEntity;

/**
 * Does the host program's part for the ICEcycle plug-in: registers the stand-in manufacturer, opens
 * a drawing, and shows a main window with the plug-in's menus, a plan that lists the drawing's
 * entities with their stock tags, and the product palette.
 *
 * Usage: IcecycleLauncher [drawing.ice] [--debug]
 */
public class IcecycleLauncher implements DataModelListener {

	/**
	 * The frame is handed to IceApp as the application frame; open retitles it and shows it.
	 */
	private final JFrame frame = new JFrame("ICE (stand-in host)");
	private final IceBoxMainPanel mainPanel;
	private final InventoryMenus menus;
	/**
	 * Holds one row per child of the current solution, in child order; refresh empties it and
	 * fills it again.
	 */
	private final DefaultTableModel plan = new DefaultTableModel(new Object[] { "Entity", "Option", "Existing", "Plan tag" }, 0);
	private final JTable planTable = new JTable(plan);
	/**
	 * Stacks a folder label and a stamp button for each palette stamp; refresh rebuilds it.
	 */
	private final JPanel palette = new JPanel();
	/**
	 * Stored only to satisfy the DataModelListener contract, through the getter and setter at the
	 * end.
	 */
	private int listenerId;

	/**
	 * Any argument other than --debug is taken as the drawing, so with several the last one wins;
	 * with none, open starts a new drawing.
	 */
	public static void main(String[] args) {
		File drawing = null;
		boolean debug = false;
		for (String arg : args) {
			if ("--debug".equals(arg)) {
				debug = true;
			} else {
				drawing = new File(arg);
			}
		}
		// Copies the values into effectively final locals so the lambda below can capture them.
		File file = drawing;
		boolean debugMenu = debug;
		// Builds and opens the launcher on the event thread, because both create and show Swing
		// components.
		SwingUtilities.invokeLater(() -> new IcecycleLauncher(debugMenu).open(file));
	}

	public IcecycleLauncher(boolean debugMenu) {
		// The manufacturer registers before the plug-in first reads its configurations.
		StandInManufacturer.register();
		// These static host settings are set before InventoryMenus and the main panel are built
		// below.
		IceBoxApp.ALLOW_RECONFIG = true;
		IceBoxApp.displayDebugMenu = debugMenu;
		IceApp.setAAppFrame(frame);
		menus = new InventoryMenus();
		// The panel starts on an empty Solution, which open replaces before the window is shown.
		mainPanel = new IceBoxMainPanel(new Solution());
		IceBoxApp.setMainPanel(mainPanel);

		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(item("Open drawing...", () -> {
			File chosen = choose(false);
			if (chosen != null) {
				open(chosen);
			}
		}));
		file.add(item("Save drawing...", () -> {
			File chosen = choose(true);
			if (chosen != null) {
				save(chosen);
			}
		}));
		bar.add(file);
		JMenu edit = new JMenu("Edit");
		// Escape cancels the 2D view's current action; the tests rely on cancelAction to end a
		// stock typical's stamping.
		JMenuItem cancel = item("Cancel action", () -> mainPanel.getRender2D().cancelAction());
		cancel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
		edit.add(cancel);
		bar.add(edit);
		JMenu icecycle = new JMenu("ICEcycle");
		// Wraps the plug-in's export action and copies the action's visibility onto the item.
		JMenuItem export = new JMenuItem(menus.exportStockFile);
		export.setVisible(menus.exportStockFile.isVisible());
		icecycle.add(export);
		// The plug-in adds its own items to the menu, working against the main panel.
		menus.editInventory.populateView(icecycle, mainPanel);
		bar.add(icecycle);
		frame.setJMenuBar(bar);

		// Draws every cell of a row in the tag colour of that row's entity, as tagColor gives it.
		planTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value, selected, focus, row, column);
				c.setForeground(tagColor(row));
				return c;
			}
		});
		// The entity selected in the plan filters the ICEcycle window to the stock that can replace it.
		planTable.getSelectionModel().addListSelectionListener(e -> {
			int row = planTable.getSelectedRow();
			// Row r is the solution's child r, because refresh adds rows in child order; no
			// selection (-1) gives null.
			EntityObject selected = row < 0 ? null : mainPanel.getSolution().getChildrenVector().get(row);
			// Acts only after the selection settles and only if the plug-in's window exists; a
			// selection that is null or not a TransformableEntity clears the filter.
			if (!e.getValueIsAdjusting() && InventoryDialog.getInstance() != null) {
				InventoryDialog.getInstance().setEntityFilter(
						selected instanceof TransformableEntity ? new EntityFilter((TransformableEntity) selected) : null);
			}
		});
		palette.setLayout(new BoxLayout(palette, BoxLayout.Y_AXIS));
		JPanel planPanel = new JPanel(new BorderLayout());
		planPanel.add(new JLabel("Plan"), BorderLayout.NORTH);
		planPanel.add(new JScrollPane(planTable), BorderLayout.CENTER);
		JPanel palettePanel = new JPanel(new BorderLayout());
		palettePanel.add(new JLabel("Palette"), BorderLayout.NORTH);
		palettePanel.add(new JScrollPane(palette), BorderLayout.CENTER);
		palettePanel.setPreferredSize(new Dimension(220, 400));
		// Puts the palette on the left and the plan on the right.
		frame.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, palettePanel, planPanel));
		frame.setSize(900, 500);
		// Closing the frame ends the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public InventoryMenus getMenus() {
		return menus;
	}

	public IceBoxMainPanel getMainPanel() {
		return mainPanel;
	}

	public JFrame getFrame() {
		return frame;
	}

	public DefaultTableModel getPlan() {
		return plan;
	}

	public JTable getPlanTable() {
		return planTable;
	}

	public JPanel getPalette() {
		return palette;
	}

	/** Opens the drawing (a new one for null) and shows the window on it. */
	public void open(File file) {
		// Reads the new drawing before the old one is detached.
		Solution solution = file == null ? new Solution() : DrawingFile.read(file);
		// Stops listening to the old solution and takes its stock typicals off the palette, so
		// afterwards the palette holds only the new drawing's typicals.
		mainPanel.getSolution().removeDataModelListener(this);
		for (InventoryReport report : mainPanel.getSolution().getInventoryReports()) {
			for (Inventory inventory : report.getStock()) {
				inventory.removeStockTypicalsFromPalette(mainPanel.getSolution());
			}
		}
		// The panel and IceApp both point to the new solution before this listener is attached.
		mainPanel.setSolution(solution);
		IceApp.setCurrentSolution(solution);
		solution.addDataModelListener(this);
		frame.setTitle("ICE (stand-in host)" + (file == null ? "" : " - " + file.getName()));
		frame.setVisible(true);
		// The reconfiguration dialog comes after the frame is shown and before the typicals are
		// added and the model events fire.
		if (DrawingFile.holdsStock(solution)) {
			new ReconfigurationFileDialog(frame).setVisible(true);
		}
		for (InventoryReport report : solution.getInventoryReports()) {
			report.addStockTypicalsToPalette();
		}
		// These events reach dataModelChanged, which queues the first refresh on the new drawing.
		solution.fireModelEvents();
	}

	/**
	 * A write failure is shown in a message box with the exception's text and is not thrown to the
	 * caller.
	 */
	public void save(File file) {
		try {
			DrawingFile.write(mainPanel.getSolution(), file);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(frame, "The drawing could not be saved: " + e.getMessage());
		}
	}

	@Override
	public void dataModelChanged(DataModelChangedEvent e) {
		// Events can arrive on any thread, so each one queues a refresh on the event thread.
		SwingUtilities.invokeLater(this::refresh);
	}

	/** Lists the drawing's entities with their plan tags, and the palette's stamps. */
	public void refresh() {
		Solution solution = mainPanel.getSolution();
		// Clears all rows first, so the table always matches the children list exactly.
		plan.setRowCount(0);
		for (EntityObject entity : solution.getChildrenVector()) {
			// Entities that aren't a TransformableEntity get an empty tag.
			String tag = entity instanceof TransformableEntity ? InventoryPlanTagManager.append("",
					((TransformableEntity) entity).getTagManager(), solution.getSolutionSetting(), true) : "";
			// The columns are id, current option, existing flag and tag; newlines in the tag
			// become spaces so it fits on one line in its cell.
			plan.addRow(new Object[] { entity.getId(), entity.getCurrentOption(), entity.isExisting(), tag.replace('\n', ' ') });
		}
		palette.removeAll();
		for (StampImple stamp : ProductPaletteUtilities.getPaletteTree().getStamps()) {
			List<String> path = new LinkedList<>(stamp.getFullPath());
			// The label drops the path's first and last elements, so a path of [a, Stock, M, WH,
			// Typicals, b] gives "Stock / M / WH / Typicals". subList(1, size - 1) needs at least
			// two elements.
			palette.add(new JLabel(String.join(" / ", path.subList(1, path.size() - 1))));
			// The button gets its own copy of the path.
			javax.swing.JButton button = stamp.createToolButton(new LinkedList<>(path));
			// Clicking a button stamps its typical into the 2D view.
			button.addActionListener(e -> stamp.stampInto(mainPanel.getRender2D()));
			palette.add(button);
		}
		// After removeAll and add on a container that may be showing, revalidate and repaint lay
		// it out again.
		palette.revalidate();
		palette.repaint();
	}

	/**
	 * Uses the row index as the index of the child; entities that aren't transformable, and a tag
	 * manager that has no colour, give black.
	 */
	private Color tagColor(int row) {
		EntityObject entity = mainPanel.getSolution().getChildrenVector().get(row);
		return entity instanceof TransformableEntity ? ((TransformableEntity) entity).getTagManager()
				.getTagColor(mainPanel.getSolution().getSolutionSetting(), Color.BLACK) : Color.BLACK;
	}

	private File choose(boolean save) {
		// Starts in the working directory; returns null when the user cancels or closes the
		// dialog.
		JFileChooser chooser = new JFileChooser(new File("."));
		int result = save ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
		return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	private static JMenuItem item(String text, Runnable action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> action.run());
		return item;
	}

	@Override
	public int getListenerId() {
		return listenerId;
	}

	@Override
	public void setListenerId(int listenerId) {
		this.listenerId = listenerId;
	}

	@Override
	public int getStage() {
		return 9;
	}
}
