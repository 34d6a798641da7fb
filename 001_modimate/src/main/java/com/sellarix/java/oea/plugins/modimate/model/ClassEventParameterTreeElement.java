/*
 * Wraps one invocation parameter of an event as a tree node whose label shows the parameter's name
 * and data type and whose bullet image depends on its mode. Equality, hash code and string form
 * all delegate to the wrapped parameter, so two nodes built from equal parameters compare equal.
 * Children can be attached or detached, and each call also sets or clears the child's parent link.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

public class ClassEventParameterTreeElement extends AbstractClassTreeElement implements IMutableTreeElement {

	protected List<ITreeElement> children = new ArrayList<>();
	SellarixClassInvokationParameter parameter = null;

	public ClassEventParameterTreeElement(SellarixClassInvokationParameter sellarixClassEventParameter) {
		parameter = sellarixClassEventParameter;
		// Label example: a parameter named count of type Integer reads "count [Integer]".
		setLabel(sellarixClassEventParameter.getName() + " [" + sellarixClassEventParameter.getDataType() + "]");
		// The mode is matched case-insensitively, so getMode must not return null. "InputOutput"
		// gets the purple bullet, "Output" the pink one, and any other value falls through to the
		// white bullet.
		switch (sellarixClassEventParameter.getMode().toLowerCase()) {
		case "inputoutput":
			setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/bullet_purple.png"));
			break;
		case "output":
			setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/bullet_pink.png"));
			break;
		default:
			setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/bullet_white.png"));
		}
	}

	public SellarixClassInvokationParameter getParameter() {
		return parameter;
	}

	@Override
	public void addChild(ITreeElement element) {
		element.setParent(this);
		children.add(element);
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
	
	@Override
	public void accept(IClassTreeElementVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	public boolean equals(Object object) {
		if (object != null) {
			if (object instanceof ClassEventParameterTreeElement) {
				ClassEventParameterTreeElement classEventParameterTreeElement = (ClassEventParameterTreeElement) object; 
				return parameter.equals(classEventParameterTreeElement.getParameter());
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return parameter.hashCode();
	}
	
	@Override
	public String toString() {
		return parameter.toString();
	}
}
