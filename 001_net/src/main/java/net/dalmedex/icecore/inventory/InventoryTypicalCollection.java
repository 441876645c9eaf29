/*
 * Holds an ordered list of typical groups and passes each operation on to every group in list
 * order. Reading from XML builds one group per child of the TypicalGroups element and appends it.
 * Writing wraps each group in its own TypicalGroup element inside TypicalGroups.
 * compileRemainingStockTypicals is the one call that fills another collection's live group list
 * rather than this one.
 */
package net.dalmedex.icecore.inventory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import net.dirtt.icelib.main.Solution;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;
import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icebox.utilities.NodeList;

public final class InventoryTypicalCollection
{
    /**
     * ArrayList keeps insertion order, so groups are written in the order they were added or read.
     * Neither addTypicalGroup nor setFieldInfoFromXML checks names, so two groups may share a name
     * here.
     */
    private Collection< InventoryTypicalGroup > groups = new ArrayList< InventoryTypicalGroup >();

    private final static String TYPICAL_GROUPS_TAG = "TypicalGroups";
    private final static String TYPICAL_GROUP_TAG = "TypicalGroup";

    public void addTypicalGroup( InventoryTypicalGroup group )
    {
        groups.add( group );
    }

    public void setFieldInfoFromXML( Node node, PersistentFileManager.FileReader fileReader, Inventory stock )
    {
        // With no TypicalGroups child nothing is loaded. Loading appends to any groups already
        // held rather than replacing them.
        Node parentNode = XmlFileUtilities.findChildNodeByName( TYPICAL_GROUPS_TAG, node );
        if( parentNode == null )
            return;

        NodeList nodes = parentNode.getChildNodes();
        for( int iCtr = 0; iCtr < nodes.getLength(); iCtr++ )
        {
            // Every child node is turned into a group without checking its tag name.
            Node childNode = nodes.item( iCtr );
            InventoryTypicalGroup group = new InventoryTypicalGroup();
            group.setFieldInfoFromXML( childNode, fileReader, stock );
            groups.add( group );
        }
    }

    public void writeXMLFields( XMLWriter writer, PersistentFileManager.FileWriter fileWriter ) throws IOException
    {
        // An empty collection still writes an empty TypicalGroups element, which reads back as no
        // groups.
        writer.writeElement( TYPICAL_GROUPS_TAG );

        for( InventoryTypicalGroup group : groups )
        {
            // The TypicalGroup wrapper is written here, and the group writes only its inner
            // fields. On load, setFieldInfoFromXML hands that same child element straight to the
            // group.
            writer.writeElement( TYPICAL_GROUP_TAG );
            group.writeXMLFields( writer, fileWriter );
            writer.closeElement( TYPICAL_GROUP_TAG );
        }

        writer.closeElement( TYPICAL_GROUPS_TAG );
    }

    /**
     * Returns the live list, not a copy. InventoryTypicalGroup.getOrCreateGroup adds new groups to
     * a target collection through it.
     */
    public Collection< InventoryTypicalGroup > getInventoryTypicalGroups()
    {
        return groups;
    }

    public void initialize( Inventory stock, InventoryReportConfiguration configuration )
    {
        for( InventoryTypicalGroup group : groups )
        {
            group.initialize( stock, configuration );
        }
    }

    public int getNumberOfEntitiesToSave()
    {
        int nCount = 0;
        for( InventoryTypicalGroup group : groups )
        {
            // The result is the sum of every group's count, so it is 0 when there are no groups.
            nCount += group.getNumberOfEntitiesToSave();
        }

        return nCount;
    }

    public void addStockTypicalsToPallete( LinkedList< String > paletteRoot, InventoryReport inventoryReport, String referenceTag )
    {
        // Each group copies paletteRoot before adding its own name, so every group starts from the
        // same unmodified root path.
        for( InventoryTypicalGroup typicalGroup : getInventoryTypicalGroups() )
        {
            typicalGroup.addStockTypicalsToPallete( paletteRoot, inventoryReport, referenceTag );
        }
    }

    public void removeStockTypicalsFromPalette( Solution root )
    {
        for( InventoryTypicalGroup typicalGroup : getInventoryTypicalGroups() )
        {
            typicalGroup.removeStockTypicalsFromPalette( root );
        }
    }

    public void notifyPaletteInventory()
    {
        for( InventoryTypicalGroup typicalGroup : getInventoryTypicalGroups() )
        {
            typicalGroup.notifyPaletteInventory();
        }
    }

    public void compileRemainingStockTypicals( InventoryTypicalCollection newTypicalCollection, InventoryReport inventoryReport, String retainedTag,
        StyleNameGroup styleNameGroup )
    {
        for( InventoryTypicalGroup typicalGroup : getInventoryTypicalGroups() )
        {
            // Each group finds or creates a group of the same name in the target's live list.
            // Several groups here with one name therefore merge into a single group there.
            typicalGroup.compileRemainingStockTypicals( newTypicalCollection.getInventoryTypicalGroups(), inventoryReport, retainedTag, styleNameGroup );
        }
    }

    public boolean hasReferencedInventoryTypicals( Solution root )
    {
        for( InventoryTypicalGroup typicalGroup : getInventoryTypicalGroups() )
        {
            // Stops at the first group that reports a reference, and returns false when there are
            // no groups.
            if( typicalGroup.hasReferencedInventoryTypicals( root ) )
                return true;
        }

        return false;
    }

    public void initializeTypicals( StyleNameGroup styleNameGroup )
    {
        for( InventoryTypicalGroup typicalGroup : getInventoryTypicalGroups() )
        {
            for( InventoryTypical typical : typicalGroup.getInventoryTypicals() )
            {
                // Only typicals whose isStyle returns true register with styleNameGroup; all
                // others are skipped.
                if( !typical.isStyle() )
                    continue;

                typical.initializeTypicals( styleNameGroup );
            }
        }
    }
}
