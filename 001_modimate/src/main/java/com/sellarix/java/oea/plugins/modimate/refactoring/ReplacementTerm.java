/*
 * A mutable pair of a literal search term and its replacement, used by ReplacementTermReplacer.
 * Both fields default to empty strings, and the two-argument constructor stores whatever it is
 * given.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

public class ReplacementTerm {

	private String TermToReplace = "";
	private String ReplacementTerm = "";
	
	public ReplacementTerm() {}
	public ReplacementTerm(String termToReplace, String replacementTerm)
	{
		this.TermToReplace = termToReplace;
		this.ReplacementTerm = replacementTerm;
	}

	public String getTermToReplace() {
		return TermToReplace;
	}
	public void setTermToReplace(String termToReplace) {
		TermToReplace = termToReplace;
	}
	public String getReplacementTerm() {
		return ReplacementTerm;
	}
	public void setReplacementTerm(String replacementTerm) {
		ReplacementTerm = replacementTerm;
	}
}
