/*
 * Wraps a class source type as a tree node, taking its label and image straight from the type, and
 * allows children to be attached and detached. Equality, hash and string form delegate to the
 * wrapped type, so one node per distinct type can be kept in a set or map.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;

public class ClassSourceTypeTreeElement extends AbstractClassTreeElement implements IMutableTreeElement {

	protected List<ITreeElement> children = new ArrayList<>();
	private SellarixClassSourceType sourceType = null;

	/**
	 * sourceType must not be null, because its label and image are read here in the constructor.
	 */
	public ClassSourceTypeTreeElement(SellarixClassSourceType sourceType) {
		this.sourceType = sourceType;
		setLabel(sourceType.getLabel());
		setImage(sourceType.getImage());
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

	public SellarixClassSourceType getSourceType() {
		return sourceType;
	}

	@Override
	public void accept(IClassTreeElementVisitor visitor) {
		visitor.visit(this);
	}
	
	/**
	 * Any object of another class, including other tree nodes, compares unequal.
	 */
	@Override
	public boolean equals(Object object) {
		if (object != null) {
			if (object instanceof ClassSourceTypeTreeElement) {
				ClassSourceTypeTreeElement classSourceTypeTreeElement = (ClassSourceTypeTreeElement) object; 
				return sourceType.equals(classSourceTypeTreeElement.getSourceType());
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return sourceType.hashCode();
	}
	
	@Override
	public String toString() {
		return sourceType.toString();
	}
	
}
