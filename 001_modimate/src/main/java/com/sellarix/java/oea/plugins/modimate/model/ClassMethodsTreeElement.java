/*
 * Fixed "Methods" grouping node that also indexes its method nodes by their wrapped method. This
 * lets a method node be found again from the model object through getMethodTreeElement.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassMethodsTreeElement extends AbstractTreeElement implements IMutableTreeElement {

	protected List<ITreeElement> children = new ArrayList<ITreeElement>();
	/**
	 * Filled only by the ClassMethodTreeElement overload of addChild. Entries are not removed by
	 * removeChild.
	 */
	protected Map<SellarixClassMethod, ClassMethodTreeElement> classMethodTreeElementMap = new HashMap<>();

	public ClassMethodsTreeElement() {
		setLabel("Methods");
		setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/method_tree.png"));
	}

	@Override
	public void addChild(ITreeElement element) {
		element.setParent(this);
		children.add(element);
	}
	
	/**
	 * A second node for an equal method replaces the earlier map entry, while both stay in the
	 * child list.
	 */
	public void addChild(ClassMethodTreeElement classMethodTreeElement) {
		classMethodTreeElementMap.put(classMethodTreeElement.getSellarixClassMethod(), classMethodTreeElement);
		// The cast selects the ITreeElement overload; without it, this call would resolve to
		// itself.
		addChild((ITreeElement) classMethodTreeElement);
	}

	@Override
	public void removeChild(ITreeElement element) {
		element.setParent(null);
		children.remove(element);
	}

	@Override
	public List<? extends ITreeElement> getChildren() {
		return children;
	}
	
	/**
	 * Returns null when no node has been added for the method.
	 */
	public ClassMethodTreeElement getMethodTreeElement(SellarixClassMethod paClassMethod) {
		return classMethodTreeElementMap.get(paClassMethod);
	}

}
