/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main;

/** An entity of a catalogue type. */
public class TypeableEntity extends EntityObject {

	private TypeObject currentType;
	private Object lwTypeCreatedFrom;
	private String shippingTag;

	public TypeObject getCurrentType() {
		return currentType;
	}

	public void setCurrentType(TypeObject currentType) {
		this.currentType = currentType;
	}

	/** The tag the plan shows for the entity: its shipping tag, else its id. */
	public String getShippingTag() {
		return shippingTag != null ? shippingTag : getId() != null ? getId() : "";
	}

	public void setShippingTag(String shippingTag) {
		this.shippingTag = shippingTag;
	}

	public Object getLwTypeCreatedFrom() {
		return lwTypeCreatedFrom;
	}

	public void setLwTypeCreatedFrom(Object lwTypeCreatedFrom) {
		this.lwTypeCreatedFrom = lwTypeCreatedFrom;
	}
}
