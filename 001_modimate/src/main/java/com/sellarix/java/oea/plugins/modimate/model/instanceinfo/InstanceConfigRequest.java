/*
 * Carries the parameters for get_instance_config.p. JAXB writes it as a Request element with one
 * child per field, booleans as true or false and the display mode by constant name. With its
 * defaults of an empty name, Configuration mode, both flags off and both colours zero, an
 * untouched request still marshals every element.
 */
package com.sellarix.java.oea.plugins.modimate.model.instanceinfo;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Request")
@XmlAccessorType(XmlAccessType.FIELD)
public class InstanceConfigRequest {

	// ------------------------------------------------------------------------
    // Fields
	
	@XmlElement(name = "InstanceName")
	private String instanceName = "";
	
	/**
	 * When this is Usage, InstanceInfoDataManager returns null without calling the runtime unless
	 * the display mode class is found on the project's propath.
	 */
	@XmlElement(name = "DisplayMode")
	private ConfigTreeDisplayMode displayMode = ConfigTreeDisplayMode.Configuration;
	
	@XmlElement(name = "ShowMenuItems")
	private boolean showMenuItems = false;
	
	@XmlElement(name = "ShowOnlyConfigElements")
	private boolean showOnlyConfigElements = false;
	
	/**
	 * Passed to the runtime as a plain int; nothing in this code converts or checks it.
	 */
	@XmlElement(name = "ConfigElementColor")
	private int configElementColor = 0;
	
	@XmlElement(name = "ConfigElementParentColor")
	private int configElementParentColor = 0;

	// ------------------------------------------------------------------------
    // Methods
	
	public int getConfigElementColor() {
		return configElementColor;
	}

	public void setConfigElementColor(int configElementColor) {
		this.configElementColor = configElementColor;
	}

	public int getConfigElementParentColor() {
		return configElementParentColor;
	}

	public void setConfigElementParentColor(int configElementParentColor) {
		this.configElementParentColor = configElementParentColor;
	}

	public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public ConfigTreeDisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(ConfigTreeDisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public boolean isShowMenuItems() {
        return showMenuItems;
    }

    public void setShowMenuItems(boolean showMenuItems) {
        this.showMenuItems = showMenuItems;
    }

    public boolean isShowOnlyConfigElements() {
        return showOnlyConfigElements;
    }

    public void setShowOnlyConfigElements(boolean showOnlyConfigElements) {
        this.showOnlyConfigElements = showOnlyConfigElements;
    }
    
}
