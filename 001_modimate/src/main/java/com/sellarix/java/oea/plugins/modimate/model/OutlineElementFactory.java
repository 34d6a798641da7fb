package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.view.ModiOutlineElementDecorationVisitor;

/**
 * Provides methods to create outline elements.
 *
 */
public class OutlineElementFactory {

	private static volatile OutlineElementFactory instance = null;
	/**
	 * The decoration visitor.
	 */
	private IOutlineElementVisitor decorationVisitor = null;
	
	/**
	 * Creates an OutlineElementFactory.
	 */
	protected OutlineElementFactory() {
		decorationVisitor = new ModiOutlineElementDecorationVisitor();
	}
	
	/**
	 * Gets the default instance.
	 *
	 * @return the default instance.
	 */
	public static OutlineElementFactory getDefault() {
		// This check is not synchronized, so two threads arriving together may each create an
		// instance; either one is then used.
		if (instance == null) {
			instance = new OutlineElementFactory();
		}
		return instance;
	}
	
	/**
	 * Gets the presentation visitor.
	 *
	 * @return the visitor.
	 */
	public IOutlineElementVisitor getPresentationVisitor() {
		return decorationVisitor;
	}
	
	/**
	 * Creates a TextSearchType.
	 *
	 * @param global whether the text search type is global.
	 * @return the created instance.
	 */
	public TextSearchType createTextSearchType(boolean global) {
		TextSearchType textSearchType = new TextSearchType(global);
		// initialize properties
		textSearchType.accept(decorationVisitor);
		return textSearchType;
	}

	/**
	 * Creates a TextSearchInstance.
	 *
	 * @param searchType the parent text search type.
	 * @param textSearch the TextSearch instance.
	 * @return the created instance.
	 */
	public TextSearchInstance createTextSearchInstance(TextSearchType searchType, TextSearch textSearch) {
		TextSearchInstance instance = new TextSearchInstance(searchType, textSearch);
		// initialize properties
		instance.accept(decorationVisitor);
		// add to parent container
		instance.setParent(searchType);
		searchType.getInstances().add(instance);
		return instance;
	}

	/**
	 * Creates a TextSearchOccurrence.
	 *
	 * @param searchInstance the parent TextSearchInstance.
	 * @param matchedText the text matched by the text search.
	 * @return the created instance.
	 */
	public TextSearchOccurrence createTextSearchOccurrence(TextSearchInstance searchInstance, String matchedText) {
		TextSearchOccurrence occ = new TextSearchOccurrence(searchInstance);
		occ.setMatchedText(matchedText);
		// initialize properties
		occ.accept(decorationVisitor);
		// add to parent container
		occ.setParent(searchInstance);
		// Adds to the parent's list on every call, so calling twice with the same text yields two
		// entries.
		searchInstance.getSearchResults().add(occ);
		return occ;
	}

	public TodoRoot createToDoRoot(String todotext) {
		TodoRoot todoRoot = new TodoRoot(todotext);
		todoRoot.accept(decorationVisitor);
		return todoRoot;
	}

	public TodoOccurrence createToDoOccurrence(TodoRoot todoRoot, String occProposal) {
		TodoOccurrence occ = new TodoOccurrence(todoRoot, occProposal);
		// initialize properties
		occ.accept(decorationVisitor);
		// add to parent container
		occ.setParent(todoRoot);
		todoRoot.getToDos().add(occ);
		return occ;
	}

	public ModificationType createModificationType(String modTypeText) {
		ModificationType modType = new ModificationType(modTypeText);
		// initialize properties
		modType.accept(decorationVisitor);
		return modType;
	}

	/**
	 * Unlike the other create methods, this one sets the parent and adds to it first, so the
	 * visitor already sees the modification linked to its type.
	 */
	public Modification createModification(ModificationType modType, String modText) {
		Modification mod = new Modification(modType, modText);
		// add to parent container
		mod.setParent(modType);
		modType.getModifications().add(mod);
		// initialize properties
		mod.accept(decorationVisitor);
		return mod;
	}

	/**
	 * Parent, developer and header flag are all set before the visitor runs, so it sees the
	 * finished state.
	 */
	public ModificationOccurrence createModificationOccurrence(Modification mod, String developer, boolean headerEntry) {
		ModificationOccurrence modOcc = new ModificationOccurrence(mod);
		// add to parent container
		modOcc.setParent(mod);
		mod.getOccurrences().add(modOcc);
		// initialize properties
		modOcc.setDeveloper(developer);
		modOcc.setHeaderEntry(headerEntry);
		// apply visitor
		modOcc.accept(decorationVisitor);
		return modOcc;
	}

	public ModificationHeaderBlockOccurrence createModificationHeaderBlockOccurrence() {
		ModificationHeaderBlockOccurrence modHeadBlockOcc = new ModificationHeaderBlockOccurrence();
		// apply visitor
		modHeadBlockOcc.accept(decorationVisitor);
		return modHeadBlockOcc;
	}

	public ModificationHeaderOccurrence createModificationHeaderOccurrence(Modification mod, String developer) {
		ModificationHeaderOccurrence modHeadOcc = new ModificationHeaderOccurrence(mod);
		// add to parent container
		modHeadOcc.setParent(mod);
		mod.getOccurrences().add(modHeadOcc);
		// initialize properties
		modHeadOcc.setDeveloper(developer);
		// A header occurrence is always marked as a header entry, whatever the caller passes.
		modHeadOcc.setHeaderEntry(true);
		// apply visitor
		modHeadOcc.accept(decorationVisitor);
		return modHeadOcc;
	}

	public UserExitType createUserExitType(String customLevel) {
		UserExitType userExitType = new UserExitType(customLevel);
		// initialize properties
		userExitType.accept(decorationVisitor);
		return userExitType;
	}

	public UserExitOccurrence createUserExitOccurrence(UserExitOccurrenceType occurrenceType, UserExitType parentType, String className, String modificationType) {
		UserExitOccurrence userexitOccurrence = new UserExitOccurrence(occurrenceType, parentType, className, modificationType);
		// add to parent container
		userexitOccurrence.setParent(parentType);
		parentType.getUserExits().add(userexitOccurrence);
		// initialize properties
		userexitOccurrence.accept(decorationVisitor);
		return userexitOccurrence;
	}

}
