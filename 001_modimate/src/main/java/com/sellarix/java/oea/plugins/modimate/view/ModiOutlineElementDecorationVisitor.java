/*
 * Gives each kind of outline element its label, an icon taken from the plug-in's image registry by
 * key, a description and a tool-tip. Each visit method reads the element and related model objects
 * and writes these properties back onto the element. Modification occurrences and header
 * occurrences share one helper that leaves the description alone. Modification types and
 * modifications choose their icon from the upper-cased type name and fall back to an unknown icon.
 * Without a running plug-in every image is null, so the labels still work in plain Java.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.CustomLevel;
import com.sellarix.java.oea.plugins.modimate.model.FileProjectHistoryEntry;
import com.sellarix.java.oea.plugins.modimate.model.FileProjectHistoryRoot;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineElementVisitor;
import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.model.ModificationHeaderBlockOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationHeaderOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationType;
import com.sellarix.java.oea.plugins.modimate.model.OriginalBlockOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.TextSearch;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchInstance;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchType;
import com.sellarix.java.oea.plugins.modimate.model.TodoOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.TodoRoot;
import com.sellarix.java.oea.plugins.modimate.model.UserExitOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.UserExitOccurrenceType;
import com.sellarix.java.oea.plugins.modimate.model.UserExitType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.graphics.Image;

/**
 * Sets label, image, description and tool-tip of each outline element. The images are the icons
 * registered by the plug-in. Descriptions that the parsers fill in (modification occurrences, text
 * search hits) are left to them.
 */
public class ModiOutlineElementDecorationVisitor implements IOutlineElementVisitor {

	/**
	 * The same element kind stands for two groups; isGlobal picks the texts and icon of the global
	 * or the local one.
	 */
	@Override
	public void visit(TextSearchType textSearchTypeElement) {
		if (textSearchTypeElement.isGlobal()) {
			textSearchTypeElement.setLabel("Global text searches");
			textSearchTypeElement.setImage(getImage(ModiMatePlugin.ICON_TEXT_SEARCH_TYPE_GLOBAL));
			textSearchTypeElement.setToolTip("Text searches in every file");
		} else {
			textSearchTypeElement.setLabel("Local text searches");
			textSearchTypeElement.setImage(getImage(ModiMatePlugin.ICON_TEXT_SEARCH_TYPE_LOCAL));
			textSearchTypeElement.setToolTip("Text searches in this file");
		}
		textSearchTypeElement.setDescription("");
	}

	@Override
	public void visit(TextSearchInstance textSearchInstanceElement) {
		// Only the options that are set are joined, in a fixed order. For example, case sensitive
		// plus regular expression gives "case sensitive, regular expression", and the tool-tip
		// then reads "text (case sensitive, regular expression)". With no options the tool-tip is
		// just the search text.
		TextSearch textSearch = textSearchInstanceElement.getTextSearch();
		List<String> options = new ArrayList<>();
		if (textSearch.isCaseSensitive()) {
			options.add("case sensitive");
		}
		if (textSearch.isWholeWord()) {
			options.add("whole word");
		}
		if (textSearch.isRegularExpression()) {
			options.add("regular expression");
		}
		if (textSearch.isAnnotated()) {
			options.add("annotated");
		}
		String description = String.join(", ", options);
		textSearchInstanceElement.setLabel(textSearch.getSearchText());
		textSearchInstanceElement.setImage(getImage(ModiMatePlugin.ICON_TEXT_SEARCH_INSTANCE));
		textSearchInstanceElement.setDescription(description);
		textSearchInstanceElement.setToolTip(description.isEmpty() ? textSearch.getSearchText() : textSearch.getSearchText() + " (" + description + ")");
	}

	@Override
	public void visit(TextSearchOccurrence textSearchOccurrenceElement) {
		// The matched text serves as both label and tool-tip; the description is not touched here.
		textSearchOccurrenceElement.setLabel(textSearchOccurrenceElement.getMatchedText());
		textSearchOccurrenceElement.setImage(getImage(ModiMatePlugin.ICON_TEXT_SEARCH_OCCURRENCE));
		textSearchOccurrenceElement.setToolTip(textSearchOccurrenceElement.getMatchedText());
	}

	@Override
	public void visit(TodoRoot todoRoot) {
		todoRoot.setLabel(todoRoot.getName());
		todoRoot.setImage(getImage(ModiMatePlugin.ICON_TODO_ROOT));
		todoRoot.setDescription("");
		todoRoot.setToolTip(todoRoot.getName());
	}

	@Override
	public void visit(TodoOccurrence todoOccurrence) {
		todoOccurrence.setLabel(todoOccurrence.getName());
		todoOccurrence.setImage(getImage(ModiMatePlugin.ICON_TODO_OCCURRENCE));
		todoOccurrence.setDescription("");
		todoOccurrence.setToolTip(todoOccurrence.getToDoRoot().getName() + " " + todoOccurrence.getName());
	}

	@Override
	public void visit(ModificationType modificationTypeElement) {
		String name = modificationTypeElement.getName();
		String image = ModiMatePlugin.ICON_MODITYPE_UNKNOWN;
		// Matching ignores case: "mo" and "Mo" both get the MO icon, and any other name keeps the
		// unknown icon. The English locale keeps upper-casing independent of the default locale.
		switch (name.toUpperCase(Locale.ENGLISH)) {
		case "MO": image = ModiMatePlugin.ICON_MODITYPE_MO; break;
		case "UMO": image = ModiMatePlugin.ICON_MODITYPE_UMO; break;
		case "CA": image = ModiMatePlugin.ICON_MODITYPE_CA; break;
		case "CS": image = ModiMatePlugin.ICON_MODITYPE_CS; break;
		case "SP": image = ModiMatePlugin.ICON_MODITYPE_SP; break;
		}
		modificationTypeElement.setLabel(name);
		modificationTypeElement.setImage(getImage(image));
		modificationTypeElement.setDescription("");
		modificationTypeElement.setToolTip(name);
	}

	@Override
	public void visit(Modification modificationElement) {
		String typeName = modificationElement.getModificationType().getName();
		String image = ModiMatePlugin.ICON_MODI_UNKNOWN;
		// The same table as for modification types, applied to the name of the modification's
		// type, with its own set of icons.
		switch (typeName.toUpperCase(Locale.ENGLISH)) {
		case "MO": image = ModiMatePlugin.ICON_MODI_MO; break;
		case "UMO": image = ModiMatePlugin.ICON_MODI_UMO; break;
		case "CA": image = ModiMatePlugin.ICON_MODI_CA; break;
		case "CS": image = ModiMatePlugin.ICON_MODI_CS; break;
		case "SP": image = ModiMatePlugin.ICON_MODI_SP; break;
		}
		modificationElement.setLabel(modificationElement.getName());
		modificationElement.setImage(getImage(image));
		modificationElement.setDescription("");
		// Example: a modification named "X" of type "MO" gets the tool-tip "MO#X".
		modificationElement.setToolTip(typeName + "#" + modificationElement.getName());
	}

	/**
	 * The label is the developer (the modification is the parent node); the description stays the
	 * one the parser gives.
	 */
	@Override
	public void visit(ModificationOccurrence modificationOccurrenceElement) {
		decorateModificationOccurrence(modificationOccurrenceElement);
	}

	@Override
	public void visit(ModificationHeaderOccurrence modificationHeaderOccurrenceElement) {
		// A header occurrence is passed to the same helper as a ModificationOccurrence, so it is
		// labelled the same way.
		decorateModificationOccurrence(modificationHeaderOccurrenceElement);
	}

	@Override
	public void visit(ModificationHeaderBlockOccurrence modificationHeaderBlockOccurrenceElement) {
		modificationHeaderBlockOccurrenceElement.setLabel("Modification header");
		modificationHeaderBlockOccurrenceElement.setImage(getImage(ModiMatePlugin.ICON_MODI));
		modificationHeaderBlockOccurrenceElement.setDescription("");
		modificationHeaderBlockOccurrenceElement.setToolTip("Modification header section");
	}

	@Override
	public void visit(UserExitType userExitTypeElement) {
		String customLevel = userExitTypeElement.getCustomLevel();
		String description = "";
		// The loop does not stop at a match, so if several levels match, the last one gives the
		// description. With no match the description stays empty and the tool-tip has no
		// parentheses.
		for (CustomLevel level : CustomLevel.values()) {
			if (level.getName().equalsIgnoreCase(customLevel)) {
				description = level.getDescription();
			}
		}
		userExitTypeElement.setLabel(customLevel);
		userExitTypeElement.setImage(getImage(ModiMatePlugin.ICON_USEREXITTYPE));
		userExitTypeElement.setDescription(description);
		userExitTypeElement.setToolTip(description.isEmpty() ? "User exits " + customLevel : "User exits " + customLevel + " (" + description + ")");
	}

	/**
	 * The image tells reference, definition, implementation and empty implementation apart; the
	 * user exit parser visits again after it changed the type or the empty flag.
	 */
	@Override
	public void visit(UserExitOccurrence userExitOccurrenceElement) {
		// Any occurrence type other than reference or implementation keeps the plain icon and the
		// description "Definition".
		UserExitOccurrenceType occurrenceType = userExitOccurrenceElement.getOccurrenceType();
		String image = ModiMatePlugin.ICON_USEREXIT;
		String description = "Definition";
		if (occurrenceType == UserExitOccurrenceType.REFERENCE) {
			image = ModiMatePlugin.ICON_USEREXIT_REFERENCE;
			description = "Reference";
		} else if (occurrenceType == UserExitOccurrenceType.IMPLEMENTATION) {
			// The empty flag only matters for implementations.
			if (userExitOccurrenceElement.isEmpty()) {
				image = ModiMatePlugin.ICON_USEREXIT_IMPL_EMPTY;
				description = "Implementation (empty)";
			} else {
				image = ModiMatePlugin.ICON_USEREXIT_IMPLEMENTATION;
				description = "Implementation";
			}
		}
		userExitOccurrenceElement.setLabel(userExitOccurrenceElement.getName());
		userExitOccurrenceElement.setImage(getImage(image));
		userExitOccurrenceElement.setDescription(description);
		// The tool-tip is whatever the occurrence's toString returns.
		userExitOccurrenceElement.setToolTip(userExitOccurrenceElement.toString());
	}

	@Override
	public void visit(OriginalBlockOccurrence originalBlockOccurrenceElement) {
		originalBlockOccurrenceElement.setLabel("original");
		originalBlockOccurrenceElement.setImage(getImage(ModiMatePlugin.ICON_MISC));
		originalBlockOccurrenceElement.setDescription("");
		originalBlockOccurrenceElement.setToolTip("Original code");
	}

	@Override
	public void visit(FileProjectHistoryRoot fileProjectHistoryRoot) {
		fileProjectHistoryRoot.setLabel(fileProjectHistoryRoot.getName());
		fileProjectHistoryRoot.setImage(getImage(ModiMatePlugin.ICON_CLOCK_HISTORY_FRAME));
		fileProjectHistoryRoot.setDescription("");
		fileProjectHistoryRoot.setToolTip(fileProjectHistoryRoot.getName());
	}

	@Override
	public void visit(FileProjectHistoryEntry fileProjectHistoryEntry) {
		fileProjectHistoryEntry.setLabel(fileProjectHistoryEntry.getName());
		fileProjectHistoryEntry.setImage(getImage(ModiMatePlugin.ICON_BULLET_BLACK));
		fileProjectHistoryEntry.setDescription("");
		fileProjectHistoryEntry.setToolTip(fileProjectHistoryEntry.getName());
	}

	private void decorateModificationOccurrence(ModificationOccurrence occurrence) {
		Modification modification = occurrence.getModification();
		// "???" is what the converter writes for an unknown developer
		String developer = occurrence.getDeveloper().isEmpty() ? "???" : occurrence.getDeveloper();
		occurrence.setLabel(developer);
		// Header entries get their own icon and the prefix "Header entry ", e.g. "Header entry
		// MO#X (dev)".
		occurrence.setImage(getImage(occurrence.isHeaderEntry() ? ModiMatePlugin.ICON_MODI_OCCHEADER : ModiMatePlugin.ICON_MODI_OCCURRENCE));
		occurrence.setToolTip((occurrence.isHeaderEntry() ? "Header entry " : "")
				+ modification.getModificationType().getName() + "#" + modification.getName() + " (" + developer + ")");
	}

	/**
	 * Images come from the plug-in's image registry; without a running plug-in (plain Java) there
	 * are none.
	 */
	private Image getImage(String key) {
		ModiMatePlugin plugin = ModiMatePlugin.getDefault();
		// Without a running plug-in there is no registry, so null is returned.
		return plugin != null ? plugin.getImageRegistry().get(key) : null;
	}
}
