/*
 * Tree node for one package that owns its child elements and collects the unit-test classes
 * reachable through the class nodes added to it. Its label is the package name, and the
 * constructor reads its icon from ModiMatePlugin.getDefault(), which must return an instance at
 * that point.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageTreeElement extends AbstractClassTreeElement implements IMutableTreeElement{
	
	private String packageName = "";
	protected List<ITreeElement> children = new ArrayList<>();
	private Set<SellarixClass> unitTestClasses = new HashSet<SellarixClass>();

	public PackageTreeElement(String packageName) {
		this.packageName = packageName;
		setLabel(packageName);
		setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/package_obj.gif"));
	}

	@Override
	public void addChild(ITreeElement child) {
		child.setParent(this);
		children.add(child);
	}
	
	/**
	 * Chosen only when the argument's static type is ClassTreeElement. A test class is recorded
	 * itself; any other class contributes its linked test classes, and the set drops duplicates.
	 * The cast then routes to the general overload so the parent link is set.
	 */
	public void addChild(ClassTreeElement classTreeElement) {
		SellarixClass sellarixClass = classTreeElement.getSellarixClass();
		if(sellarixClass.isUnitTestClass()) {
			unitTestClasses.add(sellarixClass);
		}else {
			unitTestClasses.addAll(sellarixClass.getUnitTestClasses());
		}
		addChild((ITreeElement)classTreeElement);
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	@Override
	public void removeChild(ITreeElement element) {
		element.setParent(null);
		children.remove(element);
	}

	public Set<SellarixClass> getUnitTestClasses() {
		return unitTestClasses;
	}
	
	@Override
	public List<? extends ITreeElement> getChildren() {
		return children;
	}
	
	@Override
	public void accept(IClassTreeElementVisitor visitor) {
		visitor.visit(this);
	}

}
