package com.sellarix.java.oea.plugins.modimate.model.instanceinfo;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

public class ConfigTreeNodeTypeAdapter extends XmlAdapter<String, ConfigTreeNodeType> {

	@Override
	public ConfigTreeNodeType unmarshal(String v) {
		// Null becomes UNDEFINED before fromValue is called.
		if(v == null) {
			return ConfigTreeNodeType.UNDEFINED;
		}
		return ConfigTreeNodeType.fromValue(v);
	}

	@Override
	public String marshal(ConfigTreeNodeType v) {
		// Marshalling writes the enum constant name, such as MENU_ITEM, not the sellarix name, so
		// a marshal and unmarshal round trip only works through the case-insensitive match.
		return (v != null) ? v.name() : ConfigTreeNodeType.UNDEFINED.name();
	}

}
