/*
 * Represents one class method as a tree node, labelled from its name, return type and parameter
 * types, with one child node per parameter. Unit test method nodes are not added directly. They
 * are gathered under a single grouping node that is created lazily on the first such addition and
 * placed after the parameter children. Equality, hash and text delegate to the wrapped method.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

public class ClassMethodTreeElement extends AbstractClassTreeElement implements IClassMemberTreeElement, IMutableTreeElement {

	protected List<ITreeElement> children = new ArrayList<>();
	private SellarixClassMethod sellarixClassMethod = null;
	/**
	 * Stays null until the first unit test method is added, so its getter can return null.
	 */
	private ClassUnitTestMethodsTreeElement classUnitTestMethodsTreeElement = null;

	public ClassMethodTreeElement(SellarixClassMethod method) {
		sellarixClassMethod = method;
		StringBuilder labelSB = new StringBuilder(method.getName());
		if (!method.getReturnType().isEmpty()) {
			labelSB.append(" [");
			labelSB.append(method.getReturnType());
			labelSB.append("]");
		}
		List<SellarixClassInvokationParameter> parameters = method.getParameters();
		// Example: method sum returning Integer with two Integer parameters gets "sum [Integer] (
		// Integer, Integer )". With no return type and no parameters, the label is just the name.
		if (parameters.size() > 0) {
			labelSB.append(" ( ");
			for (int i = 0; i < parameters.size(); i++) {
				if (i > 0) {
					labelSB.append(", ");
				}
				labelSB.append(parameters.get(i).getDataType());
			}
			labelSB.append(" )");
		}
		setLabel(labelSB.toString());
		setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/method_obj.png"));
		for (SellarixClassInvokationParameter parameter : parameters) {
			addChild(new ClassMethodParameterTreeElement(parameter));
		}
	}
	
	public SellarixClassMethod getSellarixClassMethod() {
		return sellarixClassMethod;
	}
	
	@Override
	public SellarixClassMember getSellarixClassMember() {
		return sellarixClassMethod;
	}
	
	public ClassUnitTestMethodsTreeElement getClassUnitTestClassesTreeElement() {
		return classUnitTestMethodsTreeElement;
	}

	@Override
	public void addChild(ITreeElement element) {
		element.setParent(this);
		children.add(element);
	}
	
	/**
	 * This overload is chosen at compile time for arguments declared as
	 * ClassUnitTestMethodTreeElement. An argument typed only as ITreeElement goes to the other
	 * addChild and is attached directly, bypassing the group.
	 */
	public void addChild(ClassUnitTestMethodTreeElement element) {
		if (classUnitTestMethodsTreeElement == null) {
			classUnitTestMethodsTreeElement = new ClassUnitTestMethodsTreeElement();
			// Registers the group as a child of this node only on first use, so all later test
			// methods share it.
			addChild(classUnitTestMethodsTreeElement);
		}
		classUnitTestMethodsTreeElement.addChild(element);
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
			if (object instanceof ClassMethodTreeElement) {
				ClassMethodTreeElement classMethodTreeElement = (ClassMethodTreeElement) object; 
				return sellarixClassMethod.equals(classMethodTreeElement.getSellarixClassMethod());
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return sellarixClassMethod.hashCode();
	}
	
	@Override
	public String toString() {
		return sellarixClassMethod.toString();
	}
}
