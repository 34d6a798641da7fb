/*
 * Tree node for one SellarixClassInvokationParameter in the class tree. At construction it labels
 * itself with the parameter's name and data type and picks a colored bullet icon from the
 * parameter's mode. It keeps a mutable child list whose members get this node as their parent,
 * dispatches itself to a class tree visitor, and delegates equals, hashCode and toString to the
 * wrapped parameter. As a result, two nodes for equal parameters count as equal in collections.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree element implementation for class constructor parameter
 */
public class ClassConstructorParameterTreeElement extends AbstractClassTreeElement implements IMutableTreeElement
{

    /**
     * List of children
     */
    protected List<ITreeElement> children = new ArrayList<>();

    /**
     * Parameter represented by this tree element
     */
    SellarixClassInvokationParameter parameter = null;

    /**
     * Constructor
     * @param parameter parameter represented by this tree element
     */
    public ClassConstructorParameterTreeElement(SellarixClassInvokationParameter parameter) {
        super();
        this.parameter = parameter;
        // For example, a parameter named pcName with data type CHARACTER gives the label "pcName
        // [CHARACTER]".
        setLabel(parameter.getName() + " [" + parameter.getDataType() + "]");
        // set the image (colored bullets)
        switch(parameter.getMode().toLowerCase()) {
            // The mode is lower-cased first, so "InputOutput" matches here; every mode other than
            // inputoutput and output, including input, gets the white bullet.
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

    /**
     * Getter
     * @return represented parameter
     */
    public SellarixClassInvokationParameter getParameter()
    {
        return parameter;
    }

    @Override
    public void addChild(ITreeElement iTreeElement)  {
        // The parent is set before adding; duplicates are not checked, so adding the same element
        // twice lists it twice.
        iTreeElement.setParent(this);
        children.add(iTreeElement);
    }

    @Override
    public void removeChild(ITreeElement iTreeElement)  {
        // The parent link is cleared even when the element was not in this list.
        iTreeElement.setParent(null);
        children.remove(iTreeElement);
    }

    @Override
    public List<? extends ITreeElement> getChildren() {
        // Returns the field itself, so callers see later additions and removals.
        return children;
    }

    @Override
    public void accept(IClassTreeElementVisitor visitor)
    {
        visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality depends only on the wrapped parameter, not on the label, the image or the
        // children.
        if (obj != null && obj instanceof ClassConstructorParameterTreeElement) {
            ClassConstructorParameterTreeElement parameterTreeElement = (ClassConstructorParameterTreeElement) obj;
            return parameter.equals(parameterTreeElement.getParameter());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Matches equals, because both use only the wrapped parameter.
        return parameter.hashCode();
    }

    @Override
    public String toString() {
        return parameter.toString();
    }

}
