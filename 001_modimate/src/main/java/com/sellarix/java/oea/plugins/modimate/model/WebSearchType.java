package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.preferences.ModiMatePreferenceConstants;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * The web searches for a term: each with its label and its search address, to which the encoded
 * term is appended.
 */
public enum WebSearchType {

	/**
	 * Each search address must end where the encoded term can be appended directly, whether as a
	 * query value or as a path segment. The declaration order is the order of the constants.
	 */
	BCS_FILES_AND_DIRECTORIES("BCS Files and Directories", "https://bcs.example/search/files?q="),
	BCS_PROJECT_AND_TASK("BCS Projects and Tasks", "https://bcs.example/search/tasks?q="),
	BING_COM("bing.com", "https://www.bing.com/search?q="),
	DEEPL("DeepL", "https://www.deepl.com/translator#de/en/"),
	DICT_CC("dict.cc", "https://www.dict.cc/?s="),
	DICT_LEO_ORG("dict.leo.org", "https://dict.leo.org/englisch-deutsch/"),
	DUCKDUCKGO_COM("duckduckgo.com", "https://duckduckgo.com/?q="),
	GOOGLE_DE("google.de", "https://www.google.de/search?q="),
	LINGUEE_DE("linguee.de", "https://www.linguee.de/deutsch-englisch/search?query="),
	PAWORLD("pA-World", "https://wiki.example/dosearchsite.action?queryString="),
	SERVICENOW_CASE("ServiceNow Case", "https://servicenow.example/text_search_exact_match.do?sysparm_search="),
	TRANSLATE_GOOGLE_DE_EN("Google Translate German > English", "https://translate.google.de/?sl=de&tl=en&text="),
	TRANSLATE_GOOGLE_EN_DE("Google Translate English > German", "https://translate.google.de/?sl=en&tl=de&text="),
	WIKIPEDIA_DE("de.wikipedia.org", "https://de.wikipedia.org/w/index.php?search="),
	WIKIPEDIA_EN("en.wikipedia.org", "https://en.wikipedia.org/w/index.php?search=");

	private final String label;
	private final String searchAddress;

	private WebSearchType(String label, String searchAddress) {
		this.label = label;
		this.searchAddress = searchAddress;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The search address with the term encoded (spaces as %20, so it fits a path as well as a query).
	 */
	public String getSearchAddress(String term) {
		// URLEncoder uses form encoding, where a space becomes "+"; in a path that would stay a
		// literal plus, so it becomes %20. Example: "Auftrag Kopf" gives "Auftrag%20Kopf", and
		// "a+b" gives "a%2Bb". The term must not be null.
		return searchAddress + URLEncoder.encode(term, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/**
	 * Opens the search for the term in the external browser, or in the internal one (one browser for
	 * all searches, or a new one each time), as the terminology preferences say.
	 */
	public void startWebSearch(String term) {
		// Must run on the UI thread, since it may open a browser editor or an error dialog.
		IPreferenceStore store = ModiMatePlugin.getDefault().getPreferenceStore();
		IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench().getBrowserSupport();
		try {
			// A malformed address ends in the error dialog below; the caller never sees the
			// exception.
			URL url = new URL(getSearchAddress(term));
			IWebBrowser browser;
			if (store.getBoolean(ModiMatePreferenceConstants.PREF_TERMINOLOGY_USE_EXTERNAL_BROWSER)) {
				browser = browserSupport.getExternalBrowser();
			} else {
				boolean single = store.getBoolean(ModiMatePreferenceConstants.PREF_TERMINOLOGY_SINGLE_BROWSER_INSTANCE);
				// With the fixed id, every search reuses one browser editor; a null id makes the
				// workbench create a new browser each time. The label serves as both name and
				// tool-tip.
				browser = browserSupport.createBrowser(IWorkbenchBrowserSupport.AS_EDITOR | IWorkbenchBrowserSupport.NAVIGATION_BAR,
						single ? ModiMatePlugin.PLUGIN_ID + ".websearch" : null, label, label);
			}
			browser.openURL(url);
		} catch (MalformedURLException | PartInitException e) {
			// The active shell may be null, in which case the dialog opens without a parent.
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Modi Mate", "Web search could not be opened: " + e.getMessage());
		}
	}
}
