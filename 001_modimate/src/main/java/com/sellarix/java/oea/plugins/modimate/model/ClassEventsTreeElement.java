/*
 * Fixed "Events" grouping node that collects child nodes in insertion order and keeps each child's
 * parent link in step with its membership.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

public class ClassEventsTreeElement extends AbstractTreeElement implements IMutableTreeElement {

	protected List<ITreeElement> children = new ArrayList<ITreeElement>();

	public ClassEventsTreeElement() {
		setLabel("Events");
		setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/event_tree.png"));
	}

	@Override
	public void addChild(ITreeElement element) {
		element.setParent(this);
		children.add(element);
	}

	/**
	 * The parent is cleared even if the element was not in the list.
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
