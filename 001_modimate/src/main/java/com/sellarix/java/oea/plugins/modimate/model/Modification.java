/*
 * Represents a named modification within a modification type, with the occurrences found for it
 * serving as its outline children. Two modifications are equal when their types are equal and
 * their names match ignoring case.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Modification extends AbstractOutlineElement
{
    private String name = "";
    ModificationType modificationType = null;
    /**
     * getOccurrences and getChildren both return this same list, so occurrences that callers add
     * show up as children.
     */
    private List<ModificationOccurrence> occurrences = new ArrayList<ModificationOccurrence>();

    public Modification(ModificationType modificationType, String name)
    {
        this.modificationType = modificationType;
        this.name = name;
    }

    public ModificationType getModificationType()
    {
        return modificationType;
    }

    @SuppressWarnings("unused")
    public void setModificationType(ModificationType modificationType)
    {
        this.modificationType = modificationType;
    }

    public String getName()
    {
        return name;
    }

    @SuppressWarnings("unused")
    public void setName(String name)
    {
        this.name = name;
    }

    public List<ModificationOccurrence> getOccurrences()
    {
        return occurrences;
    }

    @Override
    public List<? extends IOutlineElement> getChildren()
    {
        return occurrences;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof Modification)) return false;
        Modification m = (Modification) o;

        // Names are compared ignoring case, so "Fix" and "FIX" under the same type are equal.
        if (this.modificationType.equals(m.getModificationType()) && m.getName().equalsIgnoreCase(this.name))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // The name is lowercased before hashing, so names that differ only in case hash the same,
        // keeping hashCode consistent with equals.
        return Objects.hash(this.modificationType, this.name.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public String toString()
    {
        // The type name and the name are joined with no separator. For example, type "M" and name
        // "12" give "M12".
        return this.modificationType.getName() + this.name;
    }

    @Override
    public void accept(IOutlineElementVisitor visitor)
    {
        visitor.visit(this);
    }
}
