/*
 * Tree node that groups enumeration elements under an "Enumerations" label with an icon; children
 * added through addChild are linked back to this node as their parent.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class ClassEnumsTreeElement extends AbstractTreeElement {

	protected List<ITreeElement> children;
	
	public ClassEnumsTreeElement() {
		super();
		children = new ArrayList<>();
		setLabel("Enumerations");
		Image im = ModiMatePlugin.getDefault().getImageRegistry().get("16/enum_tree.gif");
		setImage(im);
	}
	
	@Override
	public List<? extends ITreeElement> getChildren() {
		// Returns the backing list itself, so callers see later additions.
		return children;
	}

	public void addChild(ITreeElement element) {
		// Setting the parent first keeps each stored child pointing back to this node.
		element.setParent(this);
		children.add(element);
	}

}
