/*
 * Binds the shared web-search handler to DUCKDUCKGO_COM, so the selected editor text is searched
 * there.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

public class SearchTerminologyWebDuckDuckGoComHandler extends SearchTerminologyWebHandler {

	public SearchTerminologyWebDuckDuckGoComHandler() {
		super(WebSearchType.DUCKDUCKGO_COM);
	}
	
}
