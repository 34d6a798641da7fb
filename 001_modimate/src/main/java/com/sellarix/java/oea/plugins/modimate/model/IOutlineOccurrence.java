package com.sellarix.java.oea.plugins.modimate.model;

/**
 * This interface should be implemented by every element who has a start, stop,
 * startline and endline attribute.
 *
 */
public interface IOutlineOccurrence extends IOutlineElement
{

    /**
     * Returns the start position from the text.
     *
     * @return The start position from the text
     */
    int getStart();

    /**
     * Sets the new start position from the text.
     *
     * @param start The new start position from the text.
     */
    void setStart(final int start);

    /**
     * Returns the end position from the text.
     *
     * @return The end position from the text
     */
    int getEnd();

    /**
     * Sets the new end position from the text.
     *
     * @param end The new end position from the text.
     */
    void setEnd(final int end);

    /**
     * Returns the startline from the occurrence.
     *
     * @return The startline from the occurrence.
     */
    int getStartLine();

    /**
     * Sets the start line of the occurrence.
     *
     * @param startLine The new start line of the occurrence.
     */
    void setStartLine(final int startLine);

    /**
     * Returns the end line from the occurrence.
     *
     * @return The end line from the occurrence.
     */
    int getEndLine();

    /**
     * Sets the end line of the occurrence.
     *
     * @param endLine The new end line of the occurrence.
     */
    void setEndLine(final int endLine);
}
