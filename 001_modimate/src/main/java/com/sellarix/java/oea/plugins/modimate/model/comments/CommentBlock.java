/*
 * Holds a comment's lines in order and, derived from them, a list of sections, each a header line
 * followed by its content lines. The two lists do not stay in step by themselves. After changing
 * the lines, call updateSectionsFromLines. After changing the sections, call
 * updateLinesFromSections. Each rebuilds one list from the other.
 */
package com.sellarix.java.oea.plugins.modimate.model.comments;

import java.util.ArrayList;
import java.util.List;

/** represents a comment block which may contain sections */
public class CommentBlock {
	
	private List<CommentBlockLine> lines = new ArrayList<>();
	private List<CommentBlockSection> sectionList = new ArrayList<>();
	/** the comment style the block was made for */
	private CommentStyle style = null;
	
	public List<CommentBlockLine> getLines() {
		return lines;
	}

	public void setLines(List<CommentBlockLine> lines) {
		this.lines = lines;
	}

	public List<CommentBlockSection> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<CommentBlockSection> sectionList) {
		this.sectionList = sectionList;
	}

	public void setStyle(CommentStyle style) {
		this.style = style;
	}

	/** appends the line after the last one */
	public void addLine(CommentBlockLine line) {
		lines.add(line);
	}

	public boolean isEmpty() {
		return lines.isEmpty();
	}
	
	/**
	 * Returns the first section whose trimmed header text equals the name, ignoring case. Sections
	 * without a header are skipped, and null comes back when none fits.
	 */
	public CommentBlockSection getSectionByName(String sectionName) {
		for(CommentBlockSection currentSection : sectionList) {
			if(currentSection.headerLine != null &&
				currentSection.headerLine.getContent().trim().equalsIgnoreCase(sectionName)) {
				return currentSection;
			}
		}
		return null;
	}
	
	/** creates/updates the section list depending on lines */
	public void updateSectionsFromLines () {
		sectionList = new ArrayList<>();
		CommentBlockSection currentSection = null;
		
		//check each comment line for new sections
		for(CommentBlockLine currentLine : lines) {
			// A header line always opens a new section, and lines before the first header go into
			// one section with a null header. For example, lines a, H1, b, H2 give {null:[a]},
			// {H1:[b]}, {H2:[]}.
			if(currentSection == null ||
					currentLine.isLine()) {
				currentSection = new CommentBlockSection();
				sectionList.add(currentSection);
			}
			if(currentLine.isLine()) {
				currentSection.setHeaderLine(currentLine);
			}else {
				currentSection.getContentLines().add(currentLine);
			}
		}
	}
	
	public void updateLinesFromSections () {
		lines = new ArrayList<>();
		for(CommentBlockSection currentSection : sectionList) {
			if(currentSection.getHeaderLine() != null) {
				lines.add(currentSection.getHeaderLine());
			}
			for(CommentBlockLine currentLine : currentSection.getContentLines()) {
				lines.add(currentLine);
			}
		}
	}
}
