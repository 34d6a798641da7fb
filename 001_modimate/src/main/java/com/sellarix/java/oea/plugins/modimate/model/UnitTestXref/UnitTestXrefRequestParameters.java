/*
 * Parameters element of a request, carrying only the listings directory as ListingsDir;
 * createRequestList fills it with a platform-specific path.
 */
package com.sellarix.java.oea.plugins.modimate.model.UnitTestXref;

import jakarta.xml.bind.annotation.XmlElement;

public class UnitTestXrefRequestParameters
{

    private String listingsDir = "";

    @XmlElement(name = "ListingsDir")
    public String getListingsDir()
    {
        return listingsDir;
    }

    public void setListingsDir(String listingsDir)
    {
        this.listingsDir = listingsDir;
    }

}
