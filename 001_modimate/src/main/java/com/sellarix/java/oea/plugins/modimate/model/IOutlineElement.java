package com.sellarix.java.oea.plugins.modimate.model;

/**
 * This interface should be implemented by every outline element.
 *
 */
public interface IOutlineElement extends ITreeElement
{

    /**
     * Accepts an outline element visitor.
     *
     * @param outlineElementVisitor The outline element visitor which is used
     */
    void accept(final IOutlineElementVisitor outlineElementVisitor);

}
