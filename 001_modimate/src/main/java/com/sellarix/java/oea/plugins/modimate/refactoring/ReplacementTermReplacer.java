/*
 * Applies replacement terms to a text one at a time with regex replaceAll, quoting both the search
 * term and the replacement. Each term works on the output of the previous one, so list order
 * matters. An optional whole-word mode restricts matches to word boundaries.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplacementTermReplacer {
	
	private boolean wholeWordsOnly = false;
	
	public ReplacementTermReplacer() {}
	public ReplacementTermReplacer(boolean wholeWordsOnly) {
		this.wholeWordsOnly = wholeWordsOnly;
	}
	
	
	public boolean isWholeWordsOnly() {
		return wholeWordsOnly;
	}

	public void setWholeWordsOnly(boolean wholeWordsOnly) {
		this.wholeWordsOnly = wholeWordsOnly;
	}

	/**
	 * Later terms see text already changed by earlier ones, so a term can match text that an
	 * earlier replacement produced.
	 */
	public String repaceTerms(String text, List<ReplacementTerm> replacementTerms) {
		for(ReplacementTerm replacementTerm : replacementTerms) {
			text = repaceTerm(text, replacementTerm);
		}
		
		return text;
	}
	
	public String repaceTerm(String text, ReplacementTerm replacementTerm) {
		// Terms are replaced literally; regex and group-reference characters in them carry no meaning
		String termToReplace = Pattern.quote(String.valueOf(replacementTerm.getTermToReplace()));
		// In whole-word mode, "prog" matches in "prog.p" and in "prog_x", because the lookahead
		// accepts an underscore, but not in "xprog" or "progx".
		String searchText = wholeWordsOnly ? "\\b" + termToReplace + "(?=\\b|_)" : termToReplace;
		String replacement = replacementTerm.getReplacementTerm() != null ? Matcher.quoteReplacement(replacementTerm.getReplacementTerm()) : null;
		return text.replaceAll(searchText, replacement);
	}

}
