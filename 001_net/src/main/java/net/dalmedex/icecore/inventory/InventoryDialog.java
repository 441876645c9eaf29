/*
 * Shows one window of stock inventory per manufacturer, as tabbed tables rebuilt from the
 * solution's inventory reports. The static show method creates or reuses the single instance,
 * registers it as a data model listener and queues the rebuilder runnable on the Swing thread. The
 * rebuilder keeps one Tab per manufacturer with a report, reusing earlier tabs where it can. It
 * shows an activation panel for a report that lacks its required reports, and appends a Help tab.
 * setModel fills each table with TableRow vectors that keep their InventoryLine, plus cell objects
 * that read the available, adjustment and order quantities from that line. Adjustment edits and
 * report activation run as Commands on the ICE event queue, and inventory and entity filters set
 * from outside narrow which lines appear.
 */
package net.dalmedex.icecore.inventory;

import com.l2fprod.common.swing.renderer.DefaultCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.IceBoxMainPanel;
import net.dirtt.icebox.canvas2d.ICEEventQueue;
import net.dirtt.icebox.canvas2d.IceQueueExecutable;
import net.dirtt.icelib.events.DataModelChangedEvent;
import net.dirtt.icelib.events.DataModelListener;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TransformableEntity;
import net.dirtt.icelib.main.commandmodules.Command;
import net.dirtt.icelib.main.commandmodules.CommandModule;
import net.dirtt.icelib.main.commandmodules.FireModelEventsCommand;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;
import net.dirtt.icelib.report.compare.CompareNode;
import net.dirtt.menus.actions.CommandIceEvent;
import net.dirtt.utilities.IceOptionPane;
import net.dirtt.utilities.MeasurementUtility;
import net.dirtt.utilities.Pair;
import net.dirtt.utilities.StringUtilities;
import net.dalmedex.icebox.utilities.Path;
import net.dalmedex.icecore.inventory.utils.EntityConfigurator;
import net.dalmedex.icecore.inventory.utils.ICEcycleUtilities;

import org.apache.log4j.Logger;

public class InventoryDialog extends JFrame implements DataModelListener, WindowListener {

	private static Logger logger = Logger.getLogger(InventoryDialog.class);
	
	/**
	 * Model column indexes of every inventory table; TABLE_SIZE is their count and the length of
	 * columns. setModel adds cells in exactly this order, and renderers, sorters and tooltips
	 * compare against these indexes after convertColumnIndexToModel, so view columns can be
	 * removed or moved without breaking those checks.
	 */
	private static final int DESCRIPTION_COLUMN = 0;
	private static final int SKU_COLUMN = 1;
	private static final int MFG_DESC_COLUMN = 2;
	private static final int WIDTH_COLUMN = 3;
	private static final int HEIGHT_COLUMN = 4;
	private static final int TAG_COLUMN = 5;
	private static final int REFERENCE_TAG_COLUMN = 6;
	private static final int USERTAG_COLUMN = 7;
	private static final int STOCK_COLUMN = 8;
	private static final int USED_COLUMN = 9;
	private static final int AVAILABLE_COLUMN = 10;
	private static final int ADJUSTMENT_COLUMN = 11;
	private static final int ORDER_COLUMN = 12;
	private static final int TABLE_SIZE = 13;
	
	/**
	 * Stored by setListenerId and returned by getListenerId; nothing else in this class reads it.
	 */
	private int listenerID;
	private IceBoxMainPanel mainPanel;
	/**
	 * Captured from the panel at construction; show compares it with the panel's current solution
	 * to decide whether this instance can be reused.
	 */
	private Solution solution;
	/**
	 * Header titles indexed by model column, also read for header tooltips.
	 */
	private Object[] columns;
	/**
	 * Created by getTabbedPane during initComponents, so it exists before any rebuild or button
	 * action reads it.
	 */
	private JTabbedPane tabPane;
	
	/**
	 * Private so that instances come only from show. The header array is filled by index, so its
	 * order follows the column constants, not the order of these assignments.
	 */
	private InventoryDialog(IceBoxMainPanel mainPanel){
		
		this.mainPanel = mainPanel;
		this.solution = mainPanel.getSolution();
		this.addWindowListener(this);
		columns = new String[TABLE_SIZE];
		columns[DESCRIPTION_COLUMN] = "Description";
		columns[REFERENCE_TAG_COLUMN] = "Stock tag";
		columns[TAG_COLUMN] = "Tag";
		columns[SKU_COLUMN] = "SKU";
		columns[STOCK_COLUMN] = "In stock";
		columns[USED_COLUMN] = "In drawing";
		columns[AVAILABLE_COLUMN] = "Available";
		columns[ADJUSTMENT_COLUMN] = "Adjust order";
		columns[ORDER_COLUMN] = "New required";
		columns[USERTAG_COLUMN] = "User tag";
		columns[MFG_DESC_COLUMN] = "Manufacturing description";
		columns[HEIGHT_COLUMN] = "Height";
		columns[WIDTH_COLUMN] = "Width";
		
		// No tabs are built here; they appear on the first rebuild that show queues.
		initComponents();
	}
	
	private void initComponents(){
		
		this.setTitle("ICEcycle");
		this.setSize(1024,800);
		
		this.setJMenuBar(createMenuBar());
		getContentPane().add(getMainPanel());
	}
	
	private JMenuBar createMenuBar(){
		
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(getViewMenu());
		
		return menuBar;
	}
	
	/**
	 * Instance field initialisers run before the constructor body, so menus already exists when
	 * initComponents builds the Tags menu.
	 */
	private InventoryDialogMenus menus = new InventoryDialogMenus(this);
	
	/**
	 * Entries are added in call order: the two toggles, a separator, then the submenu, whose five
	 * numbered entries come before whatever setMaxStockPlanTagsAction adds to it.
	 */
	private JMenu getViewMenu(){
		JMenu viewMenu = new JMenu("Tags");
		menus.showStockTags.populateView(viewMenu, mainPanel);
		menus.haveIceAssignStock.populateView(viewMenu, mainPanel);
		viewMenu.addSeparator();
		JMenu subMenu = createTagNumberSubMenu("Set number of displayed stock tags");
		viewMenu.add(subMenu);
		menus.setMaxStockPlanTagsAction.populateView(subMenu, mainPanel);
		return viewMenu;	
	}
	
	/**
	 * Adds five entries labelled 0 to 4, each passing its own number to
	 * menus.setNumberOfStockTags. j is a final copy because the anonymous class cannot capture the
	 * changing loop variable.
	 */
	private JMenu createTagNumberSubMenu(String title){
        JMenu menu = new JMenu(title);
        for(int i=0; i<5; i++){
        	final int j = i;
    		CommandIceEvent cmdIceEvent = new CommandIceEvent(solution, i+ ""){
                public boolean commandActionPerformed(ActionEvent e){
                	menus.setNumberOfStockTags(solution, j);
                   return true;
                }
            };
            menu.add(cmdIceEvent);
        }
        
		return menu;
	}
	
	/**
	 * A grid of 3 columns by 7 rows in which the 10-pixel columns and rows are margins. Content
	 * sits in column 1 at rows 1, 3 and 5. Only the middle column and row 3 carry weight, so
	 * resizing the frame gives the extra space to the tabbed pane while the button rows stay 30
	 * pixels high. The local mainPanel hides the field of the same name inside this method.
	 */
	private JPanel getMainPanel(){
		
		JPanel mainPanel = new JPanel();
		
		GridBagLayout gbl = new GridBagLayout();
		int [] cWidths = {10, 800, 10};
		double [] cWeights = {0,1, 0};
		int [] rHeights = {10, 30, 10, 400, 10, 30, 10};
		double [] rWeights = {0, 0, 0, 1, 0, 0, 0};
		gbl.rowWeights = rWeights;
		gbl.rowHeights = rHeights;
		gbl.columnWeights = cWeights;
		gbl.columnWidths = cWidths;
		mainPanel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		mainPanel.add(getTopButtonPanel(), gbc);
		gbc.gridy = 3;
		mainPanel.add(getTabbedPane(), gbc);
		gbc.gridy = 5;
		mainPanel.add(getBottomButtonPanel(), gbc);
		
		return mainPanel;
	}
	
	private JTabbedPane getTabbedPane(){
		tabPane = new JTabbedPane();
		return tabPane;
	}
	
	/**
	 * Manage Stock goes in column 0, the debug-only Stock Typicals button in column 1 and Stock
	 * Tag Report in column 4. The weighted column 3 stays empty and pushes the report button to
	 * the right.
	 */
	private JPanel getTopButtonPanel(){
		
		JPanel panel = new JPanel();
		
		GridBagLayout gbl = new GridBagLayout();
		int [] cWidths = {80, 20, 80, 420, 80};
		double [] cWeights = {0,0,0,1,0};
		int [] rHeights = {30};
		double [] rWeights = {1};
		gbl.rowWeights = rWeights;
		gbl.rowHeights = rHeights;
		gbl.columnWeights = cWeights;
		gbl.columnWidths = cWidths;
		
		panel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		panel.add(getManageStockButton(), gbc);
		gbc.gridx = 1;
		if(IceBoxApp.displayDebugMenu)
			panel.add(getStockTypicalsButton(), gbc);
		gbc.gridx = 4;
		panel.add(getStockReportButton(), gbc);
		
		return panel;
	}
	
	/**
	 * Export goes in column 0, Save Remaining in the weighted column 1 and Close in column 3.
	 * Column 3 lies beyond the three given widths, so it takes the button's own size.
	 */
	private JPanel getBottomButtonPanel(){
		
		JPanel panel = new JPanel();
		
		GridBagLayout gbl = new GridBagLayout();
		int [] cWidths = {80, 550, 50};
		double [] cWeights = {0,1,0};
		int [] rHeights = {30};
		double [] rWeights = {1};
		gbl.rowWeights = rWeights;
		gbl.rowHeights = rHeights;
		gbl.columnWeights = cWeights;
		gbl.columnWidths = cWidths;
		
		panel.setLayout(gbl);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		panel.add(getExportCSVButton(),gbc);
		gbc.gridx = 1;
		panel.add(getSaveRemainingButton(), gbc);
		gbc.gridx = 3;
		gbc.gridy = 0;
		panel.add(getCloseButton(), gbc);
		
		return panel;
	}
	
	/**
	 * The modal dialog blocks until it is closed, and a task is queued only if it reports changes.
	 * That task runs on the ICE event queue and starts an indeterminate progress thread. It then
	 * runs FireModelEventsCommand and waits for it. The finally block interrupts the progress
	 * thread even if the command throws.
	 */
	private JButton getManageStockButton(){
		
		JButton button = new JButton("Manage Stock...");
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				ManageStockDialog dialog = new ManageStockDialog(InventoryDialog.this, solution);
				dialog.setModal(true);
				dialog.setVisible(true);
				if(dialog.hasChanges()){
				    IceQueueExecutable ex = new IceQueueExecutable(){
				        public void executeTask(){
				            Thread nt = new Thread(new IndeterminateProgress());
				            try {
				                nt.start();
				                new FireModelEventsCommand(solution, false).scheduleExecuteAndWait(CommandModule.getIceConsole());
				                nt.interrupt();
				            }finally{
				                nt.interrupt();
				            }
				        }
				    };
				    ICEEventQueue.scheduleEvent(ex);
				}
			}
		});
		
		return button;
	}
	
	/**
	 * Collects the manufacturers that have a report in the solution, in the order
	 * InventoryReportConfigurations lists them. With none, a message is shown instead of the
	 * dialog. Unlike the stock tag report, reports still missing their required reports are
	 * included here.
	 */
	private JButton getSaveRemainingButton(){
		JButton button = new JButton("Save Remaining Stock");
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Collection<String> manufacturers = new ArrayList<String>();
				for(String name : InventoryReportConfigurations.getManufacturers()){
					if(solution.getInventoryReport(name) != null){
						manufacturers.add(name);
					}
				}
				if(manufacturers.size() == 0){
					IceOptionPane.showMessageDialog(mainPanel, "Stock export not available for the current drawing");
				}else{
					SaveRemainingStockDialog dialog = new SaveRemainingStockDialog(InventoryDialog.this, solution, manufacturers);
					dialog.setModal(true);
					dialog.setVisible(true);
				}
			}
		});
		return button;
	}
	
	private JButton getStockTypicalsButton(){
		JButton button = new JButton("Stock Typicals...");
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				StockTypicalsDialog.show(mainPanel);
			}
		});
		return button;
	}
	
	/**
	 * Only reports that exist and are not missing their required reports are passed to the dialog.
	 * The title of the selected tab, which may be Help, becomes its default report.
	 */
	private JButton getStockReportButton(){
		JButton button = new JButton("Stock Tag Report...");
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Collection<InventoryReport> reports = new ArrayList<InventoryReport>();
				for(String name : InventoryReportConfigurations.getManufacturers()){
					InventoryReport report = solution.getInventoryReport(name);
					if(report != null && !report.isMissingRequiredReport()){
						reports.add(report);
					}
				}
				
				if(reports.size() == 0){
					showNoActiveInventoryMessage();
				}else{
					String defaultReport = tabPane.getTitleAt(tabPane.getSelectedIndex());
					CrossReferenceReportDialog dialog = new CrossReferenceReportDialog(InventoryDialog.this, defaultReport, reports);
					dialog.setModal(true);
					dialog.setVisible(true);
				}
			}
		});
		return button;
	}
	
	/**
	 * A selected index of -1 means the pane has no tabs. Otherwise each current tab that has a
	 * JTable is passed on with its name; activation panels and Help have no table and are skipped.
	 */
	private JButton getExportCSVButton(){
		JButton button = new JButton("Export CSV...");
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int selectedIndex = tabPane.getSelectedIndex();
				if(selectedIndex != -1){
					String defaultReport = tabPane.getTitleAt(selectedIndex);
					Collection<Pair<String,JTable>> tables = new ArrayList<Pair<String,JTable>>();
					for(String name : tabs.keySet()){
						Tab tab = tabs.get(name);
						if(tab != null && tab.table != null){
							tables.add(new Pair<String,JTable>(name,tab.table));
						}
					}
					if(tables.size() == 0){
						showNoActiveInventoryMessage();
					}else{
						ExportCSVDialog dialog = new ExportCSVDialog(InventoryDialog.this, tables, defaultReport);
						dialog.setModal(true);
						dialog.setVisible(true);
					}
				}else{
					showNoActiveInventoryMessage();
				}
			}
		});
		return button;
	}
	
	private void showNoActiveInventoryMessage(){
		IceOptionPane.showMessageDialog(this, "No active inventory!");
	}
	
	/**
	 * dispose fires windowClosed, which removes this window as a data model listener.
	 */
	private JButton getCloseButton(){
		
		JButton button = new JButton("Close");
		button.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dispose();
			}
		});
		
		return button;
	}
	
	/**
	 * Pairs the component shown in a tab with its JTable, which is null for the activation panel
	 * and Help. During each rebuild it is registered as a component listener on the frame. On
	 * every frame resize it sizes its component to the frame minus 20 by 100 pixels; a 1024 by 800
	 * frame gives 1004 by 700.
	 */
	class Tab implements ComponentListener{
		Component component;
		JTable table;
	
		public void componentHidden(ComponentEvent arg0) {}

		public void componentMoved(ComponentEvent arg0) {}

		public void componentResized(ComponentEvent arg0) {
			setSize();
		}

		public void componentShown(ComponentEvent arg0) {}
		
		/**
		 * Preferred, minimum and current size are set together. The tabbed pane's cell has no
		 * fill, so GridBagLayout uses the preferred size, and this is what lets the tab follow the
		 * frame.
		 */
		void setSize(){
			int width = InventoryDialog.this.getWidth();
			int height = InventoryDialog.this.getHeight();
        	Dimension size = new Dimension(width-20, height-100);
        	component.setPreferredSize(size);
        	component.setMinimumSize(size);
        	component.setSize(size);
		}
	}
	
	/**
	 * The tabs currently shown, keyed by manufacturer name plus Help. The rebuilder replaces the
	 * whole map at its end with a HashMap, so iterating it does not follow the tab order.
	 */
	private Map<String,Tab> tabs = new LinkedHashMap<String, Tab>();
	
	/**
	 * Runs on the Swing thread through refreshGUI. It detaches the old tabs from frame resize
	 * events, empties the pane, then walks the manufacturers in configuration order. Each name
	 * with a report reuses its previous Tab when the kind still fits: a table for a complete
	 * report, an activation panel for an incomplete one. Otherwise a new Tab is built. Table tabs
	 * are refilled from the report on every run.
	 */
	private Runnable rebuilder = new Runnable(){
		public void run(){
			// Remembered so the same position can be selected again after the pane is emptied.
			int selectedIndex = tabPane.getSelectedIndex();
			for(Tab tab : tabs.values()){
				removeComponentListener(tab);
			}
			tabPane.removeAll();
			Map<String,Tab> newTabs = new HashMap<String, Tab>();
			boolean addHelp = true;
			String newTab = null;
			for(String name : InventoryReportConfigurations.getManufacturers()){
				InventoryReport report = solution.getInventoryReport(name);
				if(report != null){
					// Taking the tab out of the old map marks it as carried over, and whatever is
					// left there is dropped. The first name with no previous tab becomes newTab,
					// so a manufacturer that has just gained a report is selected; on the first
					// rebuild that is the first listed manufacturer.
					Tab tab = tabs.remove(name);
					if(tab == null && newTab == null){
						newTab = name;
					}
					// A non-null table means the old tab is a table view, which cannot serve as
					// the activation panel.
					if(report.isMissingRequiredReport()){
						if(tab == null || tab.table != null){
							tab = createStartReportsView(name);
						}
					}else{
						// SKU and Tag visibility are fixed when a table is created, so a
						// carried-over table keeps the columns it was built with.
						InventoryReportConfiguration configuration = InventoryReportConfigurations.getConfiguration(name);
						if(tab == null || tab.table == null)
							tab = createTabTable(name, configuration.showSKUColumn(), configuration.showTagColumn());
						setModel(tab.table, report, configuration.showTagColumn());
					}
					// Tabs are added in manufacturer order, so pane indexes follow that order,
					// with Help last.
					tabPane.addTab(name, tab.component);
					newTabs.put(name, tab);
				}
			}
			// getHelpTab builds the help panel once and reuses it, resizing it to the current
			// frame each time.
			if(addHelp){
				Tab tab = getHelpTab();
				tabPane.addTab("Help", tab.component);
				newTabs.put("Help", getHelpTab());
			}
			// Index 0 is never set here, but the first addTab on the emptied pane already selects
			// it. For example, if tab 2 was selected and only two tabs remain, the check fails and
			// tab 0 stays selected.
			if(newTab != null){
				selectedIndex = tabPane.indexOfTab(newTab);
			}if(selectedIndex > 0 && selectedIndex < tabPane.getTabCount())
				tabPane.setSelectedIndex(selectedIndex);
			// Listeners are attached only after the pane is filled; since all old ones were
			// removed first, each Tab listens once.
			for(Tab tab : newTabs.values()){
				addComponentListener(tab);
			}
			tabs = newTabs;
		}
	};
	
	/**
	 * Built on first use by getHelpTab and kept for the life of the window.
	 */
	private Tab helpTab;
	
	/**
	 * The left cell holds the HTML text aligned to its right edge, and the right cell holds the
	 * help image, loaded from the icons path, aligned to its left. Neither cell stretches, so the
	 * two stay side by side in the middle of the panel.
	 */
	private Tab getHelpTab(){
		if(helpTab == null){
			JPanel helpPanel = new JPanel();
			
			helpPanel.setLayout(new GridBagLayout());
			GridBagConstraints gdc = new GridBagConstraints();
			gdc.gridx = 0;
			gdc.gridy = 0;
			gdc.anchor = GridBagConstraints.LINE_END;
			gdc.fill = GridBagConstraints.NONE; 
			gdc.weightx = 0;
			gdc.weighty = 0;
			helpPanel.add(createHelpPane(helpPanel.getBackground()), gdc);
			
			gdc = new GridBagConstraints();
			gdc.gridx = 1;
			gdc.gridy = 0;
			gdc.anchor = GridBagConstraints.LINE_START;
			gdc.fill = GridBagConstraints.NONE; 
			gdc.weightx = 0;
			gdc.weighty = 0;
			helpPanel.add(new JLabel(new ImageIcon(Path.ICE_2D_ICONS + "ICEcycle_HELP.png", "Ice Cycle")), gdc);
			
			helpTab = new Tab();
			helpTab.component = helpPanel;
		}
		helpTab.setSize();
		return helpTab;
	}
		
	/**
	 * Builds a read-only HTML pane with a link to the online help URL from ICEcycleUtilities and a
	 * mailto link. The style rule removes link underlines. An activated link opens in the
	 * desktop's default browser or mail client, and each kind of failure shows its own error
	 * dialog and is logged.
	 */
	private JEditorPane createHelpPane(Color bkColor){

		// Final because the anonymous listener uses it in its error messages.
		final String helpLink = ICEcycleUtilities.getOnlineHelpURL();
		final String supportEmail = "helpdesk@support.example";
		
		String helpText = "<html><head><style>"+
							"a {text-decoration:none}" + 
							"body {background-color:white}" + 
							"body {font-size:10px}" +
							"</style></head>" +
							"<body>" + 
							"ICEcycle is a sophisticated tool that enables<br>" + 
							"you to reconfigure a layout quickly and easily.<br>" +
							"Help, best practices, and known issues<br>" +  
							"documentation, and additional useful<br>" +
							"information about achieving a successful<br>" +
							"reconfiguration project, is available online<br>" +
							"at " + "<a href='" + helpLink +"'>ICEcycle Help.</a><br>" +
							"<p>" +
							"For best results using ICEcycle, training is<br>" +
							"highly recommended. Schedule training by<br>" +
							"contacing ICE Support at<br>" +
							"<a href='mailto:" + supportEmail +"'>" + supportEmail + "</a>" +
							"</body></html>";
	    final JEditorPane helpPane = new JEditorPane("text/html", helpText);
        helpPane.setEditable(false);
        
        // Gets a fixed 300 by 220 preferred and minimum size, because the surrounding
        // GridBagLayout uses preferred sizes and does not fill.
        Dimension dim = new Dimension(300, 220);
        helpPane.setPreferredSize(dim);
        helpPane.setMinimumSize(dim);
        helpPane.addHyperlinkListener(new HyperlinkListener(){

			public void hyperlinkUpdate(HyperlinkEvent event) {
				// Only clicks act; pointer enter and exit events are ignored.
				if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
					try{
						URL url = event.getURL();
						// HyperlinkEvent gives a null URL when the href cannot be made into one.
						// That case is routed to the same handling as a malformed URL.
						if(url == null)
							throw new MalformedURLException();
						URI uri = url.toURI();
				        Desktop.getDesktop().browse(uri);
						
					} catch (MalformedURLException e) {
						IceOptionPane.showMessageDialog(null, "The link \"" + helpLink + "\"" + " is not in a valid form.", "URL Error", JOptionPane.ERROR_MESSAGE);
						logger.error("The link \"" + helpLink + "\"" + " is not in a valid form.", e);
					} catch (IOException e) {
						IceOptionPane.showMessageDialog(null, "The default browser/mail client is not found, or it fails to be launched.", "Application Error", JOptionPane.ERROR_MESSAGE);
						logger.error("The default browser/mail client is not found, or it fails to be launched.", e);
					} catch (URISyntaxException e1) {
						IceOptionPane.showMessageDialog(null, "The help/mail address is invalid.", "URL Error", JOptionPane.ERROR_MESSAGE);
						logger.error("The link address is invalid.", e1);
					}
				}
			}
		});
	      
		
		return helpPane;
	}
	
	/**
	 * Placeholder tab for a manufacturer whose report lacks its required reports, with a warning
	 * label and an activation button. The button queues a task that runs a Command and waits for
	 * it. The Command enables the configuration's dependencies in the solution and fires model
	 * events while a progress thread runs. name is final because the nested classes use it.
	 */
	private Tab createStartReportsView(final String name){
		
		JPanel panel = new JPanel();
		
        StringBuffer sb = new StringBuffer();
        sb.append("<html>");
        sb.append("<b>Reports need to be activated to view inventory information for " + name + "</b>");
        sb.append("</html>");
        JLabel label = new JLabel(sb.toString());
        
        Icon icon = UIManager.getIcon("OptionPane.warningIcon");
        label.setIcon(icon);
        
        panel.add(label);
        
        JButton button = new JButton("Activate reports");
        
        panel.add(button);
        button.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		IceQueueExecutable ex = new IceQueueExecutable(){
        			public void executeTask(){
        				Command configurationCommand = new Command(solution, false){
        					protected boolean doAction() throws CommandException {
				                Thread nt = new Thread(new IndeterminateProgress());
				                try {
				                    nt.start();
				                    InventoryReportConfigurations.getConfiguration(name).enableDependencies(solution);
        							solution.fireModelEvents();
				                    nt.interrupt();
        				        }finally{
				                    nt.interrupt();
				                }
				                return true;
        					}
        				};
        				configurationCommand.scheduleExecuteAndWait(CommandModule.getIceConsole());
        			}
        		};
        		ICEEventQueue.scheduleEvent(ex);
        	}
        });
		Tab tab = new Tab();
		tab.component = panel;
		// Sized at once so it fits the frame before any resize event arrives.
		tab.setSize();
		return tab;
	}

	/**
	 * Builds a table whose model always has all thirteen columns. SKU and Tag are then removed
	 * from the view only, so model indexes stay fixed and every later lookup goes through
	 * convertColumnIndexToView.
	 */
	private Tab createTabTable(String name, boolean showSKUColumn, boolean showTagColumn){
		
		Tab tab = new Tab();
		DefaultTableModel tableModel = new DefaultTableModel();
		tableModel.setColumnIdentifiers(columns);
        
        JTable table = new JTable(tableModel){
        	// Edits to Adjust order are not stored in the model. The cell object passes the text
        	// to its line through setNewValue, and the shown number changes only when the line
        	// does. Edits to other columns go to the model as usual.
        	public void setValueAt(Object newValue, int row, int col) {
        		Object current = getValueAt(row,col);
        		int modelColumn = this.convertColumnIndexToModel(col);
        		if(modelColumn == ADJUSTMENT_COLUMN){
        			((AdjustmentCell)current).setNewValue(newValue.toString());
        		}else
        			super.setValueAt(newValue, row, col);
        	}
        	// Only AdjustmentCell values, which sit in the Adjust order column, are editable.
        	public boolean isCellEditable(int rowIndex, int colIndex){
        		Object value = getValueAt(rowIndex,colIndex);
        		if(value instanceof AdjustmentCell){
        			return true;
        		}else
        			return false;
        	}         	
        };
        // Each removal looks up the current view index, which is recomputed after the first
        // removal, so removing both SKU and Tag finds the right columns.
        if(!showSKUColumn){
            table.removeColumn(table.getColumnModel().getColumn(table.convertColumnIndexToView(SKU_COLUMN)));	
        }
        if(!showTagColumn){	
            table.removeColumn(table.getColumnModel().getColumn(table.convertColumnIndexToView(TAG_COLUMN)));		
        }
        tab.table = table;
        
        // The Description column shows its full text as a tooltip, and the Stock tag column shows
        // the reference tag list from its cell. Any other column clears the tooltip.
        table.addMouseMotionListener(new MouseMotionAdapter(){
            public void mouseMoved(MouseEvent e){
                Point p = e.getPoint();
                int row = table.rowAtPoint(p);
                int column = table.columnAtPoint(p);
                int modelColumn = table.convertColumnIndexToModel(column);
                if(modelColumn == DESCRIPTION_COLUMN){
                    table.setToolTipText("" + table.getValueAt(row, column));
                }else if(modelColumn == REFERENCE_TAG_COLUMN){
                	ReferenceTagsCell cell = (ReferenceTagsCell)table.getValueAt(row, column);
                	table.setToolTipText(cell.getToolTip());
                }   
                else {
                    table.setToolTipText(null);
                }
            }
        });
        // The header tooltip is the full column title, looked up by model index; a column of -1
        // means the pointer is past the last column.
        table.getTableHeader().addMouseMotionListener(new MouseMotionAdapter(){
            public void mouseMoved(MouseEvent e){
                Point p = e.getPoint();
                int column = table.columnAtPoint(p);
                int modelColumn = table.convertColumnIndexToModel(column);
                if(column != -1)
	                table.getTableHeader().setToolTipText(columns[modelColumn].toString());
            }
        });
        // Right clicks act only when the debug menu is enabled. With exactly two rows selected, a
        // popup offers to compare the signatures of their lines. With one row selected and an
        // entity filter set, it offers to replace the filter's entity with that line's first
        // replaceable entity. Used entities are searched before stock entities. Otherwise no popup
        // appears.
        table.addMouseListener(new MouseListener(){
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e){
			    if(IceBoxApp.displayDebugMenu && e.getButton() == MouseEvent.BUTTON3){
			        final int [] selectedRows = table.getSelectedRows();
			        if(selectedRows.length == 2){
		                JPopupMenu popup = new JPopupMenu();
		                popup.add(new AbstractAction("Show differences..."){
                            public void actionPerformed(ActionEvent e){
                                // The data vector holds the TableRow objects that setModel added.
                                // View rows are converted to model rows because the table may be
                                // sorted.
                                Vector<Vector<Object>> dataVector = tableModel.getDataVector();
                                Vector<CompareNode> compareTrees = new Vector<CompareNode>();
                                for(int viewRow : selectedRows){
                                    int modelIndex = table.convertRowIndexToModel(viewRow);
                                    TableRow tableRow = (TableRow)dataVector.get(modelIndex);
                                    compareTrees.add(tableRow.line.getSignature());
                                }
                                // The first tree is compared with the second before the dialog
                                // shows both of them.
                                compareTrees.get(0).compareTo(compareTrees.get(1));
                                CompareTreeDifferencesDialog dialog = new CompareTreeDifferencesDialog(InventoryDialog.this, compareTrees.get(0), compareTrees.get(1));
                                dialog.setModal(true);
                                dialog.setVisible(true);
                            }
                        });
		                popup.show(e.getComponent(), e.getX(), e.getY());
			        }else if(entityFilter != null && selectedRows.length == 1){
                        TableRow tableRow = (TableRow)tableModel.getDataVector().get(table.convertRowIndexToModel(selectedRows[0]));
                        TransformableEntity entity = entityFilter.getFirstReplaceableEntity(tableRow.line.getUsedEntities());
                        if(entity == null)
                            entity = entityFilter.getFirstReplaceableEntity(tableRow.line.getStockEntities());
                        if(entity != null){
                            JPopupMenu popup = new JPopupMenu();
                            popup.add(new EntityConfigurator(solution, "Replace selected with this", entityFilter.getEntity(), entity));
                            popup.show(e.getComponent(), e.getX(), e.getY());
                        }
			        }
			    }
			}
		});
        table.setRowSorter(getRowSorter(tableModel));
        
        // The shared renderer goes on every column except Manufacturing description, Width, Height
        // and User tag. Those four keep the default renderer, so they get neither the colours nor
        // the red text.
        table.getColumnModel().getColumn(table.convertColumnIndexToView(DESCRIPTION_COLUMN)).setPreferredWidth(400);
        table.getTableHeader().setPreferredSize(new Dimension(680,40));
        CellRenderer r = new CellRenderer();
        table.getColumnModel().getColumn(table.convertColumnIndexToView(DESCRIPTION_COLUMN)).setCellRenderer(r);
        // SKU and Tag are looked up only when shown, since convertColumnIndexToView returns -1 for
        // a removed column.
        if(showSKUColumn)
        	table.getColumnModel().getColumn(table.convertColumnIndexToView(SKU_COLUMN)).setCellRenderer(r);
        if(showTagColumn)
            table.getColumnModel().getColumn(table.convertColumnIndexToView(TAG_COLUMN)).setCellRenderer(r);	
        table.getColumnModel().getColumn(table.convertColumnIndexToView(REFERENCE_TAG_COLUMN)).setCellRenderer(r);
        table.getColumnModel().getColumn(table.convertColumnIndexToView(STOCK_COLUMN)).setCellRenderer(r);
        table.getColumnModel().getColumn(table.convertColumnIndexToView(USED_COLUMN)).setCellRenderer(r);
        table.getColumnModel().getColumn(table.convertColumnIndexToView(AVAILABLE_COLUMN)).setCellRenderer(r);
        table.getColumnModel().getColumn(table.convertColumnIndexToView(ADJUSTMENT_COLUMN)).setCellRenderer(r);
        table.getColumnModel().getColumn(table.convertColumnIndexToView(ORDER_COLUMN)).setCellRenderer(r);
        JScrollPane sp = new JScrollPane(table);
        // The scroll pane, not the table, is the tab's component, so setSize sizes the scrolling
        // area.
        tab.component = sp;
        tab.setSize();
        return tab;
	}
	
    /**
     * Comparators are keyed by model column. Stock and In drawing hold the quantities setModel
     * added and sort as numbers: 3 comes before 12, whereas the default string sort would put "12"
     * first. The other three hold cell objects and sort by the quantity their line reports at sort
     * time. Columns without a comparator fall back to the sorter's string comparison.
     */
    private TableRowSorter<DefaultTableModel> getRowSorter(DefaultTableModel tableModel){
        TableRowSorter<DefaultTableModel> rs = new TableRowSorter<DefaultTableModel>(tableModel);
        Comparator<Integer> numberComparator = new  Comparator<Integer>(){
            public int compare(Integer o1, Integer o2) {
                return o1-o2;
            }
        };
        Comparator<AvailableCell> availableComparator = new Comparator<AvailableCell>(){
            public int compare(AvailableCell o1, AvailableCell o2) {
                return o1.line.getAvailableQuantity()-o2.line.getAvailableQuantity();
            }
        };
        Comparator<AdjustmentCell> adjustmentComparator = new Comparator<AdjustmentCell>(){
            public int compare(AdjustmentCell o1, AdjustmentCell o2) {
                return o1.line.getAdjustmentQuantity()-o2.line.getAdjustmentQuantity();
            }
        };
        Comparator<OrderCell> orderComparator = new Comparator<OrderCell>(){
            public int compare(OrderCell o1, OrderCell o2) {
                return o1.line.getOrderQuantity()-o2.line.getOrderQuantity();
            }
        };
        rs.setComparator(STOCK_COLUMN, numberComparator);
        rs.setComparator(USED_COLUMN, numberComparator);
        rs.setComparator(AVAILABLE_COLUMN, availableComparator);
        rs.setComparator(ADJUSTMENT_COLUMN, adjustmentComparator);
        rs.setComparator(ORDER_COLUMN, orderComparator);
        return rs;
    }
	
	/**
	 * Unselected cells are coloured as follows: Stock and In drawing grey, Available green when
	 * positive, New required orange when positive, and other columns white. Selected cells keep
	 * the selection colour. The text is red on rows marked selected by setModel and black
	 * otherwise, whether or not the cell is selected. The casts rely on those columns holding
	 * AvailableCell and OrderCell values.
	 */
	class CellRenderer extends DefaultCellRenderer{
		public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column){
			Component  component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if(!isSelected){
				int modelColumn = table.convertColumnIndexToModel(column);
				if(modelColumn == STOCK_COLUMN || modelColumn == USED_COLUMN){
					component.setBackground(Color.LIGHT_GRAY);
				}else if(modelColumn == AVAILABLE_COLUMN){
					((AvailableCell)value).setBackgroundColor(component);
				}else if(modelColumn == ORDER_COLUMN){
					((OrderCell)value).setBackgroundColor(component);
				}else
					component.setBackground(Color.WHITE);
			}
			DefaultTableModel tableModel = (DefaultTableModel)table.getModel();
			// row is a view index and is converted because the data vector is in model order.
			TableRow tableRow = (TableRow)tableModel.getDataVector().get(table.convertRowIndexToModel(row));
			component.setForeground(tableRow.selected ? Color.RED : Color.BLACK);
			return component;
		}
	}
	
	/**
	 * Clears the rows in place, refills them from the report and notifies the table once. A line
	 * is kept when it passes the inventory filter, checked by signature, and when its stock or
	 * used entities contain an entity that the entity filter can replace. A null filter lets every
	 * line through that check. Cells are added in model column order.
	 */
	private void setModel(JTable table, InventoryReport report, boolean showTags){
		
		DefaultTableModel tableModel = (DefaultTableModel)table.getModel();
		Vector<Vector<Object>> dataVector = tableModel.getDataVector();
		dataVector.clear();

		if(report != null){
			Collection<InventoryLine> lines = report.getInventoryLines();
			for(InventoryLine line : lines){
				boolean passesInventoryFilter = filter == null || filter.containsSignature(line.getSignature());
				boolean passesReplaceableStockFilter = entityFilter == null || entityFilter.containsReplaceableEntity(line.getStockEntities());
				boolean passesReplaceableUsedFilter = entityFilter == null || entityFilter.containsReplaceableEntity(line.getUsedEntities());	
				if(passesInventoryFilter && ( passesReplaceableStockFilter || passesReplaceableUsedFilter)){
					TableRow<Object> row = new TableRow<Object>(line);
					// A row is marked, and later drawn in red, when the line's used entities
					// contain the filter's entity.
					row.setSelected(entityFilter != null && line.getUsedEntities() != null && line.getUsedEntities().contains(entityFilter.getEntity()));
					dataVector.add(row);
					row.add(line.getDescription());
					// A null SKU, width or height becomes an empty string. Width and height are
					// formatted through MeasurementUtility from their float value.
					row.add(line.getSKU() == null ? "" : line.getSKU());
					row.add(line.getMfgDesc());
					row.add(line.getWidth() != null ? MeasurementUtility.parseUnitToString(line.getWidth().floatValue()) : "");
					row.add(line.getHeight() != null ? MeasurementUtility.parseUnitToString(line.getHeight().floatValue()) : "");
					row.add(StringUtilities.appendStrings(line.getTags()));
					row.add(new ReferenceTagsCell(line, showTags));
					row.add(line.getUserTag());
					row.add(line.getStockQuantity());
					row.add(line.getUsedQuantity());
					row.add(new AvailableCell(line));
					row.add(new AdjustmentCell(line));
					row.add(new OrderCell(line));
				}
			}
		}
		tableModel.fireTableDataChanged();
	}
	
	/**
	 * A model row that is also a Vector, so DefaultTableModel stores it directly. It keeps the
	 * InventoryLine it came from for the popup actions and the selected flag for the renderer.
	 */
	class TableRow<E> extends Vector<E>{
		InventoryLine line;
		boolean selected;
		TableRow(InventoryLine line){
			this.line = line;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
	
	/**
	 * Uses the line's reference tags joined by commas as both the cell text and the tooltip.
	 */
	class ReferenceTagsCell{
		InventoryLine line;
		boolean showTag;
		ReferenceTagsCell(InventoryLine line, boolean showTag){
			this.line = line;
			this.showTag = showTag;
		}
		String getToolTip(){
        	return ICEcycleUtilities.getTagString(line.getReferenceTags(), ", ", "");
		}
		@Override
        public String toString(){
        	return getToolTip();
        }
	}
	
	/**
	 * Reads the quantity from the line on every call, so its text, colour and sort position follow
	 * the line without the model being refilled.
	 */
	class AvailableCell{
		InventoryLine line;
		AvailableCell(InventoryLine line){
			this.line = line;
		}
		public void setBackgroundColor(Component c){
			if(line.getAvailableQuantity() > 0){
				c.setBackground(Color.GREEN);
			}else
				c.setBackground(Color.LIGHT_GRAY);
		}
		@Override
        public String toString(){
			return line.getAvailableQuantity() + "";
		}
	}
	
	/**
	 * setNewValue parses the edited text. A non-number shows an error, an unchanged value does
	 * nothing, and a value above the stock quantity is refused with a message. Otherwise the line
	 * is updated inside a Command on the ICE event queue, which also fires model events. With
	 * stock 5, entering 7 is refused and entering 3 is applied. Negative numbers pass both checks.
	 */
	class AdjustmentCell{
		InventoryLine line;
		AdjustmentCell(InventoryLine line){
			this.line = line;
		}
		
		void setNewValue(String newValue){
			try{
				final int newAdjustmentQuantity = Integer.parseInt(newValue);
				if(line.getAdjustmentQuantity() != newAdjustmentQuantity){
					if(newAdjustmentQuantity > line.getStockQuantity()){
						IceOptionPane.showMessageDialog(InventoryDialog.this, "Cannot adjust more stock than is available");
					}else{
						ICEEventQueue.scheduleEvent(new IceQueueExecutable(){
				            public void executeTask(){
				                Command setInventoryLineItemValue = new Command(solution, true){
				                    protected boolean doAction() throws CommandException{
				                        line.setAdjustmentQuantity(newAdjustmentQuantity);
				                        solution.fireModelEvents();
				                        return true;
				                    }
				                };
				                
				                setInventoryLineItemValue.scheduleExecuteAndWait(CommandModule.getIceConsole());
				            }
				        });
					}
				}
			}catch(NumberFormatException e){
				IceOptionPane.showMessageDialog(InventoryDialog.this, "Value: " + newValue + " is invalid. Must enter a number");
			}
		}
		@Override
        public String toString(){
			return line.getAdjustmentQuantity() + "";
		}
	}

	/**
	 * Works like AvailableCell for the order quantity, turning orange instead of green when the
	 * quantity is positive.
	 */
	class OrderCell{
		InventoryLine line;
		OrderCell(InventoryLine line){
			this.line = line;
		}	
		public void setBackgroundColor(Component c){
			if(line.getOrderQuantity() > 0){
				c.setBackground(Color.ORANGE);
			}else
				c.setBackground(Color.LIGHT_GRAY);
		}
		@Override
        public String toString(){
			return line.getOrderQuantity() + "";
		}
	}
	
    /**
     * invokeLater puts the rebuild on the Swing thread whichever thread calls this; several calls
     * in a row queue one full rebuild each.
     */
    private void refreshGUI(){
        SwingUtilities.invokeLater(rebuilder);
    }
    
    /**
     * Every data model change rebuilds all tabs.
     */
    public void dataModelChanged(DataModelChangedEvent e){
        refreshGUI();
	}

	public int getListenerId() {
		return listenerID;
	}

	public int getStage() {
		return 2;
	}

	public void setListenerId(int listenerID) {
		this.listenerID = listenerID;
	}

	public void windowActivated(WindowEvent e) {}

	/**
	 * A JFrame's default close operation only hides the window, which fires windowClosing but not
	 * windowClosed, while dispose from Close fires windowClosed. Either way the listener is
	 * removed, and show adds it again.
	 */
	public void windowClosed(WindowEvent e) {
		solution.removeDataModelListener(this);
	}

	public void windowClosing(WindowEvent e) {
		solution.removeDataModelListener(this);
	}

	public void windowDeactivated(WindowEvent e) {}

	public void windowDeiconified(WindowEvent e) {}

	public void windowIconified(WindowEvent e) {}

	public void windowOpened(WindowEvent e) {}
	
	/**
	 * The single window; show replaces it when the panel's solution changes.
	 */
	private static InventoryDialog instance;
	
	/**
	 * There is one instance at a time. It is created on first use with the given panel; later
	 * calls reuse it while the panel holds the same solution, and otherwise dispose it and create a
	 * new one for the panel. The listener is added on every show and removed when the window
	 * closes. The refresh is queued before the window is shown.
	 */
	public static void show(IceBoxMainPanel mainPanel){
		if(instance != null && instance.solution != mainPanel.getSolution()){
			instance.dispose();
			instance = null;
		}
		if(instance == null){
			instance = new InventoryDialog(mainPanel);
		}
		instance.solution.addDataModelListener(instance);
		instance.refreshGUI();
		instance.setVisible(true);
	}
	
	/**
	 * Null until the first show; after that it may be a hidden window.
	 */
	public static InventoryDialog getInstance(){
		return instance;
	}
	
	/**
	 * Both filters stay null unless set from outside; setModel treats null as no filtering.
	 */
	private Inventory filter;
	private EntityFilter entityFilter;

	/**
	 * The host sets the filter of the entity selected in its plan, or null. Like the inventory
	 * filter, it takes effect now if the window is showing, and on the next show otherwise.
	 */
	public void setEntityFilter(EntityFilter entityFilter){
		this.entityFilter = entityFilter;
		if(this.isVisible()){
			refreshGUI();
		}
	}
	
	/**
	 * Lines pass when the filter contains their signature; null shows every line.
	 */
	public void setInventoryFilter(Inventory filter){
		this.filter = filter;
		if(this.isVisible()){
			refreshGUI();
		}
	}
	
}
