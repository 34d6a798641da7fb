/*
 * Root Request element sent to the runtime procedure, made of one Parameters element followed by
 * one Class element per class added.
 */
package com.sellarix.java.oea.plugins.modimate.model.UnitTestXref;

import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.Collection;

@XmlRootElement(name = "Request")
public class UnitTestXrefRequest
{

    /**
     * Stays null until set; createRequestList always sets it, and by default JAXB leaves out a
     * null element when it serializes.
     */
    private UnitTestXrefRequestParameters unitTestXrefRequestParameters = null;
    private ArrayList<UnitTestXrefRequestClass> unitTestXrefRequestClasses = new ArrayList<>();

    @XmlElement(name = "Parameters")
    public UnitTestXrefRequestParameters getUnitTestXrefRequestParameters()
    {
        return unitTestXrefRequestParameters;
    }

    public void setUnitTestXrefRequestParameters(UnitTestXrefRequestParameters parameters)
    {
        this.unitTestXrefRequestParameters = parameters;
    }

    @XmlElement(name = "Class")
    public ArrayList<UnitTestXrefRequestClass> getUnitTestXrefRequestClasses()
    {
        return unitTestXrefRequestClasses;
    }

    public void setUnitTestXrefRequestClasses(ArrayList<UnitTestXrefRequestClass> classes)
    {
        this.unitTestXrefRequestClasses = classes;
    }

    public void addSellarixClass(SellarixClass sellarixClass)
    {
        // Copies the class's name and relative path at call time, so later changes to the
        // SellarixClass do not reach the request.
        unitTestXrefRequestClasses.add(new UnitTestXrefRequestClass(sellarixClass));
    }

    public void addAllProaphaClasses(Collection<SellarixClass> sellarixClasses)
    {
        // Adds classes in the collection's iteration order and does not filter out duplicates.
        for (SellarixClass sellarixClass : sellarixClasses)
        {
            addSellarixClass(sellarixClass);
        }
    }

}
