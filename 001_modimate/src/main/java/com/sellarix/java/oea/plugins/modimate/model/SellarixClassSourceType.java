package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import org.eclipse.swt.graphics.Image;

/**
 * The kinds of class sources, in the order their nodes show in the classes tree. The constant
 * names are kept in the view's settings.
 */
public enum SellarixClassSourceType {

	/**
	 * Declaration order is the tree order, so reordering constants moves the nodes. The names are
	 * stored in settings, so renaming a constant loses the saved state.
	 */
	PROPATH("PROPATH", ModiMatePlugin.ICON_PROPATH),
	/**
	 * Procedure libraries (.pl) on the PROPATH that lie in the workspace.
	 */
	PROPATH_LIBRARIES("PROPATH Libraries", ModiMatePlugin.ICON_PL_LIB),
	OPENEDGE_BUILTIN("OpenEdge Built-in Classes", ModiMatePlugin.ICON_OPENEDGE_LOGO),
	/**
	 * Procedure libraries (.pl) on the PROPATH outside the workspace, such as the installation's.
	 */
	EXTERNAL_PROPATH_LIBRARIES("External PROPATH Libraries", ModiMatePlugin.ICON_PL_LIB),
	DOTNET_CORE_ASSEMBLIES(".NET Core Assemblies", ModiMatePlugin.ICON_ASSEMBLY),
	PROGRESS_ASSEMBLIES("Progress Assemblies", ModiMatePlugin.ICON_ASSEMBLY),
	PROJECT_ASSEMBLIES("Project Assemblies", ModiMatePlugin.ICON_ASSEMBLY),
	FAVORIT_CLASSES("Favorite Classes", ModiMatePlugin.ICON_STAR);

	private String label = "";
	private String imageKey = "";

	private SellarixClassSourceType(String label, String imageKey) {
		this.label = label;
		this.imageKey = imageKey;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The icon from the plug-in's image registry.
	 */
	public Image getImage() {
		// Null when nothing is registered under the key; the registry owns the image, so callers
		// must not dispose it.
		return ModiMatePlugin.getDefault().getImageRegistry().get(imageKey);
	}
}
