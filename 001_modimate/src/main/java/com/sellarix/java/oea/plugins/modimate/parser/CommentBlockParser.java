/*
 * Finds the comment block around a document position and turns it into a CommentBlock. Starting at
 * the line holding selectionStart, each line is matched against the pattern for the input mode.
 * The block grows up and down while neighbouring lines still match, collecting one
 * CommentBlockLine per line, the document span, the leftmost start column and the rightmost end
 * column. Optional marker strings are inserted at the selection's ends. Each parseForCommentBlock
 * call resets the result fields, and the getters report that call.
 */
package com.sellarix.java.oea.plugins.modimate.parser;

import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlock;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockLine;
import com.sellarix.java.oea.plugins.modimate.util.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/** parses a comment block for sections */
public class CommentBlockParser {
	
	//inner class
	private class LineParseResult {
		/**
		 * Columns within the line text where the matched comment begins and ends, not document
		 * offsets.
		 */
		public int startOffset = 0;
		public int endOffset = 0;
		public CommentBlockLine line = null;
	}
	
	//enums
	public enum InputMode {
		Sourcecode,
		Content
	}
	
	//constants
	private static final String SOURCECODE_COMMENT_BLOCK_REGEX = "\\s*(?<wholeComment>\\/\\*\\s?(?<lineContent>.*?)(?:(?<lineChar>[*=\\-+])\\k<lineChar>{2,})?\\s*\\*\\/)\\s*";
	private static final Pattern SOURCECODE_COMMENT_BLOCK_PATTERN = Pattern.compile(SOURCECODE_COMMENT_BLOCK_REGEX, Pattern.CASE_INSENSITIVE);
	/**
	 * Content mode takes the whole line with the same optional trailing run. Because the lazy
	 * content accepts any text, ordinary lines always match, so this mode normally grows the block
	 * over every line of the document.
	 */
	private static final String CONTENT_COMMENT_BLOCK_REGEX = "^(?<wholeComment>(?<lineContent>.*?)(?:(?<lineChar>[*=\\-+])\\k<lineChar>{2,})?)\\s*$";
	private static final Pattern CONTENT_COMMENT_BLOCK_PATTERN = Pattern.compile(CONTENT_COMMENT_BLOCK_REGEX, Pattern.CASE_INSENSITIVE);
	private static final String INDENTATION_REGEX = "\\S"; // first non-whitespace character
	private static final Pattern INDENTATION_PATTERN = Pattern.compile(INDENTATION_REGEX, Pattern.CASE_INSENSITIVE);
	
	//properties
	private InputMode inputMode = InputMode.Sourcecode;
	private Pattern commentBlockPattern = null;
	private IDocument document = null;
	private String selectionStartMarker = "";
	private String selectionEndMarker = "";
	
	//results
	private int commentStartOffset = 0;
	/**
	 * commentStartOffset and this field are document offsets of the first line's start and the
	 * last line's end, without the delimiter. Both are -1 when the starting line holds no comment.
	 */
	private int commentEndOffset = 0;
	/**
	 * Smallest start column and largest end column over all matched lines.
	 */
	private int blockIndentation = 0;
	private int rightBlockBoundary = 0;
	CommentBlock commentBlock = null;
	
	public CommentBlockParser(IDocument document, InputMode inputMode, String selectionStartMarker, String selectionEndMarker) {
		this.document = document;
		this.inputMode = inputMode;
		this.selectionStartMarker = selectionStartMarker;
		this.selectionEndMarker = selectionEndMarker;
		
		// The pattern is fixed here, since the input mode has no setter.
		this.commentBlockPattern = inputMode.equals(InputMode.Sourcecode) ? SOURCECODE_COMMENT_BLOCK_PATTERN : CONTENT_COMMENT_BLOCK_PATTERN;
	}
	
	public CommentBlockParser(IDocument document, InputMode inputMode) {
		// Empty markers turn marker insertion off.
		this(document, inputMode, "", "");
	}

	public IDocument getDocument() {
		return document;
	}

	public void setDocument(IDocument document) {
		this.document = document;
	}
	
	public int getCommentStartOffset() {
		return commentStartOffset;
	}

	public int getCommentEndOffset() {
		return commentEndOffset;
	}
	
	public CommentBlock getCommentBlock() {
		return commentBlock;
	}
	
	public int getBlockIndentation() {
		return blockIndentation;
	}
	
	public int getRightBlockBoundary() {
		return rightBlockBoundary;
	}

	public InputMode getInputMode() {
		return inputMode;
	}

	public String getSelectionStartMarker() {
		return selectionStartMarker;
	}

	public void setSelectionStartMarker(String selectionStartMarker) {
		this.selectionStartMarker = selectionStartMarker;
	}

	public String getSelectionEndMarker() {
		return selectionEndMarker;
	}

	public void setSelectionEndMarker(String selectionEndMarker) {
		this.selectionEndMarker = selectionEndMarker;
	}

	public boolean parseForCommentBlock(int selectionStart, int selectionEnd) {
		//reset results
		commentStartOffset = -1;
		commentEndOffset = -1;
		blockIndentation = 0;
		rightBlockBoundary = 0;
		commentBlock = new CommentBlock();
		List<CommentBlockLine> lines = commentBlock.getLines();
		
		try {
			//parse current line
			int offsetLine = document.getLineOfOffset(selectionStart);
			IRegion lineRegion = document.getLineInformation(offsetLine);
			String lineText = document.get(lineRegion.getOffset(), lineRegion.getLength());
			LineParseResult parseResult = parseLineOrNull(lineText, lineRegion.getOffset(), selectionStart, selectionEnd);
			if(parseResult == null) {
				//start offset does not have a comment
				return false;
			}
			
			commentStartOffset = lineRegion.getOffset();
			commentEndOffset = commentStartOffset + lineRegion.getLength();
			blockIndentation = parseResult.startOffset;
			rightBlockBoundary = parseResult.endOffset;
			lines.add(parseResult.line);
			
			//parse above lines
			int lineBefore = offsetLine;
			while(lineBefore > 0) {
				IRegion lineRegionBefore = document.getLineInformation(--lineBefore);
				String lineTextBefore = document.get(lineRegionBefore.getOffset(), lineRegionBefore.getLength());
				LineParseResult parseResultBefore = parseLineOrNull(lineTextBefore, lineRegionBefore.getOffset(), selectionStart, selectionEnd);
				if(parseResultBefore == null) {
					break;
				}
				commentStartOffset = lineRegionBefore.getOffset();
				blockIndentation = Math.min(blockIndentation, parseResultBefore.startOffset);
				rightBlockBoundary = Math.max(rightBlockBoundary, parseResultBefore.endOffset);
				lines.add(0, parseResultBefore.line);
			}
			
			//parse below lines
			int lineAfter = offsetLine;
			// Walks downward up to the last line, whose index is the line count minus one.
			while(lineAfter < document.getNumberOfLines() - 1) {
				IRegion lineRegionAfter = document.getLineInformation(++lineAfter);
				String lineTextAfter = document.get(lineRegionAfter.getOffset(), lineRegionAfter.getLength());
				LineParseResult parseResultAfter = parseLineOrNull(lineTextAfter, lineRegionAfter.getOffset(), selectionStart, selectionEnd);
				if(parseResultAfter == null ) {
					break;
				}
				commentEndOffset = lineRegionAfter.getOffset() + lineRegionAfter.getLength();
				blockIndentation = Math.min(blockIndentation, parseResultAfter.startOffset);
				rightBlockBoundary = Math.max(rightBlockBoundary, parseResultAfter.endOffset);
				lines.add(parseResultAfter.line);
			}
			
			//create sections
			commentBlock.updateSectionsFromLines();
		
		} catch (BadLocationException e) {
			// Values set before the exception stay in the fields.
			return false;
		}
		return true;
	}
	
	private LineParseResult parseLineOrNull(String lineText, int lineOffset, int selectionStart, int selectionEnd) {
		//check against pattern
		Matcher commentLineMatcher = commentBlockPattern.matcher(lineText);
		if(!commentLineMatcher.matches()) {
			return null;
		}
		
		//create result
		LineParseResult parseResult = new LineParseResult();
		//parse line
		parseResult.line = new CommentBlockLine();
		String content = commentLineMatcher.group("lineContent");
		if(content != null) {
			//check indentation
			Matcher indentationMatcher = INDENTATION_PATTERN.matcher(content);
			// Indentation is the index of the first non-whitespace character in the captured
			// content. Content that is all blank keeps 0.
			if(indentationMatcher.find()) {
				parseResult.line.setIndentation(indentationMatcher.start());
			}
			content = content.trim();
			
			//add marker to the comment
			int localSelectionStart = -1;
			int localSelectionEnd = -1;
			// A marker is placed only when it is non-empty and its position lies on this line,
			// with the line end included.
			if(!selectionEndMarker.isEmpty() &&
				selectionEnd >= 0 &&
				selectionEnd >= lineOffset &&
				selectionEnd <= lineOffset + lineText.length()) {
				localSelectionEnd = selectionEnd - lineOffset - commentLineMatcher.start("lineContent") - parseResult.line.getIndentation();
				localSelectionEnd = Math.min(localSelectionEnd, content.length());
				localSelectionEnd = Math.max(localSelectionEnd, 0);
			}
			if(!selectionStartMarker.isEmpty() &&
					selectionStart >= 0 &&
					selectionStart >= lineOffset &&
					selectionStart <= lineOffset + lineText.length()) {
					localSelectionStart = selectionStart - lineOffset - commentLineMatcher.start("lineContent") - parseResult.line.getIndentation();
					localSelectionStart = Math.min(localSelectionStart, content.length());
					localSelectionStart = Math.max(localSelectionStart, 0);
			}
			
			//insert markers
			if(localSelectionEnd >= 0) {
				content = StringUtil.insertStringAt(content, selectionEndMarker, localSelectionEnd);
			}
			if(localSelectionStart >= 0) {
				content = StringUtil.insertStringAt(content, selectionStartMarker, localSelectionStart);
			}
		}
		parseResult.line.setContent(content);
		// lineChar is null when no separator run follows the text, so such a line is not a header.
		parseResult.line.setLineCharacter(commentLineMatcher.group("lineChar"));
		
		//calculate offsets
		if(commentLineMatcher.group("wholeComment") != null) {
			parseResult.startOffset = commentLineMatcher.start("wholeComment");
			parseResult.endOffset = commentLineMatcher.end("wholeComment");
		}
			
		return parseResult;
	}
}
