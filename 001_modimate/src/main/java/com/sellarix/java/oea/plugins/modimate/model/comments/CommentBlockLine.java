/*
 * Holds one comment line: its text, the character of a trailing separator run if there is one, and
 * two indentation counts, with copying and value comparison.
 */
package com.sellarix.java.oea.plugins.modimate.model.comments;

/** represents a line inside a comment block */
public class CommentBlockLine {
	
	private String content = "";
	private String lineCharacter = "";
	private int indentation = 0;
	private int hangingIndentation = 0;
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLineCharacter() {
		return lineCharacter;
	}

	public void setLineCharacter(String lineCharacter) {
		this.lineCharacter = lineCharacter;
	}
	
	/**
	 * A non-blank line character marks this line as a section header for CommentBlock. Null or
	 * whitespace does not.
	 */
	public boolean isLine() {
		if(lineCharacter != null &&
			!lineCharacter.trim().isEmpty()) {
			return true;
		}
		return false;
	}
	
	public int getIndentation() {
		return indentation;
	}

	public void setIndentation(int indentation) {
		this.indentation = indentation;
	}
	
	public int getHangingIndentation() {
		return hangingIndentation;
	}

	public void setHangingIndentation(int hangingIndentation) {
		this.hangingIndentation = hangingIndentation;
	}

	/**
	 * Copies all four fields into a new line. The strings are shared, which is harmless because
	 * Java strings are immutable.
	 */
	public CommentBlockLine clone() {
		CommentBlockLine newLine = new CommentBlockLine();
		newLine.setContent(this.getContent());
		newLine.setLineCharacter(this.getLineCharacter());
		newLine.setIndentation(this.getIndentation());
		newLine.setHangingIndentation(this.getHangingIndentation());
		
		return newLine;
	}
	
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}
		
		if(!(obj instanceof CommentBlockLine)) {
			return false;
		}
		CommentBlockLine comparisonLine = (CommentBlockLine)obj;
		
		// Content must be null on both sides, or equal once trailing whitespace is removed. So
		// "abc  " equals "abc", but " abc" does not. The third test runs only when both sides are
		// non-null.
		if(((comparisonLine.getContent() == null && this.getContent() != null) ||
				(comparisonLine.getContent() != null && this.getContent() == null)) ||
				(comparisonLine.getContent() != null &&
					!comparisonLine.getContent().replaceAll("\\s+$","").equals(this.getContent().replaceAll("\\s+$","")))) {
			return false;
		}
		
		// The line character must match exactly, and so must both indentation counts below.
		if(((comparisonLine.getLineCharacter() == null && this.getLineCharacter() != null) ||
				(comparisonLine.getLineCharacter() != null && this.getLineCharacter() == null)) ||
				(comparisonLine.getLineCharacter() != null &&
					!comparisonLine.getLineCharacter().equals(this.getLineCharacter()))) {
			return false;
		}
		
		if(comparisonLine.getIndentation() != this.getIndentation()) {
			return false;
		}
		
		if(comparisonLine.getHangingIndentation() != this.getHangingIndentation()) {
			return false;
		}
		return true;
	}
}
