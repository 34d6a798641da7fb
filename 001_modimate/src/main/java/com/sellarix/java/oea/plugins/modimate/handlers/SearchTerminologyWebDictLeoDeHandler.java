/*
 * Binds the shared web-search handler to DICT_LEO_ORG, so the selected editor text is searched
 * there.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

public class SearchTerminologyWebDictLeoDeHandler extends SearchTerminologyWebHandler {

	public SearchTerminologyWebDictLeoDeHandler() {
		super(WebSearchType.DICT_LEO_ORG);
	}
	
}
