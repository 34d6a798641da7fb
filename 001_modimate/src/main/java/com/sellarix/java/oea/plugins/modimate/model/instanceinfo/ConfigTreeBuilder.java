package com.sellarix.java.oea.plugins.modimate.model.instanceinfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigTreeBuilder {

	/**
	 * Builds trees (mainly a single tree) of ConfigTreeNodes by parsing the provided
	 * list for parent-child relationships. If a node does not have a parent, the
	 * ConfigTree's root consists of this node.
	 * @param nodes The flat list of nodes
	 * @return The root nodes, with their children attached
	 */
	public static List<ConfigTreeNode> buildTree(List<ConfigTreeNode> nodes) {

		// Maps are used to speed up the operation
		Map<String, ConfigTreeNode> nodeMap = new HashMap<>();
		// Roots keep the order they have in the input list.
		List<ConfigTreeNode> rootNodes = new ArrayList<>();

		// Index nodes by their ConfigTreeNodeObj
		for (ConfigTreeNode node : nodes) {
			// A duplicate ConfigTreeNodeObj overwrites the earlier entry, so children attach only
			// to the node that was listed last with that key.
			nodeMap.put(node.getConfigTreeNodeObj(), node);
		}

		for (ConfigTreeNode node : nodes) {
			String parentId = node.getParentDrConfigTreeNodeObj();

			// Parent lookup needs the whole map, which is why indexing runs as a separate pass
			// first. An empty parent string is only a root if no node has an empty
			// ConfigTreeNodeObj.
			if (parentId != null && nodeMap.containsKey(parentId)) {
				ConfigTreeNode parent = nodeMap.get(parentId);
				// Children are appended in list order, not sorted by DisplayOrder. Calling this
				// twice on the same nodes adds every child again.
				parent.addChild(node);
			}

			// If the parent doesn't exist (or is null), it's a root node
			else {
				// A node whose parent is missing from the list becomes a root instead of being
				// dropped.
				rootNodes.add(node);
			}
		}

		return rootNodes;
	}

}
