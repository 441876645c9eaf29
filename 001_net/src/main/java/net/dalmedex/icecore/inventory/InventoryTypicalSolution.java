/*
 * An inventory typical backed by a whole Solution, saved as nested XML and shown on the palette
 * through a stock stamp. Loading rebuilds the Solution from XML. initialize then solves it, hands
 * it to initializeInventory, and builds its icon when a display is available. The icon comes from
 * the first BasicSegment found; otherwise from the small icon file of the first stock-compared
 * catalog part in breadth-first order; otherwise from a fixed placeholder. The stamp made by
 * addStockTypicalsToPallete is kept so later remove and notify calls can reach it.
 */
package net.dalmedex.icecore.inventory;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import javax.swing.ImageIcon;

import net.dirtt.icebox.ice2dViewer.IconConstants;
import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.utilities.QuoteImageUtilities;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;
import net.dalmedex.icebox.palette.utilities.ProductPaletteUtilities;
import net.dalmedex.icebox.utilities.ImagePool;
import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icebox.utilities.Resource;
import net.dalmedex.icecore.basemodule.baseclasses.BasicSegment;
import net.dalmedex.icecore.inventory.palette.brokers.StockStampBroker;
import net.dalmedex.icecore.inventory.palette.brokers.stamps.StockStampImple;

import org.apache.log4j.Logger;

public final class InventoryTypicalSolution extends InventoryTypical
{
    private Solution typicalSolution;
    private boolean useElevationImage;
    /**
     * Stays null until createImage runs, so in a headless environment getImage returns null.
     */
    private ImageIcon image;
    private static Logger logger = Logger.getLogger( InventoryTypicalSolution.class );

    private final static String USE_ELEVATION_IMAGE_TAG = "useElevationImage";
    private final static String SOLUTION_TAG = "typicalSolution";

    private StockStampImple stamp;

    public InventoryTypicalSolution()
    {
    }

    public InventoryTypicalSolution( Solution solution, boolean useElevationImage )
    {
        typicalSolution = solution;
        this.useElevationImage = useElevationImage;
        solution.setIsTypicalSolution( true );
    }

    protected void addText( StringBuffer text, String inventoryTag )
    {
        // Newlines become <br>, so "a\nb" is appended as "a<br>b" for HTML display.
        text.append( typicalSolution.getDescription().replaceAll( "\n", "<br>" ) );
    }

    public void setFieldInfoFromXML( Node node, PersistentFileManager.FileReader fileReader, Inventory stock )
    {
        useElevationImage = XmlFileUtilities.getBooleanValueFromXML( USE_ELEVATION_IMAGE_TAG, node, useElevationImage );
        Node solutionNode = XmlFileUtilities.findChildNodeByName( SOLUTION_TAG, node );
        // The solution is found two levels down: first the typicalSolution wrapper that
        // writeXMLFields writes, then the element named by Solution's fully qualified class name
        // inside it.
        solutionNode = XmlFileUtilities.findChildNodeByName( Solution.class.getName(), solutionNode );
        typicalSolution = new Solution();
        // The solution's own fields are loaded before its children.
        typicalSolution.loadSelfFromXML( solutionNode, null, fileReader );
        typicalSolution.readChildrenFromXML( solutionNode, fileReader );
    }

    public void writeXMLFields( XMLWriter writer, PersistentFileManager.FileWriter fileWriter ) throws IOException
    {
        writer.writeTextElement( USE_ELEVATION_IMAGE_TAG, useElevationImage + "" );
        writer.writeElement( SOLUTION_TAG );
        typicalSolution.writeToXMLFile( writer, fileWriter );
        writer.closeElement( SOLUTION_TAG );
    }

    public void initialize( Inventory stock, InventoryReportConfiguration configuration )
    {
        super.initialize( stock, configuration );
        // The base class is initialized first, and initializeInventory runs only after both solve
        // steps.
        typicalSolution.solve();
        typicalSolution.reSolveSolution();

        this.initializeInventory( typicalSolution, null );

        if( !GraphicsEnvironment.isHeadless() )
            createImage();
    }

    private void createImage()
    {
        // Once built, the image is kept, so repeated initialize calls do not rebuild it.
        if( image == null )
        {
            BasicSegment seg = (BasicSegment)typicalSolution.getFirstChildByClass( BasicSegment.class, true );
            if( seg != null )
            {
                // The first segment is rendered at the IMAGE_WIDTH by IMAGE_HEIGHT size.
                BufferedImage imageIcon = QuoteImageUtilities.reSaveStyleIcon( seg, IMAGE_WIDTH, IMAGE_HEIGHT, typicalSolution.getSolutionSetting() );
                image = new ImageIcon( imageIcon );
            }
            else
                try
                {
                    // The catalog-part icon is used only when the solution contains no
                    // BasicSegment.
                    OptionObject catalogPart = findCatalogPart( typicalSolution );
                    File file = null;
                    if( catalogPart != null )
                    {
                        file = Resource.getSmallIconFile( catalogPart );
                        if( file != null )
                            image = ImagePool.getImagePool().getIcon( file, true );
                    }
                }
                catch( IOException io )
                {
                    // A failed icon read is logged at debug level, and image is left null so the
                    // placeholder below takes over.
                    logger.debug( "InventoryTypicalSolution.createImage : Failed to create image for part." );

                    io.printStackTrace();
                }

        }

        // When not headless, image is never null after this point.
        if( image == null )
            image = IconConstants.IMAGE_NOT_AVAILABLE_ICON;

    }

    private OptionObject findCatalogPart( EntityObject eo )
    {
        // Breadth-first order means the shallowest qualifying entity wins. An entity qualifies
        // only if it has a current option, is compared for stock, and that option has a catalog
        // part.
        Iterator it = eo.getBreadthFirstEnumerationIterator();
        EntityObject e = null;
        OptionObject option = null;
        while( it.hasNext() )
        {
            e = (EntityObject)it.next();

            option = e.getCurrentOption();

            if( option != null && e.shouldBeComparedForStock() && option.getCatalogPart() != null )
                return option.getCatalogPart();
        }
        return null;
    }

    public int getNumberOfEntitiesToSave()
    {
        return typicalSolution.getNumberOfEntitiesToSave();
    }

    public Solution getTypicalSolution()
    {
        return typicalSolution;
    }

    public void addStockTypicalsToPallete( LinkedList< String > pathWithinTree, InventoryReport inventoryReport, String referenceTag )
    {
        // Each call replaces the stored stamp, so later removal only reaches the most recent
        // palette entry.
        stamp = new StockStampBroker().createStamp( inventoryReport, this, pathWithinTree, referenceTag );
        ProductPaletteUtilities.getPaletteTree().addToTree( stamp );
    }

    public void removeStockTypicalsFromPalette( Solution root )
    {
        // If this typical was never added to the palette, there is nothing to remove.
        if( stamp != null )
        {
            Queue< String > path = stamp.getFullPath();
            path.poll(); // Drop the root element
            ProductPaletteUtilities.getPaletteTree().removeFromTree( path, true );
        }
    }

    public void notifyPaletteInventory()
    {
        // Must follow addStockTypicalsToPallete. With no stamp yet, this throws
        // NullPointerException, unlike the style variant, which checks for null.
        stamp.notifyPaletteInventory();
    }

    public ImageIcon getImage()
    {
        return image;
    }

    protected InventoryTypical createCopy( String newReferenceTag, StyleNameGroup styleNameGroup )
    {
        // Returns this instance rather than a copy
        return this;
    }

    public boolean hasReferencedInventoryTypicals( Solution root )
    {
        // Always false, so solution typicals never count as referenced.
        return false;
    }
}
