/*
 * Abstract base for typicals that stand for a style, holding the style and the wall segment it
 * relates to; subclasses supply loadStyle and finalizeNewStyle. Saving writes only the wall
 * segment inside a segment element, and the saved entity count also comes from that segment.
 * Palette presence goes through a style stamp kept from addStockTypicalsToPallete. Style names are
 * registered with a StyleNameGroup, and during compilation a name can be stripped of its reference
 * tag and index.
 */
package net.dalmedex.icecore.inventory;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TypeObject;
import net.dirtt.icelib.ui.StyleInterface;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;
import net.dalmedex.icebox.palette.utilities.ProductPaletteUtilities;
import net.dalmedex.icecore.inventory.palette.brokers.StockStyleStampBroker;
import net.dalmedex.icecore.inventory.palette.brokers.stamps.StockStyleStampImple;
import net.dalmedex.industry.walls.AbstractWallSegment;

import org.apache.log4j.Logger;

public abstract class InventoryTypicalStyle< S extends StyleInterface, WS extends AbstractWallSegment > extends InventoryTypical
{
    private S style;
    /**
     * Each constructor sets only one of style or ws. writeXMLFields and getNumberOfEntitiesToSave
     * dereference ws, and most style-name methods dereference style.
     */
    private WS ws;

    protected static Logger logger = Logger.getLogger( InventoryTypicalStyle.class );

    private static final String SEGMENT_TAG = "segment";

    private StockStyleStampImple stamp;

    public InventoryTypicalStyle()
    {
    }

    public InventoryTypicalStyle( S style )
    {
        this.style = style;
    }

    public InventoryTypicalStyle( WS segment )
    {
        ws = segment;
    }

    public WS getWallSegment()
    {
        return ws;
    }

    public S getStyle()
    {
        // A missing style is logged as fatal but still returned as null, so callers that use it
        // fail afterwards.
        if( style == null )
            logger.fatal( "Style Not Found" );

        return style;
    }

    public void setStyle( S style )
    {
        this.style = style;
    }

    public void setWallSegment( WS ws )
    {
        this.ws = ws;
    }

    protected abstract void loadStyle( TypeObject earType, OptionObject ear );

    /**
     * Always true, so the collection's initializeTypicals registers every style typical, and the
     * group writes isStyle as true.
     */
    public boolean isStyle()
    {
        return true;
    }

    public void writeXMLFields( XMLWriter writer, PersistentFileManager.FileWriter fileWriter ) throws IOException
    {
        writer.writeElement( SEGMENT_TAG );
        ws.writeSelfToXMLFile( writer, true, fileWriter );
        writer.closeElement( SEGMENT_TAG );
    }

    public int getNumberOfEntitiesToSave()
    {
        return ws.getNumberOfEntitiesToSave();
    }

    public void addStockTypicalsToPallete( LinkedList< String > paletteTypicalFolderPath, InventoryReport inventoryReport, String referenceTag )
    {
        stamp = new StockStyleStampBroker().createStamp( inventoryReport, this, paletteTypicalFolderPath, referenceTag );
        ProductPaletteUtilities.getPaletteTree().addToTree( stamp );
    }

    public void removeStockTypicalsFromPalette( Solution root )
    {
        if( stamp != null )
        {
            Queue< String > path = stamp.getFullPath();
            path.poll(); // Drop the root element
            ProductPaletteUtilities.getPaletteTree().removeFromTree( path, true );
        }
    }

    public void notifyPaletteInventory()
    {
        if( stamp != null )
            stamp.notifyPaletteInventory();
    }

    public void initializeTypicals( StyleNameGroup typicalStyleNames )
    {
        // Registers under the current style name, so a style must already be set.
        typicalStyleNames.add( getStyleName(), this );
    }

    public void compileRemainingStockTypicals( InventoryTypicalGroup newTypicalGroup, InventoryReport inventoryReport, String newReferenceTag,
        StyleNameGroup styleNameGroup )
    {
        // With no inventory attached, the stamp, if one exists, is reloaded before the base
        // compilation runs.
        if( getInventory() == null )
        {
            if( stamp != null )
                stamp.load();
        }

        super.compileRemainingStockTypicals( newTypicalGroup, inventoryReport, newReferenceTag, styleNameGroup );
    }

    protected String getStyleNameMinusReferenceTagAndIndex( String newReferenceTag )
    {
        String styleName = getStyle().getStyleName();
        return getStyleNameMinusReferenceTagAndIndex( styleName, newReferenceTag );
    }

    protected String getStyleNameMinusReferenceTagAndIndex( String styleName, String newReferenceTag )
    {
        // The name must contain '_'; otherwise substring gets -1 and throws
        // StringIndexOutOfBoundsException.
        int nIndex = styleName.lastIndexOf( '_' );
        styleName = styleName.substring( 0, nIndex );
        // The tag is removed by length only and is not checked against the text. For "Desk_REF_3"
        // with tag "REF": the last '_' is at 8, giving "Desk_REF" (length 8); then 8 - 3 - 1 = 4,
        // giving "Desk".
        nIndex = ( styleName.length() - newReferenceTag.length() ) - 1;
        styleName = styleName.substring( 0, nIndex );

        return styleName;
    }

    public boolean hasReferencedInventoryTypicals( Solution root )
    {
        // True when the style is in use within the given solution.
        return getStyle().isUsingInSolution( root );
    }

    public abstract void finalizeNewStyle( String newStyleName );

    public String getStyleName()
    {
        return getStyle().getStyleName();
    }
}
