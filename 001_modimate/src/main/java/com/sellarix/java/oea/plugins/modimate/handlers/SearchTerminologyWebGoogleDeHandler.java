/*
 * Binds the shared web-search handler to GOOGLE_DE, so the selected editor text is searched there.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

public class SearchTerminologyWebGoogleDeHandler extends SearchTerminologyWebHandler {

	public SearchTerminologyWebGoogleDeHandler() {
		super(WebSearchType.GOOGLE_DE);
	}
	
}
