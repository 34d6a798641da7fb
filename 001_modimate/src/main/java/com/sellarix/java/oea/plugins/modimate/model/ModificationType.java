package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Outline root of one modification type (MO, UMO, SP, CA, CS, ...); its children are the
 * modifications of that type.
 */
public class ModificationType extends AbstractOutlineElement
{
    /**
     * The constructor replaces this default; the name must not be null, because equals and
     * hashCode call methods on it.
     */
    private String name = "";
    private List<Modification> modifications = new ArrayList<Modification>();

    public ModificationType(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns the live list; the factory adds new modifications to it.
     */
    public List<Modification> getModifications()
    {
        return modifications;
    }

    @Override
    public List<? extends IOutlineElement> getChildren()
    {
        // The same live list as getModifications, so the outline shows additions at once.
        return modifications;
    }

    @Override
    public void accept(IOutlineElementVisitor visitor)
    {
        visitor.visit(this);
    }

    /**
     * Types are equal when their names match without regard to case.
     */
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof ModificationType)
        {
            // Only the name counts, ignoring case: "MO" equals "mo" even when their modification
            // lists differ.
            return this.name.equalsIgnoreCase(((ModificationType) object).getName());
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // Lower-cased with a fixed locale, so equal names hash alike whatever the default locale
        // is.
        return Objects.hash(this.name.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
