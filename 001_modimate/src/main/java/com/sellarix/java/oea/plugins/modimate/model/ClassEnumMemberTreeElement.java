/*
 * Tree node for one SellarixClassEnumMember in the class tree. Its label is the member's name
 * followed by its value in brackets, and it always gets the enum icon. The child list starts empty
 * because the constructor adds nothing. getSellarixClassMember exposes the same wrapped member,
 * and equals, hashCode and toString delegate to it.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree element implementation for class enumeration members
 */
public class ClassEnumMemberTreeElement extends AbstractClassTreeElement implements IClassMemberTreeElement, IMutableTreeElement
{

    /**
     * Represented enumeration member
     */
    private SellarixClassEnumMember sellarixClassEnumMember = null;

    /**
     * List of children
     */
    protected List<ITreeElement> children = new ArrayList<>();

    /**
     * Constructor
     * @param sellarixClassEnumMember  represented enumeration member
     */
    public ClassEnumMemberTreeElement(SellarixClassEnumMember sellarixClassEnumMember)
    {
        super();
        this.sellarixClassEnumMember = sellarixClassEnumMember;
        // For example, a member named Red with value 1 gives the label "Red [1]".
        setLabel(sellarixClassEnumMember.getName() + " [" + sellarixClassEnumMember.getValue() + "]");
        setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/enum_obj.png"));
     }

    @Override
    public void addChild(ITreeElement iTreeElement)  {
        // The parent is set before adding; duplicates are not checked.
        iTreeElement.setParent(this);
        children.add(iTreeElement);
    }

    @Override
    public void removeChild(ITreeElement iTreeElement) {
        iTreeElement.setParent(null);
        children.remove(iTreeElement);
    }

    /**
     * Getter
     * @return represented enumeration member
     */
    public SellarixClassEnumMember getSellarixClassEnumMember() {
        return sellarixClassEnumMember;
    }

    @Override
    public SellarixClassMember getSellarixClassMember() {
        // Returns the same object as getSellarixClassEnumMember, typed as the general member.
        return sellarixClassEnumMember;
    }

    @Override
    public List<? extends ITreeElement> getChildren()
    {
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
        if (obj != null && obj instanceof ClassEnumMemberTreeElement) {
            ClassEnumMemberTreeElement enumMemberTreeElement = (ClassEnumMemberTreeElement) obj;
            // Equality depends only on the wrapped member, not on the label or the children.
            return sellarixClassEnumMember.equals(enumMemberTreeElement.getSellarixClassEnumMember());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Matches equals, because both use only the wrapped member.
        return sellarixClassEnumMember.hashCode();
    }

    @Override
    public String toString() {
        return sellarixClassEnumMember.toString();
    }

}
