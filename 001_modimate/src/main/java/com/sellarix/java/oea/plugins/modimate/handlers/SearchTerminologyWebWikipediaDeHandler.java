/*
 * Handler that adds nothing to SearchTerminologyWebHandler except fixing its search type, passing
 * WebSearchType.WIKIPEDIA_DE to the superclass constructor.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

/**
 * Lookup in wikipedia (germany)
 */
public class  SearchTerminologyWebWikipediaDeHandler extends SearchTerminologyWebHandler
{

    public SearchTerminologyWebWikipediaDeHandler()
    {
        super(WebSearchType.WIKIPEDIA_DE);
    }

}
