package com.sellarix.java.oea.plugins.modimate.model;

/**
 * Occurrence (also abbreviated ..Occ..) in outline representing a block in source
 */
public abstract class AbstractOutlineBlockOccurrence extends AbstractOutlineOccurrence implements IOutlineBlockOccurrence
{

    /**
     * Start of header
     */
    private int headerStart = 0;

    /**
     * End of header
     */
    private int headerEnd = 0;

    /**
     * Start of footer, if block has one
     */
    private int footerStart = 0;

    /**
     * End of footer, if block has one
     */
    private int footerEnd = 0;

    /**
     * Getter
     */
    @Override
    public int getHeaderStart() {
        // All four offsets default to 0, so a block without a footer reports 0 for both footer
        // values.
        return headerStart;
    }

    /**
     * Setter
     * @param headerStart start of header
     */
    @Override
    public void setHeaderStart(int headerStart) {
        this.headerStart = headerStart;
    }

    /**
     * Getter
     */
    @Override
    public int getHeaderEnd() {
        return headerEnd;
    }

    /**
     * Setter
     * @param headerEnd end of header
     */
    @Override
    public void setHeaderEnd(int headerEnd) {
        this.headerEnd = headerEnd;
    }

    /**
     * Getter
     */
    @Override
    public int getFooterStart() {
        return footerStart;
    }

    /**
     * Setter
     * @param footerStart start of footer
     */
    @Override
    public void setFooterStart(int footerStart) {
        this.footerStart = footerStart;
    }

    /**
     * Getter
     */
    @Override
    public int getFooterEnd() {
        return footerEnd;
    }

    /**
     * Setter
     * @param footerEnd end of footer
     */
    @Override
    public void setFooterEnd(int footerEnd) {
        this.footerEnd = footerEnd;
    }

}
