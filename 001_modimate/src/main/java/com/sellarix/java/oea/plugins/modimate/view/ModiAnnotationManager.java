package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModiDataManager;
import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.TextSearchOccurrence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Keeps the workspace markers of open editors in line with their modification and search
 * occurrences, and selects the highlighted modification.
 */
public class ModiAnnotationManager implements IModiOutlineChangeListener, IModiSelectionChangeListener {

	// Constants
	public static final String MODI_START_MARKER = "com.sellarix.java.oea.plugins.modimate.modistartmarker";
	public static final String SELECTED_MODI_START_MARKER = "com.sellarix.java.oea.plugins.modimate.selectedmodistartmarker";
	public static final String MODI_END_MARKER = "com.sellarix.java.oea.plugins.modimate.modiendmarker";
	public static final String SELECTED_MODI_END_MARKER = "com.sellarix.java.oea.plugins.modimate.selectedmodiendmarker";
	public static final String SEARCH_RESULT_MARKER = "com.sellarix.java.oea.plugins.modimate.searchmarker";

	// singleton
	private static volatile ModiAnnotationManager instance = null;

	// Data
	private boolean addEditorAnnotations = false;
	private boolean highlightSelectedModification = false;
	private Modification highlightedModification = null;

	/**
	 * protected constructor because it is a singleton
	 */
	protected ModiAnnotationManager () {
		super();
	}

	/**
	 * singleton return
	 */
	public static ModiAnnotationManager getDefault() {
		// Lazy creation without locking, so two threads arriving together may each build an
		// instance; volatile only makes the written reference visible.
		if (instance == null) {
			instance = new ModiAnnotationManager();
		}
		return instance;
	}

	public boolean isAddEditorAnnotations() {
		return addEditorAnnotations;
	}

	public void setAddEditorAnnotations(boolean addEditorAnnotations) {
		this.addEditorAnnotations = addEditorAnnotations;
		// Turning annotations on only refreshes the active editor, while turning them off
		// refreshes every open editor so that all their markers get removed.
		if (this.addEditorAnnotations) {
			refreshActiveEditorMarkers();
		} else {
			refreshMarkers();
		}
	}

	public boolean isHighlightSelectedModification() {
		return highlightSelectedModification;
	}

	public void setHighlightSelectedModification(boolean highlightSelectedModification) {
		this.highlightSelectedModification = highlightSelectedModification;
		if (highlightSelectedModification)
			refreshActiveEditorMarkers();
		else
			refreshMarkers();
	}

	public Modification getHighlightedModification() {
		return highlightedModification;
	}

	public void setHighlightedModification(Modification highlightedModification) {
		this.highlightedModification = highlightedModification;
		// A non-null modification only needs the active editor redrawn; clearing it touches every
		// open editor so that no selected marker stays behind elsewhere.
		if (highlightedModification != null)
			refreshActiveEditorMarkers();
		else
			refreshMarkers();
	}

	/**
	 * Notifiction if outline has changed: a new editor has been added/removed or
	 * eventually the editor was closed.
	 */
	@Override
	public void outlineChanged(IModiOutlineEvent event) {
		if (event.getFile() != null) {
			// The same file may still be open in another editor, so markers are cleared only when
			// no editor path for it is left.
			if (event.getEventType() == ModiOutlineEventType.EDITOR_CLOSED) {
				Set<IPath> paths = ModiDataManager.getDefault().getEditorPaths();
				if (!paths.contains(event.getPath())) {
					clearMarkers(event.getFile());
				}
			} else {
				Modification modi = null;
				// With selection highlighting on, the modification under the caret wins over the
				// explicitly set one.
				if (this.highlightSelectedModification) {
					ModificationOccurrence modiOccurrence = ModiSelectionManager.getDefault().getModiSelection(event.getPath(), ModiMateTools.getSelection(event.getEditor())).getModiOccurrence();
					modi = (modiOccurrence != null ? modiOccurrence.getModification() : null);
				} else {
					modi = this.highlightedModification;
				}
				refreshMarkers(event.getFile(), event.getData().getOccurrences(), modi);
			}
		}
	}

	/**
	 * Notifiction if modification at selection has changed.
	 */
	@Override
	public void occurrenceChanged(IModiSelectionEvent event) {
		IEditorPart editor = event.getEditor();
		// Markers are not refreshed for an editor with unsaved changes, since the stored offsets
		// may no longer match its text.
		if (editor != null && !editor.isDirty()) {
			Modification modi = null;
			if (this.highlightSelectedModification) {
				ModificationOccurrence modiOccurrence = event.getModiOccurrence();
				modi = (modiOccurrence != null ? modiOccurrence.getModification() : null);
			} else {
				modi = this.highlightedModification;
			}
			IFile file = ModiMateTools.getFile(editor);
			if (file != null) {
				IPath path = ModiMateTools.getPath(editor);
				if (path != null) {
					IPathOutlineData data = ModiDataManager.getDefault().getPathData(path);
					if (data != null) {
						refreshMarkers(file, data.getOccurrences(), modi);
					}
				}
			}
		}
	}

	/**
	 * Runs as a job whose scheduling rule is the file, so refresh and clear jobs on one file never
	 * overlap. Nothing is scheduled for a null or deleted file.
	 */
	public void refreshMarkers(IFile file, final List<? extends IOutlineOccurrence> occurrences, Modification selectedModification) {
		if (file != null && file.exists()) {
			RefreshOperation refreshOperation = new RefreshOperation(file, occurrences, selectedModification);
			refreshOperation.setRule(file);
			refreshOperation.schedule();
		}
	}

	public void refreshMarkers() {
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			refreshMarkers(window);
		}
	}

	public void refreshMarkers(IWorkbenchWindow window) {
		for (IWorkbenchPage page : window.getPages()) {
			for (IEditorReference editorReference : page.getEditorReferences()) {
				IEditorPart editor = editorReference.getEditor(false);
				if (editor != null)
					refreshMarkers(editor);
			}
		}
	}

	/**
	 * Refreshes only editors that are backed by a workspace file and that have outline data for
	 * their path.
	 */
	public void refreshMarkers(IEditorPart editor) {
		IFile file = ModiMateTools.getFile(editor);
		if (file != null) {
			IPath path = ModiMateTools.getPath(editor);
			IPathOutlineData data = ModiDataManager.getDefault().getPathData(path);
			if (data != null) {
				Modification modification = null;
				if (this.highlightSelectedModification) {
					ModiSelectionManager.ModiSelection selection = ModiSelectionManager.getDefault().getModiSelection(ModiMateTools.getPath(editor), ModiMateTools.getSelection(editor));
					if (selection.getModiOccurrence() != null) {
						modification = selection.getModiOccurrence().getModification();
					}
				} else {
					modification = this.highlightedModification;
				}
				refreshMarkers(file, data.getOccurrences(), modification);
			}
		}
	}

	public void refreshActiveEditorMarkers() {
		for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
			refreshActiveEditorMarkers(window);
		}
	}

	public void refreshActiveEditorMarkers(IWorkbenchWindow window) {
		IEditorPart editor = ModiMateTools.getActiveEditor(window);
		if (editor != null)
			refreshMarkers(editor);
	}

	/**
	 * The job re-checks existence when it runs, because the file may be gone by then.
	 */
	public void clearMarkers(IFile file) {
		ClearOperation clearOperation = new ClearOperation(file);
		clearOperation.setRule(file);
		clearOperation.schedule();
	}

	/**
	 * Find all relevant occurrences (outline occurrences) in files by scanning
	 * the list and splitting up the entries into single structures. Search
	 * occurrences are only put into the list of they are marked so.
	 */
	protected void findOccurrences(List<? extends IOutlineOccurrence> occurrences, Map<Location, ModificationOccurrence> modiStartOccurrenceMap, Map<Location, ModificationOccurrence> modiEndOccurrenceMap, Map<Location, TextSearchOccurrence> searchOccurrenceMap) {
		// Occurrences at the same location overwrite each other, so at most one marker per type
		// and range is made.
		for (IOutlineOccurrence occurrence : occurrences) {
			if (occurrence instanceof ModificationOccurrence) {
				ModificationOccurrence modificationOccurrence = (ModificationOccurrence)occurrence;
				modiStartOccurrenceMap.put(new Location(modificationOccurrence.getHeaderStart(), modificationOccurrence.getHeaderEnd()), modificationOccurrence);
				// A footer is only marked when its start is positive and its end is not before its
				// start; a footer at offset 0 is taken as missing.
				if (modificationOccurrence.getFooterStart() > 0 && modificationOccurrence.getFooterEnd() >= modificationOccurrence.getFooterStart()) {
					modiEndOccurrenceMap.put(new Location(modificationOccurrence.getFooterStart(), modificationOccurrence.getFooterEnd()), modificationOccurrence);
				}
			}
			if (occurrence instanceof TextSearchOccurrence) {
				TextSearchOccurrence textSearchOccurrence = (TextSearchOccurrence)occurrence;
				if (textSearchOccurrence.getTextSearchInstance().getTextSearch().isAnnotated())
					searchOccurrenceMap.put(new Location(textSearchOccurrence.getStart(), textSearchOccurrence.getEnd()), textSearchOccurrence);
			}
		}
	}

	/**
	 * Retreives a map of the all of the file's markers of the type defined by
	 * the parameter marker type.
	 */
	protected Map<Location, IMarker> createMarkerMap(IFile file, String markerType) throws CoreException {
		Map<Location, IMarker> markerMap = new HashMap<Location, IMarker>();
		// Only markers of exactly this type on the file itself are collected, without subtypes.
		// Two markers with the same range keep only the last one, and the others are never deleted
		// here.
		for (IMarker marker : file.findMarkers(markerType, false, IFile.DEPTH_ZERO)) {
			markerMap.put(new Location(MarkerUtilities.getCharStart(marker), MarkerUtilities.getCharEnd(marker)), marker);
		}
		return markerMap;
	}

	/**
	 * Reconciles existing markers with the wanted occurrences, so that unchanged markers survive
	 * and editor annotations do not flicker.
	 */
	protected class RefreshOperation extends WorkspaceJob {

		private IFile file = null;
		private List<? extends IOutlineOccurrence> occurrences = null;
		Modification selectedModification = null;

		public RefreshOperation(IFile file, List<? extends IOutlineOccurrence> occurrences, Modification selectedModification) {
			super("Refreshing modification annotations ...");
			this.file = file;
			this.occurrences = occurrences;
			this.selectedModification = selectedModification;
		}

		@Override
		public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
			// Map to compare modifications and search occurrences with markers by location
			Map<Location, ModificationOccurrence> modiStartOccurrenceMap = new HashMap<Location, ModificationOccurrence>();
			Map<Location, ModificationOccurrence> modiEndOccurrenceMap = new HashMap<Location, ModificationOccurrence>();
			Map<Location, TextSearchOccurrence> searchOccurrenceMap = new HashMap<Location, TextSearchOccurrence>();
			// If we are to add editor annotations find the occurrences
			if (addEditorAnnotations) {
				findOccurrences(this.occurrences, modiStartOccurrenceMap, modiEndOccurrenceMap, searchOccurrenceMap);
			}
			// create marker maps
			Map<Location, IMarker> modiStartMarkerMap = createMarkerMap(this.file, MODI_START_MARKER);
			Map<Location, IMarker> modiEndMarkerMap = createMarkerMap(this.file, MODI_END_MARKER);
			// same but for the selected modification (highlighting)
			Map<Location, IMarker> selectedModiStartMarkerMap = createMarkerMap(this.file, SELECTED_MODI_START_MARKER);
			Map<Location, IMarker> selectedModiEndMarkerMap = createMarkerMap(this.file, SELECTED_MODI_END_MARKER);
			// and the same for the search markers
			Map<Location, IMarker> searchMarkerMap = createMarkerMap(this.file, SEARCH_RESULT_MARKER);

			/*
			 * Now we reduce the source maps (occurrence maps) and the target maps (marker maps)
			 * with the effect creating a reduced source and a reduced target map.
			 * The effect must be:
			 *   1. all markers that exist exactly need not to be deleted (saves performance).
			 *   2. all occurrences found where a marker does not exist need to be created. 
			 */
			// reduce from modi occurrences and markers
			Iterator<Map.Entry<Location, ModificationOccurrence>> iterator1 = modiStartOccurrenceMap.entrySet().iterator(); 
			while (iterator1.hasNext()) {
			    Map.Entry<Location, ModificationOccurrence> entry = iterator1.next();
				Location location = entry.getKey();
				Modification modification = entry.getValue().getModification();
				// Decides which marker type must exist at this location. A marker of the other
				// type stays in its map and is deleted, and the occurrence stays so that a marker
				// of the right type is created.
				boolean selected = modification.equals(this.selectedModification);
				IMarker marker;
				// Check if a highlighting exists and if it is required
				marker = selectedModiStartMarkerMap.get(location);
				if (marker != null && marker.exists() && selected) {
					iterator1.remove();
					selectedModiStartMarkerMap.remove(location);
					continue;
				}
				// Check if a non-highlighting exists and if it is required
				marker = modiStartMarkerMap.get(location);
				if (marker != null && marker.exists() && !selected) {
					iterator1.remove();
					modiStartMarkerMap.remove(location);
					continue;
				}
			}
			// reduce from modi occurrences and markers
			Iterator<Map.Entry<Location, ModificationOccurrence>> iterator2 = modiEndOccurrenceMap.entrySet().iterator(); 
			while (iterator2.hasNext()) {
				Map.Entry<Location, ModificationOccurrence> entry = iterator2.next();
				Location location = entry.getKey();
				Modification modification = entry.getValue().getModification();
				boolean selected = modification.equals(this.selectedModification);
				IMarker marker;
				// Check if a highlighting exists and if it is required
				marker = selectedModiEndMarkerMap.get(location);
				if (marker != null && marker.exists() && selected) {
					iterator2.remove();
					selectedModiEndMarkerMap.remove(location);
					continue;
				}
				// Check if a non-highlighting exists and if it is required
				marker = modiEndMarkerMap.get(location);
				if (marker != null && marker.exists() && !selected) {
					iterator2.remove();
					modiEndMarkerMap.remove(location);
					continue;
				}
			}
			// reduce from search occurrences and markers
			Iterator<Location> iterator3 = searchOccurrenceMap.keySet().iterator(); 
			// Search occurrences are kept only for annotated searches, and search markers do not
			// depend on the selected modification.
			while (iterator3.hasNext()) {
				Location location = iterator3.next();
				IMarker marker;
				// Check if it exists
				marker = searchMarkerMap.get(location);
				if (marker != null && marker.exists()) {
					iterator3.remove();
					searchMarkerMap.remove(location);
					continue;
				}
			}
			/*
			 * 1. The marker maps are now reduced to markers that do not have occurrences.
			 * 2. The occurrence maps are now reduced to occurrences that do not have markers.
			 * 3. All that is left is to remove the remaining markers and add new ones from the remaining occurrences.
			 */
			// Remove the remaining old markers
			for (IMarker marker : modiStartMarkerMap.values()) {
				marker.delete();
			}
			for (IMarker marker : selectedModiStartMarkerMap.values()) {
				marker.delete();
			}
			for (IMarker marker : modiEndMarkerMap.values()) {
				marker.delete();
			}
			for (IMarker marker : selectedModiEndMarkerMap.values()) {
				marker.delete();
			}
			for (IMarker marker : searchMarkerMap.values()) {
				marker.delete();
			}
			
			// Now add the new markers
			// create and configure the data structure that creates new markers 
			Map<String, Object> attributeMap = new HashMap<String, Object>();
			// Add the modifications
			for (ModificationOccurrence occurrence : modiStartOccurrenceMap.values()) {
				// Just in case (allways recreate)
				attributeMap.clear();
				// Set marker info
				MarkerUtilities.setCharStart(attributeMap, occurrence.getHeaderStart());
				MarkerUtilities.setCharEnd(attributeMap, occurrence.getHeaderEnd());
				String message = occurrence.getModification().getName();
				// The developer is appended in parentheses, for example "Name (dev)", but only
				// when it is not empty.
				if (!occurrence.getDeveloper().isEmpty()) {
					message += " (" + occurrence.getDeveloper() + ")";
				}
				MarkerUtilities.setMessage(attributeMap, message);
				// Create the marker
				if (occurrence.getModification().equals(this.selectedModification)) {
					MarkerUtilities.createMarker(file, attributeMap, SELECTED_MODI_START_MARKER);
				} else {
					MarkerUtilities.createMarker(file, attributeMap, MODI_START_MARKER);
				}
			}
			for (ModificationOccurrence occurrence : modiEndOccurrenceMap.values()) {
				// Just in case (allways recreate)
				attributeMap.clear();
				// Set marker info
				MarkerUtilities.setCharStart(attributeMap, occurrence.getFooterStart());
				MarkerUtilities.setCharEnd(attributeMap, occurrence.getFooterEnd());
				String message = occurrence.getModification().getName();
				if (!occurrence.getDeveloper().isEmpty()) {
					message += " (" + occurrence.getDeveloper() + ")";
				}
				MarkerUtilities.setMessage(attributeMap, message);
				// Create the marker
				if (occurrence.getModification().equals(this.selectedModification)) {
					MarkerUtilities.createMarker(file, attributeMap, SELECTED_MODI_END_MARKER);
				} else {
					MarkerUtilities.createMarker(file, attributeMap, MODI_END_MARKER);
				}
			}
			// Add the search instances
			for (TextSearchOccurrence occurrence : searchOccurrenceMap.values()) {
				// Just in case (allways recreate)
				attributeMap.clear();
				// Set marker info
				MarkerUtilities.setCharStart(attributeMap, occurrence.getStart());
				MarkerUtilities.setCharEnd(attributeMap, occurrence.getEnd());
				MarkerUtilities.setMessage(attributeMap, occurrence.getMatchedText());
				// Create the marker
				MarkerUtilities.createMarker(file, attributeMap, SEARCH_RESULT_MARKER);
			}
			return Status.OK_STATUS;
		}
	}

	protected class ClearOperation extends WorkspaceJob {

		private IFile file = null;

		public ClearOperation(IFile file) {
			super("Clearing modification annotations ...");
			this.file = file;
		}

		@Override
		public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
			if (file.exists()) {
				file.deleteMarkers(MODI_START_MARKER, true, IResource.DEPTH_INFINITE);
				file.deleteMarkers(SELECTED_MODI_START_MARKER, true, IResource.DEPTH_INFINITE);
				file.deleteMarkers(MODI_END_MARKER, true, IResource.DEPTH_INFINITE);
				file.deleteMarkers(SELECTED_MODI_END_MARKER, true, IResource.DEPTH_INFINITE);
				file.deleteMarkers(SEARCH_RESULT_MARKER, true, IResource.DEPTH_INFINITE);
			}
			return Status.OK_STATUS;
		}
		
	}
	
	/**
	 * private class used as simple valued component for matching two locations
	 * within a map.
	 *
	 */
	private static class Location {

		/**
		 * Immutable key. The hash is computed once in the constructor, and equals compares only
		 * start and end, consistent with that hash.
		 */
		private int start = 0;
		private int end = 0;
		private int hashCode = 0;

		public Location(int start, int end) {
			this.start = start;
			this.end = end;
			this.hashCode = Objects.hash(start, end);
		}

		public int getStart() {
			return this.start;
		}

		public int getEnd() {
			return this.end;
		}

		@Override
		public boolean equals(Object object) {
			if (object == null || !(object instanceof Location)) {
				return false;
			}
			Location location = (Location)object;
			if (this.start != location.getStart() || this.end != location.getEnd()) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			return this.hashCode;
		}
		
	}
	
}
