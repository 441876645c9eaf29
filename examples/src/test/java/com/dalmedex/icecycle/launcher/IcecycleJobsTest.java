/*
 * Runs the plug-in's jobs through one launcher opened on the sample drawing. The tests run in a
 * fixed order and share state: test 1 writes the Warehouse stock file, test 2 imports it, and
 * later tests depend on that stock, on the order set in test 3 and on the plug-in's window staying
 * open. saveStock and importStock fill in the plug-in's dialogs the way a user does. rows reads
 * the showing 13-column line table as description to four counts. Steps that open a modal dialog
 * start through later, so the test thread stays free to find the dialog and answer it.
 */
package com.dalmedex.icecycle.launcher;

import static com.dalmedex.icecycle.launcher.Gui.answerMessage;
import static com.dalmedex.icecycle.launcher.Gui.button;
import static com.dalmedex.icecycle.launcher.Gui.later;
import static com.dalmedex.icecycle.launcher.Gui.onEdt;
import static com.dalmedex.icecycle.launcher.Gui.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.dalmedex.icecycle.plugin.adapters.ICEcycleExistingInventoryCompilerAdapter;

import net.dalmedex.icecore.inventory.ExistingInventoryCompiler;
import net.dalmedex.icecore.inventory.IndeterminateProgress;
import net.dalmedex.icecore.inventory.Inventory;
import net.dalmedex.icecore.inventory.InventoryItem;
import net.dalmedex.icecore.inventory.InventoryLine;
import net.dalmedex.icecore.plugin.PluginManager;
import net.dalmedex.manufacturer.standin.StandInManufacturer;
import net.dirtt.appviews.AppView;
import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TransformableEntity;

/**
 * The plug-in's jobs, run from the launcher as a user runs them: one launcher and one ICEcycle
 * window for the whole session, as the plug-in keeps its window.
 */
@TestMethodOrder(OrderAnnotation.class)
class IcecycleJobsTest {

	/**
	 * Shared by every test, because later tests need the state that earlier ones leave.
	 */
	static IcecycleLauncher launcher;
	static Path folder;

	@BeforeAll
	static void start() throws Exception {
		// Every file the tests write and read goes in this temporary folder.
		folder = Files.createTempDirectory("icecycle");
		// Built with the debug menu on.
		launcher = onEdt(() -> new IcecycleLauncher(true));
		// The path is resolved against the working directory.
		onEdt(() -> launcher.open(new File("drawings/sample.ice")));
	}

	/** Saves the stock file of a drawing through Save Stock file..., as the user fills the dialog. */
	static File saveStock(Solution drawing, String name, String tag) throws Exception {
		// Started with later, because the dialog would block onEdt until it closed.
		later(() -> launcher.getMenus().exportStockFile.actionPerformed(new AppView(launcher.getFrame(), drawing)));
		Window dialog = window("Save Stock File");
		onEdt(() -> {
			// The text fields are filled in order: name, folder, reference tag.
			List<JTextField> fields = Gui.all(dialog, JTextField.class);
			fields.get(0).setText(name);
			fields.get(1).setText(folder.toString());
			fields.get(2).setText(tag);
			button(dialog, "Save").doClick();
		});
		assertTrue(answerMessage().startsWith("Save successful"));
		// The file name is "<name> (<manufacturer name>).stk", as the later tests also expect.
		return folder.resolve(name + " (" + StandInManufacturer.NAME + ").stk").toFile();
	}

	static Solution drawing(String... options) {
		Solution solution = new Solution();
		// Builds the uncompiled bill-of-materials report before any entities are added; entities
		// get the ids E0, E1 and so on.
		solution.buildUnCompiledReport(StandInManufacturer.BILL_OF_MATERIALS.getId());
		int i = 0;
		for (String option : options) {
			TransformableEntity entity = new TransformableEntity();
			entity.setId("E" + i++);
			entity.setCurrentOption(Solution.optionObjectByName(option));
			solution.addEntity(entity);
		}
		return solution;
	}

	static Map<String, Integer> quantities(Inventory inventory) {
		// A TreeMap sorts by description, so toString is stable; if a description appears twice,
		// the last quantity wins.
		Map<String, Integer> quantities = new TreeMap<>();
		for (InventoryItem item : inventory.getItems()) {
			quantities.put(item.getDescription(), item.getQuantity());
		}
		return quantities;
	}

	/** The ICEcycle window's rows: description to stock, used, available and order quantities. */
	static Map<String, List<Object>> rows() throws Exception {
		// Only a showing table with 13 columns counts as the line table. Each row is keyed by
		// column 0 and keeps columns 8, 9, 10 and 12.
		return onEdt(() -> {
			Map<String, List<Object>> rows = new TreeMap<>();
			for (JTable table : Gui.all(window("ICEcycle"), JTable.class)) {
				if (table.getColumnCount() == 13 && table.isShowing()) {
					for (int r = 0; r < table.getRowCount(); r++) {
						rows.put(String.valueOf(table.getValueAt(r, 0)), Arrays.asList(table.getValueAt(r, 8),
								table.getValueAt(r, 9), table.getValueAt(r, 10), table.getValueAt(r, 12)));
					}
				}
			}
			return rows;
		});
	}

	@Test
	@Order(1)
	void saveStockFileWritesTheDrawingsInventory() throws Exception {
		// Two Glass Panels and five Power Posts give {Glass Panel=2, Power Post=5} in the stock
		// file.
		File file = saveStock(drawing("Glass Panel", "Glass Panel", "Power Post", "Power Post", "Power Post", "Power Post",
				"Power Post"), "Warehouse", "WH");
		assertTrue(file.isFile(), file.toString());
		Inventory imported = new Inventory();
		imported.importFile(file);
		assertEquals("WH", imported.getReferenceTag());
		assertEquals("{Glass Panel=2, Power Post=5}", quantities(imported).toString());
	}

	@Test
	@Order(2)
	void manageStockImportsTheFileAndTheWindowListsTheLines() throws Exception {
		// Opens the plug-in's window against the main panel.
		onEdt(() -> launcher.getMenus().editInventory.boxActionPerformed(launcher.getMainPanel()));
		Window icecycle = window("ICEcycle");
		JTabbedPane tabs = Gui.all(icecycle, JTabbedPane.class).get(0);
		// Waits until the tabs are built, so that reading the last tab's title doesn't fail on an
		// empty pane.
		Gui.await(() -> tabs.getTabCount() > 0, "the tabs");
		assertEquals("Help", tabs.getTitleAt(tabs.getTabCount() - 1));

		// Imports the file written in test 1.
		Window manage = importStock(folder.resolve("Warehouse (" + StandInManufacturer.NAME + ").stk").toFile());
		// await treats any non-null value as done, so this waits until the manufacturer's report
		// exists.
		Gui.await(() -> launcher.getMainPanel().getSolution().getInventoryReport(StandInManufacturer.NAME), "the stock");
		onEdt(() -> button(manage, "Close").doClick());

		Gui.await(() -> rows().size() == 4, "four lines");
		// Each list reads stock, used, available, order. For Glass Panel, 3 used against 2 in
		// stock leaves 0 available and 1 to order. For Power Post, 2 used out of 5 leaves 3
		// available and 0 to order.
		assertEquals("{Glass Panel=[2, 3, 0, 1], Power Post=[5, 2, 3, 0], Solid Door=[0, 1, 0, 1], Solid Panel=[0, 1, 0, 1]}",
				rows().toString());
	}

	/**
	 * Finds the table with the same rule as rows; callers run it on the event thread.
	 */
	static JTable linesTable() throws Exception {
		for (JTable table : Gui.all(window("ICEcycle"), JTable.class)) {
			if (table.getColumnCount() == 13 && table.isShowing()) {
				return table;
			}
		}
		throw new AssertionError("no lines");
	}

	/**
	 * Returns the first row whose column 0 matches, and fails the test if no row does.
	 */
	static int row(JTable table, String description) {
		for (int r = 0; r < table.getRowCount(); r++) {
			if (description.equals(String.valueOf(table.getValueAt(r, 0)))) {
				return r;
			}
		}
		throw new AssertionError("no row " + description);
	}

	@Test
	@Order(3)
	void adjustingTheOrderChangesNewRequired() throws Exception {
		JTable table = onEdt(IcecycleJobsTest::linesTable);
		// Editing column 11 to 3 is expected to set the order column (12) for Power Post to 3,
		// which gives [5, 2, 3, 3].
		onEdt(() -> table.setValueAt("3", row(table, "Power Post"), 11));
		Gui.await(() -> rows().get("Power Post").get(3).toString().equals("3"), "the new order");
		assertEquals("[5, 2, 3, 3]", rows().get("Power Post").toString());
	}

	@Test
	@Order(4)
	void activateReportsResumesTheSuspendedReport() throws Exception {
		Solution solution = launcher.getMainPanel().getSolution();
		// Suspends the report and fires events, so the window shows its Activate reports button
		// and lists no lines.
		solution.getReport(StandInManufacturer.BILL_OF_MATERIALS.getId()).setSuspended(true);
		solution.fireModelEvents();
		Window icecycle = window("ICEcycle");
		Gui.await(() -> onEdt(() -> Gui.all(icecycle, javax.swing.AbstractButton.class).stream()
				.anyMatch(b -> "Activate reports".equals(b.getText()) && b.isShowing())), "Activate reports");
		assertTrue(rows().isEmpty());
		// The palette's typicals still tell their count, as unknown, while the report is suspended.
		onEdt(() -> launcher.refresh());
		// Every palette button must show "Remaining: unknown".
		assertTrue(onEdt(() -> Gui.all(launcher.getPalette(), javax.swing.JButton.class).stream()
				.allMatch(b -> b.getText().contains("Remaining: unknown"))));
		onEdt(() -> button(icecycle, "Activate reports").doClick());
		Gui.await(() -> rows().size() == 4, "the lines again");
		// Clicking the button clears the report's suspension and brings back the four lines.
		assertTrue(!solution.getReport(StandInManufacturer.BILL_OF_MATERIALS.getId()).isSuspended());
	}

	@Test
	@Order(5)
	void exportCsvWritesTheTable() throws Exception {
		Window icecycle = window("ICEcycle");
		// Started with later because it opens a modal dialog.
		later(() -> button(icecycle, "Export CSV...").doClick());
		Window dialog = window("Export CSV files");
		onEdt(() -> {
			List<JTextField> fields = Gui.all(dialog, JTextField.class);
			fields.get(0).setText("lines");
			fields.get(1).setText(folder.toString());
			button(dialog, "Save").doClick();
		});
		assertTrue(answerMessage().startsWith("Save successful"));
		List<String> csv = Files.readAllLines(folder.resolve("lines (" + StandInManufacturer.NAME + ").csv"));
		// Five lines are expected for the four lines in the table.
		assertEquals(5, csv.size());
		assertTrue(csv.stream().anyMatch(line -> line.startsWith("\"Power Post\"")), csv.toString());
	}

	@Test
	@Order(6)
	void stockTagReportListsTaggedStockAndExportsIt() throws Exception {
		Window icecycle = window("ICEcycle");
		JTabbedPane tabs = Gui.all(icecycle, JTabbedPane.class).get(0);
		// Opened while the Help tab is selected: the report still shows a tab to export.
		onEdt(() -> tabs.setSelectedIndex(tabs.getTabCount() - 1));
		later(() -> button(icecycle, "Stock Tag Report...").doClick());
		Window report = window("Stock Tag Report");
		JTable table = onEdt(() -> Gui.all(report, JTable.class).get(0));
		// The report lists two tagged rows, and its export below has one line more.
		assertEquals(2, table.getRowCount());
		// The report's first menu item opens the export dialog.
		later(() -> ((javax.swing.JDialog) report).getJMenuBar().getMenu(0).getItem(0).doClick());
		Window dialog = window("Export CSV files");
		onEdt(() -> {
			List<JTextField> fields = Gui.all(dialog, JTextField.class);
			fields.get(0).setText("tags");
			fields.get(1).setText(folder.toString());
			button(dialog, "Save").doClick();
		});
		assertTrue(answerMessage().startsWith("Save successful"));
		assertEquals(3, Files.readAllLines(folder.resolve("tags (" + StandInManufacturer.NAME + ").csv")).size());
		onEdt(() -> button(report, "Close").doClick());
	}

	@Test
	@Order(7)
	void stockExportIsRefusedWhereItIsNotAvailable() throws Exception {
		// A new empty Solution is refused with a message.
		later(() -> launcher.getMenus().exportStockFile.actionPerformed(new AppView(launcher.getFrame(), new Solution())));
		assertEquals("Stock export not available for the current drawing", answerMessage());

		Solution reconfiguration = drawing("Glass Panel");
		// A reconfiguration drawing is refused with a different message.
		reconfiguration.setReconfigurationFile(true);
		later(() -> launcher.getMenus().exportStockFile.actionPerformed(new AppView(launcher.getFrame(), reconfiguration)));
		assertEquals("Stock export not available for reconfiguration drawings", answerMessage());

		Solution withoutReport = drawing("Glass Panel");
		// With the report turned off, the dialog still opens, but Save is disabled.
		withoutReport.turnOffReport(withoutReport.getReport(StandInManufacturer.BILL_OF_MATERIALS.getId()));
		later(() -> launcher.getMenus().exportStockFile.actionPerformed(new AppView(launcher.getFrame(), withoutReport)));
		Window dialog = window("Save Stock File");
		assertTrue(!onEdt(() -> button(dialog, "Save").isEnabled()));
		onEdt(() -> button(dialog, "Cancel").doClick());
	}

	@Test
	@Order(8)
	void allManufacturersCsvWritesEachTableToItsOwnFile() throws Exception {
		// Each table goes to "<name> (<label>).csv" with one line more than its rows: one row
		// gives 2 lines and two rows give 3.
		JTable first = new JTable(new Object[][] { { "a" } }, new Object[] { "x" });
		JTable second = new JTable(new Object[][] { { "b" }, { "c" } }, new Object[] { "x" });
		later(() -> new net.dalmedex.icecore.inventory.ExportCSVDialog(launcher.getFrame(),
				Arrays.asList(new net.dirtt.utilities.Pair<>("One", first), new net.dirtt.utilities.Pair<>("Two", second)), "Help")
				.setVisible(true));
		Window dialog = window("Export CSV files");
		onEdt(() -> {
			List<JTextField> fields = Gui.all(dialog, JTextField.class);
			fields.get(0).setText("all");
			fields.get(1).setText(folder.toString());
			button(dialog, "Save").doClick();
		});
		assertTrue(answerMessage().startsWith("Save successful"));
		assertEquals(2, Files.readAllLines(folder.resolve("all (One).csv")).size());
		assertEquals(3, Files.readAllLines(folder.resolve("all (Two).csv")).size());
	}

	@Test
	@Order(9)
	void saveRemainingStockWritesAFileThatImportsWithoutAVersionWarning() throws Exception {
		Window icecycle = window("ICEcycle");
		later(() -> button(icecycle, "Save Remaining Stock").doClick());
		Window dialog = window("Save Stock File");
		onEdt(() -> {
			List<JTextField> fields = Gui.all(dialog, JTextField.class);
			fields.get(0).setText("Leftovers");
			fields.get(1).setText(folder.toString());
			fields.get(2).setText("LO");
			button(dialog, "Save").doClick();
		});
		assertTrue(answerMessage().startsWith("Save successful"));
		Inventory remaining = new Inventory();
		remaining.importFile(folder.resolve("Leftovers (" + StandInManufacturer.NAME + ").stk").toFile());
		assertEquals(Integer.valueOf(3), quantities(remaining).get("Power Post"));
		assertEquals(Integer.valueOf(0), quantities(remaining).get("Glass Panel"));
		assertEquals(net.dirtt.IceApp.iceVersion, remaining.getIceVersion());
		assertEquals(StandInManufacturer.VERSION, remaining.getManufacturerVersion());
	}

	@Test
	@Order(10)
	void selectedEntityIsReplacedWithStock() throws Exception {
		JTabbedPane tabs = Gui.all(window("ICEcycle"), JTabbedPane.class).get(0);
		// Goes back to the first tab, which test 6 left on Help.
		onEdt(() -> tabs.setSelectedIndex(0));
		JTable plan = launcher.getPlanTable();
		// Selecting S1 in the plan makes the launcher's selection listener set an entity filter,
		// which limits the lines to the stock that can replace S1.
		int s1 = onEdt(() -> row(plan, "S1"));
		onEdt(() -> plan.setRowSelectionInterval(s1, s1));
		Gui.await(() -> rows().keySet().toString().equals("[Glass Panel, Solid Panel]"), "the replaceable lines");
		Map<String, List<Object>> before = rows();
		onEdt(() -> {
			JTable table = linesTable();
			int r = row(table, "Glass Panel");
			table.setRowSelectionInterval(r, r);
			java.awt.Rectangle cell = table.getCellRect(r, 0, true);
			// A synthetic right click (BUTTON3, MOUSE_CLICKED) on the selected row opens the
			// line's popup menu.
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					0, cell.x + 5, cell.y + 5, 1, false, java.awt.event.MouseEvent.BUTTON3));
			return null;
		});
		Window icecycle = window("ICEcycle");
		onEdt(() -> button(icecycle, "Replace selected with this").doClick());
		// Index s1 still names the same child, because the replacement doesn't reorder the
		// children.
		TransformableEntity replaced = (TransformableEntity) launcher.getMainPanel().getSolution().getChildrenVector().get(s1);
		assertEquals("Glass Panel", replaced.getCurrentOption().getName());
		// The command's model events alone update the plan and the lines.
		Gui.await(() -> onEdt(() -> "Glass Panel".equals(String.valueOf(plan.getValueAt(s1, 1)))), "the plan's new option");
		assertEquals("[2, 3, 0, 1]", before.get("Glass Panel").toString());
		// S1 now uses a Glass Panel, so used goes from 3 to 4 and, with 2 in stock, order goes
		// from 1 to 2.
		Gui.await(() -> rows().get("Glass Panel").toString().equals("[2, 4, 0, 2]"), "the Glass Panel line's new counts");
		// Clears the selection, and with it the filter, for the tests that follow.
		onEdt(() -> plan.clearSelection());
	}

	/** Imports stock files through Manage Stock, as the user picks them. */
	static Window importStock(File... files) throws Exception {
		Window icecycle = window("ICEcycle");
		// Manage Stock opens modal, so it starts through later; the file chooser is then found by
		// polling every window.
		later(() -> button(icecycle, "Manage Stock...").doClick());
		Window manage = window("Manage Stock");
		onEdt(() -> button(manage, "Add Stock File...").doClick());
		JFileChooser chooser = Gui.await(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && !Gui.all(w, JFileChooser.class).isEmpty()) {
					return Gui.all(w, JFileChooser.class).get(0);
				}
			}
			return null;
		}, "the file chooser");
		onEdt(() -> {
			chooser.setSelectedFiles(files);
			// Approving the selection imports all the given files at once. The Manage Stock window
			// stays open, and the caller closes it.
			chooser.approveSelection();
		});
		return manage;
	}

	@Test
	@Order(11)
	void stockWithAVersionMismatchWarnsAndAStyleInUseCannotBeRemoved() throws Exception {
		net.dalmedex.manufacturer.standin.StandInWallSegment wall = new net.dalmedex.manufacturer.standin.StandInWallSegment();
		// Saves a wall as stock tagged WL, then writes a copy with tag OLD and version 0.9 so that
		// importing it raises a version warning.
		wall.setCurrentOption(Solution.optionObjectByName("Wall 8ft"));
		Solution walls = drawing();
		walls.addEntity(wall);
		File file = saveStock(walls, "Walls", "WL");
		File old = folder.resolve("Old walls (" + StandInManufacturer.NAME + ").stk").toFile();
		Files.write(old.toPath(), new String(Files.readAllBytes(file.toPath()), "UTF-8")
				.replace("<referenceTag>WL</referenceTag>", "<referenceTag>OLD</referenceTag>")
				.replace("<iceVersion>" + net.dirtt.IceApp.iceVersion + "</iceVersion>", "<iceVersion>0.9</iceVersion>").getBytes("UTF-8"));
		Solution solution = launcher.getMainPanel().getSolution();
		// A clone of the wall in the current drawing puts the WL stock's style in use, so its
		// removal must be refused.
		onEdt(() -> solution.addEntity((net.dirtt.icelib.main.EntityObject) wall.clone()));

		Window manage = importStock(file, old);
		assertTrue(answerMessage().contains("version"));
		JTable stockTable = onEdt(() -> Gui.all(manage, JTable.class).get(0));
		Gui.await(() -> onEdt(() -> {
			for (int r = 0; r < stockTable.getRowCount(); r++) {
				for (int c = 0; c < stockTable.getColumnCount(); c++) {
					// Searches every cell for WL and selects that row; await keeps polling while
					// this returns false.
					if ("WL".equals(String.valueOf(stockTable.getValueAt(r, c)))) {
						stockTable.setRowSelectionInterval(r, r);
						return true;
					}
				}
			}
			return false;
		}), "the imported stock");
		later(() -> button(manage, "Remove Stock File").doClick());
		// The stock file is refused and WL is still in the report afterwards.
		assertEquals("The selected Stock file(s) have referenced stock styles in plan. Stock cannot be removed.", answerMessage());
		assertTrue(solution.getInventoryReport(StandInManufacturer.NAME).getStock("WL") != null);
		onEdt(() -> button(manage, "Close").doClick());
	}

	/** The plan's tag text of an entity, as the launcher shows it. */
	static String planTag(String id) throws Exception {
		// Column 3 of the launcher's plan holds the flattened tag text.
		return onEdt(() -> String.valueOf(launcher.getPlan().getValueAt(row(launcher.getPlanTable(), id), 3)));
	}

	static javax.swing.JMenuItem tagsItem(String text) throws Exception {
		javax.swing.JMenuBar bar = ((javax.swing.JFrame) window("ICEcycle")).getJMenuBar();
		// Searches the bar's component tree first. Then it goes one submenu deep through
		// getMenuComponents, because a JMenu's items live in its popup and not under the bar.
		for (javax.swing.JMenuItem item : Gui.all(bar, javax.swing.JMenuItem.class)) {
			if (text.equals(item.getText())) {
				return item;
			}
		}
		for (int m = 0; m < bar.getMenuCount(); m++) {
			for (java.awt.Component c : bar.getMenu(m).getMenuComponents()) {
				if (c instanceof javax.swing.JMenu) {
					for (java.awt.Component sub : ((javax.swing.JMenu) c).getMenuComponents()) {
						if (sub instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) sub).getText())) {
							return (javax.swing.JMenuItem) sub;
						}
					}
				} else if (c instanceof javax.swing.JMenuItem && text.equals(((javax.swing.JMenuItem) c).getText())) {
					return (javax.swing.JMenuItem) c;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	@Test
	@Order(12)
	void tagsMenuSetsWhatThePlanShows() throws Exception {
		// "1" puts the stock tag (containing *WH-) in the plan, "0" shortens it to "See Tag Rep.",
		// and turning off stock tags leaves the plain id.
		javax.swing.JMenuItem one = tagsItem("1");
		onEdt(() -> one.doClick());
		Gui.await(() -> planTag("P1").contains("*WH-"), "the stock tag in plan");
		javax.swing.JMenuItem none = tagsItem("0");
		onEdt(() -> none.doClick());
		Gui.await(() -> planTag("P1").endsWith("See Tag Rep."), "See Tag Rep.");
		javax.swing.JMenuItem show = tagsItem("Show stock tags in plan");
		onEdt(() -> show.doClick());
		Gui.await(() -> planTag("P1").equals("P1"), "the plain tag");
		javax.swing.JMenuItem auto = tagsItem("Automatically use stock (DEMO)");
		onEdt(() -> auto.doClick());
		Solution solution = launcher.getMainPanel().getSolution();
		// With automatic stock use on, an existing entity's tag colour is orange.
		assertTrue(solution.getSolutionSetting().isHaveIceAssignStock());
		TransformableEntity existing = (TransformableEntity) solution.getChildrenVector().stream().filter(e -> e.isExisting())
				.findFirst().get();
		assertEquals(java.awt.Color.ORANGE, existing.getTagManager().getTagColor(solution.getSolutionSetting(), java.awt.Color.BLACK));
		// Turns automatic use and stock tags back on and selects 3, leaving the settings for the
		// tests that follow.
		onEdt(() -> auto.doClick());
		onEdt(() -> show.doClick());
		javax.swing.JMenuItem three = tagsItem("3");
		onEdt(() -> three.doClick());
	}

	static int remaining(javax.swing.JButton button) {
		// Gives the number that follows the "Remaining" text on the button, or -1 if the text has
		// none.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("Remaining &#8776; (\\d+)").matcher(button.getText());
		return m.find() ? Integer.parseInt(m.group(1)) : -1;
	}

	@Test
	@Order(13)
	void paletteShowsTheStockTypicalsAndStampingOneCountsDown() throws Exception {
		// Refreshes first, so the palette shows the current stock typicals.
		onEdt(() -> launcher.refresh());
		List<javax.swing.JButton> buttons = onEdt(() -> Gui.all(launcher.getPalette(), javax.swing.JButton.class));
		List<javax.swing.JLabel> folders = onEdt(() -> Gui.all(launcher.getPalette(), javax.swing.JLabel.class));
		// The WH stock's typicals appear under the folder label "Stock / <manufacturer> / WH /
		// Typicals".
		assertTrue(folders.stream().anyMatch(l -> l.getText().equals("Stock / " + StandInManufacturer.NAME + " / WH / Typicals")),
				folders.toString());
		javax.swing.JButton posts = buttons.stream().filter(b -> b.getText().contains("Power Post")).findFirst().get();
		int remaining = remaining(posts);
		assertTrue(remaining > 0, posts.getText());
		int before = launcher.getMainPanel().getSolution().getChildrenVector().size();
		// One click stamps one entity: the drawing gains a child and the count on the button goes
		// down by 1.
		onEdt(() -> posts.doClick());
		assertEquals(before + 1, launcher.getMainPanel().getSolution().getChildrenVector().size());
		Gui.await(() -> onEdt(() -> remaining(posts) == remaining - 1), "the count going down");
	}

	@Test
	@Order(14)
	void stockTypicalStampsAndFiltersUntilCancelled() throws Exception {
		Window icecycle = window("ICEcycle");
		onEdt(() -> button(icecycle, "Stock Typicals...").doClick());
		Window typicals = window("Stock Typicals");
		JTable table = onEdt(() -> Gui.all(typicals, JTable.class).get(0));
		int before = launcher.getMainPanel().getSolution().getChildrenVector().size();
		// Selecting a typical stamps it into the drawing and narrows the lines to that typical's
		// line, until cancelAction ends the stamping.
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		assertEquals(before + 1, launcher.getMainPanel().getSolution().getChildrenVector().size());
		Gui.await(() -> rows().size() == 1, "the typical's line");
		onEdt(() -> launcher.getMainPanel().getRender2D().cancelAction());
		Gui.await(() -> rows().size() > 1, "every line again");
		onEdt(() -> button(typicals, "Close").doClick());
	}

	@Test
	@Order(15)
	void showDifferencesListsWhatDiffersBetweenTwoLines() throws Exception {
		// Selects Glass Panel and Power Post, then right-clicks Power Post to open the popup menu
		// holding Show differences.
		onEdt(() -> {
			JTable table = linesTable();
			table.setRowSelectionInterval(row(table, "Glass Panel"), row(table, "Glass Panel"));
			table.addRowSelectionInterval(row(table, "Power Post"), row(table, "Power Post"));
			java.awt.Rectangle cell = table.getCellRect(row(table, "Power Post"), 0, true);
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
					0, cell.x + 5, cell.y + 5, 1, false, java.awt.event.MouseEvent.BUTTON3));
			return null;
		});
		javax.swing.AbstractButton show = Gui.await(() -> {
			for (Window w : Window.getWindows()) {
				for (javax.swing.AbstractButton b : Gui.all(w, javax.swing.AbstractButton.class)) {
					if ("Show differences...".equals(b.getText()) && b.isShowing()) {
						return b;
					}
				}
			}
			return null;
		}, "Show differences...");
		later(() -> show.doClick());
		Window differences = window("Differences Found");
		JTable table = onEdt(() -> Gui.all(differences, JTable.class).get(0));
		List<String> cells = onEdt(() -> {
			List<String> all = new java.util.ArrayList<>();
			for (int r = 0; r < table.getRowCount(); r++) {
				for (int c = 0; c < table.getColumnCount(); c++) {
					all.add(String.valueOf(table.getValueAt(r, c)));
				}
			}
			return all;
		});
		// Two rows of three cells: the differing field, then the values of each line, with a blank
		// where a line has no value.
		assertEquals("[Option - Glass Panel, [Glass Panel], , Option - Power Post, , [Power Post]]", cells.toString());
		onEdt(() -> differences.dispose());
	}

	@Test
	@Order(16)
	void reconfigurationPromptsAnswerAsTheirButtonsSay() throws Exception {
		java.util.concurrent.atomic.AtomicReference<Boolean> answer = new java.util.concurrent.atomic.AtomicReference<>();
		later(() -> answer.set(net.dalmedex.icecore.inventory.ReconfigurationQuoteDialog.showDialog(launcher.getFrame())));
		Window quote = window("Reconfiguration File");
		// Show Quote stays disabled until the acknowledgement is clicked; after that, showDialog
		// returns TRUE, and Cancel makes it return FALSE.
		assertTrue(!onEdt(() -> button(quote, "Show Quote").isEnabled()));
		onEdt(() -> {
			button(quote, "I acknowledge that this is a Reconfiguration Quote").doClick();
			button(quote, "Show Quote").doClick();
		});
		assertEquals(Boolean.TRUE, Gui.await(answer::get, "the answer"));
		answer.set(null);
		later(() -> answer.set(net.dalmedex.icecore.inventory.ReconfigurationQuoteDialog.showDialog(launcher.getFrame())));
		Window again = window("Reconfiguration File");
		onEdt(() -> button(again, "Cancel").doClick());
		Gui.await(() -> answer.get() != null, "the answer");
		assertEquals(Boolean.FALSE, answer.get());

		java.util.concurrent.atomic.AtomicBoolean closed = new java.util.concurrent.atomic.AtomicBoolean();
		later(() -> {
			// This dialog returns after it is disposed, so the flag is set only once it has
			// closed.
			net.dalmedex.icecore.inventory.ReconfigurationCloseReportsDialog.showDialog(launcher.getFrame());
			closed.set(true);
		});
		Window close = window("WTF man!");
		onEdt(() -> close.dispose());
		Gui.await(closed::get, "the dialog to return");
	}

	@Test
	@Order(17)
	void reopenedDrawingWithMoreOrderedTellsWhatChanged() throws Exception {
		File file = folder.resolve("job.ice").toFile();
		onEdt(() -> launcher.save(file));
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// Adds a new, non-existing Glass Panel W9 at the start of the saved entities, so the
		// reopened drawing orders one more item.
		Files.write(file.toPath(), xml.replaceFirst("<entities>", "<entities><entity><class>" + TransformableEntity.class.getName()
				+ "</class><id>W9</id><option>Glass Panel</option><existing>false</existing></entity>").getBytes("UTF-8"));

		// The stamp count is recorded so it can be compared after reopening.
		int stamps = onEdt(() -> net.dalmedex.icebox.palette.utilities.ProductPaletteUtilities.getPaletteTree().getStamps().size());

		// Opening the file shows the reconfiguration prompt and then a difference report with one
		// new Glass Panel.
		later(() -> launcher.open(file));
		Window prompt = window("Reconfiguration File");
		onEdt(() -> button(prompt, "OK").doClick());
		Window report = window("ICEcycle Difference Report");
		List<String> labels = onEdt(() -> Gui.all(report, javax.swing.JLabel.class).stream().map(javax.swing.JLabel::getText)
				.collect(java.util.stream.Collectors.toList()));
		assertTrue(labels.contains("Total new items: 1"), labels.toString());
		JTable table = onEdt(() -> Gui.all(report, JTable.class).get(0));
		assertEquals("Glass Panel", onEdt(() -> String.valueOf(table.getValueAt(0, 0))));

		later(() -> button(report, "Report to ICE...").doClick());
		Window error = window("Error Report");
		onEdt(() -> error.dispose());
		later(() -> button(report, "Export CSV...").doClick());
		Window export = window("Export CSV files");
		onEdt(() -> {
			List<JTextField> fields = Gui.all(export, JTextField.class);
			fields.get(0).setText("changes");
			fields.get(1).setText(folder.toString());
			button(export, "Save").doClick();
		});
		assertTrue(answerMessage().startsWith("Save successful"));
		onEdt(() -> button(report, "OK").doClick());

		// The ICEcycle window and the palette follow the reopened drawing.
		onEdt(() -> launcher.getMenus().editInventory.boxActionPerformed(launcher.getMainPanel()));
		// The window follows the reopened drawing.
		Gui.await(() -> rows().toString().equals("{Glass Panel=[2, 6, 0, 4], Power Post=[5, 3, 2, 0], Solid Door=[0, 1, 0, 1], Wall 8ft=[2, 1, 1, 0]}"),
				"the reopened drawing's lines");
		// open takes the old drawing's typicals off before adding the new ones, so the number of
		// stamps stays the same.
		assertEquals(stamps, (int) onEdt(() -> net.dalmedex.icebox.palette.utilities.ProductPaletteUtilities.getPaletteTree().getStamps().size()));
	}

	@Test
	@Order(18)
	void entitiesPastTheOrderAreExistingWithTheirFakeRelatives() throws Exception {
		TransformableEntity used = new TransformableEntity();
		TransformableEntity parent = new TransformableEntity();
		TransformableEntity child = new TransformableEntity();
		// Registered last, so the steps before it count as they did; it counts nothing itself. The
		// used entity has a fake parent, and that parent and its fake child name each other.
		PluginManager.getICEcycleCustomizer().registerExistingInventoryCompilerAdapter(new ICEcycleExistingInventoryCompilerAdapter() {
			public Vector<EntityObject> getFakeParentsOrChildren(EntityObject entity, ExistingInventoryCompiler compiler) {
				Vector<EntityObject> relatives = new Vector<>();
				if (entity == used || entity == child) {
					relatives.add(parent);
				} else if (entity == parent) {
					relatives.add(child);
				}
				return relatives;
			}

			public int getCount(EntityObject entity) {
				return 0;
			}

			public int convertBucketTotalToCounter(EntityObject entity, int total) {
				return total;
			}
		});
		// Compiles one line that uses the used entity.
		InventoryLine line = new InventoryLine(null, "Glass Panel", "GP", "", null, null, null);
		line.addUsedEntities(Arrays.asList(used));
		new ExistingInventoryCompiler().compileExisting(Arrays.asList(line));
		// The call returned with the used entity and both of its fake relatives marked existing.
		assertTrue(used.isExisting() && parent.isExisting() && child.isExisting());
	}

	@Test
	@Order(19)
	void progressStaysUpWhileTheWorkRuns() throws Exception {
		// The progress runs on its own thread; its window is found by the look and feel's
		// progress-monitor title.
		Thread progress = new Thread(new IndeterminateProgress());
		progress.start();
		Window monitor = window(UIManager.getString("ProgressMonitor.progressText"));
		// Longer than one cycle of the bar, 0 to 90 in 2.5 s.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			assertTrue(monitor.isShowing());
		}
		// Interrupting the thread ends the progress, and join waits for the thread to finish.
		progress.interrupt();
		progress.join();
	}
}
