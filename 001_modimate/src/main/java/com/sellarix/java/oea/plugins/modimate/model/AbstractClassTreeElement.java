package com.sellarix.java.oea.plugins.modimate.model;

/**
 * Marker class for all tree elements being used in class tree view
 * - The class tree view is a custom content and label provider and not an OpenEdge tree view -
 */
public abstract class AbstractClassTreeElement extends AbstractTreeElement implements IClassTreeElement
{
    /**
     * Constructor
     */
    public AbstractClassTreeElement() {
        // Only the marker interface IClassTreeElement is added; state comes from
        // AbstractTreeElement.
        super();
    }

}
