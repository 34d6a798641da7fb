/*
 * Outline leaf for one text match of a TextSearchInstance, identified by that instance, the
 * matched text and the start and end offsets.
 */
package com.sellarix.java.oea.plugins.modimate.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TextSearchOccurrence extends AbstractOutlineOccurrence{
	
	private TextSearchInstance textSearchInstance = null;
	private String matchedText = "";
	
	private List<IOutlineElement> children = new ArrayList<>();

	public TextSearchOccurrence(TextSearchInstance textSearchInstance) {
		this.textSearchInstance = textSearchInstance;
	}

	public TextSearchInstance getTextSearchInstance() {
		return textSearchInstance;
	}

	public String getMatchedText() {
		return matchedText;
	}

	public void setMatchedText(String matchedText) {
		this.matchedText = matchedText;
	}

	@Override
	public List<? extends IOutlineElement> getChildren() {
		return children;
	}

	@Override
	public void accept(IOutlineElementVisitor visitor) {
		visitor.visit(this);
	}
	
	/**
	 * All four values must match: the instance (compared by id), the matched text
	 * case-sensitively, and the start and end offsets. So the same text at another offset is a
	 * different occurrence.
	 */
	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof TextSearchOccurrence) {
			TextSearchOccurrence occurrence = (TextSearchOccurrence) object;
			
			if (this.textSearchInstance.equals(occurrence.getTextSearchInstance())
					&& matchedText.equals(occurrence.getMatchedText())
					&& getStart() == occurrence.getStart()
					&& getEnd() == occurrence.getEnd()) {
				return true;
			}
			return false;
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		// Hashes exactly the values that equals compares, so equal occurrences hash alike.
		return Objects.hash(this.textSearchInstance, matchedText, getStart(), getEnd());
	}
	
	@Override
	public String toString() {
		// Only the matched text is shown, so the label does not tell apart matches at different
		// offsets.
		return matchedText;
	}
}
