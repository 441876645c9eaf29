/*
 * Defines two menu actions for the inventory feature, and each action logs its name before
 * running. The stock export action first collects the manufacturers that have product in the
 * current solution. It refuses to export when there are none or when the drawing is a
 * reconfiguration file, and otherwise opens a modal save dialog with that manufacturer list. The
 * inventory action opens the inventory dialog for the main panel. Both actions are shown only when
 * the inherited visibility check passes and IceBoxApp.ALLOW_RECONFIG is set.
 */
package net.dalmedex.icecore.inventory;

import java.util.Collection;

import net.dirtt.appviews.AppView;
import net.dirtt.icebox.IceBoxApp;
import net.dirtt.icebox.IceBoxMainPanel;
import net.dirtt.icecomponents.IceAction;
import net.dirtt.icecomponents.box.IceBoxAction;
import net.dirtt.utilities.IceOptionPane;

import org.apache.log4j.Logger;

public class InventoryMenus
{
    private static Logger logger = Logger.getLogger(InventoryMenus.class);

    /**Saves the stock file*/
    public IceAction exportStockFile = new IceAction("Save Stock file...", null)
    {
        public void actionPerformed(AppView appView)
        {
            logger.info("Executing action: " + getActionInfo());
            // Manufacturers are checked before the reconfiguration flag, so an empty list always
            // gives the "current drawing" message, even for a reconfiguration file.
            Collection<String> manufacturers = SaveStockDialog.getManufacturersWithProductInSolution(appView.getSolution());
            if(manufacturers.size() == 0)
            {
                IceOptionPane.showMessageDialog(appView.getMainFrame(),
                    "Stock export not available for the current drawing");
            }
            else if(appView.getSolution().isReconfigurationFile())
            {
                IceOptionPane.showMessageDialog(appView.getMainFrame(),
                    "Stock export not available for reconfiguration drawings");
            }
            else
            {
                SaveStockDialog dialog = new SaveStockDialog(appView.getMainFrame(), appView.getSolution(), manufacturers);
                dialog.setModal(true);
                dialog.setVisible(true);
            }
        }

        @Override
        public boolean isVisible()
        {
            // The action is hidden if either the inherited check or ALLOW_RECONFIG is false.
            if(super.isVisible() && IceBoxApp.ALLOW_RECONFIG)
            {
                return true;
            }
            return false;
        }
    };
    
    public IceBoxAction editInventory = new IceBoxAction("ICEcycle", null)
    {
        public void boxActionPerformed(IceBoxMainPanel mainPanel)
        {
            logger.info("Executing action: " + getActionInfo());
            InventoryDialog.show(mainPanel);
        }

        @Override
        public boolean isVisible()
        {
            // This uses the same two-part visibility gate as the stock export action.
            if(super.isVisible() && IceBoxApp.ALLOW_RECONFIG)
            {
                return true;
            }
            return false;
        }
    };
}
