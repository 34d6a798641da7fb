package com.sellarix.java.oea.plugins.modimate.model.UnitTestXref;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * One test method in the response, written as a Method element with a Name attribute and one
 * Invocation element per method it calls.
 */
public class UnitTestXrefClassMethod
{
    /**
     * Stays empty when the Name attribute is absent.
     */
    private String name = "";
    /**
     * Empty by default, so a method with no Invocation elements has an empty list. The elements
     * are kept in document order.
     */
    private List<UnitTestXrefClassMethodInvocation> unitTestXrefClassMethodInvocations = new ArrayList<>();

    @XmlAttribute(name = "Name")
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @XmlElement(name = "Invocation")
    public List<UnitTestXrefClassMethodInvocation> getUnitTestXrefClassMethodInvocations()
    {
        return unitTestXrefClassMethodInvocations;
    }

    public void setUnitTestXrefClassMethodInvocations(List<UnitTestXrefClassMethodInvocation> unitTestXrefClassMethodInvocations)
    {
        this.unitTestXrefClassMethodInvocations = unitTestXrefClassMethodInvocations;
    }
}
