/*
 * Describes one stock item by a comparison signature plus description, tag, SKU, user tag,
 * quantity, notes, size and manufacturer description, and reads and writes those as XML child
 * elements. Assigned tags and linked entities are held only in memory and are not written. The
 * writer emits the signature and quantity every time and the other fields only when they carry a
 * value. The reader takes each tag back by name.
 */
package net.dalmedex.icecore.inventory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.report.compare.CompareNode;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;
import net.dalmedex.icebox.utilities.Node;

public final class InventoryItem {

	private CompareNode signature;
	private String description;
	private String tag;
	private String sku;
	/**
	 * Starts empty rather than null, like notes, so an unset value is skipped on write.
	 */
	private String userTag = "";
	/**
	 * Defaults to -1 and is written even at that value, as "-1".
	 */
	private int quantity = -1;
	private String notes = "";
	/**
	 * Null means no size was given; only non-null sizes are written.
	 */
	private Float height;
	private Float width;
	private String mfgDesc;
	private Collection<String> assignedTags;
	/**
	 * Null until setEntities is called or addEntities receives a non-null collection.
	 */
	private Collection<EntityObject> entities;

	private static final String SIGNATURE_TAG = "signature";
	private static final String DESCRIPTION_TAG = "description";
	private static final String TAG = "tag";
	private static final String SKU_TAG = "sku";
	private static final String USER_TAG = "userTag";
	private static final String QUANTITY_TAG = "quantity";
	private static final String NOTES_TAG = "notes";
	private static final String MFG_DESC_TAG = "mfgDesc";
	private static final String HEIGHT_TAG = "height";
	private static final String WIDTH_TAG = "width";

	public InventoryItem(){
	}

	public InventoryItem(CompareNode signature, String description, String tag, String sku)
	{
		this.signature = signature;
		this.description = description;
		this.tag = tag;
		this.sku = sku;
	}

	public CompareNode getSignature()
	{
		return signature;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public String getTag()
	{
		return tag;
	}


	public String getSKU()
	{
		return sku;
	}

	public String getDescription()
	{
		return description;
	}

	public Float getHeight() {
		return height;
	}

	public void setHeight(Float height) {
		this.height = height;
	}

	public Float getWidth() {
		return width;
	}

	public void setWidth(Float width) {
		this.width = width;
	}

	public String getMfgDesc() {
		return mfgDesc;
	}

	public void setMfgDesc(String mfgDesc) {
		this.mfgDesc = mfgDesc;
	}

	/**
	 * The signature is loaded from its child node whether or not that node is found; each other
	 * field passes its current value along with its tag.
	 */
	public void setFieldInfoFromXML(Node inventoryItemNode) {
		Node signatureNode = XmlFileUtilities.findChildNodeByName(SIGNATURE_TAG, inventoryItemNode);
		signature = CompareNode.loadCompareNodeFromXML(signatureNode);
		description = XmlFileUtilities.getStringValueFromXML(DESCRIPTION_TAG, inventoryItemNode, description);
		tag = XmlFileUtilities.getStringValueFromXML(TAG, inventoryItemNode, tag);
		sku = XmlFileUtilities.getStringValueFromXML(SKU_TAG, inventoryItemNode, sku);
		userTag = XmlFileUtilities.getStringValueFromXML(USER_TAG, inventoryItemNode, userTag);
		quantity = XmlFileUtilities.getIntValueFromXML(QUANTITY_TAG, inventoryItemNode, quantity);
		notes = XmlFileUtilities.getStringValueFromXML(NOTES_TAG, inventoryItemNode, notes);
		mfgDesc = XmlFileUtilities.getStringValueFromXML(MFG_DESC_TAG, inventoryItemNode, mfgDesc);
		height = XmlFileUtilities.getFloatValueFromXML(HEIGHT_TAG, inventoryItemNode, height);
		width = XmlFileUtilities.getFloatValueFromXML(WIDTH_TAG, inventoryItemNode, width);
	}

	/**
	 * The signature must be non-null because it is written unconditionally. Null or empty strings
	 * and null sizes are omitted, while quantity is always present.
	 */
	public void writeXMLFields(XMLWriter writer) throws IOException {
		writer.writeElement(SIGNATURE_TAG);
		signature.writeToXMLFile(writer);
		writer.closeElement(SIGNATURE_TAG);
		if (description != null && !description.isEmpty()) writer.writeTextElement(DESCRIPTION_TAG, description + "");
		if (tag != null && !tag.isEmpty()) writer.writeTextElement(TAG, tag + "");
		if (sku != null && !sku.isEmpty()) writer.writeTextElement(SKU_TAG, sku + "");
		if (userTag != null && !userTag.isEmpty()) writer.writeTextElement(USER_TAG, userTag + "");
		writer.writeTextElement(QUANTITY_TAG, quantity + "");
		if (notes != null && !notes.isEmpty()) writer.writeTextElement(NOTES_TAG, notes + "");
		if (mfgDesc != null && !mfgDesc.isEmpty()) writer.writeTextElement(MFG_DESC_TAG, mfgDesc + "");
		if (height != null) writer.writeTextElement(HEIGHT_TAG, height + "");
		if (width != null) writer.writeTextElement(WIDTH_TAG, width + "");
	}

	public void setAssignedTags(Collection<String> assignedTags){
		this.assignedTags = assignedTags;
	}

	public Collection<String> getAssignedTags(){
		return this.assignedTags;
	}

	public String getUserTag() {
		return userTag;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Collection<EntityObject> getEntities() {
		return entities;
	}

	public boolean hasNotes() {
		// Whitespace-only notes count as none: "  " gives false, while " x " gives true.
		if (notes == null || notes.trim().isEmpty()) return false;
		return true;
	}

	public void setUserTag(String userTag) {
		this.userTag = userTag;
	}

	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	/**
	 * Stores the given collection itself, so later addEntities calls add into the caller's
	 * collection.
	 */
	public void setEntities(Collection<EntityObject> entities) {
		this.entities = entities;
	}

	/**
	 * A null argument is ignored; the list is created on first use, and duplicates are kept.
	 */
	public void addEntities(Collection<EntityObject> entities) {
		if (entities != null) {
			if (this.entities == null)
				this.entities = new ArrayList<EntityObject>();
			this.entities.addAll(entities);
		}
	}
}
