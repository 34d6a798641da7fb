package com.sellarix.java.oea.plugins.modimate.model;

/**
 * This class represents an abc tree element that is used for a class member tree element (sellarix specific).
 *
 */
public interface IClassMemberTreeElement
{

    /**
     * Gets the sellarix class member.
     *
     * @return The sellarix class member.
     */
    SellarixClassMember getSellarixClassMember();

}
