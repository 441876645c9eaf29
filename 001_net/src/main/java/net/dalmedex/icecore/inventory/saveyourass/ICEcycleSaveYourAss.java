/*
 * Compares inventory line items from before and after, and shows a difference dialog when any
 * order quantity changed. Old lines are paired with new ones by signature. Unpaired old lines
 * count as removed and unpaired new lines as added. Each pair or leftover whose quantity differs
 * becomes an error line.
 */
package net.dalmedex.icecore.inventory.saveyourass;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.dirtt.utilities.Pair;
import net.dalmedex.icecore.inventory.InventoryLine;
import net.dalmedex.icecore.inventory.InventoryReport;

public class ICEcycleSaveYourAss {
	public void  saveMe(InventoryReport report, Collection<InventoryLine> oldLineItems, ArrayList<InventoryLine> newLineItems) {
		
		Collection<SYAErrorLine> errorLines = getResults(oldLineItems, newLineItems);
		
		// The dialog is a frame shown without blocking, so saveMe returns as soon as it is
		// visible.
		if (errorLines.size() > 0) {  // only report if difference found
				ICEcycleSaveYourAssDialog dialog = new ICEcycleSaveYourAssDialog(report, errorLines);
				dialog.setVisible(true);
		}
		
	}

	private Collection<SYAErrorLine> getResults(Collection<InventoryLine> oldLineItems, ArrayList<InventoryLine> newLineItems) {
		Collection<SYAErrorLine> errorLines = new ArrayList<SYAErrorLine>();
		Collection<Pair<InventoryLine,InventoryLine>> matched = new ArrayList<Pair<InventoryLine,InventoryLine>>();
		Collection<InventoryLine> added = new ArrayList<InventoryLine>();
		Collection<InventoryLine> removed = new ArrayList<InventoryLine>();
		
		getMatches(oldLineItems, newLineItems, matched, added, removed);

		// check for difference in OrderQuantity
		for (Pair<InventoryLine, InventoryLine> match : matched) {
			addErrorLine(errorLines, match.first.getOrderQuantity(), match.second.getOrderQuantity(), match.second);
		}
		
		// check all new items
		for (InventoryLine line : added) {
			// An added line counts as going up from zero, so a new line ordering 0 yields no error
			// line.
			int oldOrderQuantity = 0;
			addErrorLine(errorLines, oldOrderQuantity, line.getOrderQuantity(), line);
		}

		// check all removed items
		for (InventoryLine line : removed) {
			int newOrderQuantity = 0;
			// A removed line ordering 4 yields a difference of -4.
			addErrorLine(errorLines, line.getOrderQuantity(), newOrderQuantity, line);
		}
		
		return errorLines;
	}

	private void getMatches(Collection<InventoryLine> oldLineItems, ArrayList<InventoryLine> newLineItems, Collection<Pair<InventoryLine, InventoryLine>> matched, Collection<InventoryLine> added, Collection<InventoryLine> removed) {
		// Each new line can pair with at most one old line; scanning in list order, the first
		// unpaired new line whose signature the old line matches wins.
		Set<InventoryLine> matchedNewLines = new HashSet<InventoryLine>();
		for (InventoryLine oldLine : oldLineItems) {
			boolean foundMatch = false;
			for (InventoryLine newLine : newLineItems) {
				if (!matchedNewLines.contains(newLine) && oldLine.matches(newLine.getSignature())) {
					matched.add(new Pair<InventoryLine, InventoryLine>(oldLine, newLine));
					matchedNewLines.add(newLine);
					foundMatch = true;
					break;
				}
			}
			if (!foundMatch) {
				removed.add(oldLine);
			}
		}
		
		for (InventoryLine newLine : newLineItems) {
			if (!matchedNewLines.contains(newLine)) {
				added.add(newLine);
			}
		}
	}

	private void addErrorLine(Collection<SYAErrorLine> errorLines, int oldOrderQuantity, int newOrderQuantity, InventoryLine line) {
		if (oldOrderQuantity != newOrderQuantity) {
			// For example, old 3 and new 5 gives an error line whose difference is +2.
			SYAErrorLine errorLine = new SYAErrorLine(line.getDescription(), line.getMfgDesc(), line.getTags(), oldOrderQuantity, newOrderQuantity);
			errorLines.add(errorLine);
		}
	}
}
