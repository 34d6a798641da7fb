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
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Modifikationen Parser für alte formatierung (parser mit blockkommentar)
 *
 */
public class LegacyModificationParser_headerblock extends AbstractOutlineParser {

    /** ANALYZE {SUSPEND|RESUME} */
    private static final String ANALYZE_REGEX = "&(ANALYZE-SUSPEND|ANALYZE-RESUME)\\b.*";
    /**
     * Matches either ANALYZE marker, ignoring case, and swallows the rest of its line;
     * getAnalyzeSuspendBlock reads group 1 to count the nesting depth.
     */
    private static final Pattern ANALYZE_PATTERN = Pattern.compile(ANALYZE_REGEX, Pattern.CASE_INSENSITIVE);

    /** ANALYZE-SUSPEND */
    private static final String ANALYZE_SUSPEND_DEFINITION_REGEX = "&ANALYZE-SUSPEND\\b.*?\\b_DEFINITIONS\\b.*";
    /**
     * Matches an ANALYZE-SUSPEND line that names _DEFINITIONS as a whole word anywhere after the
     * marker; the first such line opens the region that limits the header block search.
     */
    private static final Pattern ANALYZE_SUSPEND_DEFINITION_PATTERN = Pattern.compile(ANALYZE_SUSPEND_DEFINITION_REGEX,
                                                                                      Pattern.CASE_INSENSITIVE);

    /** HEADER Block */
    private static final String HEADER_BLOCK_REGEX = "(\\/\\*(?:.*?[*-]{5,}\\s*|\\s*[*-]{5,}.*?)\\*\\/\\r*\\n(?:\\/\\*.*\\*\\/\\r?\\n\\/\\*-{75,76}\\*\\/\\r?\\n)?\\/\\*\\s*(?:Datum|Date)\\s+(?:KZ|SC)\\s+(?:Beschreibung|Description)\\s*.*\\*\\/\\r?\\n\\/\\*-{75,76}\\*\\/)\\r*\\n";
    /**
     * Matches a whole header banner. It starts with a comment line holding a run of five or more
     * '*' or '-' before or after other text, then allows an optional one-line comment plus a rule
     * of 75 or 76 dashes. Next comes the title comment, whose words must be Datum or Date, KZ or
     * SC, and Beschreibung or Description, in exactly that case since no CASE_INSENSITIVE flag is
     * set, and a closing rule of 75 or 76 dashes. Group 1 stops before the final line break while
     * matcher.end() lies after it, so entry scanning starts on the next line.
     */
    private static final Pattern HEADER_BLOCK_PATTERN = Pattern.compile(HEADER_BLOCK_REGEX);
    /**
     * Group holding the banner without its trailing line break; its bounds become the block's
     * header range.
     */
    private static final int HEADER_BLOCK_HEADER_MATCHGROUP = 1;

    /** Header 1. Zeile */
    private static final String HEADER1_REGEX = "\\/\\*\\s*(\\d{2}[./]\\d{2}[./]\\d{2,4}|\\d{1,2}\\s*[^\\d\\W]{3}\\s*\\d{2,4})(.*?)\\*\\/"; //$NON-NLS-1$
    /**
     * Matches the first line of a header entry: a comment opening with a date, then lazily the
     * rest of the comment up to the first closing marker. The date is either numeric (two digits,
     * '.' or '/', two digits, '.' or '/', two to four digits, with mixed separators allowed) or
     * long (one or two digits, three ASCII letters or underscores, two to four digits). Group 1 is
     * the date text handed to parseDate, group 2 the free text after it.
     */
    private static final Pattern HEADER1_PATTERN = Pattern.compile(HEADER1_REGEX);
    private static final int HEADER1_DATE_MATCHGROUP = 1;
    private static final int HEADER1_BODY_MATCHGROUP = 2;

    /** Header-Zeile: Version Task */
    private static final String HEADERTASK_REGEX = "(\\S{2,3})?\\s*Version\\s*(\\S+)\\s*Task\\s*(\\w{2}-\\w-\\w{4}-\\w{3})\\s*(Referenz|Call)?\\s*(\\d+)?";
    /**
     * Finds, anywhere in an entry's first-line text, an optional two- or three-character token,
     * the word Version with its value, and the word Task with an id. The id is shaped as two word
     * characters, one, four and three joined by dashes. An optional Referenz or Call keyword with
     * a number may follow. For "XY Version 5 Task <id> Call 42" the groups give developer "XY",
     * version "5", reference type "Call" and reference 42.
     */
    private static final Pattern HEADERTASK_PATTERN = Pattern.compile(HEADERTASK_REGEX, Pattern.CASE_INSENSITIVE);
    private static final int HEADERTASK_DEV_MATCHGROUP = 1;
    private static final int HEADERTASK_VERSION_MATCHGROUP = 2;
    private static final int HEADERTASK_TASK_MATCHGROUP = 3;
    private static final int HEADERTASK_REFERENCETYPE_MATCHGROUP = 4;
    private static final int HEADERTASK_REFERENCE_MATCHGROUP = 5;

    /** Header 2. Zeile */
    private static final String HEADER2_REGEX = "\\/\\*(.*?)\\*\\/"; //$NON-NLS-1$
    /**
     * Matches any single comment and captures its inner text lazily, so on a line holding two
     * comments only the first one is taken.
     */
    private static final Pattern HEADER2_PATTERN = Pattern.compile(HEADER2_REGEX);
    private static final int HEADER2_BODY_MATCHGROUP = 1;

    /** Modifikations, 1. Zeilentyp */
    private static final String MODI1_REGEX = "\\/\\*\\s*(.*?)(?:(-{2,}>+|>{2,})|(<+-{2,}|<{2,}))(.*?)\\s*\\*\\/"; //$NON-NLS-1$
    private static final Pattern MODI1_PATTERN = Pattern.compile(MODI1_REGEX);
    private static final int MODI1_BODY1_MATCHGROUP = 1;
    private static final int MODI1_BODY2_MATCHGROUP = 4;
    private static final int MODI1_MODFUNC1_MATCHGROUP = 2;

    /** Modifikations, 2. Zeilentyp */
    private static final String MODI2_REGEX = "\\/\\*\\s*[-=]+\\s*(>{2,})\\s*(\\S*?)\\s*>{2,}\\s*[-=]+\\s*\\*\\/\\r?\\n\\s*\\/\\*\\s*([^\\n\\r\\f]*?)\\s*\\*\\/(?:[\\n\\r\\f][ \\t]*\\/\\*\\s*[-=]{2,}\\s*\\*\\/)?|\\/\\*\\s*[-=]+\\s*(<{2,})\\s*(\\S*?)\\s*<{2,}\\s*[-=]+\\s*\\*\\/";
    private static final Pattern MODI2_PATTERN = Pattern.compile(MODI2_REGEX);
    /**
     * Group indices of the opening alternative; the closing alternative's arrow and declaration
     * sit at these indices plus three.
     */
    private static final int MODI2_MODFUNC_MATCHGROUP = 1;
    private static final int MODI2_DECLARATION_MATCHGROUP = 2;
    private static final int MODI2_BODY_MATCHGROUP = 3;

    /** ORIGINAL */
    private static final String ORIGINAL_REGEX = "\\/\\*\\s*[-=]{2,}\\s*>+\\s*([^-=>\\r\\n\\f]*original[^-=>\\r\\n\\f]*)(?:\\s*>+\\s*[-=]{2,})?|(?:<+\\s*[-=]{2,}|[-=]{2,}\\s*<+)\\s*([^-=>\\r\\n\\f]*original[^-=>\\r\\n\\f]*)(?:\\s*<*\\s*[-=]{2,})?\\s*\\*\\/";
    /**
     * Matches a marker whose text contains "original" in any case. The opening alternative starts
     * with the comment opener, two or more '-' or '=' and '>' characters, and captures its text in
     * group 1. The closing alternative starts with '<' characters joined to a rule of '-' or '='
     * in either order, captures group 2 and must end with the comment closer. The captured text
     * never holds '-', '=', '>' or line breaks.
     */
    private static final Pattern ORIGINAL_PATTERN = Pattern.compile(ORIGINAL_REGEX, Pattern.CASE_INSENSITIVE);
    /**
     * Key group of the opening alternative; the closing alternative captures its key in group 2.
     */
    private static final int ORIGINAL_BLOCKKEY1 = 1;
    private static final int ORIGINAL_BLOCKKEY2 = 2;

    /** Allgemein: Task-Nummer */
    private static final String TASKNAME_REGEX = "(?:MO|UMO|CA|CS|SP|PAT)?[#-]?(\\w{2}-\\w-\\w{4}-\\w{3})";
    /**
     * Matches a token that is a task id, optionally preceded by one of the listed type prefixes
     * and a '#' or '-'; group 1 is the bare id that replaces the token's text.
     */
    private static final Pattern TASKNAME_PATTERN = Pattern.compile(TASKNAME_REGEX, Pattern.CASE_INSENSITIVE);

    /** Allgemein: Versions-Nummer */
    private static final String VERSION_NUMBER_REGEX = "\\d{1,2}(?:\\.\\d)?[a-zA-Z]?(?:\\d{2})?";
    /**
     * Used with matches() on a single token: one or two digits, an optional '.' and digit, an
     * optional letter and an optional two digits. Because the two digit parts may stand alone, any
     * bare number of one to four digits such as "7", "42", "123" or "1234" also matches, while
     * "12345" does not.
     */
    private static final Pattern VERSION_NUMBER_PATTERN = Pattern.compile(VERSION_NUMBER_REGEX);

    /** Allgemein: ModificationType#Name Kombination */
    private static final String MODITAG_REGEX = "(MO|UMO|SP|CA|CS|PAT|A)#(\\S*)";
    /**
     * Matches an explicit tag: a type prefix, '#', and the rest of the token, which may be empty;
     * the prefix A is accepted here and folded into MO by getModiElement.
     */
    private static final Pattern MODITAG_PATTERN = Pattern.compile(MODITAG_REGEX, Pattern.CASE_INSENSITIVE);
    private static final int MODITAG_TYPE_MATCHGROUP = 1;
    private static final int MODITAG_NAME_MATCHGROUP = 2;

    /** Allgemein: CallName: TypeName mit Connector */
    private static final String CALLNAME_REGEX = "(CA|CS|SP)([#-]?)(\\d+)";
    /**
     * Matches a whole call-type name: CA, CS or SP, an optional '#' or '-', then digits. The
     * optional part sits inside the group, so group 2 is present but empty when no connector is
     * written.
     */
    private static final Pattern CALLNAME_PATTERN = Pattern.compile(CALLNAME_REGEX, Pattern.CASE_INSENSITIVE);
    private static final int CALLNAME_TYPE_MATCHGROUP = 1;
    private static final int CALLNAME_CONNECTOR_MATCHGROUP = 2;
    private static final int CALLNAME_NAME_MATCHGROUP = 3;

    /** Allgemein: ModificationName: TypeName mit Connector */
    private static final String MODINAME_REGEX = "(MO|UMO|PAT)([#-])?(\\S+)";
    /**
     * Matches a whole modification-type name: MO, UMO or PAT, an optional connector, then one or
     * more non-space characters. Here the whole group is optional, so group 2 is null when no
     * connector is written. A word like "MOVE" also matches, with type "MO" and name "VE", and
     * getModiElement then consults validModiPrefixes to decide what to do with it.
     */
    private static final Pattern MODINAME_PATTERN = Pattern.compile(MODINAME_REGEX, Pattern.CASE_INSENSITIVE);
    private static final int MODINAME_TYPE_MATCHGROUP = 1;
    private static final int MODINAME_CONNECTOR_MATCHGROUP = 2;
    private static final int MODINAME_NAME_MATCHGROUP = 3;

    /** Allgemein: Zeilenumbruch */
    private static final String LINEFEED_REGEX = "\\r?\\n"; //$NON-NLS-1$
    /**
     * Line break with an optional carriage return; the header scan walks line by line by searching
     * for it from the current offset.
     */
    private static final Pattern LINEFEED_PATTERN = Pattern.compile(LINEFEED_REGEX);

    /** Allgemein: Datum (2-Digit-Jahr) */
    private static final String DATE_2DIGNITS_REGEX = "(?:MO|UMO|CA|CS|SP)?#?(\\d{2}[./]\\d{2}[./]\\d{2})"; //$NON-NLS-1$
    /**
     * Accepts a date with a two-digit year, optionally prefixed by a type name and '#'. parseDate
     * uses matches() on bare dates only to tell two-digit from four-digit years, while
     * parseModiInfo uses group 1 to strip the prefix.
     */
    private static final Pattern DATE_2DIGNITS_PATTERN = Pattern.compile(DATE_2DIGNITS_REGEX, Pattern.CASE_INSENSITIVE);

    /** Allgemein: Datum (4-Digit-Jahr) */
    private static final String DATE_4DIGNITS_REGEX = "(?:MO|UMO|CA|CS|SP)?#?(\\d{2}[./]\\d{2}[./]\\d{4})"; //$NON-NLS-1$
    /**
     * Same shape with a four-digit year; parseModiInfo tries it before the two-digit pattern.
     */
    private static final Pattern DATE_4DIGNITS_PATTERN = Pattern.compile(DATE_4DIGNITS_REGEX, Pattern.CASE_INSENSITIVE);

    /** Allgemein: Datum (langes Format) */
    private static final String DATE_LONG_REGEX = "\\d{1,2}\\s*[^\\d\\W]{3}\\s*\\d{2,4}"; //$NON-NLS-1$
    /**
     * Finds long dates inside free text; the spaces between day, three-letter month and year are
     * optional and the year has two to four digits.
     */
    private static final Pattern DATE_LONG_PATTERN = Pattern.compile(DATE_LONG_REGEX);

    /** Allgemein: Datum (langes Format, 2-Digit-Jahr) */
    private static final String DATE_LONG_2DIGITS_REGEX = "\\d{1,2}\\s*[^\\d\\W]{3}\\s*\\d{2}"; //$NON-NLS-1$
    /**
     * Decides inside parseDate whether a long date has a two-digit year; with matches(), a long
     * date with a four-digit year fails here and goes to the four-digit formats.
     */
    private static final Pattern DATE_LONG_2DIGITS_PATTERN = Pattern.compile(DATE_LONG_2DIGITS_REGEX);

    /** Allgemein: Datum (ISO8601) */
    private static final String ISODATE_REGEX = "(?:MO|UMO|CA|CS|SP)?#?(\\d{4}[-\\.]\\d{2}[-\\.]\\d{2})"; //$NON-NLS-1$
    /**
     * Date with the four-digit year first and '-' or '.' separators, optionally prefixed; such a
     * token keeps its text and is not reparsed.
     */
    private static final Pattern ISODATE_PATTERN = Pattern.compile(ISODATE_REGEX, Pattern.CASE_INSENSITIVE);

    /** Allgemein: Digits */
    private static final String ANY_DIGITS_REGEX = "\\d+"; //$NON-NLS-1$
    /**
     * A run of digits; matches() tests a whole token, find() looks for any digit inside one.
     */
    private static final Pattern ANY_DIGITS_PATTERN = Pattern.compile(ANY_DIGITS_REGEX);

    /** Allgemein: Punctuation */
    private static final String ANY_PUNCTUATION_REGEX = "\\p{Punct}+"; //$NON-NLS-1$
    /**
     * One or more ASCII punctuation characters; a token made only of these is marked as
     * non-breaking.
     */
    private static final Pattern ANY_PUNCTUATION_PATTERN = Pattern.compile(ANY_PUNCTUATION_REGEX);

    /** Allgemein: Punctuation am Anfang, Rest */
    private static final String PUNCTUATION_LEFTSPLIT_REGEX = "([\\.:,;!\\(\\)]+)([\\s\\S]+)";
    /**
     * A leading run of the listed characters followed by at least one more character. The run is
     * greedy, so "((abc" splits into "((" and "abc", and a token made only of punctuation keeps
     * its last character as the rest, for example "..." gives ".." and ".".
     */
    private static final Pattern PUNCTUATION_LEFTSPLIT_PATTERN = Pattern.compile(PUNCTUATION_LEFTSPLIT_REGEX);

    /** Allgemein: Punctuation am Anfang entfernen */
    private static final String PUNCTUATION_LEFTTRIM_REGEX = "([\\.:,;!#]+)([\\s\\S]+)";
    /**
     * Like the left split, but the run may also hold '#'; used on names and description lines. The
     * rest must not be empty, so a lone "#" stays unchanged.
     */
    private static final Pattern PUNCTUATION_LEFTTRIM_PATTERN = Pattern.compile(PUNCTUATION_LEFTTRIM_REGEX);

    /** Allgemein: Punctuation am Ende, Rest */
    private static final String PUNCTUATION_RIGHTSPLIT_REGEX = "([\\s\\S]+)([\\.:,;!\\(\\)]+)";
    /**
     * The first group is greedy, so the second group gets only the final listed character: "abc)."
     * splits into "abc)" and ".".
     */
    private static final Pattern PUNCTUATION_RIGHTSPLIT_PATTERN = Pattern.compile(PUNCTUATION_RIGHTSPLIT_REGEX);

    /** Allgemein: Punctuation am Ende entfernen */
    private static final String PUNCTUATION_RIGHTTRIM_REGEX = "([\\s\\S]+)([\\.:,;!#]+)";
    /**
     * Trailing form that also covers '#'; since the first group is greedy, only one trailing
     * character is removed, so "12.." becomes "12.".
     */
    private static final Pattern PUNCTUATION_RIGHTTRIM_PATTERN = Pattern.compile(PUNCTUATION_RIGHTTRIM_REGEX);

    /** Allgemein: Zeichen, die in VL Richtung einen Trenner unterdrücken */
    private static final String WORD_NOSPACER_AFTER_PUNCTUATION_REGEX = "[\\.:,;!\\)\\}\\]]*";
    /**
     * Used with matches() on a token: when the token consists only of these closing characters, or
     * is empty, no space is written before it.
     */
    private static final Pattern WORD_NOSPACE_AFTER_PUNCTUATION_PATTERN = Pattern.compile(WORD_NOSPACER_AFTER_PUNCTUATION_REGEX);

    /** Allgemein: Zeichen, die in VR Richtung einen Trenner unterdrücken */
    private static final String WORD_NOSPACER_BEFORE_PUNCTUATION_REGEX = "[\\(\\{\\[]*";
    /**
     * Used with matches() on the previous token: when it consists only of opening brackets, or is
     * empty as it is before the first token of a line, no space follows it.
     */
    private static final Pattern WORD_NOSPACE_BEFORE_PUNCTUATION_PATTERN = Pattern.compile(WORD_NOSPACER_BEFORE_PUNCTUATION_REGEX);

    /** Allgemein: Modifikations Flags */
    private static final String MODI_FLAG_REGEX = "[-=]{2,}>+|<+[-=]{2,}|>{2,}|<{2,}"; //$NON-NLS-1$
    /**
     * A token that is only an arrow flag; such tokens are removed before classification.
     */
    private static final Pattern MODI_FLAG_PATTERN = Pattern.compile(MODI_FLAG_REGEX);

    /** Allgemein: Waagrechte-Trennlinie */
    private static final String HORIZONTAL_LINE_REGEX = "\\/\\*\\s*[-=*]{5,}\\s*\\*\\/"; //$NON-NLS-1$
    /**
     * A whole trimmed line that is one comment holding only a run of five or more '-', '=' or '*';
     * during header scanning it marks the block footer.
     */
    private static final Pattern HORIZONTAL_LINE_PATTERN = Pattern.compile(HORIZONTAL_LINE_REGEX);

    /** Allgemein: Waagrechte-Trennlinie, enthaltene Zeichen */
    private static final String HORIZONTAL_LINE_CONTENT_REGEX = "[-=*]+"; //$NON-NLS-1$
    /**
     * Applied to a two-line marker's body: a body made only of rule characters is decoration, not
     * a modification.
     */
    private static final Pattern HORIZONTAL_LINE_CONTENT_PATTERN = Pattern.compile(HORIZONTAL_LINE_CONTENT_REGEX);

    /** Date format DD.MM.YY */
    private SimpleDateFormat dateFormat2Digits = new SimpleDateFormat("dd.MM.yy");

    /** Date format DD/MM/YY */
    private SimpleDateFormat dateFormat2DigitsSlash = new SimpleDateFormat("dd/MM/yy");

    /** Date format DD.MM.YYYY */
    private SimpleDateFormat dateFormat4Digits = new SimpleDateFormat("dd.MM.yyyy");

    /** Date format DD/MM/YYYY */
    private SimpleDateFormat dateFormat4DigitsSlash = new SimpleDateFormat("dd/MM/yyyy");

    /** Long Date format DE (2 digit year) */
    private SimpleDateFormat dateLongFormat2DigitsDE = new SimpleDateFormat("dd MMM yy", Locale.GERMAN);

    /** Long Date format DE (4 digit year) */
    private SimpleDateFormat dateLongFormat4DigitsDE = new SimpleDateFormat("dd MMM yyyy", Locale.GERMAN);

    /** Long Date format EN (2 digit year) */
    private SimpleDateFormat dateLongFormat2DigitsEN = new SimpleDateFormat("dd MMM yy", Locale.ENGLISH);

    /** Long Date format EN (4 digit year) */
    private SimpleDateFormat dateLongFormat4DigitsEN = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

    /** Legacy Modifikations-Prefixe */
    private Set<String> validModiPrefixes = new HashSet<String>();

    /** Duplikate Modifikations-Name (#Modi) innerhalb eines Blocks entfernen */
    private boolean removeDuplicateModificationTags = false;

    /** ALLE Modifikationstypen gruppiert über den Typnamen */
    private Map<String, ModificationType> modiTypeMap = new HashMap<String, ModificationType>();

    /** ALLE Modifikationseinträge gruppiert über Typnamen und Modifikationsnamen */
    private Map<String, Modification> modiMap = new HashMap<String, Modification>();

    /** Modifikationseinträge Stack für Auflösung der Verschachtelung */
    private Map<String, Stack<ModificationOccurrence>> nestingStackMap = new HashMap<String, Stack<ModificationOccurrence>>();

    /** Original Blockeinträge Stack für Auflösung der Verschachtelung */
    private Map<String, Stack<OriginalBlockOccurrence>> blockNestingStackMap = new HashMap<String, Stack<OriginalBlockOccurrence>>();

    /** Outline Einträge */
    private List<IOutlineBlockOccurrence> occurrences = new ArrayList<IOutlineBlockOccurrence>();

    /** Modificiations */
    private List<ModificationHeaderBlockOccurrence> modificationHeaderBlockOccurrences = new ArrayList<ModificationHeaderBlockOccurrence>();

    /**
     * Constructor
     */
    public LegacyModificationParser_headerblock() {
        // The preferences are read once, here, so the two settings stay fixed for this parser
        // instance and a later change is not seen by it.
        IPreferenceStore preferenceStore = ModiMatePlugin.getDefault().getPreferenceStore();
        // When true, parseModiInfo drops tokens at the very start of the description that equal
        // the chosen TYPE#name tag, ignoring case.
        removeDuplicateModificationTags = preferenceStore.getBoolean("legacyModificationsRemoveDuplicateModificationTags");
        // Prefixes, compared in lower case in getModiElement, that may stand before a number or
        // name without '#' and still leave the whole token as a plain name instead of a type and
        // name.
        validModiPrefixes = ModiMateTools.stringToSet(preferenceStore.getString("legacyModificationsValidPrefixes"), true);
    }

    /* (non-Javadoc)
     * @see com.sellarix.java.oea.plugins.modimate.parser.AbstractOutlineParser#parseDocument(org.eclipse.jface.text.IDocument)
     */
    @Override
    public void parseDocument(IDocument document) {
        // A null document skips parsing, but the sort and prune after this block still run on the
        // list left by the previous call.
        if (document != null) {
            // Both result lists are reused across calls, so callers that keep them see them
            // emptied and refilled.
            occurrences.clear();
            modificationHeaderBlockOccurrences.clear();

            // The caches are per parse, so two parses do not share model instances.
            modiTypeMap.clear();
            modiMap.clear();
            nestingStackMap.clear();

            // All offsets below are character indexes into this snapshot of the document text.
            String editorText = document.get();

            // Without an ANALYZE-SUSPEND _DEFINITIONS region, header blocks are searched in the
            // whole text.
            int headerBlockOffset = 0;
            int headerBlockEnd = document.getLength();

            IRegion region;
            // When a region exists, a header match or entry line only has to begin at or before
            // the region's end, so its text may run past it.
            region = getAnalyzeSuspendBlock(ANALYZE_SUSPEND_DEFINITION_PATTERN, editorText);
            if (region != null) {
                headerBlockOffset = region.getOffset();
                headerBlockEnd = region.getOffset() + region.getLength();
            }

            Matcher matcher;

            matcher = HEADER_BLOCK_PATTERN.matcher(editorText);

            // Each parse writes the found blocks and entries to the plugin console for tracing.
            MessageConsoleStream console = ModiMatePlugin.getDefault().getConsole().newMessageStream();

            // find(int) resets the matcher and searches from headerBlockOffset, which is moved
            // past each processed banner at the end of the loop, so each banner is handled once.
            while (matcher.find(headerBlockOffset) && (matcher.start() <= headerBlockEnd)) {
                console.println("--> New Block");

                /* Header-Block aufbauen */
                ModificationHeaderBlockOccurrence headerBlockOccurrence = OutlineElementFactory.getDefault().createModificationHeaderBlockOccurrence();
                // Content starts right after the banner's line break and, until an entry extends
                // it, also ends there.
                headerBlockOccurrence.setHeaderStart(matcher.start(HEADER_BLOCK_HEADER_MATCHGROUP));
                headerBlockOccurrence.setHeaderEnd(matcher.end(HEADER_BLOCK_HEADER_MATCHGROUP));
                headerBlockOccurrence.setContentStart(matcher.end());
                headerBlockOccurrence.setContentEnd(matcher.end());

                /* Einträge temporär speichern */
                modificationHeaderBlockOccurrences.add(headerBlockOccurrence);
                occurrences.add(headerBlockOccurrence);

                String line;

                // offset points at the start of the line currently examined.
                int offset = headerBlockOccurrence.getContentStart();

                Matcher linefeedMatcher = LINEFEED_PATTERN.matcher(editorText);
                // Each pass looks at the line from offset to the next line break; the loop ends
                // when that break lies past the region end or the scan breaks out.
                while (linefeedMatcher.find(offset) && (linefeedMatcher.start() <= headerBlockEnd)) {
                    Matcher headerEntryMatcher = HEADER1_PATTERN.matcher(editorText);

                    // find(offset) may return an entry further down; only one starting on this
                    // line, at or before its line break, counts, and any other line goes to the
                    // else branch.
                    if (headerEntryMatcher.find(offset) && (headerEntryMatcher.start() <= linefeedMatcher.start())) {
                        String date = headerEntryMatcher.group(HEADER1_DATE_MATCHGROUP);
                        String headerBody1 = headerEntryMatcher.group(HEADER1_BODY_MATCHGROUP).trim();

                        int start = headerEntryMatcher.start();

                        // parseDev stays true unless the Version/Task form supplies the developer;
                        // reference stays 0 when no number is given.
                        ModiInfo modiInfo = null;
                        boolean parseDev = true;
                        String modDev = "";
                        String version = "";
                        String task = "";
                        String referenceType = "";
                        int reference = 0;

                        List<String> bodyLines = new ArrayList<>();

                        // With the Version/Task form the first line's text is read into fields and
                        // not used as description; otherwise the whole text after the date becomes
                        // the first description line.
                        Matcher bodyMatcher = HEADERTASK_PATTERN.matcher(headerBody1);
                        if (bodyMatcher.find()) {
                            if (bodyMatcher.group(HEADERTASK_DEV_MATCHGROUP) != null) {
                                modDev = bodyMatcher.group(HEADERTASK_DEV_MATCHGROUP);
                            }
                            version = bodyMatcher.group(HEADERTASK_VERSION_MATCHGROUP);
                            task = bodyMatcher.group(HEADERTASK_TASK_MATCHGROUP);

                            if (bodyMatcher.group(HEADERTASK_REFERENCETYPE_MATCHGROUP) != null) {
                                referenceType = bodyMatcher.group(HEADERTASK_REFERENCETYPE_MATCHGROUP);
                                if (bodyMatcher.group(HEADERTASK_REFERENCE_MATCHGROUP) != null) {
                                    // Integer.valueOf throws NumberFormatException for a number
                                    // beyond the int range, and nothing in this method catches it.
                                    reference = Integer.valueOf(bodyMatcher.group(HEADERTASK_REFERENCE_MATCHGROUP));
                                }
                            }

                            parseDev = false;
                        } else {
                            bodyLines.add(headerBody1.trim());
                        }

                        /* Kommentarkopf */
                        int end = headerEntryMatcher.end();
                        // Continuation lines begin after the first line's break.
                        offset = linefeedMatcher.end();
                        while (linefeedMatcher.find(offset) && (linefeedMatcher.start() <= headerBlockEnd)) {
                            // Trimmed text of the current continuation line, used for the blank,
                            // rule and new-entry checks.
                            line = editorText.substring(offset, linefeedMatcher.start()).trim();

                            Matcher matcher2 = HEADER2_PATTERN.matcher(editorText);
                            // A blank line with no comment starting on it ends the entry; offset
                            // still points at that line, so the outer loop then steps over it as
                            // an empty line.
                            if (!matcher2.find(offset) || (matcher2.start() > linefeedMatcher.start())) {
                                if (line.isEmpty()) {
                                    break;
                                }
                            }

                            /* Waagrechte-Trennlinie */
                            if (HORIZONTAL_LINE_PATTERN.matcher(line).matches()) {
                                headerBlockOccurrence.setFooterStart(offset);
                                headerBlockOccurrence.setFooterEnd(linefeedMatcher.end());
                                offset = linefeedMatcher.end();
                                break;
                            }

                            /* Nächste Eintrag erkannt? */
                            if (HEADER1_PATTERN.matcher(line).matches()) {
                                break;
                            }

                            // The comment's inner text is added as another description line, and
                            // the entry's end moves to that comment's end.
                            String headerBody2 = matcher2.group(HEADER2_BODY_MATCHGROUP).trim();
                            bodyLines.add(headerBody2.trim());
                            end = matcher2.end();

                            /* Nächste Zeile */
                            offset = linefeedMatcher.end();
                        }

                        // When the first line used the Version/Task form and no continuation line
                        // followed, bodyLines is empty and no entry object is created for that
                        // entry.
                        if (!bodyLines.isEmpty()) {
                            // With parseDev false, parseModiInfo neither looks for developer
                            // initials nor removes them, so the developer from the Version/Task
                            // line is set right after.
                            modiInfo = parseModiInfo(bodyLines.toArray(new String[bodyLines.size()]), parseDev);

                            if (!parseDev) {
                                modiInfo.setModDev(modDev);
                            }

                            ModificationType modType = getModiType(modiInfo.getModiTypeName());
                            Modification mod = getModi(modType, modiInfo.getModiName());

                            // From here modDev is the developer that parseModiInfo found or that
                            // the header supplied.
                            modDev = modiInfo.getModiDev();
                            ModificationHeaderOccurrence occurrence = OutlineElementFactory.getDefault().createModificationHeaderOccurrence(mod, modDev);
                            occurrence.setDeveloper(modiInfo.getModiDev());
                            headerBlockOccurrence.getModificationHeaderOccurrences().add(occurrence);
                            List<String> modDesc = modiInfo.getModDesc();
                            if (modDesc != null) {
                                occurrence.getDescriptionLines().addAll(modDesc);
                            } else {
                                occurrence.setDescription("");
                            }

                            // A date string that none of the formats parse yields null, and the
                            // entry then has no date.
                            Date headerDate = parseDate(date);
                            occurrence.setDate(headerDate);
                            occurrence.setVersion(version);
                            occurrence.setTask(task);
                            occurrence.setReferenceType(referenceType);
                            occurrence.setReference(reference);

                            // The entry's position runs from the start of its first comment to the
                            // end of its last continuation comment, and the same range is recorded
                            // as its header.
                            setOccurrencePosition(occurrence, document, start, end);

                            occurrence.setHeaderStart(start);
                            occurrence.setHeaderEnd(end);

                            // The block content grows to the end of each entry in turn.
                            headerBlockOccurrence.setContentEnd(occurrence.getEnd());
                            // If the entry ends after the footer start recorded so far, the footer
                            // collapses to an empty range at the entry's end; a rule line found
                            // later sets it again.
                            if (occurrence.getEnd() > headerBlockOccurrence.getFooterStart()) {
                                headerBlockOccurrence.setFooterStart(occurrence.getEnd());
                                headerBlockOccurrence.setFooterEnd(occurrence.getEnd());
                            }

                            // The block's position is recomputed after each entry, from the banner
                            // start to the current footer end.
                            setOccurrencePosition(headerBlockOccurrence, document, headerBlockOccurrence.getHeaderStart(), headerBlockOccurrence.getFooterEnd());

                            console.println(editorText.substring(occurrence.getStart(), occurrence.getEnd()));
                        }
                    } else {
                        // Lines that start no entry: blank and rule lines are stepped over,
                        // another comment line ends the scan of this block, and any other text is
                        // skipped.
                        line = editorText.substring(offset, linefeedMatcher.start()).trim();

                        /* Leerzeile */
                        if (line.isEmpty()) {
                            offset = linefeedMatcher.end();
                            continue;
                        }

                        /* Waagrechte-Trennlinie */
                        if (HORIZONTAL_LINE_PATTERN.matcher(line).matches()) {
                            // A rule line records a footer but scanning goes on, so entries below
                            // it still belong to this block and may push the footer past their
                            // end.
                            headerBlockOccurrence.setFooterStart(offset);
                            headerBlockOccurrence.setFooterEnd(linefeedMatcher.end());
                            offset = linefeedMatcher.end();
                            continue;
                        }

                        /* Modifikationszeile in 2. Zeile? -> Keine Headung Modifikationen */
                        if (HEADER2_PATTERN.matcher(line).matches()) {
                            break;
                        }

                        offset = linefeedMatcher.end();
                    }
                }

                // The next banner search resumes right after this banner, not after its entries.
                headerBlockOffset = matcher.end();
                console.println();
                console.println(editorText.substring(headerBlockOccurrence.getHeaderStart(), headerBlockOccurrence.getHeaderEnd()));
            }

            /* Einträge innerhalb des Dokuments (Kommentare mit -->/<-- Markierung) */
            matcher = MODI1_PATTERN.matcher(editorText);
            while (matcher.find()) {
                String match = matcher.group();

                /* Original keine Occurrence */
                if (ORIGINAL_PATTERN.matcher(match).find()) {
                    continue;
                }

                String modiBody1 = matcher.group(MODI1_BODY1_MATCHGROUP).trim();
                String modiBody2 = matcher.group(MODI1_BODY2_MATCHGROUP).trim();

                /* Nur bei definierter Modifikationsname arbeiten */
                String modiBody = ""; // $NON-NLS-1$
                if ((modiBody1 != null) && !modiBody1.isEmpty() && ((modiBody2 == null) || modiBody2.isEmpty())) {
                    modiBody = modiBody1;
                } else if ((modiBody2 != null) && !modiBody2.isEmpty() && ((modiBody1 == null) || modiBody1.isEmpty())) {
                    modiBody = modiBody2;
                } else {
                    continue;
                }

                // The marker text is parsed with developer detection switched on.
                ModiInfo modiInfo = parseModiInfo(new String[] {modiBody}, true);
                ModificationType modiType = getModiType(modiInfo.getModiTypeName());
                Modification modi = getModi(modiType, modiInfo.getModiName());

                ModificationOccurrence occurrence = null;

                /* Öffnende/schließender Tag */
                String modiOccurrenceKey = modiInfo.getModiTypeName() + '\0' + modiInfo.getModiName().toUpperCase(Locale.ENGLISH) + '\0'
                        + modiInfo.getModiDev().toUpperCase(Locale.ENGLISH);

                Stack<ModificationOccurrence> nestingStack = nestingStackMap.get(modiOccurrenceKey);
                if (nestingStack == null) {
                    nestingStack = new Stack<ModificationOccurrence>();
                    nestingStackMap.put(modiOccurrenceKey, nestingStack);
                }

                // Group 2 is set only for an opening flag; a closing flag leaves it null.
                boolean newOccurrence = (matcher.group(MODI1_MODFUNC1_MATCHGROUP) != null);
                boolean newEntry = false;

                // An opening marker always creates and pushes an entry. A closing marker pops the
                // most recent open entry with the same key, or, when none is open, creates an
                // entry that is not pushed and has only a footer.
                if (newOccurrence || nestingStack.isEmpty()) {
                    occurrence = OutlineElementFactory.getDefault().createModificationOccurrence(modi, modiInfo.getModiDev(), false);
                    occurrence.setDeveloper(modiInfo.getModiDev());

                    occurrences.add(occurrence);
                    newEntry = true;

                    if (newOccurrence) {
                        nestingStack.push(occurrence);
                    }
                } else {
                    occurrence = nestingStack.pop();
                }

                if (newEntry) {
                    /* Neuer korrekt verschachtelter Eintrag */
                    setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());

                    if (newOccurrence) {
                        occurrence.setHeaderStart(matcher.start());
                        occurrence.setHeaderEnd(matcher.end());
                    } else {
                        occurrence.setFooterStart(matcher.start());
                        occurrence.setFooterEnd(matcher.end());
                    }

                    // parseModiInfo returns one description string per non-blank input line, so
                    // here there is at most one.
                    List<String> modiDesc = modiInfo.getModDesc();
                    if (modiDesc != null) {
                        occurrence.getDescriptionLines().addAll(modiDesc);
                    } else {
                        occurrence.setDescription("");
                    }
                } else {
                    // A closer that matched an open entry extends it to the closer's end and
                    // records the closer as its footer.
                    setOccurrenceEnd(occurrence, document, matcher.end());
                    occurrence.setFooterStart(matcher.start());
                    occurrence.setFooterEnd(matcher.end());
                }
            }

            // The stacks are emptied so that arrow markers left open by the previous pass cannot
            // pair with banner markers.
            nestingStackMap.clear();

            /* Einträge innerhalb des Dokuments (--- >> ... >> --- bis --- << ... << ---) */
            matcher = MODI2_PATTERN.matcher(editorText);
            while (matcher.find()) {
                String match = matcher.group();

                /* Original keine Occurrence */
                if (ORIGINAL_PATTERN.matcher(match).find()) {
                    continue;
                }

                // An opening match fills group 1 and a closing match fills group 4, so the other
                // index is used when the first is null.
                String modiFunc = matcher.group(MODI2_MODFUNC_MATCHGROUP);
                if (modiFunc == null) {
                    modiFunc = matcher.group(MODI2_MODFUNC_MATCHGROUP + 3);
                }

                // The pairing key is the declaration text as written, so opener and closer must
                // use the same declaration, case included; unlike the arrow pass, the developer
                // plays no part in it.
                String modiDeclaration = matcher.group(MODI2_DECLARATION_MATCHGROUP);
                if (modiDeclaration == null) {
                    modiDeclaration = matcher.group(MODI2_DECLARATION_MATCHGROUP + 3);
                }
                String modiOccurrenceKey = modiDeclaration;

                ModificationOccurrence occurrence = null;

                /* Öffnende/schließender Tag */
                Stack<ModificationOccurrence> nestingStack = nestingStackMap.get(modiOccurrenceKey);
                if (nestingStack == null) {
                    nestingStack = new Stack<ModificationOccurrence>();
                    nestingStackMap.put(modiOccurrenceKey, nestingStack);
                }

                // A closer with an open entry under its key pops the most recent one and extends
                // it to the closer's end.
                if (!modiFunc.contains(">") && !nestingStack.isEmpty()) {
                    occurrence = nestingStack.pop();
                    if (occurrence != null) {
                        setOccurrenceEnd(occurrence, document, matcher.end());
                        occurrence.setFooterStart(matcher.start());
                        occurrence.setFooterEnd(matcher.end());
                    }
                } else {
                    // Reached by openers and by closers with nothing open. A closer has no body
                    // group and is dropped, and so is an opener whose body is only a rule.
                    String modiBody = matcher.group(MODI2_BODY_MATCHGROUP);

                    /* Waagrechte-Trennlinie */
                    if (modiBody != null) {
                        if (HORIZONTAL_LINE_CONTENT_PATTERN.matcher(modiBody).matches()) {
                            continue;
                        }
                    } else {
                        continue;
                    }

                    // The body line is parsed with developer detection switched on.
                    ModiInfo modiInfo = parseModiInfo(new String[] {modiBody}, true);
                    ModificationType modiType = getModiType(modiInfo.getModiTypeName());
                    Modification mod = getModi(modiType, modiInfo.getModiName());

                    occurrence = OutlineElementFactory.getDefault().createModificationOccurrence(mod, modiInfo.getModiDev(), false);
                    occurrence.setDeveloper(modiInfo.getModiDev());

                    occurrences.add(occurrence);
                    // Pushed so that a later closer with the same declaration can end it.
                    nestingStack.push(occurrence);

                    setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());
                    occurrence.setHeaderStart(matcher.start());
                    occurrence.setHeaderEnd(matcher.end());

                    occurrence.getDescriptionLines().addAll(modiInfo.getModDesc());
                }
            }

            // The original-block stacks are reset for every parse.
            blockNestingStackMap.clear();

            matcher = ORIGINAL_PATTERN.matcher(editorText);
            while (matcher.find()) {
                boolean newOccurrence = true;

                // Key of an opener; a closer leaves group 1 null and supplies group 2 instead.
                String blockKey = matcher.group(ORIGINAL_BLOCKKEY1);
                if (blockKey != null) {
                    blockKey = blockKey.replace(">", "");
                } else {
                    // The arrow characters are removed from the key; opener and closer pair only
                    // when the remaining text is identical, spaces and case included.
                    newOccurrence = false;
                    blockKey = matcher.group(ORIGINAL_BLOCKKEY2);
                    blockKey = blockKey.replace("<", "");
                }

                OriginalBlockOccurrence occurrence = null;

                Stack<OriginalBlockOccurrence> nestingStack = blockNestingStackMap.get(blockKey);
                if (nestingStack == null) {
                    nestingStack = new Stack<OriginalBlockOccurrence>();
                    blockNestingStackMap.put(blockKey, nestingStack);
                }

                boolean newEntry = false;

                // Same pairing scheme as the arrow pass: openers push, a closer pops the latest
                // opener with its key, and a closer with none open becomes an entry with only a
                // footer.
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
                    /* Neuer korrekt verschachtelter Eintrag */
                    setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());
                    if (newOccurrence) {
                        occurrence.setHeaderStart(matcher.start());
                        occurrence.setHeaderEnd(matcher.end());
                    } else {
                        occurrence.setFooterStart(matcher.start());
                        occurrence.setFooterEnd(matcher.end());
                    }
                } else {
                    // A matched closer extends the block to its own end.
                    setOccurrenceEnd(occurrence, document, matcher.end());
                    occurrence.setFooterStart(matcher.start());
                    occurrence.setFooterEnd(matcher.end());
                }
            }
        }

        // Sorting with the outline comparator before pruning means that entries earlier in that
        // order get the first chance to remove the entries they touch.
        Collections.sort(occurrences, new OutlineOccurrenceComparator());

        // For each entry still in the list, every other entry is tested and removed when its
        // header range or footer range touches the current entry's header or footer range.
        int i = 0;
        while (i < occurrences.size()) {
            IOutlineBlockOccurrence occurrence = occurrences.get(i);

            // Walking j downward means remove(j) only shifts entries that were already tested in
            // this pass.
            for (int j = occurrences.size() - 1; j >= 0; j--) {
                IOutlineBlockOccurrence testOccurrence = occurrences.get(j);
                if ((testOccurrence != occurrence)) {
                    // A range of the tested entry counts only if its start is above 0 and its end
                    // is not before its start, so a header or footer starting at 0 never causes
                    // removal. Example: with a header block whose header spans 100 to 200 as the
                    // current entry, an arrow marker whose header starts at 150 lies within that
                    // range and is removed.
                    if (((testOccurrence.getHeaderStart() > 0) && (testOccurrence.getHeaderEnd() >= testOccurrence.getHeaderStart()) && (((testOccurrence.getHeaderStart() >= occurrence
                                                                                                                                                      .getHeaderStart()) && (testOccurrence.getHeaderStart() <= occurrence
                                                                                                                                                                                                                            .getHeaderEnd()))
                                                                                                                                        || ((testOccurrence
                                                                                                                                                           .getHeaderEnd() >= occurrence
                                                                                                                                                                                         .getHeaderStart()) && (testOccurrence
                                                                                                                                                                                                                              .getHeaderEnd() <= occurrence
                                                                                                                                                                                                                                                          .getHeaderStart()))
                                                                                                                                        || ((testOccurrence
                                                                                                                                                           .getHeaderStart() <= occurrence
                                                                                                                                                                                          .getHeaderStart()) && (testOccurrence
                                                                                                                                                                                                                               .getHeaderEnd() >= occurrence
                                                                                                                                                                                                                                                           .getHeaderStart()))
                                                                                                                                        || ((testOccurrence
                                                                                                                                                           .getHeaderStart() <= occurrence
                                                                                                                                                                                          .getHeaderEnd()) && (testOccurrence
                                                                                                                                                                                                                             .getHeaderEnd() >= occurrence
                                                                                                                                                                                                                                                         .getHeaderEnd()))
                                                                                                                                        || ((testOccurrence
                                                                                                                                                           .getHeaderStart() >= occurrence
                                                                                                                                                                                          .getFooterStart()) && (testOccurrence
                                                                                                                                                                                                                               .getHeaderStart() <= occurrence
                                                                                                                                                                                                                                                           .getFooterEnd()))
                                                                                                                                        || ((testOccurrence
                                                                                                                                                           .getHeaderEnd() >= occurrence
                                                                                                                                                                                         .getFooterStart()) && (testOccurrence
                                                                                                                                                                                                                              .getHeaderEnd() <= occurrence
                                                                                                                                                                                                                                                          .getFooterStart()))
                                                                                                                                        || ((testOccurrence
                                                                                                                                                           .getHeaderStart() <= occurrence
                                                                                                                                                                                          .getFooterStart()) && (testOccurrence
                                                                                                                                                                                                                               .getHeaderEnd() >= occurrence
                                                                                                                                                                                                                                                           .getFooterStart())) || ((testOccurrence
                                                                                                                                                                                                                                                                                                  .getHeaderStart() <= occurrence
                                                                                                                                                                                                                                                                                                                                 .getFooterEnd()) && (testOccurrence
                                                                                                                                                                                                                                                                                                                                                                                                                  .getHeaderEnd() >= occurrence.getFooterEnd())))
                            || ((testOccurrence.getFooterStart() > 0) && (testOccurrence.getFooterEnd() >= testOccurrence.getFooterStart()) && (((testOccurrence.getFooterStart() >= occurrence
                                                                                                                                                                                   .getHeaderStart()) && (testOccurrence.getFooterStart() <= occurrence
                                                                                                                                                                                                                                                                  .getHeaderEnd())) || ((testOccurrence
                                                                                                                                                                                                                                                                                                                         .getFooterEnd() >= occurrence
                                                                                                                                                                                                                                                                                                                                                              .getHeaderStart()) && (testOccurrence
                                                                                                                                                                                                                                                                                                                                                                                                                .getFooterEnd() <= occurrence.getHeaderStart()))
                                    || ((testOccurrence.getFooterStart() <= occurrence.getHeaderStart()) && (testOccurrence.getFooterEnd() >= occurrence.getHeaderStart()))
                                    || ((testOccurrence.getFooterStart() <= occurrence.getHeaderEnd()) && (testOccurrence.getFooterEnd() >= occurrence.getHeaderEnd()))
                                    || ((testOccurrence.getFooterStart() >= occurrence.getFooterStart()) && (testOccurrence.getFooterStart() <= occurrence.getFooterEnd()))
                                    || ((testOccurrence.getFooterEnd() >= occurrence.getFooterStart()) && (testOccurrence.getFooterEnd() <= occurrence.getFooterStart()))
                                    || ((testOccurrence.getFooterStart() <= occurrence.getFooterStart()) && (testOccurrence.getFooterEnd() >= occurrence.getFooterStart())) || ((testOccurrence
                                                                                                                                                                                     .getFooterStart() <= occurrence
                                                                                                                                                                                                                                    .getFooterEnd()) && (testOccurrence
                                                                                                                                                                                                                                                                                         .getFooterEnd() >= occurrence.getFooterEnd())))))) {
                        // The touching entry is dropped from the outline.
                        occurrences.remove(j);
                    }
                }
            }
            ++i;
        }
    }

    /* (non-Javadoc)
     * @see com.sellarix.java.oea.plugins.modimate.parser.AbstractOutlineParser#getOccurrences()
     */
    @Override
    public List<IOutlineBlockOccurrence> getOccurrences() {
        // Returns the parser's own list, which the next parseDocument call clears and refills.
        return occurrences;
    }

    /**
     * @return the modificationHeaderBlockOccurrences
     */
    public List<ModificationHeaderBlockOccurrence> getModificationHeaderBlockOccurrences() {
        // The live list of header blocks in the order found; the sort and prune in parseDocument
        // work only on the outline list, not on this one.
        return modificationHeaderBlockOccurrences;
    }

    /**
     * Erstellt Änderungsart-Instanz
     * @param modiTypeName Änderungsart-Name
     * @return Änderungsart
     */
    private ModificationType getModiType(String modiTypeName) {
        // Creates the type on first use within a parse and caches it under the upper-case form of
        // its name.
        ModificationType modiType = modiTypeMap.get(modiTypeName);
        if (modiType == null) {
            modiType = OutlineElementFactory.getDefault().createModificationType(modiTypeName);
            modiTypeMap.put(modiType.getName().toUpperCase(Locale.ENGLISH), modiType);
        }
        return modiType;
    }

    /**
     * Erstellt Modifikation-Instanz
     * @param modiType Änderungsart
     * @param modiName Modifikation-Name
     * @return Modifikation
     */
    private Modification getModi(ModificationType modiType, String modiName) {
        // The key is the type name, NUL and the upper-case modification name, so names differing
        // only in case map to the first Modification created, which keeps the spelling first seen.
        String modiKey = modiType.getName() + '\0' + modiName.toUpperCase(Locale.ENGLISH);
        Modification modi = modiMap.get(modiKey);
        if (modi
             == null) {
            modi = OutlineElementFactory.getDefault().createModification(modiType, modiName);
            modiMap.put(modiKey, modi);
        }
        return modi;
    }

    /**
     * Datum-String in Datum konvertieren
     * @param dateString Datum-String
     * @return Datum
     */
    private Date parseDate(String dateString) {
        // The format is picked by separator: '/' selects the slash formats, '.' the dotted ones,
        // and anything else the long month-name formats, while the two-digit pattern decides the
        // year width. A date mixing '.' and '/' goes to the slash formats, whose parse fails on
        // the '.', and the result is null.
        try {
            if (dateString.contains("/")) {
                if (DATE_2DIGNITS_PATTERN.matcher(dateString).matches()) {
                    // SimpleDateFormat is lenient by default, so out-of-range day or month values
                    // roll over instead of failing, and parse(String) ignores any text after the
                    // date.
                    return dateFormat2DigitsSlash.parse(dateString);
                } else {
                    return dateFormat4DigitsSlash.parse(dateString);
                }

            } else if (dateString.contains(".")) {
                if (DATE_2DIGNITS_PATTERN.matcher(dateString).matches()) {
                    // A two-digit year is placed by SimpleDateFormat within 80 years before and 20
                    // years after the time the format object was created.
                    return dateFormat2Digits.parse(dateString);
                } else {
                    return dateFormat4Digits.parse(dateString);
                }

            } else if (DATE_LONG_2DIGITS_PATTERN.matcher(dateString).matches()) {
                try {
                    // German month abbreviations are tried first and English ones only when those
                    // fail; when both fail, the outer catch returns null.
                    return dateLongFormat2DigitsDE.parse(dateString);
                } catch (ParseException e) {
                    /* Analyse mit englischem Locale */
                    return dateLongFormat2DigitsEN.parse(dateString);
                }
            } else {
                try {
                    return dateLongFormat4DigitsDE.parse(dateString);
                } catch (ParseException e) {
                    /* Analyse mit englischem Locale */
                    return dateLongFormat4DigitsEN.parse(dateString);
                }
            }
        } catch (ParseException e) {
            // Any format failure yields null, and callers treat null as "not a date".
            return null;
        }
    }

    /**
     * Informationen aus Kommentar-Zeilen extrahieren
     *
     * @param textLines Kommentar-Zeilen
     *
     * @return Informationen aus Kommentar-Zeilen
     */
    private ModiInfo parseModiInfo(String[] textLines, boolean parseDev) {
        /* Komplette Tokenliste aufbauen */
        List<List<ModiCommentElement>> elementLists = new ArrayList<List<ModiCommentElement>>();

        // Works in three stages over the given comment texts. It tokenizes each non-blank line,
        // then classifies the tokens to find the modification type and name, a call reference and
        // developer initials, and finally rebuilds one description string per line from the tokens
        // left over. Blank lines produce no token list and therefore no description line. parseDev
        // switches detection and removal of developer initials on or off.
        for (String line : textLines) {
            if (!line.trim().isEmpty()) {
                /* Datumswerte ersetzen */
                StringBuilder sb = new StringBuilder();

                Matcher matcher;
                int offset = 0;

                // Long dates are rewritten as dd.MM.yyyy before splitting, so their spaces do not
                // break them into three tokens; a match that does not parse stays as written
                // because offset is not moved.
                matcher = DATE_LONG_PATTERN.matcher(line);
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

                /* Von sb (ein kompletter Text Zeile) in einzelne Wörter konvertieren und speichern in token-list */
                List<ModiCommentElement> elements = new ArrayList<ModiCommentElement>();
                elementLists.add(elements);

                // Scanner splits on whitespace by default.
                Scanner scanner = new Scanner(sb.toString());
                try {
                    while (scanner.hasNext()) {
                        String word = scanner.next();

                        // A leading run of brackets or sentence punctuation becomes its own token,
                        // and so does the final such character, so "(MO#12)" becomes "(", "MO#12"
                        // and ")".
                        matcher = PUNCTUATION_LEFTSPLIT_PATTERN.matcher(word);
                        if (matcher.matches()) {
                            elements.add(new ModiCommentElement(matcher.group(1)));
                            word = matcher.group(2);
                        }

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
        boolean isStart = true;

        // Each rule that recognizes a token marks it as non-breaking and moves on to the next
        // token; the first token that no rule claims ends the start region, and isStart stays
        // false across the following lines.
        for (List<ModiCommentElement> elements : elementLists) {
            /* Token für Modifikation erstellen */
            ListIterator<ModiCommentElement> iterator = elements.listIterator();
            while (iterator.hasNext()) {
                ModiCommentElement element = iterator.next();
                String word = element.getText();

                /* Modifikation Kennungen ignorieren */
                if (MODI_FLAG_PATTERN.matcher(word).matches()) {
                    iterator.remove();
                    continue;
                }

                Matcher matcher = DATE_4DIGNITS_PATTERN.matcher(word);

                /* 4-stellige Jahreszahl */
                if (matcher.matches()) {
                    word = matcher.group(1);
                    Date parseDate = parseDate(word);
                    if (parseDate != null) {
                        element.setText(dateFormat4Digits.format(parseDate));
                        element.setBreakStart(false);
                        continue;
                    }
                }

                /* 2-stellige Jahreszahl */
                matcher = DATE_2DIGNITS_PATTERN.matcher(word);
                // Dates with a two-digit year are also written with a four-digit year, so both
                // forms read the same in the description.
                if (matcher.matches()) {
                    word = matcher.group(1);
                    Date parseDate = parseDate(word);
                    if (parseDate != null) {
                        element.setText(dateFormat4Digits.format(parseDate));
                        element.setBreakStart(false);
                        continue;
                    }
                }

                /* ISO8601 Datum */
                matcher = ISODATE_PATTERN.matcher(word);
                // ISO-ordered dates keep their text without the prefix and are not parsed.
                if (matcher.matches()) {
                    word = matcher.group(1);
                    element.setText(matcher.group(1));
                    element.setBreakStart(false);
                    continue;
                }

                /* Task */
                matcher = TASKNAME_PATTERN.matcher(word);
                // A prefixed task id is reduced to the bare id.
                if (matcher.matches()) {
                    element.setText(matcher.group(1));
                    element.setBreakStart(false);
                    continue;
                }

                /* Version */
                matcher = VERSION_NUMBER_PATTERN.matcher(word);
                // Version-like tokens, including bare numbers of up to four digits, stay in the
                // text but are not offered to the name or developer rules and do not end the start
                // region.
                if (matcher.matches()) {
                    /* Keine Ausgabe */
                    continue;
                }

                /* Qualifizierterer Modifikationsname mit Funktion (MO#..., UMO#..., SP#...) übername */
                matcher = MODITAG_PATTERN.matcher(word);
                // An explicit TYPE#name tag is replaced by a name element; later tags overwrite
                // earlier ones, call types in callElement and all others in modiElement.
                if (matcher.matches()) {
                    String typeName = matcher.group(MODITAG_TYPE_MATCHGROUP).toUpperCase(Locale.ENGLISH);
                    String name = matcher.group(MODITAG_NAME_MATCHGROUP);

                    ModiNameElement nameElement = getModiElement(typeName, name, true);
                    if (nameElement != null) {
                        nameElement.setBreakStart(false);
                        iterator.set(nameElement);

                        switch (nameElement.getTypeName()) {
                            case "SP":
                            case "CS":
                            case "CA":
                                callElement = nameElement;
                                break;

                            default:
                                modiElement = nameElement;
                                break;
                        }

                        continue;
                    }
                }

                /* Entwicklerkürzel (2-3 Zeichen) am Anfang */
                if (parseDev && isStart && (modDevElement == null) && ((word.length() >= 2) && (word.length() <= 3))) {
                    modDevElement = element;
                    element.setBreakStart(false);
                    continue;
                }

                // The remaining name heuristics apply only until a modification name has been
                // found.
                if (modiElement == null) {
                    /* Keine Modifikationen Änderständen anzeigen */
                    String wordLC = word.toLowerCase(Locale.ENGLISH);
                    // A word containing update, version or release also skips the token after it,
                    // so a number there is not taken as a name; both tokens stay in the
                    // description.
                    if (wordLC.contains("update") || wordLC.contains("version") || wordLC.contains("release")) {
                        if (iterator.hasNext()) {
                            iterator.next();
                        }
                        continue;
                    }

                    /* SPIRA/MANTIS 123 in SP#123, CALL 123 in CA#123 konvertieren */
                    if (wordLC.contains("spira") || wordLC.contains("mantis") || wordLC.contains("call")) {
                        String nextWord = "";
                        int nextIndex = iterator.nextIndex();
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

                                ModiNameElement nameElement = new ModiNameElement(String.format("%s#%s", typeName, name), typeName, name, false);
                                if (callElement == null) {
                                    callElement = nameElement;
                                }

                                /* überspringe nextElement (ist bereits Teil von nameElement) */
                                if (iterator.hasNext()) {
                                    element = iterator.next();
                                    element.setBreakStart(false);
                                }

                                continue;
                            }
                        }
                    } else if (ANY_DIGITS_PATTERN.matcher(word).find()
                                || word.startsWith("$")
                                || word.startsWith("§")) {
                        ModiNameElement nameElement = getModiElement("MO", word, false);
                        if (nameElement != null) {
                            nameElement.setBreakStart(false);
                            iterator.set(nameElement);

                            switch (nameElement.getTypeName()) {
                                case "SP":
                                case "CS":
                                case "CA":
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

                /* Reine Satzzeichen */
                if (ANY_PUNCTUATION_PATTERN.matcher(word).matches()) {
                    element.setBreakStart(false);
                } else {
                    /* Kein Modifikationsanfang */
                    isStart = false;
                }
            }
        }

        /* Entwicklerkürzel vom Ende her suchen */
        if (parseDev && (modDevElement == null)) {
            for (int i = elementLists.size() - 1; (i >= 0) && (modDevElement == null); i--) {
                List<ModiCommentElement> elements = elementLists.get(i);
                ListIterator<ModiCommentElement> iterator = elements.listIterator(elements.size());
                while (iterator.hasPrevious()) {
                    ModiCommentElement element = iterator.previous();
                    String word = element.getText();
                    if ((word.length() >= 2) && (word.length() <= 3)) {
                        modDevElement = element;
                        break;
                    } else if (element.isBreakStart()) {
                        break;
                    }
                }
            }
        }

        // A call reference replaces the modification name when there is none, or when the call was
        // written with an explicit type and the name was not; "CA#42 repair xy777" gives type CA
        // and name "42" rather than MO and "xy777".
        if ((callElement != null) && ((modiElement == null) || (callElement.isExplicit() && !modiElement.isExplicit()))) {
            modiElement = callElement;
        }

        /* Description aufbauen */
        String modiTypeName = "MO";
        String modiName = "?";
        if (modiElement != null) {
            modiTypeName = modiElement.getTypeName();
            modiName = modiElement.getName();
        }

        String modiDev = "";
        if (parseDev && (modDevElement != null)) {
            modiDev = modDevElement.getText();
        }

        /* Punktionen an Anfang/Ende entfernen */
        modiName = leftTrimPunctuation(modiName);
        modiName = rightTrimPunctuation(modiName);

        List<String> modiDescs = new ArrayList<String>();
        // The tag in TYPE#name form, compared ignoring case with the leading tokens when duplicate
        // removal is on.
        String modiTag = String.format("%s#%s", modiTypeName, modiName);

        /* Description für Modifikation erstellen */
        isStart = true;
        for (List<ModiCommentElement> elements : elementLists) {
            if (modiElement != null) {
                elements.remove(modiElement);
            }

            if (parseDev && (modDevElement != null)) {
                elements.remove(modDevElement);
            }

            StringBuffer modDescStringBuffer = new StringBuffer();
            String prevElementText = "";
            for (ModiCommentElement element : elements) {
                if (!WORD_NOSPACE_AFTER_PUNCTUATION_PATTERN.matcher(element.getText()).matches()
                        && !WORD_NOSPACE_BEFORE_PUNCTUATION_PATTERN.matcher(prevElementText).matches()) {
                    modDescStringBuffer.append(" ");
                }

                // Only tokens before the first written token of the whole description, not of each
                // line, are checked against the tag.
                if (isStart) {
                    if (removeDuplicateModificationTags && element.getText().equalsIgnoreCase(modiTag)) {
                        continue;
                    }
                    isStart = false;
                }
                modDescStringBuffer.append(element.getText());
                prevElementText = element.getText();
            }

            // Each token list yields one string even if every token was removed, so a line holding
            // only the tag yields "".
            modiDescs.add(leftTrimPunctuation(modDescStringBuffer.toString().trim()));
        }

        return new ModiInfo(modiTypeName, modiName, modiDev, modiDescs);
    }

    /**
     * Kennung-Anhand in Modifikationselement konvertieren
     * @param typeName Modifikations-Typ-Name
     * @param text Kennung
     * @param explicit Explizite Angabe von Typ-Name
     * @return Modifikationselement
     */
    private ModiNameElement getModiElement(String typeName, String text, boolean explicit) {
        /* Modifikations-Typ-Name bei A# und PAT# auf MO# default setzen */
        typeName = typeName.toUpperCase(Locale.ENGLISH);
        // A and PAT are folded into MO before any further check.
        switch (typeName) {
            case "A":
            case "PAT":
                typeName = "MO";
                break;

            default:
                break;
        }

        String modiTypeName = "";
        String connector = "";

        /* Falsche Tag-Nummern-Kombination ('...#'-Muster) oder bei PAT|MO|UMO-Kombination, pat|mo|umo als Modifikationsname? */
        Matcher matcher = CALLNAME_PATTERN.matcher(text);
        // A whole call name such as "CA42" or "CA#42" is split into type and number, unless the
        // prefix is listed in validModiPrefixes and no '#' is written, in which case the token
        // stays a plain name. Each recursion works on the shorter remainder, so it ends.
        if (matcher.matches()) {
            modiTypeName = matcher.group(CALLNAME_TYPE_MATCHGROUP).toUpperCase(Locale.ENGLISH);
            connector = matcher.group(CALLNAME_CONNECTOR_MATCHGROUP);
            if (!validModiPrefixes.contains(modiTypeName.toLowerCase(Locale.ENGLISH)) || ((connector != null) && connector.equals("#"))) {
                typeName = modiTypeName;
                explicit = true;
                text = matcher.group(CALLNAME_NAME_MATCHGROUP);

                return getModiElement(typeName, text, explicit);
            }
        }

        matcher = MODINAME_PATTERN.matcher(text);
        // Same for the MO, UMO and PAT prefixes: "UMO-7" under type MO gives UMO with name "7"
        // when umo is not a valid prefix, and MO with name "UMO-7" when it is.
        if (matcher.matches()) {
            modiTypeName = matcher.group(MODINAME_TYPE_MATCHGROUP);
            connector = matcher.group(MODINAME_CONNECTOR_MATCHGROUP);

            if (!validModiPrefixes.contains(modiTypeName.toLowerCase(Locale.ENGLISH)) || ((connector != null) && connector.equals("#"))) {
                typeName = modiTypeName;
                explicit = true;
                text = matcher.group(MODINAME_NAME_MATCHGROUP);

                return getModiElement(typeName, text, explicit);
            }
        }

        String name = text;
        // Only explicit names get the TYPE#name display text, while name keeps the bare text
        // either way.
        if (explicit) {
            text = String.format("%s#%s", typeName, text);
        }
        return new ModiNameElement(text, typeName, name, explicit);
    }

    /**
     * Entfernt Punktationen am Anfang eines Strings
     * @param text Text
     * @return Ergebniss
     */
    private String leftTrimPunctuation(String text) {
        // Strips the whole leading run, so ".:#x" becomes "x".
        Matcher matcher = PUNCTUATION_LEFTTRIM_PATTERN.matcher(text);
        if (matcher.matches()) {
            return matcher.group(2);
        } else {
            return text;
        }
    }

    /**
     * Entfernt Punktationen am Ende eines Strings
     * @param text Text
     * @return Ergebniss
     */
    private String rightTrimPunctuation(String text) {
        // Strips only the last listed character, as shown for the pattern above.
        Matcher matcher = PUNCTUATION_RIGHTTRIM_PATTERN.matcher(text);
        if (matcher.matches()) {
            return matcher.group(1);
        } else {
            return text;
        }
    }

    /**
     * Enspricht der &analyze(n)-suspend-resume Definition in abhängigkeit von &ANALYZE-SUSPEND ... _DEFINITIONS bis &ANALYZE-RESUME
     *
     * @param pattern erstes &ANALYZE-SUSPEND  (inklusive erstem _DEFINITIONS)
     * @param text Proceduretext
     *
     * @return erste &ANALYZE-SUSPEND ... _DEFINITIONS --> bis &ANALYZE-RESUME... Bereich oder <code>null</code>
     */
    private IRegion getAnalyzeSuspendBlock(Pattern pattern, String text) {
        // Returns the range from the first ANALYZE-SUSPEND _DEFINITIONS line to the end of the
        // ANALYZE-RESUME line that closes it, or null when there is no such line or it is never
        // closed.
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            int start = matcher.start();

            /* Nächstes ANALYZE-... finden */
            int stackCounter = 1;

            // Counting starts after the opening line, whose match already consumed the whole line,
            // so the opener is not counted twice.
            int offset = matcher.end();
            matcher = ANALYZE_PATTERN.matcher(text);
            while (matcher.find(offset)) {
                // Each suspend adds a level and each resume removes one; the sequence SUSPEND with
                // _DEFINITIONS, SUSPEND, RESUME, RESUME counts 1, 2, 1, 0 and closes on the second
                // resume.
                switch (matcher.group(1).toLowerCase(Locale.ENGLISH)) {
                    case "analyze-suspend":
                        stackCounter++;
                        break;

                    case "analyze-resume":
                        if ((--stackCounter) <= 0) {
                            int end = matcher.end();
                            if (end > start) {
                                return new Region(start, end - start);
                            } else {
                                return new Region(start, 0);
                            }
                        }
                        break;
                }
                offset = matcher.end();
            }
        }

        return null;
    }

    /**
     * Token standing for a recognized modification or call name: its text is the display form,
     * typeName and name are the parts used for lookup, and explicit tells whether the type was
     * written out.
     */
    private class ModiNameElement extends ModiCommentElement {
        /** Modifikation-Typ-Name */
        private String typeName = "";

        /** Modifikation-Name */
        private String name = "";

        /** Explizite Modifikation-Typ-Angabe */
        private boolean explicit = false;

        /**
         * @param text
         */
        public ModiNameElement(String text) {
            super(text);
        }

        /**
         * @param text
         */
        public ModiNameElement(String text, String typeName, String name, boolean explicit) {
            super(text);
            this.typeName = typeName;
            this.name = name;
            this.explicit = explicit;
        }

        /**
         * @return the typeName
         */
        public String getTypeName() {
            return typeName;
        }

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @return the explicit
         */
        public boolean isExplicit() {
            return explicit;
        }
    }

    /**
     * One whitespace-separated token of a comment line. breakStart starts true for ordinary words
     * and is cleared for dates, ids, names, initials and punctuation, which the backward search
     * for initials may step over. As a non-static inner class, each token holds a reference to its
     * parser.
     */
    private class ModiCommentElement {
        /** Element-Text */
        protected String text = "";

        /** Neuanfang */
        protected boolean breakStart = true;

        /**
         * @param text
         */
        public ModiCommentElement(String text) {
            this.text = text;
        }

        /**
         * @return the text
         */
        public String getText() {
            return text;
        }

        /**
         * @param text the text to set
         */
        public void setText(String text) {
            this.text = text;
        }

        /**
         * @return the breakStart
         */
        public boolean isBreakStart() {
            return breakStart;
        }

        /**
         * @param breakStart the breakStart to set
         */
        public void setBreakStart(boolean breakStart) {
            this.breakStart = breakStart;
        }
    }

    /**
     * Result of parseModiInfo: type name, modification name, developer initials and one
     * description string per non-blank input line.
     */
    private class ModiInfo {
        /** Modifikation-Typ-Name */
        private String ModTypeName = "MO";

        /** Modifikation-Name */
        private String ModName = "";

        /** Modifikation-Entwickler */
        private String ModDev = "";

        /** Modifikation-Desciption */
        private List<String> ModDesc = null;

        /**
         * @param modTypeName
         * @param modName
         * @param modDev
         */
        public ModiInfo(String modTypeName,
                         String modName,
                         String modDev,
                         List<String> modDesc) {
            this.ModTypeName = modTypeName;
            this.ModName = modName;
            this.ModDev = modDev;
            this.ModDesc = modDesc;
        }

        /**
         * @param modDev the ModDev to set
         */
        public void setModDev(String modDev) {
            // Lets the header path replace the developer with the one taken from the Version/Task
            // line.
            ModDev = modDev;
        }

        /**
         * @return the modTypeName
         */
        public String getModiTypeName() {
            return ModTypeName;
        }

        /**
         * @return the modName
         */
        public String getModiName() {
            return ModName;
        }

        /**
         * @return the modDev
         */
        public String getModiDev() {
            return ModDev;
        }

        /**
         * @return the modDesc
         */
        public List<String> getModDesc() {
            return ModDesc;
        }
    }

}
