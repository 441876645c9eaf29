/*
 * Shows a three-column table of the differences between two CompareNode trees. Each tree is
 * flattened recursively into a map from compare key to the set of values found under that key. A
 * key gets a " - option" suffix when its node has an "Option" value. getCompareResults then lines
 * up the two maps. It gives one row per shared key whose value sets differ, holding only the
 * values unique to each side, plus a row for each key found in just one tree.
 */
package net.dalmedex.icecore.inventory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.dirtt.icelib.report.compare.CompareNode;
import net.dirtt.utilities.IceDialog;

public class CompareTreeDifferencesDialog extends IceDialog {

	private static final int COMPARE_KEY_COLUMN = 0;
	private static final int VALUE_1_COLUMN = 1;
	private static final int VALUE_2_COLUMN = 2;
	private static final int TABLE_SIZE = 3;
	private CompareNode compareTreeOne;
	private CompareNode compareTreeTwo;
	private Object[] columns;

	public CompareTreeDifferencesDialog(JFrame parent, CompareNode compareTreeOne, CompareNode compareTreeTwo){
		super(parent);
		this.compareTreeOne = compareTreeOne;
		this.compareTreeTwo = compareTreeTwo;
		// Headers must be set before initComponents, because the table is built once from them
		// there.
		columns = new String[TABLE_SIZE];
		columns[COMPARE_KEY_COLUMN] = "Compare Key";
		columns[VALUE_1_COLUMN] = "Selection 1";
		columns[VALUE_2_COLUMN] = "Selection 2";

		initComponents();
	}

	private void initComponents(){
		setTitle("Differences Found");
		setSize(600, 250);
		getContentPane().add(getMainPanel());
	}

	private JPanel getMainPanel(){
		JPanel mainPanel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		int[] cWidths = new int[]{ 10,       580,       10};
		double[] cWeights = new double[]{ 0,         1,         0};

		int[] rHeights = new int[]{       10,         230,         10};
		double[] rWeights = new double[]{ 0,           1,           0};
		gbl.rowWeights = rWeights;
		gbl.rowHeights = rHeights;
		gbl.columnWeights = cWeights;
		gbl.columnWidths = cWidths;
		mainPanel.setLayout(gbl);

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(getDifferencesTable(),gbc);

		return mainPanel;
	}

	private Component getDifferencesTable(){
		DefaultTableModel tableModel = new DefaultTableModel();
		tableModel.setColumnIdentifiers(columns);

		populateTable(tableModel);

		JTable table = new JTable(tableModel);
		JScrollPane sp = new JScrollPane(table);

	      sp.setPreferredSize(new Dimension(580, 230));
	      sp.setMinimumSize(new Dimension (580,230));
	      sp.setSize(new Dimension(580, 230));
	      return sp;
	}

	private void populateTable(DefaultTableModel tableModel) {
		// Rows are written straight into the model's data vector before the JTable exists, so the
		// new table reads the filled model directly.
		Vector<Vector<Object>> dataVector = tableModel.getDataVector(); //should be vector of vector - do not change type
		dataVector.clear();

		for (RowResult line : getCompareResults()) {
			Vector<Object> row = new Vector<Object>();
			dataVector.add(row);
			row.add(line.getStr());
			row.add(line.getValues1());
			row.add(line.getValues2());
		}
	}

	/**
	 * Removing each tree-one key from list2 as it is matched leaves list2 with only keys absent
	 * from tree one, which the second loop reports. For example, Color {red, blue} against {blue,
	 * green} gives the row Color, [red], [green]. Equal sets give no row.
	 */
	private Vector<RowResult> getCompareResults(){
		Vector<RowResult> results = new Vector<RowResult>();
		Map<String, HashSet<Object>> list1 = new HashMap<String, HashSet<Object>>();
		Map<String, HashSet<Object>> list2 = new HashMap<String, HashSet<Object>>();
		getFlattenedList(list1, compareTreeOne);
		getFlattenedList(list2, compareTreeTwo);
			for (String key : list1.keySet()){
				HashSet<Object> values1 = list1.get(key);
				HashSet<Object> values2 = list2.remove(key);
				if (values1 != null && !values1.equals(values2)){
					if (values2 != null){
						//keep only the values unique to each side
						HashSet<Object> v2 = new HashSet<Object>(values2);
						values2.removeAll(values1);
						values1.removeAll(v2);
						RowResult row = new RowResult(key, values1, values2);
						results.add(row);
					}
					else{
						RowResult row = new RowResult(key, values1, null);
						results.add(row);
					}
				}
			}

			for (String key : list2.keySet()){
				HashSet<Object> values2 = list2.get(key);
				RowResult row = new RowResult(key, null, values2);
				results.add(row);
			}
		return results;
	}

	@SuppressWarnings("unchecked")
	private void getFlattenedList(Map<String, HashSet<Object>> list, CompareNode node){
		// Each key is cast to String. The same node's "Option" value suffixes every key, including
		// "Option" itself: {Width: 10, Option: A} yields "Width - A" {10} and "Option - A" {A}.
		// Values for one key from different nodes merge into a single set, so repeats count once.
		HashMap values = node.getValues();
		for (Object key : values.keySet()){
			Object value = values.get(key);
			Object option = values.get("Option");
			
			String compareKey = (String) key;
			if (option != null)
			  compareKey += " - " + option;
			HashSet<Object> bucket = list.get(compareKey);
			if (bucket == null){
				bucket = new HashSet<Object>();
				list.put(compareKey, bucket);
			}
			bucket.add(value);
		}
		for (int i =0; i<node.getChildCount(); i++){
			CompareNode child = (CompareNode) node.getChildAt(i);
			getFlattenedList(list, child);
		}
	}

	class RowResult{
		private String str;
		private HashSet<Object> values1;
		private HashSet<Object> values2;
		RowResult(String str, HashSet<Object> values1, HashSet<Object> values2){
			this.str = str;
			this.values1=values1;
			this.values2=values2;
		}

		public String getStr() {
			return str;
		}
		/**
		 * A null or emptied set shows as blank. For example, {a} against {a, b} leaves side 1
		 * empty after trimming, so only [b] shows on side 2.
		 */
		public String getValues1() {
			return (values1 != null && values1.size() != 0) ? values1.toString() : "";
		}
		public String getValues2() {
			return (values2 != null && values2.size() != 0) ? values2.toString() : "";
		}
	}

}
