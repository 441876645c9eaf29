package net.dalmedex.icecore.inventory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.report.compare.CompareNode;
import net.dirtt.utilities.Pair;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;
import net.dalmedex.icebox.utilities.Node;

/**
 * One line of the inventory report, identified by its signature; holds stock and used counts, a
 * manual adjustment, and the entities on each side.
 */
public final class InventoryLine
{
    private CompareNode signature;
    private int adjustmentQuantity;
    /**
     * Start at 0 so increaseStock and increaseUsed can add before any XML load.
     */
    private Integer stockQuantity = 0;
    private Integer usedQuantity = 0;
    private String description;
    private String mfgDesc;
    private Collection<String> tags;
    private String sku;
    private Collection<EntityObject> stockEntities;
    private Collection<EntityObject> usedEntities;
    private Collection<Pair<String, String>> referenceTags;
    private Float height;
    private Float width;
    private String userTag;

    private static final String SIGNATURE_TAG           = "signature";
    private static final String ADJUSTMENT_TAG          = "adjustmentQuantity";
    private static final String STOCK_QUANTITY_TAG      = "stockQuantity";
    private static final String USED_QUANTITY_TAG       = "usedQuantity";
    private static final String DESCRIPTION_TAG         = "description";
    private static final String MFG_DESC_TAG            = "mfgDesc";
    private static final String TAGS_TAG                = "tags";

    /** Used when the line item is being read from an XML file. */
    public InventoryLine() {}

    /** Used to create an inventory line item when the line is being generated.
     *
     * @param signature  The compare node.
     */
	public InventoryLine(CompareNode signature, String description, String sku, 
	        String mfgDesc, Float height, Float width, String userTag)
	{
	    this.signature = signature;
		this.description = description;
		this.adjustmentQuantity = 0;
		this.sku = sku;
        this.mfgDesc = mfgDesc;
        this.height = height;
        this.width = width;
        this.userTag = userTag;
	}

	/** Verifies if the given CompareNode matches the CompareNode of this line.
	 *
	 * @param signature  The signature to compare against this lines' node.
	 * @return  <code>true</code> if the given node matches the node of this line.
	 *  <code>false</code> otherwise.
	 */
    public boolean matches(CompareNode signature)
    {
        // Needs a signature, set by the generating constructor or by setFieldInfoFromXML, before
        // it is called.
        return this.signature.compareTo(signature);
    }

    /** Increases the stock quantity of this line.
     *
     * @param quantity
     */
    public void increaseStock(int quantity)
    {
    	// No bound or sign check; a negative quantity lowers the stock count.
    	this.stockQuantity += quantity;
    }

    /** Increases the used quantity of this line.
     *
     * @param quantity
     */
    public void increaseUsed(int quantity)
    {
    	this.usedQuantity += quantity;
    }

    /** @return  The description of this line. */
    public String getDescription()
    {
        return this.description;
    }

    /** @return  The stock quantity of this line. */
    public int getStockQuantity()
    {
        return this.stockQuantity;
    }

    /** @return  The usedQuantity quantity of this line. */
    public int getUsedQuantity()
    {
        return this.usedQuantity;
    }

    /** @return  The available quantity of this line. */
    public int getAvailableQuantity()
    {
    	// Never negative: stock 5, used 8 gives 0, not -3.
    	int available = this.stockQuantity-this.usedQuantity;
    	return available < 0 ? 0 : available;
    }

    /** @return  The adjustment quantity for this line. */
    public int getAdjustmentQuantity()
    {
        return this.adjustmentQuantity;
    }

    /** @return  The order quantity for this line. */
    public int getOrderQuantity()
    {
    	// Shortfall is clamped before the adjustment is added, so surplus stock never offsets a
    	// positive adjustment. Stock 10, used 4, adjustment 2 gives 0 + 2 = 2; used 8, stock 5,
    	// adjustment -1 gives 3 - 1 = 2; adjustment -5 gives 0.
    	int orderQuantity = this.usedQuantity-this.stockQuantity;
        orderQuantity = orderQuantity < 0 ? 0 : orderQuantity;
        orderQuantity += this.adjustmentQuantity;
        return orderQuantity < 0 ? 0 : orderQuantity;
    }

    /**
     * Signature and the three counts are always written; description, mfgDesc and tags only when
     * non-empty. Tags go out in the collection's toString form, "[a, b]", which
     * getStringCollectionFromXML reads back.
     */
    public void writeXMLFields(XMLWriter writer) throws IOException
    {
        writer.writeElement(SIGNATURE_TAG);
        this.signature.writeToXMLFile(writer);
        writer.closeElement(SIGNATURE_TAG);
        writer.writeTextElement(ADJUSTMENT_TAG, String.valueOf(this.adjustmentQuantity));
        writer.writeTextElement(STOCK_QUANTITY_TAG, String.valueOf(this.stockQuantity));
        writer.writeTextElement(USED_QUANTITY_TAG, String.valueOf(this.usedQuantity));
        if(this.description != null && !this.description.isEmpty())
            writer.writeTextElement(DESCRIPTION_TAG, String.valueOf(this.description));
        if(this.mfgDesc != null && !this.mfgDesc.isEmpty())
            writer.writeTextElement(MFG_DESC_TAG, String.valueOf(this.mfgDesc));
        if(this.tags != null && !this.tags.isEmpty())
        	writer.writeTextElement(TAGS_TAG, String.valueOf(this.tags));
    }

    /**
     *
     * @param  lineItemNode  The element that holds all of the node's field info.
     */
    public void setFieldInfoFromXML(Node lineItemNode)
    {
        Node signatureNode = XmlFileUtilities.findChildNodeByName(SIGNATURE_TAG, lineItemNode);
        this.signature = CompareNode.loadCompareNodeFromXML(signatureNode);
        this.adjustmentQuantity = XmlFileUtilities.getIntValueFromXML(ADJUSTMENT_TAG, lineItemNode, null);
        this.stockQuantity = XmlFileUtilities.getIntValueFromXML(STOCK_QUANTITY_TAG, lineItemNode, null);
        this.usedQuantity = XmlFileUtilities.getIntValueFromXML(USED_QUANTITY_TAG, lineItemNode, null);
        // The writer leaves out empty descriptions and tags, so a missing element keeps the
        // current value instead of clearing it.
        this.description = XmlFileUtilities.getStringValueFromXML(DESCRIPTION_TAG, lineItemNode, this.description);
        this.mfgDesc = XmlFileUtilities.getStringValueFromXML(MFG_DESC_TAG, lineItemNode, this.mfgDesc);
        // A fresh list is passed so loaded tags replace any existing ones rather than being
        // appended to them.
        this.tags = getStringCollectionFromXML(TAGS_TAG, lineItemNode, this.tags, new ArrayList<String>());
    }

    /** Reads in the Collection<String> from the XML file.
     * <p> Format: [data,data,data]
     *
     * @param fieldName              The name of the field.
     * @param xmlNode            The XML element to read from.
     * @param defaultValue          The value if none is found.
     * @param newCollection  A new collection instance.
     * @return  The filled collection, or the default value if the field is missing.
     */
    private Collection<String> getStringCollectionFromXML(String fieldName, Node xmlNode,
            Collection<String> defaultValue, Collection<String> newCollection)
    {
        String value = XmlFileUtilities.getStringValueFromXML(fieldName, xmlNode, null);
        if (value == null)
        {
            return defaultValue;
        }

        // Strip the surrounding brackets
        value = value.substring(1).substring(0, value.length() - 2);
        String[] values = value.split(",");
        for (String v : values)
        {
            newCollection.add(v.trim());
        }

        return newCollection;
    }

    public CompareNode getSignature()
    {
        return signature;
    }

    public void setAdjustmentQuantity(int adjustmentQuantity)
    {
        this.adjustmentQuantity = adjustmentQuantity;
    }

    public Collection<EntityObject> getUsedEntities()
    {
        return usedEntities;
    }

    /**
     * Null tags are ignored; the list is created on first use, so getTags returns null until then.
     */
    public void addTag(String tag)
    {
        if(tag != null)
        {
            if(tags == null)
            {
                this.tags = new ArrayList<String>();
            }

            this.tags.add(tag);
        }
    }

    public Collection<String> getTags()
    {
        return this.tags;
    }
    
    public String getSKU()
    {
    	return sku;
    }

    /**
     * Pairs with a null part are ignored; getReferenceTags returns null until the first pair is
     * added.
     */
    public void addReferenceTag(String referenceTag, String tag)
    {
        if(referenceTag != null && tag != null)
        {
            if(referenceTags == null)
            {
                referenceTags = new ArrayList<Pair<String, String>>();
            }

            this.referenceTags.add(new Pair<String, String>(referenceTag, tag));
        }
    }

    public Collection<Pair<String, String>> getReferenceTags()
    {
    	return referenceTags;
    }

    /**
     * Accumulates across calls; a null collection is ignored and getStockEntities stays null until
     * the first add.
     */
    public void addStockEntities(Collection<EntityObject> stockEntities)
    {
        if(stockEntities != null)
        {
            if(this.stockEntities == null)
            {
                this.stockEntities = new ArrayList<EntityObject>();
            }

            this.stockEntities.addAll(stockEntities);
        }
    }

    public void addUsedEntities(Collection<EntityObject> usedEntities)
    {
        if(usedEntities != null)
        {
            if(this.usedEntities == null)
            {
                this.usedEntities = new ArrayList<EntityObject>();
            }

            this.usedEntities.addAll(usedEntities);
        }
    }

    /**
     * Only used entities are walked; lines with no used entities add no listeners.
     */
    public void fireInventoryLineEvents(Collection<InventoryLineListener> listeners,
            Set<EntityObject> lineItemEntities)
    {
        if(this.usedEntities != null && this.usedEntities.size() > 0)
        {
            for(EntityObject entity : this.usedEntities)
            {
                fireInventoryLineEvents(this.referenceTags, entity, listeners, lineItemEntities);
            }
        }
    }

    /**
     * Depth-first walk: every InventoryLineListener found, at any depth, receives this line's
     * reference tags and is added to listeners.
     */
    private static void fireInventoryLineEvents(Collection<Pair<String, String>> referenceTags,
            EntityObject entity, Collection<InventoryLineListener> listeners, Set<EntityObject> lineItemEntities)
    {
        if(entity instanceof InventoryLineListener)
        {
            InventoryLineListener listener = (InventoryLineListener) entity;
            listener.setStockTags(referenceTags);
            listeners.add(listener);
        }

        for (EntityObject child : entity.getChildrenVector())
        {
            // Children in lineItemEntities are skipped along with their whole subtree.
            if(!lineItemEntities.contains(child))
            {
                fireInventoryLineEvents(referenceTags, child, listeners, lineItemEntities);
            }
        }
    }

    public Collection<EntityObject> getStockEntities()
    {
        return stockEntities;
    }

    public String getMfgDesc()
    {
        return mfgDesc;
    }

    public Float getHeight()
    {
        return height;
    }

    public Float getWidth()
    {
        return width;
    }

    public String getUserTag()
    {
        return userTag;
    }
}
