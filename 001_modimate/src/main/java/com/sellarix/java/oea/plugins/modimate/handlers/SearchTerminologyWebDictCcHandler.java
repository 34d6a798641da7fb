/*
 * Binds the shared web-search handler to DICT_CC, which receives the selected editor text.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

public class SearchTerminologyWebDictCcHandler extends SearchTerminologyWebHandler {

	public SearchTerminologyWebDictCcHandler() {
		super(WebSearchType.DICT_CC);
	}
	
}
