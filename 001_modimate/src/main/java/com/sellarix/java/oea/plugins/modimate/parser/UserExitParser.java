/*
 * Scans the editor text with four regular expressions to build an outline of user exits:
 * references, definitions and implementations, each grouped under a UserExitType keyed by its
 * custom level letter. parseDocument runs the passes in a fixed order, because the definition pass
 * fills a map that both implementation passes consult to skip or upgrade entries. After parsing,
 * every modification occurrence handed earlier to addModificationOccurrences is copied under each
 * user exit whose range it overlaps. Exits, their modifications and the types are then sorted, and
 * getUserExitTypes and getOccurrences return the lists each parse refills.
 */
package com.sellarix.java.oea.plugins.modimate.parser;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineElementVisitor;
import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationType;
import com.sellarix.java.oea.plugins.modimate.model.OutlineElementFactory;
import com.sellarix.java.oea.plugins.modimate.model.OutlineOccurrenceComparator;
import com.sellarix.java.oea.plugins.modimate.model.UserExitOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.UserExitOccurrenceType;
import com.sellarix.java.oea.plugins.modimate.model.UserExitType;
import com.sellarix.java.oea.plugins.modimate.model.UserExitTypeComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.IDocument;

public class UserExitParser extends AbstractOutlineParser{
	
	
	
	// Match group numbers for matches from USEREXIT_REFERENCE_PATTERN
	private static final String USEREXIT_REFERENCE_REGEX = "\\{&\\s*\\{&\\s*(PA-\\S*?BasisName)\\s*\\}_(?:([CQUY])?_)?(\\S*?)\\s*\\}";
	/**
	 * Matches a nested reference such as {&{&PA-ordBasisName}_C_Save}, giving base name
	 * PA-ordBasisName, level C and exit Save; without a level prefix, as in _Save_UX}, group 2 is
	 * null and group 3 holds the whole name Save_UX.
	 */
	private static final Pattern USEREXIT_REFERENCE_PATTERN = Pattern.compile(USEREXIT_REFERENCE_REGEX, Pattern.CASE_INSENSITIVE);
	private static final int REFERENCE_BASENAME_MATCHGROUP = 1;
	private static final int REFERENCE_CUSTOMLEVEL_MATCHGROUP = 2;
	private static final int REFERENCE_USEREXIT_MATCHGROUP = 3;

	// Match group numbers for matches from USEREXIT_DEFINITION_PATTERN
	private static final String USEREXIT_DEFINITION_REGEX = "&GLOB(?:AL)?(?:-DEFINE)?\\s*\\{&(PA-\\S*?BASISNAME)\\}_((?:([CQUY])?_)?(\\S+))\\s*~\\{.*?&\\2.*?\\}";
	/**
	 * Group 2 captures the full name including any level prefix, and the backreference requires
	 * the braces after ~ to contain & followed by that same full name on the same line.
	 */
	private static final Pattern USEREXIT_DEFINITION_PATTERN = Pattern.compile(USEREXIT_DEFINITION_REGEX, Pattern.CASE_INSENSITIVE);
	private static final int DEFINITION_BASENAME_MATCHGROUP = 1;
	private static final int DEFINITION_CUSTOMLEVEL_MATCHGROUP = 3;
	private static final int DEFINITION_USEREXIT_MATCHGROUP = 4;
	/**
	 * This pattern has only four groups, so group 5 is read only from matches of the first
	 * implementation pattern, where it holds the body.
	 */
	private static final int DEFINITION_CONTENT_MATCHGROUP = 5;
	
	// Matches from USEREXIT_IMPLEMENTATION1_PATTERN use the DEFINITION_* match group numbers
	private static final String USEREXIT_IMPLEMENTAION1_REGEX = "&GLOB(?:AL)?(?:-DEFINE)?\\s*\\{&(PA-\\S*?BASISNAME)\\}_((?:([CQUY])?_)?(\\S+))\\s*((?:.*~\\r*\\n|.*)*)?";
	/**
	 * Shares the definition header but takes an optional body whose lines continue while they end
	 * in ~, so definition lines also match it.
	 */
	private static final Pattern USEREXIT_IMPLEMENTAION1_PATTERN = Pattern.compile(USEREXIT_IMPLEMENTAION1_REGEX, Pattern.CASE_INSENSITIVE);
	
	// Match group numbers for matches from USEREXIT_IMPLEMENTATION2_PATTERN
	private static final String USEREXIT_IMPLEMENTAION2_REGEX = "&IF\\s*DEFINED\\(\\s*((?:([CQUY])?_)?(\\S*?))\\s*\\)\\s*=\\s*2.*?&THEN(?:([\\s\\S]*?)&ENDIF\\s*\\/\\*\\s*\\1\\s*\\*\\/)?";
	/**
	 * Matches &IF DEFINED(name) = 2 ... &THEN; the body in group 4 is captured only if a later
	 * &ENDIF is followed by a comment repeating the same full name, otherwise group 4 is null.
	 */
	private static final Pattern USEREXIT_IMPLEMENTAION2_PATTERN = Pattern.compile(USEREXIT_IMPLEMENTAION2_REGEX, Pattern.CASE_INSENSITIVE);
	private static final int IMPLEMENTATION_CUSTOMLEVEL_MATCHGROUP = 2;
	private static final int IMPLEMENTATION_USEREXIT_MATCHGROUP = 3;
	private static final int IMPLEMENTATION_CONTENT_MATCHGROUP = 4;
	
	// Match group numbers for matches from USEREXIT_PATTERN
	private static final String USEREXIT_REGEX = "\\S+_([CQUXY])X|([CQUXY])X";
	private static final Pattern USEREXIT_PATTERN = Pattern.compile(USEREXIT_REGEX);
	private static final int USEREXIT1_MATCHGROUP = 1;
	private static final int USEREXIT2_MATCHGROUP = 2;
	
	/**
	 * Both are fetched once from shared singletons in the constructor; the visitor is applied to
	 * each implementation occurrence and the registry supplies tag icons for copied modifications.
	 */
	private IOutlineElementVisitor presentationVisitor = null;
	ImageRegistry imageRegistry = null;
	private List<UserExitType> userExitTypes = new ArrayList<>();
	private List<UserExitOccurrence> occurrences = new ArrayList<>();
	/**
	 * parseDocument never clears this list, so it keeps every modification occurrence added over
	 * the parser's life.
	 */
	private List<ModificationOccurrence> modOccurrences = new ArrayList<>();
	
	/**
	 * Keyed by the lowercased level letter so that c and C share one type.
	 */
	Map<String, UserExitType> userExitTypeMap = new HashMap<>();
	
	public UserExitParser() {
		presentationVisitor = OutlineElementFactory.getDefault().getPresentationVisitor();
		imageRegistry = ModiMatePlugin.getDefault().getImageRegistry();
	}
	
	/**
	 * Returns the live list, which each parseDocument call clears and refills.
	 */
	public List<UserExitType> getUserExitTypes() {
		return userExitTypes;
	}
	
	public List<UserExitOccurrence> getOccurrences() {
		return occurrences;
	}
	
	@Override
	public void addModificationOccurrences(List<? extends Object> occurrences) {
		for (Object occurrence : occurrences) {
			if (occurrence instanceof ModificationOccurrence) {
				modOccurrences.add((ModificationOccurrence)occurrence);
			} else if (occurrence instanceof Modification) {
				addModificationOccurrences(((Modification)occurrence).getOccurrences());
			} else if (occurrence instanceof ModificationType) {
				addModificationOccurrences(((ModificationType)occurrence).getModifications());
			}
		}
	}
	
	@Override
	public void parseDocument(IDocument document) {
		// Resetting first makes each parse start from an empty outline; the modification list is
		// kept so links can be rebuilt.
		userExitTypeMap.clear();
		userExitTypes.clear();
		occurrences.clear();
		if (document != null) {
			String editorText = document.get();
			Matcher matcher;
			Map<String, UserExitOccurrence> definitionMap = null;
			UserExitOccurrence occurrence = null;
			// Every reference match creates a new occurrence, so repeated references appear once
			// per match.
			matcher = USEREXIT_REFERENCE_PATTERN.matcher(editorText);
			while (matcher.find()) {
				String baseName = matcher.group(REFERENCE_BASENAME_MATCHGROUP);
				String customLevel = matcher.group(REFERENCE_CUSTOMLEVEL_MATCHGROUP);
				String userExit = matcher.group(REFERENCE_USEREXIT_MATCHGROUP);
				// When the text carries no level prefix the level is derived from the exit name,
				// e.g. Save_UX gives U and Cust gives X.
				if (customLevel == null || customLevel.isEmpty()) {
					customLevel = getCustomLevel(userExit);
				}
				UserExitType userExitType = getUserExitType(customLevel);
				occurrence = OutlineElementFactory.getDefault().createUserExitOccurrence(UserExitOccurrenceType.REFERENCE, userExitType, baseName, userExit);
				occurrences.add(occurrence);
				setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());
			}
			
			// Holds definitions by level and lowercased name so both implementation passes can
			// recognise exits defined in this document.
			definitionMap = new HashMap<>();
			matcher = USEREXIT_DEFINITION_PATTERN.matcher(editorText);
			while (matcher.find()) {
				String baseName = matcher.group(DEFINITION_BASENAME_MATCHGROUP);
				String customLevel = matcher.group(DEFINITION_CUSTOMLEVEL_MATCHGROUP);
				String userExit = matcher.group(DEFINITION_USEREXIT_MATCHGROUP);
				if (customLevel == null || customLevel.isEmpty()) {
					customLevel = getCustomLevel(userExit);
				}
				UserExitType userExitType = getUserExitType(customLevel);
				// Save with level C gives the key C, a NUL character, then save; only the name is
				// lowercased here, not the level.
				String occurrenceKey = customLevel + '\0' + userExit.toLowerCase(Locale.ENGLISH);
				occurrence = definitionMap.get(occurrenceKey);
				// A second definition with the same key reuses the first occurrence and only sets
				// its position again from the later match.
				if (occurrence == null) { 
					occurrence = OutlineElementFactory.getDefault().createUserExitOccurrence(UserExitOccurrenceType.DEFINITION, userExitType, baseName, userExit);
					definitionMap.put(occurrenceKey, occurrence);
					occurrences.add(occurrence);
				}
				setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());
			}
			// Because definition lines also match this pattern, keys already in definitionMap are
			// skipped so each definition is not listed twice.
			matcher = USEREXIT_IMPLEMENTAION1_PATTERN.matcher(editorText);
			while (matcher.find()) {
				String baseName = matcher.group(DEFINITION_BASENAME_MATCHGROUP);
				String customLevel = matcher.group(DEFINITION_CUSTOMLEVEL_MATCHGROUP);
				String userExit = matcher.group(DEFINITION_USEREXIT_MATCHGROUP);
				if (customLevel == null || customLevel.isEmpty()) {
					customLevel = getCustomLevel(userExit);
				}
				String occurrenceKey = customLevel + '\0' + userExit.toLowerCase(Locale.ENGLISH);
				occurrence = definitionMap.get(occurrenceKey);
				if (occurrence != null) { 
					// Already parsed as definition occurrence
					continue;
				}
				String content = matcher.group(DEFINITION_CONTENT_MATCHGROUP);
				if (content != null) {
					content = content.trim();
				}
				// The body counts as empty if absent, made only of whitespace and comments, or
				// equal to the placeholder <<<insert_here>>> in any case.
				boolean empty = content == null || checkCodeblockEmpty(content) || content.equalsIgnoreCase("<<<insert_here>>>");
				UserExitType userExitType = getUserExitType(customLevel);
				occurrence = OutlineElementFactory.getDefault().createUserExitOccurrence(UserExitOccurrenceType.IMPLEMENTATION, userExitType, baseName, userExit);
				occurrences.add(occurrence);
				occurrence.setEmpty(empty);
				occurrence.accept(presentationVisitor);
				setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());
			}
			
			// Handles &IF DEFINED blocks, which turn a definition found above into an
			// implementation.
			matcher = USEREXIT_IMPLEMENTAION2_PATTERN.matcher(editorText);
			while (matcher.find()) {
				String customLevel = matcher.group(IMPLEMENTATION_CUSTOMLEVEL_MATCHGROUP);
				String userExit = matcher.group(IMPLEMENTATION_USEREXIT_MATCHGROUP);
				if (customLevel == null || customLevel.isEmpty()) {
					customLevel = getCustomLevel(userExit);
				}
				String occurrenceKey = customLevel + '\0' + userExit.toLowerCase(Locale.ENGLISH);
				occurrence = definitionMap.get(occurrenceKey);
				// Exits without a definition pass in this document are ignored.
				if (occurrence == null) { 
					continue;
				}
				String content = matcher.group(IMPLEMENTATION_CONTENT_MATCHGROUP);
				boolean empty = content == null || checkCodeblockEmpty(content);
				// The first block for a definition converts it in place; later blocks for the same
				// key find it already converted and get a new occurrence with the same base name,
				// which is not put into definitionMap.
				if (occurrence.getOccurrenceType() == UserExitOccurrenceType.IMPLEMENTATION) {
					String baseName = occurrence.getBaseName();
					UserExitType userExitType = getUserExitType(customLevel);
					occurrence = OutlineElementFactory.getDefault().createUserExitOccurrence(UserExitOccurrenceType.IMPLEMENTATION, userExitType, baseName, userExit);
					occurrences.add(occurrence);
				} else {
					occurrence.setOccurrenceType(UserExitOccurrenceType.IMPLEMENTATION);
				}
				occurrence.setEmpty(empty);
				occurrence.accept(presentationVisitor);
				setOccurrencePosition(occurrence, document, matcher.start(), matcher.end());
			}	
		}
		// Types come from the map, so only levels seen during this parse are listed.
		userExitTypes.addAll(userExitTypeMap.values());
		OutlineOccurrenceComparator occurrenceComparator = new OutlineOccurrenceComparator();
		for (UserExitType userExitType : userExitTypes) {
			for (UserExitOccurrence occurrence: userExitType.getUserExits()) { 
				for (ModificationOccurrence modOccurrence : modOccurrences) {
					// A modification is attached when its start or its end lies inside the exit
					// range, e.g. exit 100 to 200 takes modification 150 to 300, but one spanning
					// 50 to 250 matches neither test and is not attached.
					if ((modOccurrence.getStart() >= occurrence.getStart() && modOccurrence.getStart() <= occurrence.getEnd()) ||
						  modOccurrence.getEnd() >= occurrence.getStart() && modOccurrence.getEnd() <= occurrence.getEnd()) {
						addModOccurrence(occurrence, modOccurrence);
					}
				}
				Collections.sort(occurrence.getModificationOccurrences(), new OutlineOccurrenceComparator());
			}
			Collections.sort(userExitType.getUserExits(), occurrenceComparator);
		}
		Collections.sort(userExitTypes, new UserExitTypeComparator());
	}
	
	/**
	 * Creates a type on first use of a level and caches it under the lowercased letter, keeping
	 * the spelling of that first call.
	 */
	UserExitType getUserExitType(String customLevel) {
		UserExitType userExitType = userExitTypeMap.get(customLevel.toLowerCase(Locale.ENGLISH));
		if (userExitType == null) {
			userExitType = OutlineElementFactory.getDefault().createUserExitType(customLevel);
			userExitTypeMap.put(customLevel.toLowerCase(Locale.ENGLISH), userExitType);
		}
		return userExitType;
	}
	
	/**
	 * With name Save_UX the first alternative yields U; with CXfoo the second yields C; a name
	 * with no level letter followed by X yields X.
	 */
	private String getCustomLevel(String userExit) {
		// If no custom level is contained in userExit name -> cl = "X"
		Matcher matcher = USEREXIT_PATTERN.matcher(userExit);
		if (matcher.find()) {
			String userExitMatch = matcher.group(USEREXIT1_MATCHGROUP);
			if (userExitMatch != null) {
				return userExitMatch;
			}
			userExitMatch = matcher.group(USEREXIT2_MATCHGROUP);
			if (userExitMatch != null) {
				return userExitMatch;
			}
		}
		return "X";
	}


	/**
	 * Checks to see if the codeblock is actually empty.  Can be commented out
	 * or just have whitespace
	 * 
	 * @param codeblock
	 * 
	 * @return true/false
	 */
	private boolean checkCodeblockEmpty(String codeblock) {
		// Whitespace-only blocks return at once without scanning.
		if(codeblock.trim().isEmpty()) {
			return true;
		}
		
		int size = codeblock.length();
		int commentCount = 0;
		for(int i = 0; i < size - 1;) {
			if(i < size - 2) {
				String charSeq = codeblock.substring(i,i+2);
				if(charSeq.equals("/*")) {
					commentCount++;
					i+=2;
					continue;
				} else if(charSeq.equals("*/")) {
					commentCount--;
					commentCount = Math.max(0, commentCount);
					i+=2;
					continue;
				}
			}
			String singleSeq = codeblock.substring(i, i+1);
			if(commentCount > 0) {
				i++;
			} else if(singleSeq.trim().isEmpty()) {
				i++;
			} else {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Adds a copy of the given modification occurrence to the user exit occurrence
	 * @param occurrence
	 * @param originModOccurrence 
	 */
	private void addModOccurrence(UserExitOccurrence occurrence, ModificationOccurrence originModOccurrence) {
		Modification modification = originModOccurrence.getModification();
		ModificationOccurrence occurrenceCopy = new ModificationOccurrence(modification);
		occurrenceCopy.setParent(occurrence);
		occurrence.getModificationOccurrences().add(occurrenceCopy);
		occurrenceCopy.setHeaderEntry(originModOccurrence.isHeaderEntry());
		occurrenceCopy.setDeveloper(originModOccurrence.getDeveloper());
		occurrenceCopy.setStart(originModOccurrence.getStart());
		occurrenceCopy.setEnd(originModOccurrence.getEnd());
		occurrenceCopy.setStartLine(originModOccurrence.getStartLine());
		occurrenceCopy.setEndLine(originModOccurrence.getEndLine());
		// Label reads as modification name followed by developer in parentheses.
		occurrenceCopy.setLabel(modification.getName() + " (" + originModOccurrence.getDeveloper() + ")");
		// The tag colour depends on the modification type name: MO blue, SP orange, CS and CA red,
		// anything else purple.
		switch (originModOccurrence.getModification().getModificationType().getName().toUpperCase(Locale.ENGLISH)) {
		default: occurrenceCopy.setImage(imageRegistry.get("16/tag_purple.png")); break;
		case "MO": occurrenceCopy.setImage(imageRegistry.get("16/tag_blue.png")); break;
		case "SP": occurrenceCopy.setImage(imageRegistry.get("16/tag_orange.png")); break;
		case "CS": occurrenceCopy.setImage(imageRegistry.get("16/tag_red.png")); break;
		case "CA": occurrenceCopy.setImage(imageRegistry.get("16/tag_red.png")); break;
		}
		occurrenceCopy.setDescription(originModOccurrence.getDescription());
	}

}
