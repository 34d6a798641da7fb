/*
 * JAXB model of one recorded invocation, mapped to three child elements: InvokedClassName,
 * InvokedMethodName and InvokedMethodSignature. Each field starts as an empty string, so a missing
 * element leaves "" rather than null.
 */
package com.sellarix.java.oea.plugins.modimate.model.UnitTestXref;

import jakarta.xml.bind.annotation.XmlElement;

public class UnitTestXrefClassMethodInvocation
{

    private String invokedClassName = "";
    private String invokedMethodName = "";
    private String invokedMethodSignature = "";

    @XmlElement(name = "InvokedClassName")
    public String getInvokedClassName()
    {
        return invokedClassName;
    }

    public void setInvokedClassName(String invokedClassName)
    {
        this.invokedClassName = invokedClassName;
    }
    @XmlElement(name = "InvokedMethodName")
    public String getInvokedMethodName()
    {
        return invokedMethodName;
    }

    public void setInvokedMethodName(String invokedMethodName)
    {
        this.invokedMethodName = invokedMethodName;
    }
    @XmlElement(name = "InvokedMethodSignature")
    public String getInvokedMethodSignature()
    {
        return invokedMethodSignature;
    }

    public void setInvokedMethodSignature(String invokedMethodSignature)
    {
        this.invokedMethodSignature = invokedMethodSignature;
    }

}
