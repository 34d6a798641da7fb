/*
 * Formats a CommentBlock as text made of bordered 4GL comment lines that all end at the same
 * column. The constructor turns the absolute right boundary into a text width.
 * createCommentBlockText wraps each line's content into chunks that fit that width, and appendLine
 * adds the left offset, the padding and the border. Wrapped pieces get a plain border, and only
 * the final piece of each block line uses that line's border character.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlock;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockLine;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateDocumentUtil;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateStringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the text content of a CommentBlock for a given offset and right boundary
 */
public class CommentBlockBuilder {
	
	/**
	 * Each match is optional leading whitespace plus one to %d non-whitespace characters, so a
	 * word longer than the width is cut into chunks.
	 */
	private static final String WORD_REGEX = "(?<word>\\s*\\S{1,%d})";
	private static final int COMMENT_BORDER_WIDTH = 3;
	
	private int blockOffset = 0;
	private int relativeRightBlockBoundary = 0;
	
	public CommentBlockBuilder(int blockOffset, int rightBlockBoundary) {
		super();
		
		this.blockOffset = blockOffset;
		this.relativeRightBlockBoundary = rightBlockBoundary - blockOffset - 2 * COMMENT_BORDER_WIDTH;
	}
	
	/**
	 * Creates a type conform content representation of a block of comment lines 
	 * 
	 * @param commentBlock
	 * @return
	 */
	public String createCommentBlockText(CommentBlock commentBlock) {
		
		StringBuilder resultBuilder = new StringBuilder();
		StringBuilder lineBuilder = new StringBuilder();
		
		boolean firstLine = true;
		
		for (CommentBlockLine line : commentBlock.getLines()) {
			
			if (!firstLine) {
				resultBuilder.append(System.lineSeparator());
			}
			
			lineBuilder.setLength(0);
			
			// Append indentation
			if (line.getIndentation() > 0) {
				lineBuilder.append(ModiMateStringUtil.getDefault().fillStringWithChar(' ', line.getIndentation()));
			}
			
			// Manage line breaks
			int relativeLineRightBlockBoundary = relativeRightBlockBoundary - line.getIndentation();
			// The width put into the pattern must be at least 1, or the quantifier range does not
			// compile.
			Pattern wordPattern = Pattern.compile(String.format(WORD_REGEX, relativeLineRightBlockBoundary));
			Matcher wordMatcher = wordPattern.matcher(line.getContent());
			
			while (wordMatcher.find()) {
				
				String word = wordMatcher.group("word");
				
				// A word is appended to an empty builder even if it is too long, so each output
				// line holds at least one chunk.
				if (!(lineBuilder.length() > 0 && lineBuilder.length() + word.length() > relativeRightBlockBoundary)) {
					lineBuilder.append(word);
					continue;
				} else {
					// End of line reached. Append line and create new line
					appendLine(resultBuilder, lineBuilder.toString(), null);
					resultBuilder.append(System.lineSeparator());
					// append hanging indentation
					lineBuilder.setLength(0);
					if (line.getIndentation() > 0) {
						lineBuilder.append(ModiMateStringUtil.getDefault().fillStringWithChar(' ', line.getIndentation()));
					}
					if (line.getHangingIndentation() > 0) {
						lineBuilder.append(ModiMateStringUtil.getDefault().fillStringWithChar(' ', line.getHangingIndentation()));
					}
					
					// Remove indentation from the line break
					int wordIndentation = ModiMateDocumentUtil.getDefault().getIndentation(word);
					// find(int) resets the matcher and searches again from just after the word's
					// leading whitespace. The word that starts the new line loses that whitespace,
					// and later find calls continue after it.
					wordMatcher.find(wordMatcher.start("word") + wordIndentation);
					word = wordMatcher.group("word");
					
					lineBuilder.append(word);
				}
			}
			
			// The last piece is written with the line's own border character, while the pieces
			// before it were written with null.
			appendLine(resultBuilder, lineBuilder.toString(), line.getLineCharacter());
			firstLine = false;
		}
				
		return resultBuilder.toString();
	}

	/**
	 * Appends a comment line, including indentation and comment border
	 * 
	 * @param stringBuilder
	 * @param lineText
	 * @param lineChar
	 */
	private void appendLine(StringBuilder stringBuilder, String lineText, String lineChar) {
		
		stringBuilder.append(ModiMateStringUtil.getDefault().fillStringWithChar(' ', blockOffset));
		
		if (lineChar != null && !lineChar.isEmpty()) {
			if (lineText != null && !lineText.isEmpty()) {
			    // Special text line in special line
				stringBuilder.append("/* ");
				stringBuilder.append(lineText);
				// Padding is added only when the text is shorter than the width, so longer text
				// pushes the closing border past the boundary.
				if (relativeRightBlockBoundary > lineText.length()) {
					stringBuilder.append(" ");
					stringBuilder.append(ModiMateStringUtil.getDefault().
							fillStringWithChar(lineChar.charAt(0), relativeRightBlockBoundary - lineText.length()));
				}
				stringBuilder.append("*/");
			} else {
				// empty, special line
				stringBuilder.append("/*");
				stringBuilder.append(ModiMateStringUtil.getDefault().
						fillStringWithChar(lineChar.charAt(0), relativeRightBlockBoundary + 2));
				stringBuilder.append("*/");
			}
		} else {
			// Normal text line
			stringBuilder.append("/* ");
			stringBuilder.append(lineText);
			if (relativeRightBlockBoundary > lineText.length()) {
				stringBuilder.append(ModiMateStringUtil.getDefault().fillStringWithChar(' ', relativeRightBlockBoundary - lineText.length()));
			}
			stringBuilder.append(" */");
		}
	}
}
