/*
 * Scans the text of an Eclipse document for modification markers written as block comments and
 * turns them into outline occurrences. parseDocument first finds history header blocks and their
 * dated entries, limited to the definitions analyze-suspend region when one exists. It then makes
 * three passes over the whole text: arrow-style single-line markers, banner-style markers and
 * "original" markers, each pairing an opening marker with a later closing one through per-key
 * stacks. Each marker's comment text goes through parseModiInfo, which splits it into words and
 * picks a type, a name, a developer code and description lines; getModiType and getModi reuse one
 * ModificationType and one Modification per key within a parse. Finally all occurrences are
 * sorted, and any occurrence inside another whose header or footer overlaps it is dropped.
 */
package com.sellarix.java.oea.plugins.modimate.parser;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineBlockOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.model.ModificationHeaderBlockOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationHeaderOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationType;
import com.sellarix.java.oea.plugins.modimate.model.OriginalBlockOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.OutlineElementFactory;
import com.sellarix.java.oea.plugins.modimate.model.OutlineOccurrenceComparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;

/**
 * Parser for legacy modifications
 */
public class LegacyModificationParser extends AbstractOutlineParser {

	/**
	 * Matches either analyze directive through the end of its line; group 1 names which one, and
	 * getAnalyzeSuspendBlock lower-cases it to switch on it.
	 */
	private static final String ANALYZE_REGEX = "&(ANALYZE-SUSPEND|ANALYZE-RESUME)\\b.*";
	private static final Pattern ANALYZE_PATTERN = Pattern.compile(ANALYZE_REGEX, Pattern.CASE_INSENSITIVE);
	/**
	 * A suspend directive whose line also carries a _DEFINITIONS word; its first hit marks where
	 * the header-block search begins.
	 */
	private static final String ANALYZE_SUSPEND_DEFINITION_REGEX = "&ANALYZE-SUSPEND\\b.*?\\b_DEFINITIONS\\b.*";
	private static final Pattern ANALYZE_SUSPEND_DEFINITION_PATTERN = Pattern.compile(ANALYZE_SUSPEND_DEFINITION_REGEX,
			Pattern.CASE_INSENSITIVE);

	/**
	 * A header block: a line of 70 to 80 stars and any comment lines. Group 1 then holds a dash
	 * rule, a HISTORY or ÄNDERUNGSPROTOKOLL title, another dash rule, and an optional column-title
	 * line with its own rule. Group 2 lazily takes the entry comment lines, and group 3 the
	 * closing star line.
	 */
	private static final String HEADER_BLOCK_REGEX = "\\/\\*\\*{70,80}\\*\\/\\r*\\n(?:\\/\\*.*\\*\\/\\r?\\n)*?(\\/\\*-{70,80}\\*\\/\\r*\\n\\/\\*[^\\S\\r\\n]*(?:HISTORY|ÄNDERUNGSPROTOKOLL)[^\\S\\r\\n]*\\*\\/\\r?\\n\\/\\*-{70,80}\\*\\/\\r*\\n(?:\\/\\*[^\\S\\r\\n]*(?:Datum|Date)[^\\S\\r\\n]+(?:KZ|SC)[^\\S\\r\\n]+(?:Beschreibung|Description)[^\\S\\r\\n]*.*\\*\\/\\r?\\n\\/\\*-{70,80}\\*\\/\\r*\\n)?)((?:\\/\\*.*\\*\\/\\r?\\n)*?)(\\/\\*\\*{70,80}\\*\\/\\r*\\n)"; // $NON-NLS-1$
	private static final Pattern HEADER_BLOCK_PATTERN = Pattern.compile(HEADER_BLOCK_REGEX);
	private static final int HEADER_BLOCK_HEADER_MATCHGROUP = 1;
	private static final int HEADER_BLOCK_CONTENT_MATCHGROUP = 2;
	private static final int HEADER_BLOCK_FOOTER_MATCHGROUP = 3;

	/**
	 * One history entry: a comment that begins with a date, either a two-digit day and month
	 * joined by '.' or '/' with a two- to four-digit year, or a day, a three-letter month word and
	 * a year; group 2 is the rest of the comment.
	 */
	private static final String HEADER1_REGEX = "\\/\\*[^\\S\\r\\n]*(\\d{2}[./]\\d{2}[./]\\d{2,4}|\\d{1,2}[^\\S\\r\\n]*[^\\d\\W]{3}[^\\S\\r\\n]*\\d{2,4})(.*?)\\*\\/"; // $NON-NLS-1$
	private static final Pattern HEADER1_PATTERN = Pattern.compile(HEADER1_REGEX);
	private static final int HEADER1_DATE_MATCHGROUP = 1;
	private static final int HEADER1_BODY_MATCHGROUP = 2;

	/**
	 * Optional task line inside an entry: an optional 2-3 character developer token, "Version"
	 * with a version/subversion pair, "Task" with an id shaped xx-x-xxxx-xxx, and an optional
	 * "Referenz" or "Call" followed by digits.
	 */
	private static final String HEADERTASK_REGEX = "(\\S{2,3})?[^\\S\\r\\n]*Version[^\\S\\r\\n]*(\\S+)\\/(\\S+)[^\\S\\r\\n]*Task[^\\S\\r\\n]*(\\w{2}-\\w-\\w{4}-\\w{3})[^\\S\\r\\n]*(Referenz|Call)?[^\\S\\r\\n]*(\\d+)?"; // $NON-NLS-1$
	private static final Pattern HEADERTASK_PATTERN = Pattern.compile(HEADERTASK_REGEX, Pattern.CASE_INSENSITIVE);
	private static final int HEADERTASK_DEV_MATCHGROUP = 1;
	private static final int HEADERTASK_VERSION_MATCHGROUP = 2;
	private static final int HEADERTASK_SUBVERSION_MATCHGROUP = 3;
	private static final int HEADERTASK_TASK_MATCHGROUP = 4;
	private static final int HEADERTASK_REFERENCETYPE_MATCHGROUP = 5;
	private static final int HEADERTASK_REFERENCE_MATCHGROUP = 6;

	/**
	 * Any single-line comment, with its body in group 1; used to collect an entry's continuation
	 * lines.
	 */
	private static final String HEADER2_REGEX = "\\/\\*(.*?)\\*\\/"; // $NON-NLS-1$
	private static final Pattern HEADER2_PATTERN = Pattern.compile(HEADER2_REGEX);
	private static final int HEADER2_BODY_MATCHGROUP = 1;

	/**
	 * A single-line comment holding an arrow flag. Group 2 is set for an opening flag (dashes or
	 * equals followed by '>', or '>>') and group 3 for a closing one; groups 1 and 4 hold the text
	 * before and after. The lazy group 1 lets the leftmost flag decide.
	 */
	private static final String MODI1_REGEX = "\\/\\*[^\\S\\r\\n]*(.*?)(?:([-=]{2,}>+|>{2,})|(<+[-=]{2,}|<{2,}))(.*?)[^\\S\\r\\n]*\\*\\/";
	private static final Pattern MODI1_PATTERN = Pattern.compile(MODI1_REGEX);
	private static final int MODI1_BODY1_MATCHGROUP = 1;
	private static final int MODI1_BODY2_MATCHGROUP = 4;
	private static final int MODI1_MODFUNC1_MATCHGROUP = 2;

	/**
	 * A banner marker with two alternatives. Opening: a comment like "-- >> decl >> --" (arrows in
	 * group 1, declaration in group 2), then a next-line comment whose text is group 3, optionally
	 * followed by a dash-only comment line. Closing: "-- << decl << --", with arrows in group 4
	 * and declaration in group 5; parseDocument reaches these through the +1 and +3 offsets.
	 */
	private static final String MODI2_REGEX = "\\/\\*[^\\S\\r\\n]*[-=]+[^\\S\\r\\n]*(>{2,})[^\\S\\r\\n]*(\\S*?)[^\\S\\r\\n]*>{2,}[^\\S\\r\\n]*[-=]+[^\\S\\r\\n]*\\*\\/\\r?\\n[^\\S\\r\\n]*\\/\\*[^\\S\\r\\n]*([^\\n\\r\\f]*?)[^\\S\\r\\n]*\\*\\/(?:[\\n\\r\\f][ \\t]*\\/\\*[^\\S\\r\\n]*[-=]{2,}[^\\S\\r\\n]*\\*\\/)?|\\/\\*[^\\S\\r\\n]*[-=]+[^\\S\\r\\n]*(<{2,})[^\\S\\r\\n]*(\\S*?)[^\\S\\r\\n]*<{2,}[^\\S\\r\\n]*[-=]+[^\\S\\r\\n]*\\*\\/"; // $NON-NLS-1$
	private static final Pattern MODI2_PATTERN = Pattern.compile(MODI2_REGEX);
	private static final int MODI2_MODFUNC_MATCHGROUP = 1;
	private static final int MODI2_DECLARATION_MATCHGROUP = 2;
	private static final int MODI2_BODY_MATCHGROUP = 3;

	/**
	 * An "original" marker. Group 1 is set by the opening form (dashes, then '>', then text
	 * containing "original"); group 2 is set by the closing form ('<' with dashes on either side,
	 * then such text).
	 */
	private static final String ORIGINAL_REGEX = "\\/\\*[^\\S\\r\\n]*[-=]{2,}[^\\S\\r\\n]*>+[^\\S\\r\\n]*([^-=>\\r\\n\\f]*original[^-=>\\r\\n\\f]*)(?:[^\\S\\r\\n]*>+[^\\S\\r\\n]*[-=]{2,})?|(?:<+[^\\S\\r\\n]*[-=]{2,}|[-=]{2,}[^\\S\\r\\n]*<+)[^\\S\\r\\n]*([^-=>\\r\\n\\f]*original[^-=>\\r\\n\\f]*)(?:[^\\S\\r\\n]*<*[^\\S\\r\\n]*[-=]{2,})?[^\\S\\r\\n]*\\*\\/"; // $NON-NLS-1$
	private static final Pattern ORIGINAL_PATTERN = Pattern.compile(ORIGINAL_REGEX, Pattern.CASE_INSENSITIVE);
	private static final int ORIGINAL_BLOCKKEY1 = 1;
	private static final int ORIGINAL_BLOCKKEY2 = 2;

	/**
	 * A task id with an optional type prefix and '#' or '-'; group 1 keeps only the bare id.
	 */
	private static final String TASKNAME_REGEX = "(?:MO|UMO|CA|CS|SP|PAT)?[#-]?(\\w{2}-\\w-\\w{4}-\\w{3})"; // $NON-NLS-1$
	private static final Pattern TASKNAME_PATTERN = Pattern.compile(TASKNAME_REGEX, Pattern.CASE_INSENSITIVE);
	/**
	 * One or two digits, an optional ".digit", an optional letter and two optional digits, so any
	 * plain number of one to four digits counts as a version: "4711" matches, "12345" does not.
	 */
	private static final String VERSION_NUMBER_REGEX = "\\d{1,2}(?:\\.\\d)?[a-zA-Z]?(?:\\d{2})?"; // $NON-NLS-1$
	private static final Pattern VERSION_NUMBER_PATTERN = Pattern.compile(VERSION_NUMBER_REGEX);
	/**
	 * An explicit tag: a type prefix, '#', then the name up to whitespace.
	 */
	private static final String MODITAG_REGEX = "(MO|UMO|SP|CA|CS|PAT|A)#(\\S*)"; // $NON-NLS-1$
	private static final Pattern MODITAG_PATTERN = Pattern.compile(MODITAG_REGEX, Pattern.CASE_INSENSITIVE);
	private static final int MODITAG_TYPE_MATCHGROUP = 1;
	private static final int MODITAG_NAME_MATCHGROUP = 2;
	/**
	 * A call-style name: CA, CS or SP, then an optional '#' or '-' connector in group 2, then
	 * digits.
	 */
	private static final String CALLNAME_REGEX = "(CA|CS|SP)([#-]?)(\\d+)"; // $NON-NLS-1$
	private static final Pattern CALLNAME_PATTERN = Pattern.compile(CALLNAME_REGEX, Pattern.CASE_INSENSITIVE);
	private static final int CALLNAME_TYPE_MATCHGROUP = 1;
	private static final int CALLNAME_CONNECTOR_MATCHGROUP = 2;
	private static final int CALLNAME_NAME_MATCHGROUP = 3;
	/**
	 * A modification-style name: MO, UMO or PAT, an optional connector and any non-space rest.
	 */
	private static final String MODINAME_REGEX = "(MO|UMO|PAT)([#-])?(\\S+)"; // $NON-NLS-1$
	private static final Pattern MODINAME_PATTERN = Pattern.compile(MODINAME_REGEX, Pattern.CASE_INSENSITIVE);
	private static final int MODINAME_TYPE_MATCHGROUP = 1;
	private static final int MODINAME_CONNECTOR_MATCHGROUP = 2;
	private static final int MODINAME_NAME_MATCHGROUP = 3;
	/**
	 * A numeric date with a two-digit year, allowing a type prefix and '#'; group 1 is the bare
	 * date.
	 */
	private static final String DATE_2DIGNITS_REGEX = "(?:MO|UMO|CA|CS|SP)?#?(\\d{2}[./]\\d{2}[./]\\d{2})"; // $NON-NLS-1$
	private static final Pattern DATE_2DIGNITS_PATTERN = Pattern.compile(DATE_2DIGNITS_REGEX, Pattern.CASE_INSENSITIVE);
	private static final String DATE_4DIGNITS_REGEX = "(?:MO|UMO|CA|CS|SP)?#?(\\d{2}[./]\\d{2}[./]\\d{4})"; // $NON-NLS-1$
	private static final Pattern DATE_4DIGNITS_PATTERN = Pattern.compile(DATE_4DIGNITS_REGEX, Pattern.CASE_INSENSITIVE);
	/**
	 * A day, a three-letter month word and a year as written in free text; parseModiInfo rewrites
	 * each hit into numeric form before splitting words.
	 */
	private static final String DATE_LONG_REGEX = "\\d{1,2}[^\\S\\r\\n]*[^\\d\\W]{3}[^\\S\\r\\n]*\\d{2,4}"; // $NON-NLS-1$
	private static final Pattern DATE_LONG_PATTERN = Pattern.compile(DATE_LONG_REGEX);
	private static final String DATE_LONG_2DIGITS_REGEX = "\\d{1,2}[^\\S\\r\\n]*[^\\d\\W]{3}[^\\S\\r\\n]*\\d{2}"; // $NON-NLS-1$
	private static final Pattern DATE_LONG_2DIGITS_PATTERN = Pattern.compile(DATE_LONG_2DIGITS_REGEX);
	private static final String ISODATE_REGEX = "(?:MO|UMO|CA|CS|SP)?#?(\\d{4}[-\\.]\\d{2}[-\\.]\\d{2})"; // $NON-NLS-1$
	private static final Pattern ISODATE_PATTERN = Pattern.compile(ISODATE_REGEX, Pattern.CASE_INSENSITIVE);
	private static final String ANY_DIGITS_REGEX = "\\d+"; // $NON-NLS-1$
	private static final Pattern ANY_DIGITS_PATTERN = Pattern.compile(ANY_DIGITS_REGEX);
	private static final String ANY_PUNCTUATION_REGEX = "\\p{Punct}+"; // $NON-NLS-1$
	private static final Pattern ANY_PUNCTUATION_PATTERN = Pattern.compile(ANY_PUNCTUATION_REGEX);
	/**
	 * A leading punctuation run (group 1) and the rest of the word (group 2); the class
	 * [[^\S\r\n]\S] takes any character but a line break.
	 */
	private static final String PUNCTUATION_LEFTSPLIT_REGEX = "([\\.:,;!\\(\\)]+)([[^\\S\\r\\n]\\S]+)"; // $NON-NLS-1$
	private static final Pattern PUNCTUATION_LEFTSPLIT_PATTERN = Pattern.compile(PUNCTUATION_LEFTSPLIT_REGEX);
	/**
	 * Same shape with a trim set that adds '#' and drops brackets; applied to chosen names and
	 * description lines.
	 */
	private static final String PUNCTUATION_LEFTTRIM_REGEX = "([\\.:,;!#]+)([[^\\S\\r\\n]\\S]+)"; // $NON-NLS-1$
	private static final Pattern PUNCTUATION_LEFTTRIM_PATTERN = Pattern.compile(PUNCTUATION_LEFTTRIM_REGEX);
	/**
	 * Greedy group 1 leaves group 2 only the last character, so "end)." splits into "end)" and
	 * ".".
	 */
	private static final String PUNCTUATION_RIGHTSPLIT_REGEX = "([[^\\S\\r\\n]\\S]+)([\\.:,;!\\(\\)]+)"; // $NON-NLS-1$
	private static final Pattern PUNCTUATION_RIGHTSPLIT_PATTERN = Pattern.compile(PUNCTUATION_RIGHTSPLIT_REGEX);
	private static final String PUNCTUATION_RIGHTTRIM_REGEX = "([[^\\S\\r\\n]\\S]+)([\\.:,;!#]+)"; // $NON-NLS-1$
	private static final Pattern PUNCTUATION_RIGHTTRIM_PATTERN = Pattern.compile(PUNCTUATION_RIGHTTRIM_REGEX);
	/**
	 * Texts that take no space before them; the '*' also lets an empty text match.
	 */
	private static final String WORD_NOSPACER_AFTER_PUNCTUATION_REGEX = "[\\.:,;!\\)\\}\\]]*"; // $NON-NLS-1$
	private static final Pattern WORD_NOSPACE_AFTER_PUNCTUATION_PATTERN = Pattern
			.compile(WORD_NOSPACER_AFTER_PUNCTUATION_REGEX);
	/**
	 * Texts after which no space follows; since it matches an empty text, the first element of a
	 * line gets no leading space.
	 */
	private static final String WORD_NOSPACER_BEFORE_PUNCTUATION_REGEX = "[\\(\\{\\[]*"; // $NON-NLS-1$
	private static final Pattern WORD_NOSPACE_BEFORE_PUNCTUATION_PATTERN = Pattern
			.compile(WORD_NOSPACER_BEFORE_PUNCTUATION_REGEX);

	/**
	 * Standalone arrow tokens, which parseModiInfo drops from the word list.
	 */
	private static final String MODI_FLAG_REGEX = "[-=]{2,}>+|<+[-=]{2,}|>{2,}|<{2,}"; // $NON-NLS-1$
	private static final Pattern MODI_FLAG_PATTERN = Pattern.compile(MODI_FLAG_REGEX);
	/**
	 * Text made only of dashes, equals signs, spaces and stars counts as a separator line, not as
	 * content.
	 */
	private static final String HORIZONTAL_LINE_REGEX = "[-= *]+"; // $NON-NLS-1$
	private static final Pattern HORIZONTAL_LINE_PATTERN = Pattern.compile(HORIZONTAL_LINE_REGEX);

	/**
	 * Case-sensitive phrases; an arrow comment containing either one is not read as a marker.
	 */
	private static final String COMMENT_BLACKLIST_REGEX = "insert your code here|end of individual code"; // $NON-NLS-1$
	private static final Pattern COMMENT_BLACKLIST_PATTERN = Pattern.compile(COMMENT_BLACKLIST_REGEX);

	/**
	 * SimpleDateFormat places a two-digit year in a century window around the current time.
	 */
	private SimpleDateFormat dateFormat2Digits = new SimpleDateFormat("dd.MM.yy"); // $NON-NLS-1$
	private SimpleDateFormat dateFormat2DigitsSlash = new SimpleDateFormat("dd/MM/yy"); // $NON-NLS-1$
	private SimpleDateFormat dateFormat4Digits = new SimpleDateFormat("dd.MM.yyyy"); // $NON-NLS-1$
	private SimpleDateFormat dateFormat4DigitsSlash = new SimpleDateFormat("dd/MM/yyyy"); // $NON-NLS-1$
	/**
	 * Month-word formats; parseDate tries the German locale first and falls back to English.
	 */
	private SimpleDateFormat dateLongFormat2DigitsDE = new SimpleDateFormat("dd MMM yy", Locale.GERMAN);
	private SimpleDateFormat dateLongFormat4DigitsDE = new SimpleDateFormat("dd MMM yyyy", Locale.GERMAN);
	private SimpleDateFormat dateLongFormat2DigitsEN = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH);
	private SimpleDateFormat dateLongFormat4DigitsEN = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
	/**
	 * Prefixes from the preferences, compared in lower case; a call or modification prefix listed
	 * here stays part of a name unless it is joined by '#'.
	 */
	private Set<String> validModiPrefixes = new HashSet<>();
	/**
	 * When set, description elements at the very start that equal the chosen type#name tag are
	 * dropped.
	 */
	private boolean removeDuplicateModificationTags = false;
	private Map<String, ModificationType> modiTypeMap = new HashMap<>();
	/**
	 * Keyed by type name, a NUL separator and the upper-case name, so names differing only in case
	 * share one instance, which keeps the first spelling seen.
	 */
	private Map<String, Modification> modiMap = new HashMap<>();
	/**
	 * Open occurrences not yet closed, per pairing key; the arrow pass and the banner pass each
	 * start with this map empty.
	 */
	private Map<String, Stack<ModificationOccurrence>> nestingStackMap = new HashMap<>();
	/**
	 * Same for "original" blocks, keyed by the lower-cased block text.
	 */
	private Map<String, Stack<OriginalBlockOccurrence>> blockNestingStackMap = new HashMap<>();
	/**
	 * All occurrences of every kind; getOccurrences hands out this list.
	 */
	private List<IOutlineBlockOccurrence> occurrences = new ArrayList<>();
	private List<ModificationHeaderBlockOccurrence> modificationHeaderBlockOccurrences = new ArrayList<>();

	public LegacyModificationParser() {
		// Both settings are read once here, so a change reaches only parsers created afterwards.
		IPreferenceStore preferenceStore = ModiMatePlugin.getDefault().getPreferenceStore();
		removeDuplicateModificationTags = preferenceStore
				.getBoolean("legacyModificationsRemoveDuplicateModificationTags");
		validModiPrefixes = ModiMateTools
				.stringToSet(preferenceStore.getString("legacyModificationsValidPrefixes"), true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void parseDocument(IDocument document) {
		// With a null document nothing is cleared or parsed, but the sort and pruning below still
		// run on the previous result.
		if (document != null) {
			// Clearing the caches keeps Modification objects from being shared between two parses.
			occurrences.clear();
			modificationHeaderBlockOccurrences.clear();
			modiTypeMap.clear();
			modiMap.clear();
			nestingStackMap.clear();

			String editorText = document.get();

			// Without a definitions section, header blocks may start anywhere; otherwise only
			// inside it.
			int headerBlockOffset = 0;
			int headerBlockEnd = document.getLength();
			IRegion region = getAnalyzeSuspendBlock(ANALYZE_SUSPEND_DEFINITION_PATTERN, editorText);
			if (region != null) {
				headerBlockOffset = region.getOffset();
				headerBlockEnd = region.getOffset() + region.getLength();
			}

			Matcher matcher = HEADER_BLOCK_PATTERN.matcher(editorText);
			// find(int) resets the matcher and searches from the offset; only the start must lie
			// inside the region, so a block may run past its end.
			while (matcher.find(headerBlockOffset) && matcher.start() <= headerBlockEnd) {
				ModificationHeaderBlockOccurrence headerBlockOccurrence = OutlineElementFactory.getDefault()
						.createModificationHeaderBlockOccurrence();
				// The range starts at the history title (group 1), so the opening star line and
				// any lines above the title stay outside the occurrence.
				setOccurrencePosition(headerBlockOccurrence, document, matcher.start(HEADER_BLOCK_HEADER_MATCHGROUP),
						matcher.end(HEADER_BLOCK_FOOTER_MATCHGROUP));
				headerBlockOccurrence.setHeaderStart(matcher.start(HEADER_BLOCK_HEADER_MATCHGROUP));
				headerBlockOccurrence.setHeaderEnd(matcher.end(HEADER_BLOCK_HEADER_MATCHGROUP));
				headerBlockOccurrence.setContentStart(matcher.start(HEADER_BLOCK_CONTENT_MATCHGROUP));
				headerBlockOccurrence.setContentEnd(matcher.end(HEADER_BLOCK_CONTENT_MATCHGROUP));
				headerBlockOccurrence.setFooterStart(matcher.start(HEADER_BLOCK_FOOTER_MATCHGROUP));
				headerBlockOccurrence.setFooterEnd(matcher.end(HEADER_BLOCK_FOOTER_MATCHGROUP));

				modificationHeaderBlockOccurrences.add(headerBlockOccurrence);
				occurrences.add(headerBlockOccurrence);

				int headerContentStart = headerBlockOccurrence.getContentStart();
				int headerContentEnd = headerBlockOccurrence.getContentEnd();
				// Entries are matched in the full text from the content start; a hit starting
				// after the content end stops the loop.
				Matcher headerEntryMatcher = HEADER1_PATTERN.matcher(editorText);
				int offset = headerContentStart;
				while (headerEntryMatcher.find(offset) && headerEntryMatcher.start() <= headerContentEnd) {
					String date = headerEntryMatcher.group(HEADER1_DATE_MATCHGROUP);
					String entryBody = headerEntryMatcher.group(HEADER1_BODY_MATCHGROUP).trim();

					int start = headerEntryMatcher.start();
					int end = 0;

					ModiInfo modiInfo = null;
					// Stays true unless a task line supplies the developer; it tells parseModiInfo
					// whether to look for a developer code itself.
					boolean parseDev = true;
					String modDev = "";
					String version = "";
					String subVersion = "";
					String task = "";
					String referenceType = "";
					int reference = 0;
					List<String> bodyLines = new ArrayList<>();
					// find rather than matches, so the task line may sit anywhere in the entry's
					// first comment.
					Matcher bodyMatcher = HEADERTASK_PATTERN.matcher(entryBody);
					if (bodyMatcher.find()) {
						if (bodyMatcher.group(HEADERTASK_DEV_MATCHGROUP) != null) {
							modDev = bodyMatcher.group(HEADERTASK_DEV_MATCHGROUP);
						}
						version = bodyMatcher.group(HEADERTASK_VERSION_MATCHGROUP);
						subVersion = bodyMatcher.group(HEADERTASK_SUBVERSION_MATCHGROUP);
						task = bodyMatcher.group(HEADERTASK_TASK_MATCHGROUP);
						if (bodyMatcher.group(HEADERTASK_REFERENCETYPE_MATCHGROUP) != null) {
							referenceType = bodyMatcher.group(HEADERTASK_REFERENCETYPE_MATCHGROUP);
							if (bodyMatcher.group(HEADERTASK_REFERENCE_MATCHGROUP) != null) {
								// Read only after Referenz or Call matched; Integer.valueOf throws
								// NumberFormatException for a digit run beyond int range.
								reference = Integer.valueOf(bodyMatcher.group(HEADERTASK_REFERENCE_MATCHGROUP));
							}
						}

						// The task line is not passed on as text, so the description comes only
						// from continuation lines.
						parseDev = false;
					} else {
						bodyLines.add(entryBody.trim());
					}

					end = headerEntryMatcher.end();
					Matcher commentMatcher = HEADER2_PATTERN.matcher(editorText);
					// Following comments join the entry while only whitespace separates them,
					// their body is not a separator line and they do not start a new dated entry.
					// The block's closing star line counts as a separator, so the loop stops
					// there.
					while (commentMatcher.find(end)) {
						String temp = editorText.substring(end, commentMatcher.start()).trim();
						if (temp.isEmpty() && !HORIZONTAL_LINE_PATTERN.matcher(commentMatcher.group(HEADER2_BODY_MATCHGROUP)).matches()
								&& !HEADER1_PATTERN.matcher(commentMatcher.group()).find()) {
							String commentBody = commentMatcher.group(HEADER2_BODY_MATCHGROUP).trim();
							bodyLines.add(commentBody.trim());
							// Each joined comment moves end forward, so the entry's range covers
							// its continuation lines and the next entry search starts after them.
							end = commentMatcher.end();
						} else {
							break;
						}
					}

					// A task line without continuation lines leaves bodyLines empty, so no header
					// occurrence is created for that entry, though the search still moves past it.
					if (!bodyLines.isEmpty()) {
						modiInfo = parseModiInfo(bodyLines.toArray(new String[bodyLines.size()]), parseDev);

						if (!parseDev) {
							// parseModiInfo was told not to look for a developer and returns an
							// empty one, so the value from the task line, possibly empty, is
							// filled in.
							modiInfo.setModDev(modDev);
						}

						ModificationType modType = getModiType(modiInfo.getModiTypeName());
						Modification mod = getModi(modType, modiInfo.getModiName());

						modDev = modiInfo.getModiDev();
						ModificationHeaderOccurrence occurrence = OutlineElementFactory.getDefault()
								.createModificationHeaderOccurrence(mod, modDev);
						occurrence.setDeveloper(modiInfo.getModiDev());
						headerBlockOccurrence.getModificationHeaderOccurrences().add(occurrence);

						List<String> modDesc = modiInfo.getModDesc();
						if (modDesc != null) {
							occurrence.getDescriptionLines().addAll(modDesc);
						} else {
							occurrence.setDescription("");
						}

						// An unparseable date leaves the occurrence date null.
						Date headerDate = parseDate(date);
						occurrence.setDate(headerDate);
						occurrence.setVersion(version);
						occurrence.setSubVersion(subVersion);
						occurrence.setTask(task);
						occurrence.setReferenceType(referenceType);
						occurrence.setReference(reference);

						setOccurrencePosition(occurrence, document, start, end);
						occurrence.setHeaderStart(start);
						occurrence.setHeaderEnd(end);
					}
					offset = end;
				}
				// The next block is searched after this one's footer.
				headerBlockOffset = matcher.end();
			}

			// The arrow pass covers the whole document, header blocks included.
			matcher = MODI1_PATTERN.matcher(editorText);
			while (matcher.find()) {
				String match = matcher.group();
				if (!ORIGINAL_PATTERN.matcher(match).find() && !COMMENT_BLACKLIST_PATTERN.matcher(match).find()) {
					String modiBody1 = matcher.group(MODI1_BODY1_MATCHGROUP).trim();
					String modiBody2 = matcher.group(MODI1_BODY2_MATCHGROUP).trim();
					String modiBody = "";
					// Takes whichever side of the flag holds text, or both sides joined by a
					// space.
					if (modiBody1 != null && !modiBody1.isEmpty() && (modiBody2 == null || modiBody2.isEmpty())) {
						modiBody = modiBody1;
					} else if (modiBody2 != null && !modiBody2.isEmpty()
							&& (modiBody1 == null || modiBody1.isEmpty())) {
						modiBody = modiBody2;
					} else {
						modiBody = modiBody1 + " " + modiBody2;
					}

					ModiInfo modiInfo = parseModiInfo(new String[] { modiBody }, true);
					ModificationType modiType = getModiType(modiInfo.getModiTypeName());
					Modification modi = getModi(modiType, modiInfo.getModiName());

					ModificationOccurrence occurrence = null;
					// Start and end markers pair only when type, name and developer agree, name
					// and developer ignoring case; the NUL separators keep the parts from running
					// together.
					String modiOccurrenceKey = modiInfo.getModiTypeName() + '\0'
							+ modiInfo.getModiName().toUpperCase(Locale.ENGLISH) + '\0'
							+ modiInfo.getModiDev().toUpperCase(Locale.ENGLISH);
					Stack<ModificationOccurrence> nestingStack = nestingStackMap.get(modiOccurrenceKey);
					if (nestingStack == null) {
						nestingStack = new Stack<>();
						nestingStackMap.put(modiOccurrenceKey, nestingStack);
					}
					boolean newOccurrence = matcher.group(MODI1_MODFUNC1_MATCHGROUP) != null;
					boolean newEntry = false;
					// An opening flag always creates and pushes an occurrence. A closing flag pops
					// the latest open occurrence with the same key, so opens A1, A2 followed by
					// two closes pair A2 first, then A1. A closing flag with nothing open becomes
					// an occurrence of its own, recorded as footer only and never pushed.
					if (newOccurrence || nestingStack.isEmpty()) {
						occurrence = OutlineElementFactory.getDefault().createModificationOccurrence(modi,
								modiInfo.getModiDev(), false);
						occurrence.setDeveloper(modiInfo.getModiDev());
						occurrences.add(occurrence);
						newEntry = true;
						if (newOccurrence) {
							nestingStack.push(occurrence);
						}
					} else {
						occurrence = nestingStack.pop();
					}

					// A new occurrence spans only its marker line until a closing marker extends
					// it.
					if (newEntry) {
						setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());

						if (newOccurrence) {
							occurrence.setHeaderStart(matcher.start());
							occurrence.setHeaderEnd(matcher.end());
						} else {
							occurrence.setFooterStart(matcher.start());
							occurrence.setFooterEnd(matcher.end());
						}

						List<String> modiDesc = modiInfo.getModDesc();
						if (modiDesc != null) {
							occurrence.getDescriptionLines().addAll(modiDesc);
						} else {
							occurrence.setDescription("");
						}
					} else {
						// The closing marker moves only the end; its own description text is
						// discarded.
						setOccurrenceEnd(occurrence, document, matcher.end());
						occurrence.setFooterStart(matcher.start());
						occurrence.setFooterEnd(matcher.end());
					}
				}
			}

			// Occurrences left open by the arrow pass keep their one-line range; the banner pass
			// pairs on its own keys from an empty map.
			nestingStackMap.clear();
			matcher = MODI2_PATTERN.matcher(editorText);
			while (matcher.find()) {
				String match = matcher.group();
				if (!ORIGINAL_PATTERN.matcher(match).find()) {
					// get modfunc
					String modiFunc = matcher.group(MODI2_MODFUNC_MATCHGROUP);
					if (modiFunc == null) {
						modiFunc = matcher.group(MODI2_BODY_MATCHGROUP + 1);
					}

					// get modiOccurrenceKey
					String modiDeclaration = matcher.group(MODI2_DECLARATION_MATCHGROUP);
					if (modiDeclaration == null) {
						modiDeclaration = matcher.group(MODI2_DECLARATION_MATCHGROUP + 3);
					}

					// Banner markers pair on the raw declaration text, compared with case.
					String modiOccurrenceKey = modiDeclaration;

					ModificationOccurrence occurrence = null;
					Stack<ModificationOccurrence> nestingStack = nestingStackMap.get(modiOccurrenceKey);
					if (nestingStack == null) {
						nestingStack = new Stack<>();
						nestingStackMap.put(modiOccurrenceKey, nestingStack);
					}

					// Group 3 is null for the closing alternative, so a closing banner with
					// nothing open creates nothing and is ignored.
					if (modiFunc.contains(">") || nestingStack.isEmpty()) {
						String modiBody = matcher.group(MODI2_BODY_MATCHGROUP);
						// A body that is only a separator line creates nothing, so its closing
						// banner may later find no open occurrence.
						if (modiBody != null && !HORIZONTAL_LINE_PATTERN.matcher(modiBody).matches()) {
							ModiInfo modiInfo = parseModiInfo(new String[] { modiBody }, true);
							ModificationType modiType = getModiType(modiInfo.getModiTypeName());
							Modification mod = getModi(modiType, modiInfo.getModiName());
							occurrence = OutlineElementFactory.getDefault().createModificationOccurrence(mod,
									modiInfo.getModiDev(), false);
							occurrence.setDeveloper(modiInfo.getModiDev());
							occurrences.add(occurrence);
							nestingStack.push(occurrence);

							setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());
							occurrence.setHeaderStart(matcher.start());
							occurrence.setHeaderEnd(matcher.end());
							occurrence.getDescriptionLines().addAll(modiInfo.getModDesc());
						}
					} else {
						occurrence = nestingStack.pop();
						if (occurrence != null) {
							setOccurrenceEnd(occurrence, document, matcher.end());
							occurrence.setFooterStart(matcher.start());
							occurrence.setFooterEnd(matcher.end());
						}
					}
				}
			}

			// "original" markers pair like arrow markers, on their text with arrows removed,
			// trimmed and lower-cased, so opening and closing text must agree.
			blockNestingStackMap.clear();
			matcher = ORIGINAL_PATTERN.matcher(editorText);
			while (matcher.find()) {
				boolean newOccurrence = true;

				String blockKey = matcher.group(ORIGINAL_BLOCKKEY1);
				if (blockKey != null) {
					blockKey = blockKey.replace(">", "").trim().toLowerCase(Locale.ENGLISH);
				} else {
					newOccurrence = false;
					blockKey = matcher.group(ORIGINAL_BLOCKKEY2);
					blockKey = blockKey.replace("<", "").trim().toLowerCase(Locale.ENGLISH);
				}

				OriginalBlockOccurrence occurrence = null;
				Stack<OriginalBlockOccurrence> nestingStack = blockNestingStackMap.get(blockKey);
				if (nestingStack == null) {
					nestingStack = new Stack<>();
					blockNestingStackMap.put(blockKey, nestingStack);
				}
				boolean newEntry = false;
				// As in the arrow pass, a closing marker with nothing open becomes a footer-only
				// occurrence.
				if (newOccurrence || nestingStack.empty()) {
					occurrence = new OriginalBlockOccurrence();
					occurrences.add(occurrence);
					newEntry = true;
					if (newOccurrence) {
						nestingStack.push(occurrence);
					}
				} else {
					occurrence = nestingStack.pop();
				}

				if (newEntry) {
					setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());

					if (newOccurrence) {
						occurrence.setHeaderStart(matcher.start());
						occurrence.setHeaderEnd(matcher.end());
					} else {
						occurrence.setFooterStart(matcher.start());
						occurrence.setFooterEnd(matcher.end());
					}
				} else {
					setOccurrenceEnd(occurrence, document, matcher.end());
					occurrence.setFooterStart(matcher.start());
					occurrence.setFooterEnd(matcher.end());
				}
			}
		}

		Collections.sort(occurrences, new OutlineOccurrenceComparator());

		// Removes any other occurrence lying within this one's start and end, bounds included,
		// whose header or footer touches this one's header or footer. A line can match more than
		// one pass; the first line of a banner, for example, also matches MODI1_PATTERN, and such
		// duplicates are caught here. The inner loop runs backwards, so removing index j leaves
		// the entries still to be tested in place.
		for (int i = 0; i < occurrences.size() - 1; i++) {
			IOutlineBlockOccurrence occurrence = occurrences.get(i);
			for (int j = occurrences.size() - 1; j >= 0; j--) {
				IOutlineBlockOccurrence testOccurrence = occurrences.get(j);
				if (testOccurrence != occurrence && testOccurrence.getStart() >= occurrence.getStart()
						&& testOccurrence.getEnd() <= occurrence.getEnd()
						&& occurrencesOverlap(occurrence, testOccurrence)) {
					occurrences.remove(j);
				}
			}
		}
	}

	/**
	 * A range counts only if it starts after offset 0 and does not end before it starts, so a
	 * header or footer at the very start of the document is ignored here.
	 */
	public boolean blockIsValid(int blockStart, int blockEnd) {
		if ((blockStart > 0) && (blockEnd >= blockStart)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only occurrence1's valid header and footer are tested, each against both of occurrence2's
	 * ranges, so the check is not symmetric.
	 */
	public boolean occurrencesOverlap(IOutlineBlockOccurrence occurrence1, IOutlineBlockOccurrence occurrence2) {
		if (blockIsValid(occurrence1.getHeaderStart(), occurrence1.getHeaderEnd())) {
			if (rangesOverlap(occurrence1.getHeaderStart(), occurrence1.getHeaderEnd(), occurrence2.getHeaderStart(),
					occurrence2.getHeaderEnd())) {
				return true;
			}
			if (rangesOverlap(occurrence1.getHeaderStart(), occurrence1.getHeaderEnd(), occurrence2.getFooterStart(),
					occurrence2.getFooterEnd())) {
				return true;
			}
		}
		if (blockIsValid(occurrence1.getFooterStart(), occurrence1.getFooterEnd())) {
			if (rangesOverlap(occurrence1.getFooterStart(), occurrence1.getFooterEnd(), occurrence2.getHeaderStart(),
					occurrence2.getHeaderEnd())) {
				return true;
			}
			if (rangesOverlap(occurrence1.getFooterStart(), occurrence1.getFooterEnd(), occurrence2.getFooterStart(),
					occurrence2.getFooterEnd())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Bounds are inclusive, and the result is true when either end of range 1 lies inside range 2.
	 * A range 1 that strictly encloses range 2 does not count: (10,50) against (20,30) gives
	 * false, while (10,25) against (20,30) gives true.
	 */
	public boolean rangesOverlap(int range1Start, int range1End, int range2Start, int range2End) {
		if (range1Start >= range2Start && range1Start <= range2End) {
			return true;
		}
		if (range1End >= range2Start && range1End <= range2End) {
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IOutlineBlockOccurrence> getOccurrences() {
		// Returns the live list, which the next parse of a non-null document clears and refills.
		return occurrences;
	}

	public List<ModificationHeaderBlockOccurrence> getModificationHeaderBlockOccurrences() {
		return modificationHeaderBlockOccurrences;
	}

	private ModificationType getModiType(String modiTypeName) {
		ModificationType modiType = modiTypeMap.get(modiTypeName);
		if (modiType == null) {
			modiType = OutlineElementFactory.getDefault().createModificationType(modiTypeName);
			// Stored under the upper-case name; the type names parseModiInfo produces are
			// upper-case, so later lookups reuse this instance for the rest of the parse.
			modiTypeMap.put(modiType.getName().toUpperCase(Locale.ENGLISH), modiType);
		}
		return modiType;
	}

	private Modification getModi(ModificationType modiType, String modiName) {
		String modiKey = modiType.getName() + '\0' + modiName.toUpperCase(Locale.ENGLISH);
		Modification modi = modiMap.get(modiKey);
		if (modi == null) {
			modi = OutlineElementFactory.getDefault().createModification(modiType, modiName);
			modiMap.put(modiKey, modi);
		}
		return modi;
	}

	/**
	 * Parse date
	 *
	 * @param dateString
	 * @return date
	 */
	private Date parseDate(String dateString) {
		// The separator picks the format family: '/' or '.' for numeric dates, otherwise a month
		// word. A two-digit-year match selects the short year form, anything else the four-digit
		// form. Any ParseException that remains yields null.
		try {
			if (dateString.contains("/")) {
				if (DATE_2DIGNITS_PATTERN.matcher(dateString).matches()) {
					return dateFormat2DigitsSlash.parse(dateString);
				} else {
					return dateFormat4DigitsSlash.parse(dateString);
				}
			} else if (dateString.contains(".")) {
				if (DATE_2DIGNITS_PATTERN.matcher(dateString).matches()) {
					return dateFormat2Digits.parse(dateString);
				} else {
					return dateFormat4Digits.parse(dateString);
				}
			} else {
				if (DATE_LONG_2DIGITS_PATTERN.matcher(dateString).matches()) {
					try {
						return dateLongFormat2DigitsDE.parse(dateString);
					} catch (ParseException e) {
						return dateLongFormat2DigitsEN.parse(dateString);
					}
				} else {
					try {
						return dateLongFormat4DigitsDE.parse(dateString);
					} catch (ParseException e) {
						return dateLongFormat4DigitsEN.parse(dateString);
					}
				}
			}
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Parse modi information
	 *
	 * @param textLines
	 * @param parseDev  use first token as modiDev
	 * @return modi info
	 */
	private ModiInfo parseModiInfo(String[] textLines, boolean parseDev) {
		// split text into lists of words
		List<List<ModiCommentElement>> elementLists = new ArrayList<>();
		// Blank lines yield no word list.
		for (String line : textLines) {
			if (!line.trim().isEmpty()) {
				// convert long date to 4 digits
				StringBuilder sb = new StringBuilder();
				int offset = 0;
				Matcher matcher = DATE_LONG_PATTERN.matcher(line);
				// Each month-word date that parses is replaced by its dd.MM.yyyy form, so it
				// becomes one token and is later read as a numeric date; one that fails to parse
				// stays as written because offset does not move past it.
				while (matcher.find()) {
					Date date = parseDate(matcher.group());
					if (date != null) {
						if (matcher.start() > offset) {
							sb.append(line.substring(offset, matcher.start()));
						}
						sb.append(dateFormat4Digits.format(date));
						offset = matcher.end();
					}
				}
				if (offset < line.length()) {
					sb.append(line.substring(offset, line.length()));
				}

				// split into words at whitespace, then split off punctuation
				List<ModiCommentElement> elements = new ArrayList<>();
				elementLists.add(elements);
				// Scanner splits at whitespace. A leading punctuation run is split off whole, but
				// only the last trailing character is split off, so "MO#4711," gives "MO#4711" and
				// ",".
				Scanner scanner = new Scanner(sb.toString());
				try {
					while (scanner.hasNext()) {
						String word = scanner.next();

						// split preceding punctuation
						matcher = PUNCTUATION_LEFTSPLIT_PATTERN.matcher(word);
						if (matcher.matches()) {
							elements.add(new ModiCommentElement(matcher.group(1)));
							word = matcher.group(2);
						}

						// split trailing punctuation
						matcher = PUNCTUATION_RIGHTSPLIT_PATTERN.matcher(word);
						if (matcher.matches()) {
							elements.add(new ModiCommentElement(matcher.group(1)));
							elements.add(new ModiCommentElement(matcher.group(2)));
						} else {
							elements.add(new ModiCommentElement(word));
						}
					}
				} finally {
					scanner.close();
				}
			}
		}

		ModiNameElement modiElement = null;
		ModiNameElement callElement = null;
		ModiCommentElement modDevElement = null;

		// Stays true across line boundaries until a word appears that no rule below consumes; only
		// until then can a 2-3 character word become the leading developer code.
		boolean isStart = true;
		for (List<ModiCommentElement> elements : elementLists) {
			ListIterator<ModiCommentElement> wordIterator = elements.listIterator();
			while (wordIterator.hasNext()) {
				ModiCommentElement element = wordIterator.next();
				String word = element.getText();

				// remove modification flag words from elements
				if (MODI_FLAG_PATTERN.matcher(word).matches()) {
					wordIterator.remove();
					continue;
				} else {
					Matcher matcher = DATE_4DIGNITS_PATTERN.matcher(word);
					if (matcher.matches()) {
						// standardize date format
						word = matcher.group(1);
						Date parseDate = parseDate(word);
						if (parseDate != null) {
							element.setText(dateFormat4Digits.format(parseDate));
							element.setBreakStart(false);
							continue;
						}
					}

					// A two-digit year is expanded, so a dd.mm.yy token ends up in dd.MM.yyyy
					// form.
					matcher = DATE_2DIGNITS_PATTERN.matcher(word);
					if (matcher.matches()) {
						// convert 2 digit year to 4 digit year
						word = matcher.group(1);
						Date parseDate = parseDate(word);
						if (parseDate != null) {
							element.setText(dateFormat4Digits.format(parseDate));
							element.setBreakStart(false);
							continue;
						}
					}

					// ISO dates are only stripped of a prefix, not parsed.
					matcher = ISODATE_PATTERN.matcher(word);
					if (matcher.matches()) {
						// strip prefix from iso date
						word = matcher.group(1);
						element.setText(matcher.group(1));
						element.setBreakStart(false);
						continue;
					}

					matcher = TASKNAME_PATTERN.matcher(word);
					if (matcher.matches()) {
						// standardize task id format
						element.setText(matcher.group(1));
						element.setBreakStart(false);
						continue;
					}

					// Version numbers stay in the description and keep breakStart true; this only
					// keeps them from becoming a name. "4711" is passed over, while "12345"
					// reaches the digit rule below and becomes the name if none is set yet.
					matcher = VERSION_NUMBER_PATTERN.matcher(word);
					if (matcher.matches()) {
						// ignore version numbers
						continue;
					}

					matcher = MODITAG_PATTERN.matcher(word);
					if (matcher.matches()) {
						// special handling for modification tags
						String typeName = matcher.group(MODITAG_TYPE_MATCHGROUP).toUpperCase(Locale.ENGLISH);
						String name = matcher.group(MODITAG_NAME_MATCHGROUP);
						ModiNameElement nameElement = getModiElement(typeName, name, true);
						if (nameElement != null) {
							// store tagged modification or call element
							nameElement.setBreakStart(false);
							// The list entry is swapped for the name element so that the later
							// removal by identity takes it out of the description.
							wordIterator.set(nameElement);
							switch (nameElement.getTypeName()) {
							case "CA":
							case "CS":
							case "SP":
								callElement = nameElement;
								break;
							default:
								modiElement = nameElement;
								break;
							}
							continue;
						}
					}

					// A 2-3 character word counts as the developer only when the caller asked for
					// one and every earlier word was consumed by a rule above.
					if (parseDev && isStart && modDevElement == null && word.length() >= 2 && word.length() <= 3) {
						// store devCode
						modDevElement = element;
						element.setBreakStart(false);
						continue;
					} else if (modiElement == null) {
						String wordLC = word.toLowerCase(Locale.ENGLISH);
						// A word containing update, version or release is skipped together with
						// the next word, so "Version 12345" yields no name; the skipped word is
						// not examined at all.
						if (wordLC.contains("update") || wordLC.contains("version") || wordLC.contains("release")) {
							// skip update word and following word in case of version
							if (wordIterator.hasNext()) {
								wordIterator.next();
							}
							continue;
						} else if (wordLC.contains("spira") || wordLC.contains("mantis") || wordLC.contains("call")) {
							String nextWord = "";
							int nextIndex = wordIterator.nextIndex();

							if (nextIndex < elements.size()) {
								nextWord = elements.get(nextIndex).getText();

								if (ANY_DIGITS_PATTERN.matcher(nextWord).matches()) {
									String typeName = "";
									String name = "";
									element.setBreakStart(false);
									if (wordLC.contains("spira") || wordLC.contains("mantis")) {
										typeName = "SP";
										name = nextWord;
									} else if (wordLC.contains("call")) {
										typeName = "CA";
										name = nextWord;
									} else if (wordLC.contains("snow")) {
										typeName = "CS";
										name = nextWord;
									}
									ModiNameElement nameElement = new ModiNameElement(
											String.format("%s#%s", typeName, name), typeName, name, false);

									if (callElement == null) {
										callElement = nameElement;
									}

									if (wordIterator.hasNext()) {
										element = wordIterator.next();
										element.setBreakStart(false);
									}
									continue;
								}
							}
						} else if (ANY_DIGITS_PATTERN.matcher(word).find() || word.startsWith("$")
								|| word.startsWith("§")) {
							// handle simple call or task reference
							ModiNameElement nameElement = getModiElement("MO", word, false);
							if (nameElement != null) {
								// store first modification connector element
								// store first call connector element
								nameElement.setBreakStart(false);
								wordIterator.set(nameElement);
								switch (nameElement.getTypeName()) {
								case "CA":
								case "CS":
								case "SP":
									if (callElement == null) {
										callElement = nameElement;
									}
									break;
								default:
									if (modiElement == null) {
										modiElement = nameElement;
									}
									break;
								}
								continue;
							}
						}
					}

					// Punctuation-only words leave isStart unchanged and can be stepped over by
					// the backward developer search.
					if (ANY_PUNCTUATION_PATTERN.matcher(word).matches()) {
						element.setBreakStart(false);
						continue;
					}
				}

				isStart = false;
			}
		}

		// When no developer code led the comment, the lines are scanned backwards from the last
		// one and the last 2-3 character word before a break-start word is taken, so the developer
		// code may also come at the end.
		if (parseDev && modDevElement == null) {
			for (int i = elementLists.size() - 1; i >= 0 && modDevElement == null; i--) {
				List<ModiCommentElement> elements = elementLists.get(i);
				ListIterator<ModiCommentElement> iterator = elements.listIterator(elements.size());
				while (iterator.hasPrevious()) {
					ModiCommentElement element = iterator.previous();
					String word = element.getText();
					// A break-start word ends the scan of its own line only; the outer loop then
					// continues from the end of the line before until a code is found.
					if (word.length() >= 2 && word.length() <= 3) {
						modDevElement = element;
						break;
					} else if (element.isBreakStart()) {
						break;
					}
				}
			}
		}

		// An explicit call beats an implicit name: "12345 CA#77" yields type CA and name 77.
		if (callElement != null && (modiElement == null || callElement.isExplicit() && !modiElement.isExplicit())) {
			modiElement = callElement;
		}

		// With no name found, the modification is MO with name "?".
		String modiTypeName = "MO";
		String modiName = "?";
		if (modiElement != null) {
			modiTypeName = modiElement.getTypeName();
			modiName = modiElement.getName();
		}
		String modiDev = "";
		if (parseDev && modDevElement != null) {
			modiDev = modDevElement.getText();
		}

		// The left trim drops the whole leading run of . : , ; ! #, the right trim only the final
		// such character, so "#4711." becomes "4711".
		modiName = leftTrimPunctuation(modiName);
		modiName = rightTrimPunctuation(modiName);

		List<String> modiDescs = new ArrayList<>();
		String modiTag = String.format("%s#%s", modiTypeName, modiName);
		isStart = true;
		for (List<ModiCommentElement> elements : elementLists) {
			// Removal is by identity and only affects the list that holds the element; an element
			// built from a spira, mantis or call word is in no list, so nothing is removed for it.
			if (modiElement != null) {
				elements.remove(modiElement);
			}

			if (parseDev && modDevElement != null) {
				elements.remove(modDevElement);
			}

			StringBuffer modDescStringBuffer = new StringBuffer();
			String prevElementText = "";
			for (ModiCommentElement element : elements) {
				// A space is added unless this element is closing punctuation or the previous one
				// is opening punctuation.
				if (!WORD_NOSPACE_AFTER_PUNCTUATION_PATTERN.matcher(element.getText()).matches()
						&& !WORD_NOSPACE_BEFORE_PUNCTUATION_PATTERN.matcher(prevElementText).matches()) {
					modDescStringBuffer.append(" ");
				}

				// isStart now tracks the description start across all lines; only elements before
				// the first kept one are compared with the tag, ignoring case.
				if (isStart) {
					if (removeDuplicateModificationTags && element.getText().equalsIgnoreCase(modiTag)) {
						continue;
					} else {
						isStart = false;
					}
				}

				modDescStringBuffer.append(element.getText());
				prevElementText = element.getText();
			}
			// Each non-blank input line yields one description string, which may be empty once its
			// name and developer are removed.
			modiDescs.add(leftTrimPunctuation(modDescStringBuffer.toString().trim()));
		}

		return new ModiInfo(modiTypeName, modiName, modiDev, modiDescs);
	}

	/**
	 * Get preinitialized modi name element depending on type
	 *
	 * @param typeName
	 * @param name
	 * @param explicit
	 * @return modi name element
	 */
	private ModiNameElement getModiElement(String typeName, String name, boolean explicit) {
		// Tags of type "A" and "PAT" are treated as MO.
		typeName = typeName.toUpperCase(Locale.ENGLISH);
		switch (typeName) {
		case "A":
		case "PAT":
			typeName = "MO";
			break;
		}

		String modiTypeName = "";
		String connection = "";

		// A name that itself starts with a call prefix, such as "CA-77" or "CA#77", is re-read as
		// an explicit element of that type, unless the prefix is in validModiPrefixes and is not
		// joined by '#'. With "ca" listed, "CA-77" stays the plain name "CA-77"; without it, it
		// becomes CA with name 77.
		Matcher matcher = CALLNAME_PATTERN.matcher(name);
		if (matcher.matches()) {
			modiTypeName = matcher.group(CALLNAME_TYPE_MATCHGROUP).toUpperCase(Locale.ENGLISH);
			connection = matcher.group(CALLNAME_CONNECTOR_MATCHGROUP);

			// prefixes configured as valid stay part of the name unless connected by '#'
			if (!validModiPrefixes.contains(modiTypeName.toLowerCase(Locale.ENGLISH))
					|| (connection != null && connection.equals("#"))) {
				typeName = modiTypeName;
				name = matcher.group(CALLNAME_NAME_MATCHGROUP);
				explicit = true;
				return getModiElement(typeName, name, explicit);
			}
		}

		// Same for MO, UMO and PAT prefixes. Each recursive call strips a prefix and works on a
		// shorter name: tag "MO#UMO-12" becomes type UMO, name 12, unless "umo" is listed.
		matcher = MODINAME_PATTERN.matcher(name);
		if (matcher.matches()) {
			modiTypeName = matcher.group(MODINAME_TYPE_MATCHGROUP);
			connection = matcher.group(MODINAME_CONNECTOR_MATCHGROUP);

			if (!validModiPrefixes.contains(modiTypeName.toLowerCase(Locale.ENGLISH))
					|| (connection != null && connection.equals("#"))) {
				typeName = modiTypeName;
				name = matcher.group(MODINAME_NAME_MATCHGROUP);
				explicit = true;
				return getModiElement(typeName, name, explicit);
			}
		}

		// Explicit elements read as "TYPE#name"; implicit ones keep the bare word.
		String text = name;
		if (explicit) {
			text = String.format("%s#%s", typeName, name);
		}

		return new ModiNameElement(text, typeName, name, explicit);
	}

	/**
	 * Left trim punctuation
	 *
	 * @param text
	 * @return text without left trimmed punctuation
	 */
	private String leftTrimPunctuation(String text) {
		Matcher matcher = PUNCTUATION_LEFTTRIM_PATTERN.matcher(text);
		if (matcher.matches()) {
			return matcher.group(2);
		} else {
			return text;
		}
	}

	/**
	 * Right trim punctuation
	 *
	 * @param text
	 * @return text without right trimmed punctuation
	 */
	private String rightTrimPunctuation(String text) {
		Matcher matcher = PUNCTUATION_RIGHTTRIM_PATTERN.matcher(text);
		if (matcher.matches()) {
			return matcher.group(1);
		} else {
			return text;
		}
	}

	/**
	 * Find the region from the first match of the pattern to its matching analyze-resume
	 *
	 * @param pattern
	 * @param text
	 *
	 * @return Analyze Suspend block
	 */
	private IRegion getAnalyzeSuspendBlock(Pattern pattern, String text) {
		// Depth counting starts at 1 after the first pattern hit; each further suspend adds one,
		// each resume subtracts one, and the region ends with the resume line that brings the
		// depth to zero. Without a balancing resume, null is returned and header blocks are
		// searched in the whole document.
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			int start = matcher.start();
			int offset = matcher.end();

			int result = 1;

			Matcher analyzeMatcher = ANALYZE_PATTERN.matcher(text);
			while (analyzeMatcher.find(offset)) {
				switch (analyzeMatcher.group(1).toLowerCase(Locale.ENGLISH)) {
				case "analyze-resume":
					if (--result <= 0) {
						int end = analyzeMatcher.end();
						if (end > start) {
							return new Region(start, end - start);
						} else {
							return new Region(start, 0);
						}
					}
					break;
				case "analyze-suspend":
					++result;
					break;
				}

				offset = analyzeMatcher.end();
			}
		}
		return null;
	}

	/**
	 * One word of a marker comment. breakStart stays true for plain text; rules that take a token
	 * as a date, tag, task id, punctuation or developer code clear it, which lets the backward
	 * developer search in parseModiInfo step over such tokens.
	 */
	private class ModiCommentElement {
		protected String text = "";
		protected boolean breakStart = true;

		public ModiCommentElement(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public boolean isBreakStart() {
			return breakStart;
		}

		public void setBreakStart(boolean breakStart) {
			this.breakStart = breakStart;
		}
	}

	/**
	 * A word read as a modification or call name, split into typeName and name. explicit marks
	 * names taken from a '#' tag or a recognized prefix, which win over implicit ones in
	 * parseModiInfo.
	 */
	private class ModiNameElement extends ModiCommentElement {
		private String typeName = "";
		private String name = "";
		private boolean explicit = false;

		public ModiNameElement(String text) {
			super(text);
		}

		public ModiNameElement(String text, String typeName, String name, boolean explicit) {
			super(text);
			this.typeName = typeName;
			this.name = name;
			this.explicit = explicit;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getName() {
			return name;
		}

		public boolean isExplicit() {
			return explicit;
		}
	}

	/**
	 * Result of parseModiInfo: type name, name, developer code and one description string per
	 * non-blank input line.
	 */
	private class ModiInfo {
		private String ModTypeName = "MO";
		private String ModName = "";
		private String ModDev = "";
		private List<String> ModDesc = null;

		public ModiInfo(String modTypeName, String modName, String modDev, List<String> modDesc) {
			ModTypeName = modTypeName;
			ModName = modName;
			ModDev = modDev;
			ModDesc = modDesc;
		}

		public void setModDev(String modDev) {
			ModDev = modDev;
		}

		public String getModiTypeName() {
			return ModTypeName;
		}

		public String getModiName() {
			return ModName;
		}

		public String getModiDev() {
			return ModDev;
		}

		public List<String> getModDesc() {
			return ModDesc;
		}
	}
}
