/*
 * Binds the shared web-search handler to PAWORLD, so the selected editor text is searched there.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

public class SearchTerminologyWebPaWorldHandler extends SearchTerminologyWebHandler {

	public SearchTerminologyWebPaWorldHandler() {
		super(WebSearchType.PAWORLD);
	}
	
}
