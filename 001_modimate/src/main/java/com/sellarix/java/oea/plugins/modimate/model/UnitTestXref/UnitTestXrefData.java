/*
 * Root UnitTestXrefData element holding Class elements; the request command parses each batch
 * response into this type and merges the class lists into one instance.
 */
package com.sellarix.java.oea.plugins.modimate.model.UnitTestXref;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;

@XmlRootElement(name = "UnitTestXrefData")
public class UnitTestXrefData
{

    /**
     * Starts as an empty list, so merging batches can call addAll on it directly.
     */
    private ArrayList<UnitTestXrefClass> unitTestXrefClasses = new ArrayList<>();

    @XmlElement(name = "Class")
    public ArrayList<UnitTestXrefClass> getUnitTestXrefClasses()
    {
        return unitTestXrefClasses;
    }

    public void setUnitTestXrefClasses(ArrayList<UnitTestXrefClass> unitTestXrefClasses)
    {
        this.unitTestXrefClasses = unitTestXrefClasses;
    }

}
