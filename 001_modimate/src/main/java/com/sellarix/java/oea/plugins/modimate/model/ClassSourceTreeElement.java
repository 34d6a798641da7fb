/*
 * Wraps a class source as a tree node: its name becomes the label, its location the description,
 * and its image comes from the source's type. Equality, hash and text delegate to the wrapped
 * source.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;

public class ClassSourceTreeElement extends AbstractClassTreeElement implements IMutableTreeElement {

	protected List<ITreeElement> children = new ArrayList<>();
	private SellarixClassSource source = null;

	public ClassSourceTreeElement(SellarixClassSource source) {
		this.source = source;
		setLabel(source.getName());
		// A source without a location gets an empty description rather than null. Otherwise,
		// toOSString gives the path with the platform's separators.
		setDescription(source.getLocation() == null ? "" : source.getLocation().toOSString());
		// getSourceType must not return null here.
		setImage(source.getSourceType().getImage());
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

	public SellarixClassSource getSource() {
		return source;
	}

	@Override
	public void accept(IClassTreeElementVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	public boolean equals(Object object) {
		if (object != null) {
			if (object instanceof ClassSourceTreeElement) {
				ClassSourceTreeElement classSourceTreeElement = (ClassSourceTreeElement) object; 
				return source.equals(classSourceTreeElement.getSource());
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return source.hashCode();
	}
	
	@Override
	public String toString() {
		return source.toString();
	}
	
}
