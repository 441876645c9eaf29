/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.dalmedex.icebox.utilities.Node;
import net.dalmedex.icebox.utilities.NodeList;
import net.dalmedex.icecore.inventory.InventoryReport;
import net.dirtt.icelib.events.DataModelChangedEvent;
import net.dirtt.icelib.events.DataModelListener;
import net.dirtt.icelib.main.attributes.Attribute;
import net.dirtt.icelib.report.Report;
import net.dirtt.utilities.PersistentFileManager;
import net.dirtt.xmlFiles.XMLWriter;
import net.dirtt.xmlFiles.XmlFileUtilities;

/**
 * A drawing: its entities, its reports by type, its ICEcycle inventory reports by manufacturer,
 * its settings and attributes. It reads and writes itself as XML, which is the stand-in's drawing
 * file.
 */
public class Solution extends EntityObject {

	private static final Map<String, OptionObject> OPTIONS = new HashMap<>();

	private String description = "";
	private boolean reconfigurationFile;
	private final SolutionSetting solutionSetting = new SolutionSetting();
	private final Map<Integer, Report> reports = new LinkedHashMap<>();
	private final Map<String, InventoryReport> inventoryReports = new LinkedHashMap<>();
	private final List<DataModelListener> listeners = new CopyOnWriteArrayList<>();

	public Solution() {
		setId("solution");
	}

	/** The catalogue option of this name; the stand-in's catalogue makes any name it is asked for. */
	public static synchronized OptionObject optionObjectByName(String name) {
		return name == null ? null : OPTIONS.computeIfAbsent(name, OptionObject::new);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void addEntity(EntityObject entity) {
		addToTree(entity);
	}

	public Report getReport(int id) {
		return reports.get(id);
	}

	/** A report of this type, made and held by the drawing but not yet compiled. */
	public Report buildUnCompiledReport(int id) {
		Report report = new Report(this, id);
		reports.put(id, report);
		return report;
	}

	public void turnOffReport(Report report) {
		reports.values().remove(report);
	}

	public InventoryReport getInventoryReport(String name) {
		return inventoryReports.get(name);
	}

	public Collection<InventoryReport> getInventoryReports() {
		return inventoryReports.values();
	}

	public void addInventoryReport(InventoryReport report) {
		inventoryReports.put(report.getName(), report);
	}

	public void removeInventoryReport(InventoryReport report) {
		inventoryReports.values().remove(report);
	}

	public void addDataModelListener(DataModelListener listener) {
		listeners.add(listener);
	}

	public void removeDataModelListener(DataModelListener listener) {
		listeners.remove(listener);
	}

	/** The stand-in's plan is redrawn on every model event, so nothing is marked. */
	public void setDirtyForSolutionRedraw() {
	}

	/** The inventory reports recompile first, then the other listeners hear of the change. */
	public void fireModelEvents() {
		DataModelChangedEvent event = new DataModelChangedEvent(this);
		for (InventoryReport report : new ArrayList<>(inventoryReports.values())) {
			report.dataModelChanged(event);
		}
		for (DataModelListener listener : listeners) {
			listener.dataModelChanged(event);
		}
	}

	/** A typical's drawing behaves as any other in the stand-in. */
	public void setIsTypicalSolution(boolean typicalSolution) {
	}

	public boolean isReconfigurationFile() {
		return reconfigurationFile;
	}

	public void setReconfigurationFile(boolean reconfigurationFile) {
		this.reconfigurationFile = reconfigurationFile;
	}

	public SolutionSetting getSolutionSetting() {
		return solutionSetting;
	}

	/** The stand-in's entities need no solving. */
	public void solve() {
	}

	public void reSolveSolution() {
	}

	// XML

	private static final String DESCRIPTION = "description";
	private static final String RECONFIGURATION = "reconfiguration";
	private static final String SETTINGS = "settings";
	private static final String REPORTS = "reports";
	private static final String ATTRIBUTES = "attributes";
	private static final String ATTRIBUTE = "attribute";
	private static final String KEY = "key";
	private static final String VALUE = "value";
	private static final String ENTITIES = "entities";
	private static final String ENTITY = "entity";
	private static final String INVENTORY_REPORTS = "inventoryReports";
	private static final String INVENTORY_REPORT = "inventoryReport";

	/** Writes the drawing as one element named after this class. */
	public void writeToXMLFile(XMLWriter writer, PersistentFileManager.FileWriter fileWriter) throws IOException {
		writer.writeElement(Solution.class.getName());
		writer.writeTextElement(DESCRIPTION, description);
		writer.writeTextElement(RECONFIGURATION, String.valueOf(reconfigurationFile));
		StringBuilder settings = new StringBuilder();
		for (int i = 0; i < 64; i++) {
			if (solutionSetting.getSetting(i)) {
				settings.append(settings.length() > 0 ? "," : "").append(i);
			}
		}
		writer.writeTextElement(SETTINGS, settings.toString());
		StringBuilder reportIds = new StringBuilder();
		for (Report report : reports.values()) {
			reportIds.append(reportIds.length() > 0 ? "," : "").append(report.getId()).append(report.isSuspended() ? "s" : "");
		}
		writer.writeTextElement(REPORTS, reportIds.toString());
		writeAttributes(writer, this);
		writer.writeElement(ENTITIES);
		for (EntityObject child : getChildrenVector()) {
			writeEntity(writer, child);
		}
		writer.closeElement(ENTITIES);
		writer.writeElement(INVENTORY_REPORTS);
		for (InventoryReport report : inventoryReports.values()) {
			writer.writeElement(INVENTORY_REPORT);
			report.writeXMLFields(writer, fileWriter);
			writer.closeElement(INVENTORY_REPORT);
		}
		writer.closeElement(INVENTORY_REPORTS);
		writer.closeElement(Solution.class.getName());
	}

	private static void writeAttributes(XMLWriter writer, EntityObject entity) throws IOException {
		writer.writeElement(ATTRIBUTES);
		for (Attribute attribute : entity.getAttributeHashMap().values()) {
			writer.writeElement(ATTRIBUTE);
			writer.writeTextElement(KEY, attribute.getKey());
			writer.writeTextElement(VALUE, attribute.getValueAsString());
			writer.closeElement(ATTRIBUTE);
		}
		writer.closeElement(ATTRIBUTES);
	}

	private static void writeEntity(XMLWriter writer, EntityObject entity) throws IOException {
		writer.writeElement(ENTITY);
		writer.writeTextElement("class", entity.getClass().getName());
		if (entity.getId() != null) {
			writer.writeTextElement("id", entity.getId());
		}
		if (entity.getCurrentOption() != null) {
			writer.writeTextElement("option", entity.getCurrentOption().getName());
		}
		if (entity instanceof TypeableEntity && ((TypeableEntity) entity).getCurrentType() != null) {
			writer.writeTextElement("type", ((TypeableEntity) entity).getCurrentType().getName());
		}
		writer.writeTextElement("existing", String.valueOf(entity.isExisting()));
		if (entity instanceof TransformableEntity) {
			List<String> options = new ArrayList<>();
			for (OptionObject option : ((TransformableEntity) entity).getPossibleOptions()) {
				options.add(option.getName());
			}
			writer.writeTextElement("possibleOptions", String.join(",", options));
		}
		writeAttributes(writer, entity);
		writer.writeElement(ENTITIES);
		for (EntityObject child : entity.getChildrenVector()) {
			writeEntity(writer, child);
		}
		writer.closeElement(ENTITIES);
		writer.closeElement(ENTITY);
	}

	/** Reads the drawing's own fields from its element. */
	public void loadSelfFromXML(Node node, Object parent, PersistentFileManager.FileReader fileReader) {
		description = XmlFileUtilities.getStringValueFromXML(DESCRIPTION, node, "");
		reconfigurationFile = XmlFileUtilities.getBooleanValueFromXML(RECONFIGURATION, node, false);
		String settings = XmlFileUtilities.getStringValueFromXML(SETTINGS, node, "");
		for (String index : settings.split(",")) {
			if (!index.isEmpty()) {
				solutionSetting.setSetting(Integer.parseInt(index), true);
			}
		}
		for (String id : XmlFileUtilities.getStringValueFromXML(REPORTS, node, "").split(",")) {
			if (!id.isEmpty()) {
				buildUnCompiledReport(Integer.parseInt(id.replace("s", ""))).setSuspended(id.endsWith("s"));
			}
		}
		readAttributes(node, this);
	}

	/** Reads the drawing's entities and inventory reports from its element. */
	public void readChildrenFromXML(Node node, PersistentFileManager.FileReader fileReader) {
		readEntities(node, this);
		Node reports = XmlFileUtilities.findChildNodeByName(INVENTORY_REPORTS, node);
		if (reports != null) {
			NodeList list = reports.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				InventoryReport report = new InventoryReport();
				report.setFieldInfoFromXML(list.item(i), fileReader);
				addInventoryReport(report);
			}
		}
	}

	private static void readAttributes(Node node, EntityObject entity) {
		Node attributes = XmlFileUtilities.findChildNodeByName(ATTRIBUTES, node);
		if (attributes != null) {
			NodeList list = attributes.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				entity.applyChangesForAttribute(XmlFileUtilities.getStringValueFromXML(KEY, list.item(i), null),
						XmlFileUtilities.getStringValueFromXML(VALUE, list.item(i), null));
			}
		}
	}

	private static void readEntities(Node node, EntityObject parent) {
		Node entities = XmlFileUtilities.findChildNodeByName(ENTITIES, node);
		if (entities == null) {
			return;
		}
		NodeList list = entities.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node item = list.item(i);
			EntityObject entity;
			try {
				entity = (EntityObject) Class.forName(XmlFileUtilities.getStringValueFromXML("class", item, null)).newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Unknown entity class in drawing", e);
			}
			entity.setId(XmlFileUtilities.getStringValueFromXML("id", item, null));
			entity.setCurrentOption(optionObjectByName(XmlFileUtilities.getStringValueFromXML("option", item, null)));
			String type = XmlFileUtilities.getStringValueFromXML("type", item, null);
			if (type != null && entity instanceof TypeableEntity) {
				((TypeableEntity) entity).setCurrentType(TypeObject.typeByName(type));
			}
			entity.setExisting(XmlFileUtilities.getBooleanValueFromXML("existing", item, false));
			if (entity instanceof TransformableEntity) {
				for (String option : XmlFileUtilities.getStringValueFromXML("possibleOptions", item, "").split(",")) {
					if (!option.isEmpty()) {
						((TransformableEntity) entity).getPossibleOptions().add(optionObjectByName(option));
					}
				}
			}
			readAttributes(item, entity);
			parent.addToTree(entity);
			readEntities(item, entity);
		}
	}
}
