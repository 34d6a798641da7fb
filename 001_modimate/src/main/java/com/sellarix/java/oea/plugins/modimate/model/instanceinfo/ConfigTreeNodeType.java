/*
 * Lists the node kinds the runtime can report, each paired with the text used in the NodeType
 * element. fromValue walks the constants in declaration order and returns the first whose text
 * equals the input ignoring case. For example, "menuitem" gives MENU_ITEM and "Foo" gives
 * UNDEFINED.
 */
package com.sellarix.java.oea.plugins.modimate.model.instanceinfo;

public enum ConfigTreeNodeType {

	UNDEFINED(""),
	INSTANCE_CLASS("InstanceClass"),
	CONTAINER_INSTANCE("ContainerInstance"),
	CHILD_INSTANCE("ChildInstance"),

	INSTANCE_LISTENERS_CATEGORY("InstanceListenersCategory"),
	INSTANCE_LISTENER("InstanceListener"),
	EVENT_SUBSCRIPTION("EventSubscription"),

	ADD_UI_FIELDS_CATEGORY("AddUIFieldsCategory"),
	ADD_UI_FIELD("AddUIField"),

	ATTACHED_SMART_OBJECTS_CATEGORY("AttachedSmartObjectsCategory"),
	ATTACHED_SMART_OBJECT("AttachedSmartObject"),

	ADD_BROWSE_COLUMNS_CATEGORY("AddBrowseColumnsCategory"),
	ADD_BROWSE_COLUMN("AddBrowseColumn"),

	VIRTUAL_SORT_CASES_CATEGORY("VirtualSortCasesCategory"),
	VIRTUAL_SORT_CASE("VirtualSortCase"),

	MENU_ITEMS_CATEGORY("MenuItemsCategory"),
	MENU("Menu"),
	SUB_MENU("SubMenu"),
	MENU_ITEM("MenuItem"),

	MODIFICATION_ID("ModificationId");

	private String sellarixName = "";
	
	private ConfigTreeNodeType(String sellarixName) {
		this.sellarixName = sellarixName;
	}

	public String getSellarixName() {
		return sellarixName;
	}

	public static ConfigTreeNodeType fromValue(String value) {
		ConfigTreeNodeType[] values = ConfigTreeNodeType.values();
		for (ConfigTreeNodeType enuValue : values) {
			// equalsIgnoreCase returns false for a null argument, so a null value falls through to
			// UNDEFINED.
			if (enuValue.getSellarixName().equalsIgnoreCase(value)) {
				return enuValue;
			}
		}
		return ConfigTreeNodeType.UNDEFINED;
	}
	
}
