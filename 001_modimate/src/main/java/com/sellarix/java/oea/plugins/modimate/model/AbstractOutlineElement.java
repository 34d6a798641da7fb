package com.sellarix.java.oea.plugins.modimate.model;

/**
 * Abstract base class for outline items
 */
public abstract class AbstractOutlineElement extends AbstractTreeElement implements IOutlineElement
{
   
    /**
     * Constructor
     */
    public AbstractOutlineElement() {
        super();
    }

}
