package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Group node listing the unit test methods of a class and keeping their methods in insertion
 * order.
 */
public class ClassUnitTestMethodsTreeElement extends AbstractTreeElement implements IMutableTreeElement
{

    // ======================================================================
    // Attribute section

    protected List<ITreeElement> children = new ArrayList<>();
    /**
     * A list rather than a set: adding the same method twice records it twice.
     */
    protected List<SellarixClassMethod> unitTestMethods = new ArrayList<>();

    // ======================================================================
    // Construction section
    /**
     * Initializes a new instance of the {@link ClassUnitTestMethodsTreeElement} class.
     */
    public ClassUnitTestMethodsTreeElement()
    {
        // Fixed label; distinct from "Unit Test Classes" though both use the same icon.
        this.setLabel("Unit Tests");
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
     * Removes a tree element as a child from the current one.
     *
     * @param child The tree element that will be removed as a child.
     */
    @Override
    public void removeChild(ITreeElement child)
    {
        child.setParent(null);
        // Only the tree node goes; its method stays in unitTestMethods.
        this.children.remove(child);
    }

    /**
     * Adds a unit test method tree element as a child to the current one.
     *
     * @param child The unit test method tree element that will be added as a child.
     */
    public void addChild(final ClassUnitTestMethodTreeElement child)
    {
        this.unitTestMethods.add(child.getSellarixClassMethod());
        // The cast picks the generic overload; without it the call would recurse without end.
        this.addChild((ITreeElement) child);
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
     * Gets the unit test methods.
     *
     * @return The unit test methods.
     */
    public List<SellarixClassMethod> getUnitTestMethods()
    {
        // Returns the live list, not a copy.
        return this.unitTestMethods;
    }

}
