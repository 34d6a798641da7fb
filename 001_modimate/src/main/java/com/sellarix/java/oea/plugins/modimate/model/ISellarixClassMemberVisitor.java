package com.sellarix.java.oea.plugins.modimate.model;

/**
 * Member visitor for a sellarix class.
 *
 */
public interface ISellarixClassMemberVisitor
{
    /**
     * Visits an proalphaclass property member.
     *
     * @param sellarixClassProperty The sellarix class property
     */
    void visit(final SellarixClassProperty sellarixClassProperty);

    /**
     * Visits an proalphaclass enum member.
     *
     * @param sellarixClassEnumMember The sellarix class enum member
     */
    void visit(final SellarixClassEnumMember sellarixClassEnumMember);

    /**
     * Visits an proalphaclass event member.
     *
     * @param sellarixClassEvent The sellarix class event member
     */
    void visit(final SellarixClassEvent sellarixClassEvent);

    /**
     * Visits an proalphaclass constructor member.
     *
     * @param sellarixClassConstructor The sellarix class constructor member
     */
    void visit(final SellarixClassConstructor sellarixClassConstructor);

    /**
     * Visits an proalphaclass method member.
     *
     * @param sellarixClassMethod The sellarix class method member
     */
    void visit(final SellarixClassMethod sellarixClassMethod);
}
