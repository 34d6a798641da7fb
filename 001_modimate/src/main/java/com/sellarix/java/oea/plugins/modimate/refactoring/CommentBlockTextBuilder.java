/*
 * Turns a CommentBlock into text by handing each of its lines, section by section, to an
 * ICommentBlockFormatter that appends to one shared StringBuilder. Before a section's lines are
 * passed on, that section's widest tag type and tag name are measured, so the formatter can align
 * them within that section.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlock;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockLine;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockSection;
import com.sellarix.java.oea.plugins.modimate.model.comments.ICommentBlockFormatter;

public class CommentBlockTextBuilder {
	
	/**
	 * Widths in characters of the widest tag type and tag name in one section; both stay 0 for a
	 * section with no lines.
	 */
	private class TagInformation {
		public int longestTagType = 0;
		public int longestTagName = 0;
	}
	
	private ICommentBlockFormatter formatter = null;
	
	public CommentBlockTextBuilder(ICommentBlockFormatter formatter) {
		this.formatter = formatter;
	}
		
	public String createCommentBlockText(CommentBlock commentBlock) {
		StringBuilder resultBuilder = new StringBuilder();
		CommentBlockSection[] sections = commentBlock.getSections();
		for (int sectionCounter = 0; sectionCounter < sections.length; sectionCounter++) {
			CommentBlockSection section = sections[sectionCounter];
			TagInformation sectionTagInfo = getSectionTagInfo(section);
			CommentBlockLine[] lines = section.getContentLines();
			
			for (int sectionLineCounter = 0; sectionLineCounter < lines.length; sectionLineCounter++) {
				CommentBlockLine line = lines[sectionLineCounter];
				
				boolean firstLine = ((sectionCounter == 0) && (sectionLineCounter == 0));
				boolean lastLine = ((sectionCounter == sections.length - 1) && (sectionLineCounter == lines.length - 1));
				this.formatter.addLineText(resultBuilder, line, firstLine, lastLine, sectionTagInfo.longestTagType, sectionTagInfo.longestTagName);
			}
		}
		return resultBuilder.toString();
	}

	private TagInformation getSectionTagInfo(CommentBlockSection section) {
		TagInformation tagInformation = new TagInformation();
		for (CommentBlockLine line : section.getContentLines()) {
			tagInformation.longestTagType = Math.max(line.getTagType().length(),tagInformation.longestTagType);
			tagInformation.longestTagName = Math.max(line.getTagName().length(),tagInformation.longestTagName);
		}
		return tagInformation;
	}
}
