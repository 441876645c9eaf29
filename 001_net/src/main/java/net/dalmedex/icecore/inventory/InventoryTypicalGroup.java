/*
 * A named group of inventory typicals that reads, writes and passes operations on to each of its
 * typicals in order. On load, each child under the typicals element goes to the plugin adapters,
 * and the first adapter that returns a non-null object supplies the implementation, which then
 * reads its own fields. On save, each typical is wrapped in a typical element that starts with its
 * isStyle flag. compileRemainingStockTypicals merges this group's typicals into a same-named group
 * of another collection, creating that group when it is absent.
 */
package net.dalmedex.icecore.inventory;

import com.dalmedex.icecycle.plugin.adapters.ICEcycleInventoryTypicalImplementationAdapter;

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
import net.dalmedex.icecore.plugin.PluginManager;

public final class InventoryTypicalGroup
{
    private String groupName;
    /**
     * Kept in insertion order, which is also the order used for writing and for palette entries.
     */
    private Collection< InventoryTypical > typicals = new ArrayList< InventoryTypical >();

    private final static String NAME_TAG = "groupName";
    private final static String TYPICALS_TAG = "typicals";
    private final static String TYPICAL_TAG = "typical";
    private final static String IS_STYLE_TAG = "isStyle";

    public InventoryTypicalGroup()
    {
    }

    public InventoryTypicalGroup( String groupName )
    {
        this.groupName = groupName;
    }

    public void setFieldInfoFromXML( Node node, PersistentFileManager.FileReader fileReader, Inventory stock )
    {
        groupName = XmlFileUtilities.getStringValueFromXML( NAME_TAG, node, groupName );
        Node parentNode = XmlFileUtilities.findChildNodeByName( TYPICALS_TAG, node );
        // Without a typicals child, only the name is loaded.
        if( parentNode == null )
            return;

        NodeList nodes = parentNode.getChildNodes();
        for( int iCtr = 0; iCtr < nodes.getLength(); iCtr++ )
        {
            Node childNode = nodes.item( iCtr );
            // The implementation class is chosen from the raw node before any of its fields are
            // read.
            InventoryTypical typical = getPluginInventoryTypicalImpl( childNode );
            typical.setFieldInfoFromXML( childNode, fileReader, stock );
            typicals.add( typical );
        }
    }

    private InventoryTypical getPluginInventoryTypicalImpl( Node inventoryTypicalNode )
    {
        InventoryTypical inventoryTypicalImpl = null;
        // Adapters are asked in the order returned, and the first non-null result wins, so later
        // adapters are not consulted.
        for( ICEcycleInventoryTypicalImplementationAdapter pluginImpl : PluginManager.getICEcycleCustomizer().getInventoryTypicalImplementationAdapters() )
        {
            inventoryTypicalImpl = pluginImpl.getInventoryTypicalImpl( inventoryTypicalNode );
            if( inventoryTypicalImpl != null )
                break;
        }

        // If there are no adapters, or none recognises the node, the load stops here. Typicals
        // already read stay in the list.
        if( inventoryTypicalImpl == null )
            throw new IllegalArgumentException( "Plugin must supply an InventoryTypical implementation" );

        return inventoryTypicalImpl;
    }

    public void writeXMLFields( XMLWriter writer, PersistentFileManager.FileWriter fileWriter ) throws IOException
    {
        writer.writeTextElement( NAME_TAG, groupName );
        writer.writeElement( TYPICALS_TAG );

        for( InventoryTypical typical : typicals )
        {
            writer.writeElement( TYPICAL_TAG );
            // Concatenating the boolean with an empty string writes the text true or false.
            writer.writeTextElement( IS_STYLE_TAG, typical.isStyle() + "" );
            typical.writeXMLFields( writer, fileWriter );
            writer.closeElement( TYPICAL_TAG );
        }

        writer.closeElement( TYPICALS_TAG );
    }

    public void addInventoryTypical( InventoryTypical inventoryTypical )
    {
        typicals.add( inventoryTypical );
    }

    public Collection< InventoryTypical > getInventoryTypicals()
    {
        return typicals;
    }

    public void initialize( Inventory stock, InventoryReportConfiguration configuration )
    {
        for( InventoryTypical typical : typicals )
        {
            typical.initialize( stock, configuration );
        }
    }

    public int getNumberOfEntitiesToSave()
    {
        int nCount = 0;
        for( InventoryTypical typical : typicals )
        {
            nCount += typical.getNumberOfEntitiesToSave();
        }

        return nCount;
    }

    public void addStockTypicalsToPallete( LinkedList< String > path, InventoryReport inventoryReport, String referenceTag )
    {
        // Copying the list leaves the caller's path unchanged. For a caller path [A, B] and group
        // "Walls", every typical gets [A, B, Walls] while the caller keeps [A, B].
        path = new LinkedList< String >( path );
        path.add( groupName );
        for( InventoryTypical typical : typicals )
        {
            typical.addStockTypicalsToPallete( path, inventoryReport, referenceTag );
        }
    }

    public void removeStockTypicalsFromPalette( Solution root )
    {
        for( InventoryTypical typical : typicals )
        {
            typical.removeStockTypicalsFromPalette( root );
        }
    }

    public void notifyPaletteInventory()
    {
        for( InventoryTypical typical : typicals )
        {
            typical.notifyPaletteInventory();
        }
    }

    public void compileRemainingStockTypicals( Collection< InventoryTypicalGroup > newTypicalCollectionGroups, InventoryReport inventoryReport,
        String retainedTag, StyleNameGroup styleNameGroup )
    {
        // The target group is found or created even when this group has no typicals, so an empty
        // group still gets a same-named entry in the target.
        InventoryTypicalGroup newGroup = getOrCreateGroup( groupName, newTypicalCollectionGroups );

        for( InventoryTypical typical : typicals )
        {
            typical.compileRemainingStockTypicals( newGroup, inventoryReport, retainedTag, styleNameGroup );
        }
    }

    /**
     * A name never gets a second group from this call.
     */
    private static InventoryTypicalGroup getOrCreateGroup( String groupName, Collection< InventoryTypicalGroup > newTypicalCollectionGroups )
    {
        for( InventoryTypicalGroup group : newTypicalCollectionGroups )
        {
            // A null groupName on this group throws NullPointerException here. Target groups with
            // a null name never match.
            if( groupName.equals( group.groupName ) )
                return group;
        }

        // The new group is appended to the live target list, so later calls in the same pass find
        // it instead of creating another.
        InventoryTypicalGroup newGroup = new InventoryTypicalGroup( groupName );
        newTypicalCollectionGroups.add( newGroup );
        return newGroup;
    }

    public boolean hasReferencedInventoryTypicals( Solution root )
    {
        for( InventoryTypical typical : typicals )
        {
            // Returns true at the first referenced typical.
            if( typical.hasReferencedInventoryTypicals( root ) )
                return true;
        }

        return false;
    }
}
