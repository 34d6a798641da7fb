package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.AbstractTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineElement;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ModificationType;
import com.sellarix.java.oea.plugins.modimate.model.OutlineElementFactory;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchType;
import com.sellarix.java.oea.plugins.modimate.model.TodoRoot;
import com.sellarix.java.oea.plugins.modimate.model.UserExitType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;

/**
 * Holds the outline groups the user chose to exclude (local or global text searches, TODOs, a
 * modification type, the user exits of a custom level) and shows the checked tree dialog to change
 * them. Each group is stored as a key of its kind and name, e.g. "ModificationType:MO".
 */
public class ModiOutlineElementFilter {
	private static final String TEXT_SEARCH_TYPE_KEY = "TextSearchType:";
	private static final String TODO_ROOT_KEY = "TodoRoot:";
	private static final String MODIFICATION_TYPE_KEY = "ModificationType:";
	private static final String USER_EXIT_TYPE_KEY = "UserExitType:";
	private static final String TODO_NAME = "TODO";

	/**
	 * Starts empty, so nothing is excluded until the dialog is confirmed.
	 */
	private Set<String> filter = new LinkedHashSet<String>();

	/**
	 * The elements of the current outline, whose groups the dialog offers.
	 */
	private List<? extends IOutlineElement> elements = new ArrayList<IOutlineElement>();

	public String[] getFilter() {
		// Returns a copy; changing the array does not change the filter.
		return filter.toArray(new String[filter.size()]);
	}

	public void setFilter(String[] filter) {
		// Duplicates collapse and order is kept. A null array or a null entry throws
		// NullPointerException.
		this.filter = new LinkedHashSet<String>(List.of(filter));
	}

	/**
	 * Whether the element is a group the user excluded; all other elements pass.
	 */
	boolean isFiltered(Object element) {
		String key = getKey(element);
		// Elements without a key are never filtered.
		return key != null && filter.contains(key);
	}

	void setElements(List<? extends IOutlineElement> elements) {
		// Null becomes an empty list, so createTreeElements never iterates null.
		this.elements = elements != null ? elements : new ArrayList<IOutlineElement>();
	}

	/**
	 * The key of a group element, null for any other element. Modification types and custom levels
	 * are upper-cased, as the parsers treat them without regard to case.
	 */
	static String getKey(Object element) {
		if (element instanceof TextSearchType) {
			// The key depends on TextSearchType.toString, which must differ between the local and
			// the global type.
			return TEXT_SEARCH_TYPE_KEY + element.toString();
		} else if (element instanceof TodoRoot) {
			return TODO_ROOT_KEY + ((TodoRoot) element).getName();
		} else if (element instanceof ModificationType) {
			return MODIFICATION_TYPE_KEY + ((ModificationType) element).getName().toUpperCase(Locale.ENGLISH);
		} else if (element instanceof UserExitType) {
			return USER_EXIT_TYPE_KEY + ((UserExitType) element).getCustomLevel().toUpperCase(Locale.ENGLISH);
		}
		return null;
	}

	/**
	 * Offers the text searches and TODOs, the modification types and user exit levels of the
	 * current outline and those already excluded. On OK the checked groups become the filter.
	 */
	public boolean showFilterDialog(Shell shell) {
		if (shell == null) {
			shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		}

		final CheckedTreeSelectionDialog dialog = new CheckedTreeSelectionDialog(shell, new TreeColumnLabelProvider(), new TreeContentProvider());
		dialog.setTitle("Modification outline element filter");
		dialog.setMessage("Select the elements to exclude from the view");
		List<ITreeElement> treeElements = createTreeElements();
		dialog.setInput(treeElements);
		// Container mode: checking a group checks its children. The result therefore also holds
		// group nodes, which have no key.
		dialog.setContainerMode(true);
		// Expands only the top level; deeper levels do not exist.
		dialog.setExpandedElements(treeElements.toArray());

		List<ITreeElement> initialSelectionList = new ArrayList<ITreeElement>();
		// Walks two levels, matching the depth that createTreeElements builds.
		for (ITreeElement treeElement : treeElements) {
			if (isFiltered(treeElement)) {
				initialSelectionList.add(treeElement);
			}
			for (ITreeElement child : treeElement.getChildren()) {
				if (isFiltered(child)) {
					initialSelectionList.add(child);
				}
			}
		}
		dialog.setInitialElementSelections(initialSelectionList);

		if (dialog.open() == IDialogConstants.OK_ID) {
			// Cleared and refilled, so unchecked groups are no longer excluded.
			filter.clear();
			for (Object element : dialog.getResult()) {
				// Group nodes of the dialog have no key and are skipped.
				String key = getKey(element);
				if (key != null) {
					filter.add(key);
				}
			}
			return true;
		}

		// On cancel the previous filter is kept unchanged.
		return false;
	}

	private List<ITreeElement> createTreeElements() {
		OutlineElementFactory factory = OutlineElementFactory.getDefault();
		List<ITreeElement> treeElements = new ArrayList<ITreeElement>();

		GroupElement textSearches = new GroupElement("Text searches", ModiMatePlugin.ICON_TEXT_SEARCH);
		// The local type comes before the global one.
		textSearches.addChild(factory.createTextSearchType(false));
		textSearches.addChild(factory.createTextSearchType(true));
		treeElements.add(textSearches);

		treeElements.add(factory.createToDoRoot(TODO_NAME));

		// Sorted by key; the current outline's groups first, then the excluded ones not in it
		Map<String, ITreeElement> modificationTypes = new TreeMap<String, ITreeElement>();
		Map<String, ITreeElement> userExitTypes = new TreeMap<String, ITreeElement>();
		for (IOutlineElement element : elements) {
			if (element instanceof ModificationType) {
				// Upper-cased keys make "mo" and "MO" one entry; the first element for a key wins.
				modificationTypes.putIfAbsent(getKey(element), factory.createModificationType(((ModificationType) element).getName()));
			} else if (element instanceof UserExitType) {
				userExitTypes.putIfAbsent(getKey(element), factory.createUserExitType(((UserExitType) element).getCustomLevel()));
			}
		}
		// Excluded groups missing from the current outline are still offered, so they can be
		// unchecked.
		for (String key : filter) {
			if (key.startsWith(MODIFICATION_TYPE_KEY)) {
				// The name comes from the key, so it is upper-case.
				modificationTypes.putIfAbsent(key, factory.createModificationType(key.substring(MODIFICATION_TYPE_KEY.length())));
			} else if (key.startsWith(USER_EXIT_TYPE_KEY)) {
				userExitTypes.putIfAbsent(key, factory.createUserExitType(key.substring(USER_EXIT_TYPE_KEY.length())));
			}
		}

		// A group node is shown only when it has children.
		if (!modificationTypes.isEmpty()) {
			GroupElement group = new GroupElement("Modification types", ModiMatePlugin.ICON_MODI);
			for (ITreeElement modificationType : modificationTypes.values()) {
				group.addChild(modificationType);
			}
			treeElements.add(group);
		}
		if (!userExitTypes.isEmpty()) {
			GroupElement group = new GroupElement("User exits", ModiMatePlugin.ICON_USEREXIT);
			for (ITreeElement userExitType : userExitTypes.values()) {
				group.addChild(userExitType);
			}
			treeElements.add(group);
		}

		return treeElements;
	}

	/**
	 * Grouping node of the dialog.
	 */
	private static class GroupElement extends AbstractTreeElement {
		private List<ITreeElement> children = new ArrayList<ITreeElement>();

		public GroupElement(String label, String imageKey) {
			setLabel(label);
			// Unlike the decoration visitor, this needs a running plug-in; a null getDefault
			// throws.
			setImage(ModiMatePlugin.getDefault().getImageRegistry().get(imageKey));
		}

		public void addChild(ITreeElement element) {
			// Each child is linked to its group node as its parent.
			element.setParent(this);
			children.add(element);
		}

		@Override
		public List<? extends ITreeElement> getChildren() {
			return children;
		}
	}
}
