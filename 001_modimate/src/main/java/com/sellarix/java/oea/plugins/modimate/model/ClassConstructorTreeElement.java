/*
 * Tree node for one SellarixClassConstructor in the class tree. Its constructor builds a label
 * from the constructor name and its parameters' data types. It also adds one
 * ClassConstructorParameterTreeElement per parameter, so creating the node builds its whole
 * subtree. getSellarixClassMember exposes the same wrapped object as a general class member, and
 * equals, hashCode and toString delegate to that object.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree element implementation for class constructors
 */
public class ClassConstructorTreeElement extends AbstractClassTreeElement implements IClassMemberTreeElement, IMutableTreeElement
{

    /**
     * List of children
     */
    protected List<ITreeElement> children = new ArrayList<>();
  
    /**
     * Constructor represented by this tree element
     */
    SellarixClassConstructor sellarixClassConstructor = null;

    /**
     * Constructor
     * @param sellarixClassConstructor constructor represented by this tree element
     */
    public ClassConstructorTreeElement(SellarixClassConstructor sellarixClassConstructor) {
        super();
        this.sellarixClassConstructor = sellarixClassConstructor;
        StringBuilder labelSB = new StringBuilder(sellarixClassConstructor.getName());
        List<SellarixClassInvokationParameter> parameterList = sellarixClassConstructor.getParameters();
        // With no parameters, the label is the bare name without parentheses.
        if (parameterList.size() > 0) {
            labelSB.append(" ( ");
            for (int i = 0;i < parameterList.size(); i++) {
                // A comma goes before every type except the first; for example, name Customer with
                // types CHARACTER and INTEGER gives "Customer ( CHARACTER, INTEGER )".
                if (i > 0) {
                    labelSB.append(", ");
                }
                SellarixClassInvokationParameter parameter = parameterList.get(i);
                labelSB.append(parameter.getDataType());
            }
            labelSB.append(" )");
        }
        setLabel(labelSB.toString());
        // we use the same icons as for methods
        setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/method_obj.png"));
        // Children are added in parameter-list order, and addChild makes this node their parent.
        for (SellarixClassInvokationParameter parameter : parameterList) {
            this.addChild(new ClassConstructorParameterTreeElement(parameter));
        }
    }
   
    /**
     * Getter
     * @return the constructor represented by this tree element
     */
    public SellarixClassConstructor getSellarixClassConstructor() {
        return sellarixClassConstructor;
    }

    @Override
    public SellarixClassMember getSellarixClassMember() {
        // Returns the same object as getSellarixClassConstructor, typed as the general member.
        return sellarixClassConstructor;
    }

    @Override
    public void addChild(ITreeElement iTreeElement)  {
        // The parent is set before adding; duplicates are not checked.
        iTreeElement.setParent(this);
        children.add(iTreeElement);
    }

    @Override
    public void removeChild(ITreeElement iTreeElement)  {
        iTreeElement.setParent(null);
        children.remove(iTreeElement);
    }

    @Override
    public List<? extends ITreeElement> getChildren() {
        // Returns the field itself, so callers see later changes.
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
        if (obj != null && obj instanceof ClassConstructorTreeElement) {
            ClassConstructorTreeElement constructorTreeElement = (ClassConstructorTreeElement) obj;
            // Equality depends only on the wrapped constructor, not on the label or the children.
            return sellarixClassConstructor.equals(constructorTreeElement.getSellarixClassConstructor());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Matches equals, because both use only the wrapped constructor.
        return sellarixClassConstructor.hashCode();
    }

    @Override
    public String toString() {
        return sellarixClassConstructor.toString();
    }

}
