/*
 * JAXB model of one Class element in the cross-reference response, with a Name attribute and
 * repeated Method elements.
 */
package com.sellarix.java.oea.plugins.modimate.model.UnitTestXref;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;

public class UnitTestXrefClass
{
    private String className = "";
    /**
     * Starts as an empty list, so a class with no Method elements still has a non-null list.
     */
    private ArrayList<UnitTestXrefClassMethod> unitTestXrefClassMethods = new ArrayList<>();

    @XmlAttribute(name = "Name")
    public String getClassName()
    {
        return className;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    @XmlElement(name = "Method")
    public ArrayList<UnitTestXrefClassMethod> getUnitTestXrefClassMethods()
    {
        return unitTestXrefClassMethods;
    }

    public void setUnitTestXrefClassMethods(ArrayList<UnitTestXrefClassMethod> unitTestXrefClassMethods)
    {
        this.unitTestXrefClassMethods = unitTestXrefClassMethods;
    }
}
