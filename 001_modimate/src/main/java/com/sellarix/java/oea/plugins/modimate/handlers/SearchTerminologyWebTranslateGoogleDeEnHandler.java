/*
 * Handler that adds nothing to SearchTerminologyWebHandler except fixing its search type, passing
 * WebSearchType.TRANSLATE_GOOGLE_DE_EN to the superclass constructor.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

/**
 * Direct translation to english
 */
public class  SearchTerminologyWebTranslateGoogleDeEnHandler extends SearchTerminologyWebHandler 
{

    public SearchTerminologyWebTranslateGoogleDeEnHandler()
    {
        super(WebSearchType.TRANSLATE_GOOGLE_DE_EN);
    }

}
