package com.sellarix.java.oea.plugins.modimate.model.instanceinfo;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class InstanceInfoDataManager {

	private static final String INSTANCE_CONFIG_DATASET = "adm/repos/incl/dr_ctd00.pds";
	private static final String DISPLAY_MODE_ENUM = "adm/repos/cls/DRCConfigTreeDisplayModeEnu.cls";
	/**
	 * The lazy init is not synchronized, so concurrent first calls may create separate instances.
	 * Since it holds no state, that does no harm.
	 */
	private static volatile InstanceInfoDataManager instance = null;

	// ------------------------------------------------------------------------
    // Constructors

	protected InstanceInfoDataManager() {
	}

	public static InstanceInfoDataManager getDefault() {
		if(instance == null) {
			instance = new InstanceInfoDataManager();
		}
		return instance;
	}

	// ------------------------------------------------------------------------
    // Methods

	/**
	 * Fetches the instance data for the request's displayMode and returns it as a
	 * tree of ConfigTreeElements.
	 * @param project The currently active project
	 * @param request The request describing the instance and the display mode
	 * @param monitor Optional progress monitor
	 * @return Hierarchical list of ConfigTreeElements, or null if unsupported or unavailable
	 */
	public List<? extends ITreeElement> fetchInstanceInfo(IOpenEdgeProject project, InstanceConfigRequest request, IProgressMonitor monitor) {
		// This must come first, because without the dataset on the propath the runtime procedure
		// cannot serve the request.
		if(!isProjectSupported(project)) {
			return null;
		}
		// Only Usage mode needs an extra check. Configuration mode always passes.
		if(!isDisplayModeSupported(project, request.getDisplayMode())) {
			return null;
		}
		// The first of two units is reported before the runtime call. The monitor is never marked
		// done here.
		if(monitor != null) {
			monitor.beginTask("Loading Instance Info", 2);
			monitor.worked(1);
		}
		
		InstanceConfigCommand command = new InstanceConfigCommand(project);
		ConfigTreeData configTreeData = command.getData(request);
		
		// Null results stay separate from an empty list, so callers can tell a failure from an
		// empty tree.
		if(configTreeData == null) {
			return null;
		}
		return (createElementTree(project, configTreeData));
	}

	/**
	 * The purpose of this method is to turn the list of root ConfigTreeNodes
	 * into a hierarchical list (or tree) of ConfigTreeElement objects. ConfigTreeElements
	 * are ITreeElements and therefore may be used as data source for this view's tree
	 * control.
	 * @param project The currently active project
	 * @param configTreeData The data containing the ConfigTreeNodes, which are to be turned
	 * into ConfigTreeElements
	 * @return The tree from the configTreeData
	 */
	private List<? extends ITreeElement> createElementTree(IOpenEdgeProject project, ConfigTreeData configTreeData) {
		List<ConfigTreeElement> elements = new ArrayList<>();
		// This relies on the nodes having been reduced to roots by ConfigTreeBuilder. Otherwise
		// every node would show up at top level as well.
		for (ConfigTreeNode node : configTreeData.getNodes()) {
			elements.add(createTreeElement(project, node));
		}
		return elements;
	}
	
	/**
	 * Recursively creates a ConfigTreeElement for the given ConfigTreeNode
	 * @param project The currently active project
	 * @param node The ConfigTreeNode, that the desired ConfigTreeElement represents
	 * @return A ConfigTreeElement
	 */
	private ConfigTreeElement createTreeElement(IOpenEdgeProject project, ConfigTreeNode node) {
		// Recursion depth follows tree depth. A cycle in the parent links never reaches this
		// point, because nodes in a cycle are never roots.
		ConfigTreeElement element = new ConfigTreeElement(project, node);

		for (ConfigTreeNode childNode : node.getChildren()) {
			element.addChild(createTreeElement(project, childNode));
		}
		return element;
	}
	
	/**
	 * The DR_CTD00.PDS must be available in the current propath. This is the general check, if
	 * instance info can be retrieved. It has nothing to do with the display mode.
	 * @param project The currently active project 
	 * @return True if the dataset is available
	 */
	private boolean isProjectSupported(IOpenEdgeProject project) {
		// The second argument is false in both checks. What it controls is not visible from the
		// code alone.
		if(project.getPropath().search(INSTANCE_CONFIG_DATASET, false) == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks, if support for the desired displayMode (e.g. usage info) is available. If
	 * this fails, it's only the usage mode that has to be disabled, the configuration info
	 * can be fetched anyway.
	 * @param project The currently active project 
	 * @param displayMode The desired displayMode
	 * @return True if the desired displayMode is supported
	 */
	private boolean isDisplayModeSupported(IOpenEdgeProject project, ConfigTreeDisplayMode displayMode) {
		if(displayMode != ConfigTreeDisplayMode.Usage) {
			return true;
		}
		// Additional check for usage info support
		if(project.getPropath().search(DISPLAY_MODE_ENUM, false) == null) {
			return false;
		}
		return true;
	}
	
}
