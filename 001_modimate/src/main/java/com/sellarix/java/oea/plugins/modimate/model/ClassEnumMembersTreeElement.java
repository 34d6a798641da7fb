/*
 * Grouping node labelled "Enum Memebers" with a fixed icon, holding children whose parent link it
 * sets on add and clears on remove. It defines no equals, visitor dispatch or wrapped model object
 * of its own.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree element implementation for the node of all enumeration members
 */
public class ClassEnumMembersTreeElement extends AbstractTreeElement implements IMutableTreeElement
{

    /**
     * List of children
     */
    protected List<ITreeElement> children = new ArrayList<>();

    /**
     * Constructor
     */
    public ClassEnumMembersTreeElement() {
       super();
       setLabel("Enum Memebers"); 
       setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/enum_tree.png"));
    }

    @Override
    public void addChild(ITreeElement iTreeElement)  {
        // Appends without checking for duplicates, after setting the parent.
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
        // Returns the live list rather than a copy.
        return children;
    }

}
