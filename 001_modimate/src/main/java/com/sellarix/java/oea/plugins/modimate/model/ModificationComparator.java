/*
 * Orders modifications by the text "type name, space, name", placing null entries after all
 * non-null ones.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.io.Serializable;
import java.util.Comparator;

public class ModificationComparator implements Comparator<Modification>, Serializable
{
    private static final long serialVersionUID = -977343850813799859L;

    @Override
    public int compare(Modification mod1, Modification mod2)
    {
        // Nulls sort last: a null first argument returns 1 and a null second argument returns -1.
        if (mod1 == null && mod2 == null)
        {
            return 0;
        }
        else if (mod1 == null)
        {
            return 1;
        }
        else if (mod2 == null)
        {
            return -1;
        }

        String s1 = mod1.getModificationType().getName() + " " + mod1.getName();
        String s2 = mod2.getModificationType().getName() + " " + mod2.getName();

        // String.compareTo is case-sensitive, so names that differ only in case are still ordered.
        // For example, "T B" comes before "T a" because uppercase letters sort first.
        return s1.compareTo(s2);
    }
}
