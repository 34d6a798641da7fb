/*
 * Checks that every WebSearchType builds its search address by appending the percent-encoded term
 * to a fixed prefix. The term holds characters that would otherwise change the meaning of the
 * address. The expected prefixes sit in an EnumMap keyed by type, and a size check ties that map
 * to the enum's constants.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.EnumMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class WebSearchTypeTest {

	@Test
	void encodesTheTermIntoEachSearchAddress() {
		String term = "\"CS 4711\" Kunde/Auftrag & Lager+Bestand äß?#";
		// Each space becomes %20 rather than +, and a literal + becomes %2B, so neither can be
		// read back as the other. A non-ASCII letter becomes its UTF-8 bytes: "ä" is %C3%A4 and
		// "ß" is %C3%9F.
		String encoded = "%22CS%204711%22%20Kunde%2FAuftrag%20%26%20Lager%2BBestand%20%C3%A4%C3%9F%3F%23";
		Map<WebSearchType, String> addresses = new EnumMap<>(WebSearchType.class);
		addresses.put(WebSearchType.BCS_FILES_AND_DIRECTORIES, "https://bcs.example/search/files?q=");
		addresses.put(WebSearchType.BCS_PROJECT_AND_TASK, "https://bcs.example/search/tasks?q=");
		addresses.put(WebSearchType.BING_COM, "https://www.bing.com/search?q=");
		addresses.put(WebSearchType.DEEPL, "https://www.deepl.com/translator#de/en/");
		addresses.put(WebSearchType.DICT_CC, "https://www.dict.cc/?s=");
		addresses.put(WebSearchType.DICT_LEO_ORG, "https://dict.leo.org/englisch-deutsch/");
		addresses.put(WebSearchType.DUCKDUCKGO_COM, "https://duckduckgo.com/?q=");
		addresses.put(WebSearchType.GOOGLE_DE, "https://www.google.de/search?q=");
		addresses.put(WebSearchType.LINGUEE_DE, "https://www.linguee.de/deutsch-englisch/search?query=");
		addresses.put(WebSearchType.PAWORLD, "https://wiki.example/dosearchsite.action?queryString=");
		addresses.put(WebSearchType.SERVICENOW_CASE, "https://servicenow.example/text_search_exact_match.do?sysparm_search=");
		addresses.put(WebSearchType.TRANSLATE_GOOGLE_DE_EN, "https://translate.google.de/?sl=de&tl=en&text=");
		addresses.put(WebSearchType.TRANSLATE_GOOGLE_EN_DE, "https://translate.google.de/?sl=en&tl=de&text=");
		addresses.put(WebSearchType.WIKIPEDIA_DE, "https://de.wikipedia.org/w/index.php?search=");
		addresses.put(WebSearchType.WIKIPEDIA_EN, "https://en.wikipedia.org/w/index.php?search=");

		// Without this count, a constant added to the enum but missing here would make the loop
		// compare against "null" followed by the encoded term.
		assertEquals(WebSearchType.values().length, addresses.size());
		for (WebSearchType type : WebSearchType.values()) {
			// The type name is the failure message, so a failure names the type whose address is
			// wrong.
			assertEquals(addresses.get(type) + encoded, type.getSearchAddress(term), type.name());
		}
	}
}
