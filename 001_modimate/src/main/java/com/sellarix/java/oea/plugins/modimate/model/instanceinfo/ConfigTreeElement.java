/*
 * Wraps one ConfigTreeNode as a tree element for the view. Its label comes from the node's
 * reference description and its icon from a shared table keyed by node type.
 * InstanceInfoDataManager creates one element per node and attaches child elements recursively, so
 * the element tree mirrors the node tree that ConfigTreeBuilder links. The icon table is filled
 * once in a static block from the plugin's image registry. ModiMatePlugin.getDefault() must
 * therefore return the plugin instance when this class is first loaded.
 */
package com.sellarix.java.oea.plugins.modimate.model.instanceinfo;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.AbstractTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class ConfigTreeElement extends AbstractTreeElement {

	// ------------------------------------------------------------------------
    // Fields

	private IOpenEdgeProject project = null;
	private ConfigTreeNode node = null;
	/**
	 * Filled only through addChild. getChildren returns this same list, so callers see children
	 * added later.
	 */
	private List<ITreeElement> children = new ArrayList<>();

	// The category elements have their own ConfigTreeNodeType member
	private static Map<ConfigTreeNodeType, Image> imageMap = new HashMap<>();
	
	// ------------------------------------------------------------------------
    // Static init

	static {
		// If anything in this static block throws, the class fails to initialise and every later
		// use of ConfigTreeElement fails as well.
		ImageRegistry imageRegistry = ModiMatePlugin.getDefault().getImageRegistry();

		// Every ConfigTreeNodeType constant has an entry here, and several share an icon:
		// INSTANCE_CLASS and INSTANCE_LISTENER both use class_obj.png. A constant added to the
		// enum without a line here gives its elements a null image.
		imageMap.put(ConfigTreeNodeType.INSTANCE_CLASS, imageRegistry.get("16/class_obj.png"));
		imageMap.put(ConfigTreeNodeType.CONTAINER_INSTANCE, imageRegistry.get("16/application.png"));
		imageMap.put(ConfigTreeNodeType.CHILD_INSTANCE, imageRegistry.get("16/application_form.png"));
		imageMap.put(ConfigTreeNodeType.INSTANCE_LISTENERS_CATEGORY, imageRegistry.get("16/events.png"));
		imageMap.put(ConfigTreeNodeType.INSTANCE_LISTENER, imageRegistry.get("16/class_obj.png"));
		imageMap.put(ConfigTreeNodeType.EVENT_SUBSCRIPTION, imageRegistry.get("16/lightning.png"));
		imageMap.put(ConfigTreeNodeType.ADD_UI_FIELDS_CATEGORY, imageRegistry.get("16/textfield.png"));
		imageMap.put(ConfigTreeNodeType.ADD_UI_FIELD, imageRegistry.get("16/bullet_blue.png"));
		imageMap.put(ConfigTreeNodeType.ATTACHED_SMART_OBJECTS_CATEGORY, imageRegistry.get("16/link.png"));
		imageMap.put(ConfigTreeNodeType.ATTACHED_SMART_OBJECT, imageRegistry.get("16/application_form.png"));
		imageMap.put(ConfigTreeNodeType.ADD_BROWSE_COLUMNS_CATEGORY, imageRegistry.get("16/table_select_column.png"));
		imageMap.put(ConfigTreeNodeType.ADD_BROWSE_COLUMN, imageRegistry.get("16/bullet_blue.png"));
		imageMap.put(ConfigTreeNodeType.VIRTUAL_SORT_CASES_CATEGORY, imageRegistry.get("16/table_sort.png"));
		imageMap.put(ConfigTreeNodeType.VIRTUAL_SORT_CASE, imageRegistry.get("16/bullet_blue.png"));
		imageMap.put(ConfigTreeNodeType.MENU_ITEMS_CATEGORY, imageRegistry.get("16/menubar.png"));
		imageMap.put(ConfigTreeNodeType.MENU, imageRegistry.get("16/menu.png"));
		imageMap.put(ConfigTreeNodeType.SUB_MENU, imageRegistry.get("16/menu.png"));
		imageMap.put(ConfigTreeNodeType.MENU_ITEM, imageRegistry.get("16/menu_item.png"));
		imageMap.put(ConfigTreeNodeType.MODIFICATION_ID, imageRegistry.get("16/tag_blue.png"));
		imageMap.put(ConfigTreeNodeType.UNDEFINED, imageRegistry.get("16/bullet_blue.png"));
	}

	// ------------------------------------------------------------------------
    // Constructors

	public ConfigTreeElement(IOpenEdgeProject project, ConfigTreeNode node) {
		this.project = project;
		this.node = node;
		
		// Set properties (label + image) immediately from the node's data
		setPropertiesFromNode(node);
	}
	
	// ------------------------------------------------------------------------
	// Implemented ITreeElement interfaces
	
	public IOpenEdgeProject getProject() {
		return project;
	}

	public void setProject(IOpenEdgeProject project) {
		this.project = project;
	}

	@Override
	public List<? extends ITreeElement> getChildren() {
		return children;
	}

	// ------------------------------------------------------------------------
	// Methods
	
	public ConfigTreeNode getNode() {
		return node;
	}

	public void addChild(ConfigTreeElement element) {
		children.add(element);
	}
	
	/**
	 * Runs from the constructor, so an override in a subclass runs before that subclass's own
	 * fields are assigned. The label is taken from the reference description, not the reference
	 * name.
	 */
	protected void setPropertiesFromNode(ConfigTreeNode node) {
		setLabel(node.getReferenceDescription());
		setImage(imageMap.get(node.getNodeType()));
	}

	/**
	 * Hashes by the wrapped node's identifier string, so elements built for the same node on
	 * separate fetches get the same hash.
	 */
	@Override
	public int hashCode() {
		return node.getConfigTreeNodeObj().hashCode();
	}
	
}
