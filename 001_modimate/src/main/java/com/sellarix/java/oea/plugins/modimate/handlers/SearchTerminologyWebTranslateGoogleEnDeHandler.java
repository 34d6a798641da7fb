/*
 * Handler that adds nothing to SearchTerminologyWebHandler except fixing its search type, passing
 * WebSearchType.TRANSLATE_GOOGLE_EN_DE to the superclass constructor.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

/**
 * Direct translation to german
 */
public class  SearchTerminologyWebTranslateGoogleEnDeHandler extends SearchTerminologyWebHandler 
{

    public SearchTerminologyWebTranslateGoogleEnDeHandler()
    {
        super(WebSearchType.TRANSLATE_GOOGLE_EN_DE);
    }

}
