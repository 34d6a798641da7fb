/*
 * Renders one comment block line as text, wrapping its content at a width that each subclass
 * computes from the left and right boundaries. addLineText does the work and calls four subclass
 * hooks. The line prefix and suffix are written straight into the caller's builder. The content
 * prefix and suffix go into a per-line builder whose length is checked against the width. Callers
 * set both boundaries first and pass isFirstLine and isLastLine so that subclasses can open and
 * close the comment.
 */
package com.sellarix.java.oea.plugins.modimate.model.comments;

import com.sellarix.java.oea.plugins.modimate.util.ModiMateStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractCommentBlockFormatter implements ICommentBlockFormatter {

	/**
	 * Each match is optional leading whitespace plus one to %d non-whitespace characters, so an
	 * overlong word is cut into chunks and the separating whitespace stays on the following word.
	 */
	private static final String WORD_REGEX = "(?<word>\\s*\\S{1,%d})";
	
	private int leftBoundary = 0;
	
	private int rightBoundary = 0;
	
	protected static void appendChars(StringBuilder stringBuilder, char character, int repeat) {
		stringBuilder.append(ModiMateStringUtil.getDefault().fillStringWithChar(character,repeat));
	}
	
	/**
	 * maxWordLength must be at least 1, otherwise the range {1,n} is invalid and compile throws.
	 * With a maximum of 3, "hello ab" yields "hel", "lo" and " ab", and trailing whitespace is
	 * dropped.
	 */
	protected static String[] splitIntoWords(String text, int maxWordLength) {
		List<String> wordList = new ArrayList<String>();
		
		Pattern wordPattern = Pattern.compile(String.format(WORD_REGEX, maxWordLength));
		Matcher wordMatcher = wordPattern.matcher(text);
		while(wordMatcher.find()) {
			wordList.add(wordMatcher.group("word"));
		}
		
		return wordList.toArray(new String[wordList.size()]);
	}
	
	@Override
	public int getLeftBoundary() {
		return leftBoundary;
	}

	@Override
	public void setLeftBoundary(int leftBoundary) {
		this.leftBoundary = leftBoundary;
	}

	@Override
	public int getRightBoundary() {
		return rightBoundary;
	}

	@Override
	public void setRightBoundary(int rightBoundary) {
		this.rightBoundary = rightBoundary;
	}
	
	public abstract int getMaxContentLength(boolean isFirstLine, boolean isLastLine);
		
	protected abstract void appendLinePrefix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isEmptyLine, boolean isWrappedLine);
	
	protected abstract void appendLineSuffix(StringBuilder sb, CommentBlockLine line, String lineContent, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isWrappedLine);
	
	protected abstract void appendContentPrefix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isWrappedLine);
	
	protected abstract void appendContentSuffix(StringBuilder sb, CommentBlockLine line, int maxContentLength, boolean isFirstLine, boolean isLastLine, boolean isWrappedLine);

	@Override
	public void addLineText(StringBuilder sb, CommentBlockLine line, boolean isFirstLine, boolean isLastLine, int longestTagType, int longestTagName) {
		int contentLength = getMaxContentLength(isFirstLine, isLastLine);
		String[] words = splitIntoWords(line.getContent(), contentLength);
		
		boolean isWrappedLine = false;
		// The content prefix goes into lineBuilder, so its indentation counts toward the width,
		// while the line prefix goes to sb and does not.
		StringBuilder lineBuilder = new StringBuilder();
		appendLinePrefix(sb, line, contentLength, isFirstLine, isLastLine, line.getContent().isEmpty(), isWrappedLine);
		appendContentPrefix(lineBuilder, line, contentLength, isFirstLine, isLastLine, isWrappedLine);
		
		for (int wordCounter = 0; wordCounter < words.length; wordCounter++) {
			String word = words[wordCounter];
			// With width 10 and the words "alpha", " beta" and " gamma", the builder holds "alpha
			// beta" (10 chars), so " gamma" breaks the line and starts the next segment.
			if ((lineBuilder.length() + word.length()) > contentLength) {
				// This is captured before the content suffix, so line suffixes measure only the
				// text and not the rule characters. isLastLine is false here because more text
				// follows.
				String lineContent = lineBuilder.toString();
				appendContentSuffix(lineBuilder, line, contentLength, isFirstLine, false, isWrappedLine);
				sb.append(lineBuilder.toString());
				appendLineSuffix(sb, line, lineContent, contentLength, isFirstLine, false, isWrappedLine);
				lineBuilder.setLength(0);
				isWrappedLine = true;
				appendLinePrefix(sb, line, contentLength, isFirstLine, isLastLine, false, isWrappedLine);
				appendContentPrefix(lineBuilder, line, contentLength, isFirstLine, isLastLine, isWrappedLine);
				// This drops the separating space so the continuation line does not start with an
				// extra blank.
				word = word.trim();
			}
			lineBuilder.append(word);
		}
		String lineContent = lineBuilder.toString();
		appendContentSuffix(lineBuilder, line, contentLength, isFirstLine, isLastLine, isWrappedLine);
		sb.append(lineBuilder.toString());
		appendLineSuffix(sb, line, lineContent, contentLength, isFirstLine, isLastLine, isWrappedLine);
	}
	
	
}
