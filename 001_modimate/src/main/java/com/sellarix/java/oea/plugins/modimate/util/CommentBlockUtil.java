/*
 * Cleans up comment blocks made of sections. A section counts as empty when each of its lines is
 * blank or ignorable after trimming; such sections are dropped from the block's section list, and
 * the block then rebuilds its lines from the remaining sections.
 */
package com.sellarix.java.oea.plugins.modimate.util;

import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlock;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockLine;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockSection;

import java.util.Iterator;

public class CommentBlockUtil {

	private static CommentBlockUtil commentBlockUtil = null;
	
	// Line contents that count as empty
	private static String[] ignorableLineContents = { "<None>" };
	
	private CommentBlockUtil() {
	}
	
	public static CommentBlockUtil getDefault() {
		if(commentBlockUtil == null) {
			commentBlockUtil = new CommentBlockUtil();
		}
		return commentBlockUtil;
	}
	
	public void removeEmtpySections(CommentBlock commentBlock) {
		Iterator<CommentBlockSection> sectionIterator = commentBlock.getSectionList().iterator();
		while(sectionIterator.hasNext()) {
			CommentBlockSection section = sectionIterator.next();

			boolean sectionIsEmpty = true;
			for(CommentBlockLine line: section.getContentLines()) {
				String lineContent = line.getContent().trim();
				
				if(lineContent.isEmpty()) {
					continue;
				}
				
				if(ignoreLine(lineContent)) {
					continue;
				}
				
				sectionIsEmpty = false;
				break;
			}

			if(! sectionIsEmpty) {
				continue;
			}
			
			// An empty section is removed unless it is the last one and has no lines at all; a
			// last section that holds only blank or ignorable lines is still removed.
			if(sectionIterator.hasNext() || !section.getContentLines().isEmpty()) {
				sectionIterator.remove();
			}
		}
		
		// Must run after removal, since the block's lines would otherwise still hold the dropped
		// sections.
		commentBlock.updateLinesFromSections();
	}

	private boolean ignoreLine(String lineContent) {
		for(String ignorableLineContent: ignorableLineContents) {
			if(! lineContent.equalsIgnoreCase(ignorableLineContent)) {
				return false;
			}
		}
		
		return true;
	}
}
