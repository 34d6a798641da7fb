package com.sellarix.java.oea.plugins.modimate.model;

/**
 * This interface should be implemented by every outline occurrence, which is
 * based on a block. This block has a header start/end and a footer start/end
 * from which you can derive the body start/end.
 *
 */
public interface IOutlineBlockOccurrence extends IOutlineOccurrence
{

    /**
     * Get the header start position.
     *
     * @return The header start position
     */
    int getHeaderStart();

    /**
     * Set the header start position.
     *
     * @param headerStart The header start position
     */
    void setHeaderStart(final int headerStart);

    /**
     * Get the header end position.
     *
     * @return The header end position
     */
    int getHeaderEnd();

    /**
     * Set the header end position.
     *
     * @param headerEnd The header end position
     */
    void setHeaderEnd(final int headerEnd);

    /**
     * Get the footer start position.
     *
     * @return The footer start position
     */
    int getFooterStart();

    /**
     * Set the footer start position.
     *
     * @param footerStart The footer start position
     */
    void setFooterStart(final int footerStart);

    /**
     * Get the footer end position.
     *
     * @return The footer end position
     */
    int getFooterEnd();

    /**
     * Set the footer end position.
     *
     * @param footerEnd The footer end position
     */
    void setFooterEnd(final int footerEnd);
}
