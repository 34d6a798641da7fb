/*
 * Holds the display state shared by tree nodes (label, image, description and tool-tip) and a link
 * to the parent node, each kept through a plain getter and setter pair with no checks. Every field
 * stays null until it is set. The parent link is only stored here, so code that adds a child must
 * also call setParent, or getParent returns null.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import org.eclipse.swt.graphics.Image;

/**
 * Abstract base class for tree elements: label, image, description, tool-tip and parent.
 * The children are given by each subclass.
 */
public abstract class AbstractTreeElement implements ITreeElement
{
    private String label;
    /**
     * The image is only referenced here; nothing in this class disposes of it.
     */
    private Image image;
    private String description;
    private String toolTip;
    private ITreeElement parent;

    /**
     * Constructor
     */
    public AbstractTreeElement() {
        super();
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(final String label) {
        this.label = label;
    }

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public void setImage(final Image image) {
        this.image = image;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public String getToolTip() {
        return toolTip;
    }

    @Override
    public void setToolTip(final String toolTip) {
        this.toolTip = toolTip;
    }

    @Override
    public ITreeElement getParent() {
        return parent;
    }

    @Override
    public void setParent(final ITreeElement parent) {
        this.parent = parent;
    }
}
