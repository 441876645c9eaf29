/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main;

/** An entity of a catalogue type. */
public class TypeableEntity extends EntityObject {

	private TypeObject currentType;
	private Object lwTypeCreatedFrom;

	public TypeObject getCurrentType() {
		return currentType;
	}

	public void setCurrentType(TypeObject currentType) {
		this.currentType = currentType;
	}

	/** The tag the plan shows for the entity: the stand-in tags an entity with its id. */
	public String getShippingTag() {
		return getId() != null ? getId() : "";
	}

	public Object getLwTypeCreatedFrom() {
		return lwTypeCreatedFrom;
	}

	public void setLwTypeCreatedFrom(Object lwTypeCreatedFrom) {
		this.lwTypeCreatedFrom = lwTypeCreatedFrom;
	}
}
