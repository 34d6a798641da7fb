/*
 * Fixed "Properties" grouping node holding property nodes in insertion order. Adding or removing a
 * child also sets or clears that child's parent reference.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

public class ClassPropertiesTreeElement extends AbstractTreeElement implements IMutableTreeElement {

	protected List<ITreeElement> children = new ArrayList<ITreeElement>();

	public ClassPropertiesTreeElement() {
		setLabel("Properties");
		setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/property_tree.png"));
	}

	@Override
	public void addChild(ITreeElement element) {
		element.setParent(this);
		children.add(element);
	}

	/**
	 * The child's parent is cleared before removal, whether or not it was in the list.
	 */
	@Override
	public void removeChild(ITreeElement element) {
		element.setParent(null);
		children.remove(element);
	}

	@Override
	public List<? extends ITreeElement> getChildren() {
		return children;
	}
}
