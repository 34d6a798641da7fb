package com.sellarix.java.oea.plugins.modimate.model;

/**
 * Abstract base class for outline occurrences: an element found in the source text, from its
 * start to its end offset, on its start and end line (as the document counts lines, from 0).
 */
public abstract class AbstractOutlineOccurrence extends AbstractOutlineElement implements IOutlineOccurrence
{

    /**
     * Start offset in the text
     */
    private int start = 0;

    /**
     * End offset in the text
     */
    private int end = 0;

    /**
     * Line of the start offset
     */
    private int startLine = 0;

    /**
     * Line of the end offset
     */
    private int endLine = 0;

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public void setStart(int start) {
        // Stored as given, with no check against the end offset or the text length; callers set
        // start and end together.
        this.start = start;
    }

    @Override
    public int getEnd() {
        return end;
    }

    @Override
    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public int getStartLine() {
        return startLine;
    }

    @Override
    public void setStartLine(int startLine) {
        this.startLine = startLine;
    }

    @Override
    public int getEndLine() {
        return endLine;
    }

    @Override
    public void setEndLine(int endLine) {
        this.endLine = endLine;
    }

}
