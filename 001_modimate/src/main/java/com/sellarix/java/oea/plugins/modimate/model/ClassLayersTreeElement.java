/*
 * Fixed "Layers" grouping node whose children can only be class nodes. getClasses and getChildren
 * return the same live list, so changes made through either one are seen by both.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

public class ClassLayersTreeElement extends AbstractTreeElement {

	protected List<ClassTreeElement> children = new ArrayList<>();

	public ClassLayersTreeElement() {
		setLabel("Layers");
		setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/layered_pane.png"));
	}

	public void addChild(ClassTreeElement element) {
		element.setParent(this);
		children.add(element);
	}
	
	public List<ClassTreeElement> getClasses() {
		return children;
	}

	@Override
	public List<? extends ITreeElement> getChildren() {
		return children;
	}

}
