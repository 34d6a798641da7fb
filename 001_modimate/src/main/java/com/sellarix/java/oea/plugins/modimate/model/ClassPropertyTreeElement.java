/*
 * Wraps one class property as a tree node labelled with its name and data type, for example "total
 * [Decimal]", under a fixed property image. Unlike the method and event nodes, it creates no
 * children itself, though callers may attach some. Equality, hash and string form come from the
 * wrapped property, so nodes over equal properties match in hash-based collections.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

public class ClassPropertyTreeElement extends AbstractClassTreeElement implements IClassMemberTreeElement, IMutableTreeElement {

	private SellarixClassProperty sellarixClassProperty = null;

	protected List<ITreeElement> children = new ArrayList<>();

	public ClassPropertyTreeElement(SellarixClassProperty sellarixClassProperty) {
		this.sellarixClassProperty = sellarixClassProperty;
		setLabel(sellarixClassProperty.getName() + " [" + sellarixClassProperty.getDataType() + "]");
		setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/property_obj.png"));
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

	public SellarixClassProperty getSellarixClassProperty() {
		return sellarixClassProperty;
	}
	
	/**
	 * Same object as getSellarixClassProperty, exposed for code that handles any class member
	 * node.
	 */
	@Override
	public SellarixClassMember getSellarixClassMember() {
		return sellarixClassProperty;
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
			if (object instanceof ClassPropertyTreeElement) {
				ClassPropertyTreeElement classPropertyTreeElement = (ClassPropertyTreeElement) object; 
				return sellarixClassProperty.equals(classPropertyTreeElement.getSellarixClassProperty());
			}
		}
		return false;
	}
	
	/**
	 * Consistent with equals because both rely only on the wrapped property.
	 */
	@Override
	public int hashCode() {
		return sellarixClassProperty.hashCode();
	}
	
	@Override
	public String toString() {
		return sellarixClassProperty.toString();
	}
}
