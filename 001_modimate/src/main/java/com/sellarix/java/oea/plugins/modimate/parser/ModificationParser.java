package com.sellarix.java.oea.plugins.modimate.parser;

import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.model.ModificationComparator;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationType;
import com.sellarix.java.oea.plugins.modimate.model.ModificationTypeComparator;
import com.sellarix.java.oea.plugins.modimate.model.OutlineElementFactory;
import com.sellarix.java.oea.plugins.modimate.model.OutlineOccurrenceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;

/**
 * Parser for the current modification comments, as the legacy converter writes them:
 * <ul>
 * <li>in the code, a start comment "--&gt; TYPE#name developer description" and an end comment
 * "&lt;-- TYPE#name developer description" around the modified lines, each a comment on one
 * line;</li>
 * <li>in the modification header section (HISTORY), entries that start with a comment line
 * "dd.mm.yyyy developer ..." and hold the TYPE#name tag, followed by their continuation
 * lines.</li>
 * </ul>
 */
public class ModificationParser extends AbstractOutlineParser {

	// Start or end comment of a modification in the code, on one line
	private static final String MODI_REGEX = "\\/\\*[^\\S\\r\\n]*(-->|<--)[^\\S\\r\\n]*(\\w+)#(\\S*?)(?:[^\\S\\r\\n]+([^\\r\\n]*?))?[^\\S\\r\\n]*\\*\\/"; // $NON-NLS-1$
	private static final Pattern MODI_PATTERN = Pattern.compile(MODI_REGEX);
	private static final int MODI_FUNC_MATCHGROUP = 1;
	private static final int MODI_TYPE_MATCHGROUP = 2;
	private static final int MODI_NAME_MATCHGROUP = 3;
	private static final int MODI_BODY_MATCHGROUP = 4;

	// Title line of the modification header section
	private static final String HISTORY_REGEX = "^[^\\S\\r\\n]*\\/\\*[^\\S\\r\\n]*(?:HISTORY|ÄNDERUNGSPROTOKOLL)[^\\S\\r\\n]*\\*\\/[^\\S\\r\\n]*$"; // $NON-NLS-1$
	/**
	 * MULTILINE makes ^ and $ match at each line, so the title must stand alone on its line.
	 */
	private static final Pattern HISTORY_PATTERN = Pattern.compile(HISTORY_REGEX, Pattern.MULTILINE);

	// A line holding one comment; group 1 is its text
	private static final String COMMENT_LINE_REGEX = "[^\\S\\r\\n]*\\/\\*(.*)\\*\\/[^\\S\\r\\n]*"; // $NON-NLS-1$
	private static final Pattern COMMENT_LINE_PATTERN = Pattern.compile(COMMENT_LINE_REGEX);

	// Closing border of the header section
	private static final String FOOTER_LINE_REGEX = "[^\\S\\r\\n]*\\/\\*{10,}\\/[^\\S\\r\\n]*"; // $NON-NLS-1$
	/**
	 * A "/" followed by at least ten stars and a "/".
	 */
	private static final Pattern FOOTER_LINE_PATTERN = Pattern.compile(FOOTER_LINE_REGEX);

	private static final String HORIZONTAL_LINE_REGEX = "[-= *]+"; // $NON-NLS-1$
	/**
	 * A text of only dashes, equals signs, blanks or stars is a separator that ends the current
	 * entry.
	 */
	private static final Pattern HORIZONTAL_LINE_PATTERN = Pattern.compile(HORIZONTAL_LINE_REGEX);

	// First line of a header entry: date and developer; "??.??.????" stands for an unknown date
	private static final String HEADER_ENTRY_REGEX = "[^\\S\\r\\n]*(?:\\d{1,2}[./]\\d{1,2}[./]\\d{2,4}|\\?\\?\\.\\?\\?\\.\\?\\?\\?\\?)[^\\S\\r\\n]+(\\S+)(.*)"; // $NON-NLS-1$
	/**
	 * Example: "<date> dev FIX#7 text" gives "dev" and " FIX#7 text".
	 */
	private static final Pattern HEADER_ENTRY_PATTERN = Pattern.compile(HEADER_ENTRY_REGEX);
	private static final int HEADER_ENTRY_DEV_MATCHGROUP = 1;
	private static final int HEADER_ENTRY_BODY_MATCHGROUP = 2;

	/**
	 * The lookbehind lets a tag start only at the text start or after whitespace, so "a.FIX#1"
	 * holds no tag.
	 */
	private static final String MODITAG_REGEX = "(?<![^\\s])(\\w+)#(\\S+)"; // $NON-NLS-1$
	private static final Pattern MODITAG_PATTERN = Pattern.compile(MODITAG_REGEX);
	private static final int MODITAG_TYPE_MATCHGROUP = 1;
	private static final int MODITAG_NAME_MATCHGROUP = 2;

	private Map<String, ModificationType> modiTypeMap = new HashMap<>();
	private Map<String, Modification> modiMap = new HashMap<>();
	private List<ModificationType> modificationTypes = new ArrayList<>();
	private List<IOutlineOccurrence> occurrences = new ArrayList<>();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parseDocument(IDocument document) {
		// The getters hand out these lists themselves, so each parse clears them rather than
		// mixing in an earlier document.
		modiTypeMap.clear();
		modiMap.clear();
		modificationTypes.clear();
		occurrences.clear();

		if (document != null) {
			parseHeaderEntries(document);
			parseModifications(document);
		}

		// Sort the tree (types, their modifications, their occurrences) and the occurrence list
		modificationTypes.addAll(modiTypeMap.values());
		Collections.sort(modificationTypes, new ModificationTypeComparator());
		for (ModificationType modiType : modificationTypes) {
			Collections.sort(modiType.getModifications(), new ModificationComparator());
			for (Modification modi : modiType.getModifications()) {
				Collections.sort(modi.getOccurrences(), new OutlineOccurrenceComparator());
			}
		}
		Collections.sort(occurrences, new OutlineOccurrenceComparator());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IOutlineOccurrence> getOccurrences() {
		return occurrences;
	}

	public List<ModificationType> getModificationTypes() {
		return modificationTypes;
	}

	/**
	 * Start and end comments are paired by type, name and developer (ignoring case); nested pairs
	 * of the same key close the innermost open one. A start without end ends with its start
	 * comment, an end without start is an occurrence holding only its end comment.
	 */
	private void parseModifications(IDocument document) {
		Map<String, Stack<ModificationOccurrence>> nestingStackMap = new HashMap<>();
		Matcher matcher = MODI_PATTERN.matcher(document.get());
		while (matcher.find()) {
			boolean start = matcher.group(MODI_FUNC_MATCHGROUP).equals("-->");
			// Upper-cased so that types differing only in case merge.
			String typeName = matcher.group(MODI_TYPE_MATCHGROUP).toUpperCase(Locale.ENGLISH);
			String name = matcher.group(MODI_NAME_MATCHGROUP);
			String body = matcher.group(MODI_BODY_MATCHGROUP);
			String developer = "";
			String description = "";
			if (body != null) {
				// The limit 2 splits at the first blank run only: "dev some text" gives developer
				// "dev" and description "some text". An empty body gives an empty developer.
				String[] words = body.split("[^\\S\\r\\n]+", 2);
				developer = words[0];
				if (words.length > 1) {
					description = words[1];
				}
			}

			// The NUL separators keep, for example, type "A" with name "BC" apart from type "AB"
			// with name "C".
			String key = typeName + '\0' + name.toUpperCase(Locale.ENGLISH) + '\0' + developer.toUpperCase(Locale.ENGLISH);
			Stack<ModificationOccurrence> nestingStack = nestingStackMap.get(key);
			if (nestingStack == null) {
				nestingStack = new Stack<>();
				nestingStackMap.put(key, nestingStack);
			}

			// An end with no open start of its key falls through and becomes an occurrence of its
			// own.
			if (!start && !nestingStack.isEmpty()) {
				ModificationOccurrence occurrence = nestingStack.pop();
				setOccurrenceEnd(occurrence, document, matcher.end());
				occurrence.setFooterStart(matcher.start());
				occurrence.setFooterEnd(matcher.end());
				continue;
			}

			Modification modi = getModi(getModiType(typeName), name);
			ModificationOccurrence occurrence = OutlineElementFactory.getDefault().createModificationOccurrence(modi, developer, false);
			occurrence.setDescription(description);
			// At first the occurrence covers only this comment; setOccurrenceEnd widens it when
			// the matching end is found.
			setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());
			if (start) {
				occurrence.setHeaderStart(matcher.start());
				occurrence.setHeaderEnd(matcher.end());
				nestingStack.push(occurrence);
			} else {
				occurrence.setFooterStart(matcher.start());
				occurrence.setFooterEnd(matcher.end());
			}
			occurrences.add(occurrence);
		}
	}

	/**
	 * The header section runs from its title line (HISTORY) over the following comment lines up
	 * to its closing border of stars. A dated line starts an entry, the lines below it up to the
	 * next dated line, border or empty line continue it. Entries without a TYPE#name tag are not
	 * current modification entries and are skipped.
	 */
	private void parseHeaderEntries(IDocument document) {
		Matcher historyMatcher = HISTORY_PATTERN.matcher(document.get());
		while (historyMatcher.find()) {
			try {
				List<IRegion> entryLines = new ArrayList<>();
				// The entries start on the line after the title.
				int line = document.getLineOfOffset(historyMatcher.start()) + 1;
				for (; line < document.getNumberOfLines(); line++) {
					IRegion region = document.getLineInformation(line);
					String lineText = document.get(region.getOffset(), region.getLength());
					Matcher commentMatcher = COMMENT_LINE_PATTERN.matcher(lineText);
					// The border also matches the comment line pattern, so it is checked first.
					// Any line that is not one comment ends the section.
					if (FOOTER_LINE_PATTERN.matcher(lineText).matches() || !commentMatcher.matches()) {
						break;
					}
					String text = commentMatcher.group(1);
					if (HEADER_ENTRY_PATTERN.matcher(text).matches()) {
						// A dated line closes the previous entry and starts a new one.
						addHeaderEntry(document, entryLines);
						entryLines.clear();
						entryLines.add(region);
					} else if (text.trim().isEmpty() || HORIZONTAL_LINE_PATTERN.matcher(text).matches()) {
						addHeaderEntry(document, entryLines);
						entryLines.clear();
					} else if (!entryLines.isEmpty()) {
						entryLines.add(region);
					}
				}
				// The last entry ends with the section.
				addHeaderEntry(document, entryLines);
			} catch (BadLocationException e) {
				// A bad offset drops only the rest of this section; the loop goes on with the next
				// title.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the header entry of the given lines: the developer follows the date, the tag may be
	 * on any line; the rest of the text is the description, one line each.
	 */
	private void addHeaderEntry(IDocument document, List<IRegion> entryLines) throws BadLocationException {
		if (entryLines.isEmpty()) {
			return;
		}

		String developer = "";
		String typeName = null;
		String name = null;
		List<String> descriptionLines = new ArrayList<>();
		for (int i = 0; i < entryLines.size(); i++) {
			IRegion region = entryLines.get(i);
			Matcher commentMatcher = COMMENT_LINE_PATTERN.matcher(document.get(region.getOffset(), region.getLength()));
			// Never fails here: every line passed this pattern in parseHeaderEntries, and the
			// first line also passed HEADER_ENTRY_PATTERN.
			commentMatcher.matches();
			String text = commentMatcher.group(1);
			if (i == 0) {
				Matcher entryMatcher = HEADER_ENTRY_PATTERN.matcher(text);
				entryMatcher.matches();
				developer = entryMatcher.group(HEADER_ENTRY_DEV_MATCHGROUP);
				text = entryMatcher.group(HEADER_ENTRY_BODY_MATCHGROUP);
			}
			// Only the first tag counts; later tags stay in the description.
			if (typeName == null) {
				Matcher tagMatcher = MODITAG_PATTERN.matcher(text);
				if (tagMatcher.find()) {
					typeName = tagMatcher.group(MODITAG_TYPE_MATCHGROUP).toUpperCase(Locale.ENGLISH);
					name = tagMatcher.group(MODITAG_NAME_MATCHGROUP);
					// The tag is cut out so it does not show up in the description.
					text = text.substring(0, tagMatcher.start()) + text.substring(tagMatcher.end());
				}
			}
			// Example: "  fixed   the  x " becomes "fixed the x". Lines left empty are dropped.
			text = text.trim().replaceAll("\\s+", " ");
			if (!text.isEmpty()) {
				descriptionLines.add(text);
			}
		}

		// Entries without a tag are not current modifications and are dropped.
		if (typeName != null) {
			Modification modi = getModi(getModiType(typeName), name);
			ModificationOccurrence occurrence = OutlineElementFactory.getDefault().createModificationOccurrence(modi, developer, true);
			occurrence.getDescriptionLines().addAll(descriptionLines);

			IRegion first = entryLines.get(0);
			IRegion last = entryLines.get(entryLines.size() - 1);
			String firstText = document.get(first.getOffset(), first.getLength());
			String lastText = document.get(last.getOffset(), last.getLength());
			int start = first.getOffset() + firstText.indexOf("/*");
			int end = last.getOffset() + lastText.lastIndexOf("*/") + 2;
			setOccurrencePosition(occurrence, document, start, end);
			occurrence.setHeaderStart(start);
			occurrence.setHeaderEnd(end);
			occurrences.add(occurrence);
		}
	}

	private ModificationType getModiType(String modiTypeName) {
		ModificationType modiType = modiTypeMap.get(modiTypeName);
		if (modiType == null) {
			modiType = OutlineElementFactory.getDefault().createModificationType(modiTypeName);
			modiTypeMap.put(modiTypeName, modiType);
		}
		return modiType;
	}

	/**
	 * Modifications are keyed by type name and upper-cased name, so names differing only in case
	 * share one modification.
	 */
	private Modification getModi(ModificationType modiType, String modiName) {
		String modiKey = modiType.getName() + '\0' + modiName.toUpperCase(Locale.ENGLISH);
		Modification modi = modiMap.get(modiKey);
		if (modi == null) {
			modi = OutlineElementFactory.getDefault().createModification(modiType, modiName);
			modiMap.put(modiKey, modi);
		}
		return modi;
	}
}
