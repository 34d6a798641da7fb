/*
 * Wraps one method invocation parameter as a tree node labelled with its name and data type and
 * marked by a bullet image chosen from its mode. Equality, hash code and string form all come from
 * the wrapped parameter, so nodes built from equal parameters act as the same key in maps and
 * sets. Children can be attached and detached, with the child's parent link updated to match.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

public class ClassMethodParameterTreeElement extends AbstractClassTreeElement implements IMutableTreeElement {

	protected List<ITreeElement> children = new ArrayList<>();
	SellarixClassInvokationParameter parameter = null;

	public ClassMethodParameterTreeElement(SellarixClassInvokationParameter parameter) {
		this.parameter = parameter;
		// Example: parameter amount of type Decimal is labelled "amount [Decimal]".
		setLabel(parameter.getName() + " [" + parameter.getDataType() + "]");
		// The match ignores case: "inputoutput" maps to purple, "output" to pink, and anything
		// else to white. A null mode throws here.
		switch (parameter.getMode().toLowerCase()) {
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
			if (object instanceof ClassMethodParameterTreeElement) {
				ClassMethodParameterTreeElement classMethodParameterTreeElement = (ClassMethodParameterTreeElement) object; 
				return parameter.equals(classMethodParameterTreeElement.getParameter());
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
