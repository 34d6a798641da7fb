/*
 * Binds the shared web-search handler to LINGUEE_DE, so the selected editor text is searched
 * there.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.sellarix.java.oea.plugins.modimate.model.WebSearchType;

public class SearchTerminologyWebLingueeDeHandler extends SearchTerminologyWebHandler {

	public SearchTerminologyWebLingueeDeHandler() {
		super(WebSearchType.LINGUEE_DE);
	}
	
}
