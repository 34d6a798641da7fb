/*
 * Request entry for one class: its name as the Name attribute and its relative file path as the
 * RelativePath element, both copied from a SellarixClass.
 */
package com.sellarix.java.oea.plugins.modimate.model.UnitTestXref;

import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

public class UnitTestXrefRequestClass
{

    private String name = "";
    private String relativeFilePath = "";

    /**
     * JAXB needs this no-argument constructor to create instances.
     */
    public UnitTestXrefRequestClass()
    {
        super();
    }

    @XmlAttribute(name = "Name")
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Reads the values once; a null argument throws NullPointerException.
     */
    public UnitTestXrefRequestClass(SellarixClass sellarixClass)
    {
        this.name = sellarixClass.getName();
        this.relativeFilePath = sellarixClass.getRelativeFilePath();
    }

    @XmlElement(name = "RelativePath")
    public String getRelativeFilePath()
    {
        return relativeFilePath;
    }

    public void setRelativeFilePath(String relativeFilePath)
    {
        this.relativeFilePath = relativeFilePath;
    }

}
