package com.sellarix.java.oea.plugins.modimate.model;

/**
 * A visitor for the outline element.
 *
 */
public interface IOutlineElementVisitor
{

    /**
     * Visits a text search type item.
     *
     * @param textSearchTypeElement The current text search type element
     */
    void visit(final TextSearchType textSearchTypeElement);

    /**
     * Visits a text search instance item.
     *
     * @param textSearchInstanceElement The current text search instance element
     */
    void visit(final TextSearchInstance textSearchInstanceElement);

    /**
     * Visits a text search occurrence item.
     *
     * @param textSearchOccurrenceElement The current text search occurrence element
     */
    void visit(final TextSearchOccurrence textSearchOccurrenceElement);

    /**
     * Visits a todo root item.
     *
     * @param todoRoot The current todo root element
     */
    void visit(final TodoRoot todoRoot);

    /**
     * Visits a todo occurrence.
     *
     * @param todoOccurrence The current todo occurrence element
     */
    void visit(final TodoOccurrence todoOccurrence);

    /**
     * Visits a modification descriptor type item.
     *
     * @param modificationTypeElement The current modification type element
     */
    void visit(final ModificationType modificationTypeElement);

    /**
     * Visits a modification item.
     *
     * @param modificationElement The current modification element
     */
    void visit(final Modification modificationElement);

    /**
     * Visits a modification occurrence item.
     *
     * @param modificationOccurrenceElement The current modification occurrence element
     */
    void visit(final ModificationOccurrence modificationOccurrenceElement);

    /**
     * Visits a modification header occurrence item.
     *
     * @param modificationHeaderOccurrenceElement The current modification header occurrence element
     */
    void visit(final ModificationHeaderOccurrence modificationHeaderOccurrenceElement);

    /**
     * Visits a modification header block occurrence item.
     *
     * @param modificationHeaderBlockOccurrenceElement The current modification header block occurrence element
     */
    void visit(final ModificationHeaderBlockOccurrence modificationHeaderBlockOccurrenceElement);

    /**
     * Visits a user exit type item.
     *
     * @param userExitTypeElement The current user exit type element
     */
    void visit(final UserExitType userExitTypeElement);

    /**
     * Visits a user exit occurrence item.
     *
     * @param userExitOccurrenceElement The current user exit occurrence element
     */
    void visit(final UserExitOccurrence userExitOccurrenceElement);

    /**
     * Visits a original block occurrence element
     *
     * @param originalBlockOccurrenceElement The current original block occurence element
     */
    void visit(final OriginalBlockOccurrence originalBlockOccurrenceElement);

    /**
     * Visits a file project history root element
     *
     * @param fileProjectHistoryRoot The current file project history root element
     */
    void visit(final FileProjectHistoryRoot fileProjectHistoryRoot);

    /**
     * Visits a file project history entry element
     *
     * @param fileProjectHistoryEntry The current file project history entry element
     */
    void visit(final FileProjectHistoryEntry fileProjectHistoryEntry);

}
