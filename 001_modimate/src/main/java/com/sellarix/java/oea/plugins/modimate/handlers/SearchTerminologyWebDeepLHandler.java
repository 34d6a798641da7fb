/*
 * Binds the shared web-search handler to DEEPL, which receives the selected editor text.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

public class SearchTerminologyWebDeepLHandler extends SearchTerminologyWebHandler {

	public SearchTerminologyWebDeepLHandler() {
		super(WebSearchType.DEEPL);
	}
	
}
