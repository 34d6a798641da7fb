/*
 * Indexes unit-test links by the method they call, so a caller can ask which test methods exercise
 * a given class method. addUnitTestLink builds a key from the called class's type name, method
 * name and signature and puts the link into a set stored under that key. getUnitTestLinks builds
 * the same key from its arguments and returns that set. The map is the only shared state, and it
 * is not synchronized.
 */
package com.sellarix.java.oea.plugins.modimate.model.UnitTestXref;

import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UnitTestLinkRegistry
{

    /**
     * The key is the lower-cased string built by createMapKey, and each value is a set that holds
     * at least one link, because a set is created only when a link is added.
     */
    private Map<String, Set<UnitTestLink>> linkMap = new HashMap<>();

    public Set<UnitTestLink> getUnitTestLinks(String classTypeName, String methodName, String methodSignature)
    {
        String mapKey = createMapKey(classTypeName, methodName, methodSignature);
        // Returns null, not an empty set, when no link was added for the key, so callers must
        // check for null.
        return linkMap.get(mapKey);
    }

    private String createMapKey(String classTypeName, String methodName, String methodSignature)
    {
        // Lower-casing makes lookups ignore case, so "Foo", "Bar", "Int" and "foo", "bar", "int"
        // both give "foo:bar(int)". A null argument throws NullPointerException.
        return new StringBuilder(classTypeName.toLowerCase()).append(":").append(methodName.toLowerCase()).append("(").append(methodSignature.toLowerCase()).append(")")
                .toString();
    }

    public void addUnitTestLink(UnitTestLink link)
    {
        // getInvokedClass() must be set before this call, or reading its type name throws
        // NullPointerException.
        String mapKey = createMapKey(link.getInvokedClass().getTypeName(), link.getInvokedMethodName(), link.getInvokedMethodSignature());

        Set<UnitTestLink> linkSet = null;
        if (linkMap.containsKey(mapKey))
        {
            linkSet = linkMap.get(mapKey);
        }
        else
        {
            linkSet = new HashSet<>();
            linkMap.put(mapKey, linkSet);
        }
        // UnitTestLink does not override equals or hashCode, so the set drops a link only when the
        // same instance is added twice.
        linkSet.add(link);
    }

    /**
     * Mutable bean for one test method's call into a class method. The class fields start as null
     * and the string fields start as empty strings.
     */
    public static class UnitTestLink
    {

        private SellarixClass unitTestClass = null;
        private String unitTestMethodName = "";
        private SellarixClass invokedClass = null;
        private String invokedMethodName = "";
        private String invokedMethodSignature = "";

        public SellarixClass getUnitTestClass()
        {
            return unitTestClass;
        }

        public void setUnitTestClass(SellarixClass unitTestClass)
        {
            this.unitTestClass = unitTestClass;
        }

        public String getUnitTestMethodName()
        {
            return unitTestMethodName;
        }

        public void setUnitTestMethodName(String unitTestMethodName)
        {
            this.unitTestMethodName = unitTestMethodName;
        }

        public SellarixClass getInvokedClass()
        {
            return invokedClass;
        }

        public void setInvokedClass(SellarixClass invokedClass)
        {
            this.invokedClass = invokedClass;
        }

        public String getInvokedMethodName()
        {
            return invokedMethodName;
        }

        public void setInvokedMethodName(String invokedMethodName)
        {
            this.invokedMethodName = invokedMethodName;
        }

        public String getInvokedMethodSignature()
        {
            return invokedMethodSignature;
        }

        public void setInvokedMethodSignature(String invokedMethodSignature)
        {
            this.invokedMethodSignature = invokedMethodSignature;
        }
    }
}
