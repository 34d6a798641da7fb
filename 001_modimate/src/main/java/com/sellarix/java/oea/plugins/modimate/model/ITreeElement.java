package com.sellarix.java.oea.plugins.modimate.model;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * This class represents an abc tree element that is used within a tree-view.
 *
 */
public interface ITreeElement
{

    /**
     * Gets the label of the element.
     *
     * @return The label of the element.
     */
    String getLabel();

    /**
     * Sets the label of the element.
     *
     * @param label The label of the element.
     */
    void setLabel(final String label);

    /**
     * Gets the image for the element.
     *
     * @return The image for the element.
     */
    Image getImage();

    /**
     * Sets the image for the element.
     *
     * @param image The image for the element.
     */
    void setImage(final Image image);

    /**
     * Gets the description which is displayed in the tree-view label provider.
     *
     * @return The description which is displayed in the tree-view label provider.
     */
    String getDescription();

    /**
     * Sets the description which is displayed in the tree-view label provider.
     *
     * @param description The description which is displayed in the tree-view label provider.
     */
    void setDescription(final String description);

    /**
     * Gets the tool-tip which is displayed in the tree-view if user hovers an specific element.
     *
     * @return The description to display.
     */
    String getToolTip();

    /**
     * Sets the tool-tip which is displayed in the tree-view if user hovers an specific element.
     *
     * @param toolTip The description to display.
     */
    void setToolTip(final String toolTip);

    /**
     * Gets the parent tree element.
     *
     * @return The parent tree element.
     */
    ITreeElement getParent();

    /**
     * Sets the parent tree element.
     *
     * @param parent The parent tree element.
     */
    void setParent(final ITreeElement parent);

    /**
     * Gets a list of child elements.
     *
     * @return A list of child elements. Could be empty if no children are available.
     */
    List<? extends ITreeElement> getChildren();

}
