package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Group node listing the unit test classes of a class and keeping the set of their classes for
 * quick lookup.
 */
public class ClassUnitTestClassesTreeElement extends AbstractTreeElement implements IMutableTreeElement
{

    // ======================================================================
    // Attribute section

    protected List<ITreeElement> children = new ArrayList<>();
    /**
     * A set, so adding the same class twice keeps one entry here while the children list gets a
     * second node.
     */
    protected Set<SellarixClass> unitTestClasses = new HashSet<>();

    // ======================================================================
    // Construction section
    /**
     * Initializes a new instance of the {@link ClassUnitTestClassesTreeElement} class.
     */
    public ClassUnitTestClassesTreeElement()
    {
        // The label is fixed text; this node carries no class of its own.
        this.setLabel("Unit Test Classes");
        this.setImage(
                ModiMatePlugin.getDefault().getImageRegistry().get("16/ablunit.png"));
    }

    // ======================================================================
    // Other method section

    /**
     * Adds a tree element as a child to the current one.
     *
     * @param child The tree element that will be added as a child.
     */
    @Override
    public void addChild(ITreeElement child)
    {
        child.setParent(this);
        this.children.add(child);
    }

    /**
     * Adds a unit test class tree element as a child to the current one.
     *
     * @param child The unit test class tree element that will be added as a child.
     */
    public void addChild(final ClassUnitTestClassTreeElement child)
    {
        this.unitTestClasses.add(child.getSellarixClass());
        // The cast calls the generic overload; without it this method would call itself until the
        // stack overflows.
        this.addChild((ITreeElement) child);
    }

    /**
     * Removes a tree element as a child from the current one.
     *
     * @param child The tree element that will be removed as a child.
     */
    @Override
    public void removeChild(ITreeElement child)
    {
        child.setParent(null);
        // Only the tree node goes; its class stays in unitTestClasses.
        this.children.remove(child);
    }

    /**
     * Returns a list of all tree elements that are childs of the current tree.
     *
     * @return A list of all tree elements that are childs of the current tree.
     */
    @Override
    public List<? extends ITreeElement> getChildren()
    {
        return (List<? extends ITreeElement>) this.children;
    }

    /**
     * Gets the unit test classes.
     *
     * @return The unit test classes.
     */
    public Set<SellarixClass> getUnitTestClasses()
    {
        // Returns the live set, so callers see later additions and can change it.
        return this.unitTestClasses;
    }

}
