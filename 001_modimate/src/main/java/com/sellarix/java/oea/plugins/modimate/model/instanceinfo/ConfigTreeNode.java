/*
 * Maps one ttDR_ConfigTreeNode record of the runtime's XML onto fields through JAXB field access,
 * each bound to the element named in its annotation. When an element is absent, the field keeps
 * its default: an empty string, zero, false or UNDEFINED. Nodes arrive unlinked. ConfigTreeBuilder
 * matches each node's parent identifier against the other nodes' own identifiers and appends the
 * matches through addChild.
 */
package com.sellarix.java.oea.plugins.modimate.model.instanceinfo;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A single node of the config tree as delivered by the runtime. The children are
 * not part of the xml data; they are attached afterwards by the ConfigTreeBuilder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigTreeNode {

	// ------------------------------------------------------------------------
    // Fields

    @XmlElement(name = "DR_ConfigTreeNode_Obj")
    private String configTreeNodeObj = "";

	/**
	 * ConfigTreeNodeTypeAdapter converts the text by a case-insensitive match on the sellarix
	 * name, so unknown text becomes UNDEFINED. A missing element leaves the UNDEFINED default,
	 * because the adapter is not called.
	 */
	@XmlElement(name = "NodeType")
    @XmlJavaTypeAdapter(ConfigTreeNodeTypeAdapter.class)
    private ConfigTreeNodeType nodeType = ConfigTreeNodeType.UNDEFINED;

    /**
     * If this matches no node's own identifier, or is null, ConfigTreeBuilder puts the node in the
     * root list.
     */
    @XmlElement(name = "Parent_DR_ConfigTreeNode_Obj")
    private String parentConfigTreeNodeObj = "";

	/**
	 * ConfigTreeBuilder does not sort by this value, so children keep the order in which their
	 * nodes appear in the XML.
	 */
	@XmlElement(name = "DisplayOrder")
    private int displayOrder = 0;

    @XmlElement(name = "ConfigurationObj")
    private String configurationObj = "";

	@XmlElement(name = "ReferenceObj")
    private String referenceObj = "";

	@XmlElement(name = "ReferenceName")
    private String referenceName = "";

    @XmlElement(name = "ReferenceDescription")
    private String referenceDescription = "";

	@XmlElement(name = "HasConfiguredElements")
    private boolean hasConfiguredElements = false;

	@XmlElement(name = "NodeIcon")
    private String nodeIcon = "";

	@XmlElement(name = "NodeTextColor")
    private int nodeTextColor = 0;

	/**
	 * Excluded from XML, so unmarshalling leaves it empty. addChild appends without any duplicate
	 * check, so building the tree a second time from the same nodes would list each child twice.
	 */
	@XmlTransient
    private List<ConfigTreeNode> children = new ArrayList<>();

    // ------------------------------------------------------------------------
    // Constructors

    public ConfigTreeNode() {
	}

    // ------------------------------------------------------------------------
    // Methods

    public String getConfigTreeNodeObj() {
        // ConfigTreeBuilder indexes nodes by this key in a HashMap. When two nodes share an
        // identifier, the later one in the list is the one children attach to.
        return configTreeNodeObj;
    }

    public void setConfigTreeNodeObj(String configTreeNodeObj) {
        this.configTreeNodeObj = configTreeNodeObj;
    }

    public ConfigTreeNodeType getNodeType() {
    	return nodeType;
	}

    public void setNodeType(ConfigTreeNodeType nodeType) {
        this.nodeType = nodeType;
    }

    public String getParentDrConfigTreeNodeObj() {
        return parentConfigTreeNodeObj;
    }

    public void setParentDrConfigTreeNodeObj(String parentConfigTreeNodeObj) {
        this.parentConfigTreeNodeObj = parentConfigTreeNodeObj;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getConfigurationObj() {
        return configurationObj;
    }

    public void setConfigurationObj(String configurationObj) {
        this.configurationObj = configurationObj;
    }

    public String getReferenceObj() {
        return referenceObj;
    }

    public void setReferenceObj(String referenceObj) {
        this.referenceObj = referenceObj;
    }

    public String getReferenceName() {
        return referenceName;
    }

    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public String getReferenceDescription() {
        return referenceDescription;
    }

    public void setReferenceDescription(String referenceDescription) {
        this.referenceDescription = referenceDescription;
    }

    public boolean isHasConfiguredElements() {
    	return hasConfiguredElements;
	}

    public void setHasConfiguredElements(boolean hasConfiguredElements) {
    	this.hasConfiguredElements = hasConfiguredElements;
	}

    public String getNodeIcon() {
        return nodeIcon;
    }

    public void setNodeIcon(String nodeIcon) {
        this.nodeIcon = nodeIcon;
    }

    public int getNodeTextColor() {
    	return nodeTextColor;
	}

    public void setNodeTextColor(int nodeTextColor) {
    	this.nodeTextColor = nodeTextColor;
	}

    public List<ConfigTreeNode> getChildren() {
        return children;
    }

    public void addChild(ConfigTreeNode child) {
        children.add(child);
    }

}
