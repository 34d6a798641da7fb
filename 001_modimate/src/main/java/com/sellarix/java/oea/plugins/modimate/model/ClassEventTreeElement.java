/*
 * Represents one class event as a tree node and builds its child nodes from the event's
 * parameters. The constructor composes a label from the name, an optional bracketed return type
 * and the parameter data types. It then adds one parameter node per parameter, in list order,
 * through addChild, which also sets each child's parent. Equality, hash and text delegate to the
 * wrapped event.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

public class ClassEventTreeElement extends AbstractClassTreeElement implements IClassMemberTreeElement, IMutableTreeElement {

	private SellarixClassEvent sellarixClassEvent = null;
	protected List<ITreeElement> children = new ArrayList<>();

	public ClassEventTreeElement(SellarixClassEvent sellarixClassEvent) {
		this.sellarixClassEvent = sellarixClassEvent;
		StringBuilder labelSB = new StringBuilder(sellarixClassEvent.getName());
		// The return type part is omitted when it is an empty string; getReturnType must not be
		// null.
		if (!sellarixClassEvent.getReturnType().isEmpty()) {
			labelSB.append(" [");
			labelSB.append(sellarixClassEvent.getReturnType());
			labelSB.append("]");
		}
		List<SellarixClassInvokationParameter> parameters = sellarixClassEvent.getParameters();
		// Types are joined with ", " inside " ( ... )". For example, an event fire with return
		// type Boolean and parameters typed String and Integer gets the label "fire [Boolean] (
		// String, Integer )".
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
		setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/event_obj.png"));
		// Runs after the label is set; each parameter becomes its own child node in the same order
		// as the label lists them.
		for (SellarixClassInvokationParameter parameter : parameters) {
			addChild(new ClassEventParameterTreeElement(parameter));
		}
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

	public SellarixClassEvent getSellarixClassEvent() {
		return sellarixClassEvent;
	}

	/**
	 * Returns the same object as getSellarixClassEvent, exposed through the class member
	 * interface.
	 */
	@Override
	public SellarixClassMember getSellarixClassMember() {
		return sellarixClassEvent;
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
			if (object instanceof ClassEventTreeElement) {
				ClassEventTreeElement classEventTreeElement = (ClassEventTreeElement) object; 
				return sellarixClassEvent.equals(classEventTreeElement.getSellarixClassEvent());
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return sellarixClassEvent.hashCode();
	}
	
	@Override
	public String toString() {
		return sellarixClassEvent.toString();
	}
	
}
