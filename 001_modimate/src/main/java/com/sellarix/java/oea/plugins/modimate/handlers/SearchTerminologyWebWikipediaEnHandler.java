/*
 * Handler that adds nothing to SearchTerminologyWebHandler except fixing its search type, passing
 * WebSearchType.WIKIPEDIA_EN to the superclass constructor.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

/**
 * Lookup in wikipedia (english)
 */
public class  SearchTerminologyWebWikipediaEnHandler extends SearchTerminologyWebHandler 
{

    public SearchTerminologyWebWikipediaEnHandler()
    {
        super(WebSearchType.WIKIPEDIA_EN);
    }

}
