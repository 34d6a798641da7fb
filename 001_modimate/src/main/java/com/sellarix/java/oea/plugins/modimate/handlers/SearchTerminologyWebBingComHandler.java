/*
 * Binds the shared web-search handler to BING_COM, so the selected editor text is searched there.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

public class SearchTerminologyWebBingComHandler extends SearchTerminologyWebHandler {

	public SearchTerminologyWebBingComHandler() {
		super(WebSearchType.BING_COM);
	}
	
}
