/*
 * Holds the dataset root that JAXB reads from the runtime's reply, where each ttDR_ConfigTreeNode
 * element becomes one ConfigTreeNode in a flat list. InstanceConfigCommand then swaps that list
 * for the root nodes that ConfigTreeBuilder returns. After that the list no longer holds every
 * node.
 */
package com.sellarix.java.oea.plugins.modimate.model.instanceinfo;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "dsDR_ConfigTreeData")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigTreeData {

	// ------------------------------------------------------------------------
    // Fields

	@XmlElement(name = "ttDR_ConfigTreeNode")
    private List<ConfigTreeNode> nodes = new ArrayList<>();

	// ------------------------------------------------------------------------
    // Constructors

	public ConfigTreeData() {
    }

	// ------------------------------------------------------------------------
    // Methods

	public List<ConfigTreeNode> getNodes() {
        return nodes;
    }

    /**
     * Called after unmarshalling with ConfigTreeBuilder's root list. Nodes that are not roots can
     * then be reached only through their parents' children lists.
     */
    public void setNodes(List<ConfigTreeNode> nodes) {
        this.nodes = nodes;
    }
    
}
