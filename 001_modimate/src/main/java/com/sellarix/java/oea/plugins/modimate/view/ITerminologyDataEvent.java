/*
 * Exposes the list of terms delivered with a terminology data change.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.model.Term;

import java.util.List;

public interface ITerminologyDataEvent {

	public List<Term> getTerms();
}
