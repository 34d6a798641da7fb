package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.parser.ModificationParser;
import com.sellarix.java.oea.plugins.modimate.parser.TextSearchParser;
import com.sellarix.java.oea.plugins.modimate.parser.TodoParser;
import com.sellarix.java.oea.plugins.modimate.parser.UserExitParser;
import com.sellarix.java.oea.plugins.modimate.view.IModiOutlineChangeListener;
import com.sellarix.java.oea.plugins.modimate.view.IModiOutlineEvent;
import com.sellarix.java.oea.plugins.modimate.view.IPathOutlineData;
import com.sellarix.java.oea.plugins.modimate.view.ModiOutlineEventType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.texteditor.ITextEditor;

public class ModiDataManager {
    /**
     * Single shared instance, created on the first getDefault call.
     */
    private volatile static ModiDataManager instance = null;

    /**
     * Keeps the exact listener registered on each window so that windowClosed can detach that same
     * instance.
     */
    private Map<IWorkbenchWindow, PartListener> partListeners = new HashMap<>();
    /**
     * Holds the outline listeners; fireOutlineChangeEvent iterates over a snapshot of it.
     */
    private ListenerList listeners = new ListenerList();
    /**
     * Wrapped as a synchronized map because ParseThread reads it from a background thread while
     * the UI thread puts and removes entries. Iterating over its views still needs an explicit
     * lock on the map, as cleanCache does.
     */
    private Map<IPath, PathData> pathsData = Collections.synchronizedMap(new HashMap<IPath, PathData>());

    /**
     * Searches that apply to every parsed document, in addition to each path's local searches in
     * PathData.
     */
    private List<TextSearch> globalSearches = new ArrayList<>();

    /**
     * Needs a running workbench. It covers windows that are already open here, and the window
     * listener covers windows opened later.
     */
    protected ModiDataManager() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        workbench.addWindowListener(new WindowListener());

        for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
            PartListener partListener = new PartListener();
            partListeners.put(window, partListener);
            window.getPartService().addPartListener(partListener);
        }
    }

    /**
     * The first call creates the instance and later calls return the same object.
     */
    public static ModiDataManager getDefault() {
        if (instance == null) {
            instance = new ModiDataManager();
        }
        return instance;
    }

    @SuppressWarnings("unused")
    public PathData getPathData(IPath path) {
        // Returns null until a ParseThread result for this path has been cached on the display
        // thread.
        return pathsData.get(path);
    }

    public void addOutlineChangeListener(IModiOutlineChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOutlineChangeListener(IModiOutlineChangeListener listener) {
        listeners.remove(listener);
    }

    public void fireOutlineChangeEvent(IModiOutlineEvent event) {
        // getListeners returns an array snapshot, so a listener may add or remove listeners during
        // dispatch without affecting this loop.
        for (Object listener : listeners.getListeners()) {
            ((IModiOutlineChangeListener) listener).outlineChanged(event);
        }
    }

    @SuppressWarnings("unused")
    public void fireOutlineChangeEvent(IEditorPart editorPart,
									   ModiOutlineEventType outlineEventType, IPath path, IPathOutlineData data) {
        // The event carries the file derived from the editor and no selection hint.
        IModiOutlineEvent event = new OutlineEvent(outlineEventType, path, ModiMateTools.getFile(editorPart), editorPart, data, null);
        fireOutlineChangeEvent(event);
    }

    public void refreshOutlineData(IEditorPart editorPart, ModiOutlineEventType eventType) {
        // Same as the three-argument form, with no selection hint.
        refreshOutlineData(editorPart, eventType, null);
    }

    public void refreshOutlineData(IEditorPart editorPart, ModiOutlineEventType eventType, Object selectionHint) {
        IDocument doc = null;
        // A document is fetched only for text editors. For any other editor, or for null, doc
        // stays null and the ParseThread runs no parsers, giving empty outline and occurrence
        // lists.
        if (editorPart != null && editorPart instanceof ITextEditor) {
            ITextEditor textEditor = editorPart.getAdapter(ITextEditor.class);
            doc = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
        }
        // Every call starts its own thread, so several parses can run at once, and each one posts
        // its result in the order it finishes.
        Thread thread = new ParseThread(eventType, editorPart, doc, selectionHint);
        thread.start();
    }

    public Set<IPath> getEditorPaths() {
        Set<IPath> paths = new HashSet<>();

        IWorkbench workbench = PlatformUI.getWorkbench();
        for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
            for (IWorkbenchPage page : window.getPages()) {
                for (IEditorReference ref : page.getEditorReferences()) {
                    // Passing false means editors that have not been restored yet are skipped
                    // rather than instantiated, so their paths are missing from the set.
                    IEditorPart editorPart = ref.getEditor(false);
                    if (editorPart != null) {
                        IPath path = ModiMateTools.getPath(editorPart);
                        if (path != null) {
                            paths.add(path);
                        }
                    }
                }
            }
        }

        return paths;
    }

    @SuppressWarnings("unused")
    public void printStatus() {
        // Writes each cached path's OS string to the plugin console, with a placeholder line for
        // an entry whose path or name is null.
        MessageConsoleStream consoleStream = ModiMatePlugin.getDefault().getConsole().newMessageStream();
        consoleStream.println("Cached paths:");
        for (PathData data : pathsData.values()) {
            IPath path = data.getPath();
            if (path == null) {
                consoleStream.println("  -> Path == null");
                continue;
            }
            String name = path.toOSString();
            if (name == null) {
                consoleStream.println("  -> Name == null");
                continue;
            }
            consoleStream.println("  -> " + name);
        }
    }

    /**
     * Drops the cache entry of every path that no open editor shows anymore.
     */
    public void cleanCache() {
        Set<IPath> currentPaths = getEditorPaths();

        // Iterating a synchronized map's key set requires holding the map's own lock, and removing
        // through the iterator also removes the map entry.
        synchronized (pathsData) {
            Iterator<IPath> iterator = pathsData.keySet().iterator();
            while (iterator.hasNext()) {
                IPath path = iterator.next();
                if (!currentPaths.contains(path)) {
                    iterator.remove();
                }
            }
        }
    }

    public void addGlobalTextSearch(TextSearch textSearch) {
        // The search takes effect on the next refresh, because adding it does not start a parse.
        globalSearches.add(textSearch);
    }

    @SuppressWarnings("unused")
    public void addLocalTextSearch(TextSearch textSearch, IPath path) {
        PathData pathData = pathsData.get(path);
        // A local search is attached only when the path already has cached data. For an uncached
        // path the search is silently ignored.
        if (pathData != null) {
            pathData.getTextSearches().add(textSearch);
        }
    }

    public void removeGlobalTextSearch(TextSearch textSearch) {
        globalSearches.remove(textSearch);
    }

    @SuppressWarnings("unused")
    public void removeLocalTextSearch(TextSearch textSearch, IPath path) {
        PathData pathData = pathsData.get(path);
        if (pathData != null) {
            pathData.getTextSearches().remove(textSearch);
        }
    }

    public void clearGlobalTextSearch() {
        globalSearches.clear();
    }

    @SuppressWarnings("unused")
    public void clearLocalTextSearch(IWorkbenchWindow window, IPath path) {
        // Only the path selects the entry to clear.
        PathData pathData = pathsData.get(path);
        if (pathData != null) {
            pathData.getTextSearches().clear();
        }
    }

    /**
     * Mutable holder for one path: its local text searches plus the outline elements and
     * occurrences from its last parse. outlineData and occurrences stay null until a ParseThread
     * sets them.
     */
    public static class PathData implements IPathOutlineData {
        public IPath path = null;
        public List<IOutlineElement> outlineData = null;
        public List<TextSearch> textSearches = null;
        public List<IOutlineOccurrence> occurrences = null;

        public PathData(IPath path, List<TextSearch> textSearches) {
            this.path = path;
            this.textSearches = textSearches;
        }

        @Override
        public IPath getPath() {
            return path;
        }

        @Override
        public void setPath(IPath path) {
            this.path = path;
        }

        @Override
        public List<IOutlineElement> getOutlineData() {
            return outlineData;
        }

        @Override
        public void setOutlineData(List<IOutlineElement> elements) {
            outlineData = elements;
        }

        @Override
        public List<TextSearch> getTextSearches() {
            return textSearches;
        }

        @Override
        public void setTextSearches(List<TextSearch> textSearches) {
            this.textSearches = textSearches;
        }

        @Override
        public List<IOutlineOccurrence> getOccurrences() {
            return occurrences;
        }

        @Override
        public void setOccurrences(List<IOutlineOccurrence> occurrences) {
            this.occurrences = occurrences;
        }
    }

    /**
     * Snapshot of one outline change as delivered to listeners, with all values fixed at
     * construction.
     */
    private static class OutlineEvent implements IModiOutlineEvent {
        private ModiOutlineEventType eventType = null;
        private IPath path = null;
        private IFile file = null;
        private IEditorPart editor = null;
        private IPathOutlineData outlineData = null;
        private Object selectionHint = null;

        public OutlineEvent(ModiOutlineEventType eventType, IPath path, IFile file, IEditorPart editor, IPathOutlineData outlineData, Object selectionHint) {
            this.eventType = eventType;
            this.path = path;
            this.file = file;
            this.editor = editor;
            this.outlineData = outlineData;
            this.selectionHint = selectionHint;
        }

        @Override
        public ModiOutlineEventType getEventType() {
            return eventType;
        }

        @Override
        public IPath getPath() {
            return path;
        }

        @Override
        public IFile getFile() {
            return file;
        }

        @Override
        public IEditorPart getEditor() {
            return editor;
        }

        @Override
        public IPathOutlineData getData() {
            return outlineData;
        }

        @Override
        public Object getSelectionHint() {
            return selectionHint;
        }
    }

    /**
     * Keeps partListeners in step with the set of open workbench windows.
     */
    private class WindowListener implements IWindowListener {
        public WindowListener() {
        }

        @Override
        public void windowActivated(IWorkbenchWindow window) {
        }

        @Override
        public void windowDeactivated(IWorkbenchWindow window) {
        }

        @Override
        public void windowClosed(IWorkbenchWindow window) {

            // Removes the window's listener from both the map and the part service, so a closed
            // window no longer triggers refreshes.
            PartListener partListener = partListeners.remove(window);
            if (partListener != null) {
                window.getPartService().removePartListener(partListener);
            }

        }

        @Override
        public void windowOpened(IWorkbenchWindow window) {
            // A new window gets its own listener, registered the same way as in the constructor.
            PartListener partListener = new PartListener();
            partListeners.put(window, partListener);
            window.getPartService().addPartListener(partListener);
        }
    }

    /**
     * Tracks the active editor of one window. currentEditor is the editor that the property
     * listener is currently attached to.
     */
    private class PartListener implements IPartListener2 {
        private IEditorPart currentEditor = null;

        //updates outline if properties (e.g. content) change while inside the editor
        private IPropertyListener propteryListener = new IPropertyListener() {
            @Override
            public void propertyChanged(Object source, int propId) {
                // A refresh runs only when the dirty flag changes and the editor is now clean.
                // Edits that make the editor dirty do not trigger a parse.
                if (propId == IWorkbenchPartConstants.PROP_DIRTY) {
                    if (source instanceof IEditorPart) {
                        IEditorPart part = (IEditorPart) source;
                        if (!part.isDirty()) {
                            ModiDataManager.this.refreshOutlineData(part, ModiOutlineEventType.EDITOR_CONTENT_CHANGED);
                        }
                    }
                }
            }

        };

        public PartListener() {
        }

        /**
         * Reads the page's active editor, whatever part the event was for, and acts only when it
         * differs from currentEditor. For example, if a view is activated while editor A stays
         * active, nothing happens. If the last editor closes, the active editor is null: the
         * property listener is removed, currentEditor becomes null and a refresh runs with a null
         * editor.
         */
        private void workbenchPartChanged(IWorkbenchPartReference workbenchPartRef, ModiOutlineEventType eventType) {
            IWorkbenchPage workbenchPage = workbenchPartRef.getPage();
            IEditorPart editorPart = workbenchPage.getActiveEditor();

            if (editorPart != currentEditor) {
                if (currentEditor instanceof ITextEditor) {
                    // The property listener moves from the old editor to the new one, so only one
                    // text editor per window reports save changes.
                    currentEditor.removePropertyListener(propteryListener);
                }
                if (editorPart instanceof ITextEditor) {
                    editorPart.addPropertyListener(propteryListener);
                }
                currentEditor = editorPart;

                ModiDataManager.this.refreshOutlineData(currentEditor, eventType);
            }

        }

        @Override
        public void partActivated(IWorkbenchPartReference partRef) {
            workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
        }

        @Override
        public void partBroughtToTop(IWorkbenchPartReference partRef) {
            workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
        }

        @Override
        public void partClosed(IWorkbenchPartReference partRef) {
            // getPart(false) avoids restoring the part. A part that does not adapt to IEditorPart
            // yields null and skips the close handling.
            IEditorPart closedEditorPart = partRef.getPart(false) == null ? null : partRef.getPart(false).getAdapter(IEditorPart.class);
            IWorkbenchPage workbenchPage = partRef.getPage();
            IEditorPart activeEditor = workbenchPage.getActiveEditor();

            // Only closing the editor this listener tracks produces an EDITOR_CLOSED event.
            if (closedEditorPart != null && closedEditorPart == currentEditor) {
                IPath path = ModiMateTools.getPath(closedEditorPart);
                if (path != null) {
                    // Drop the cached data once no open editor shows this path anymore.
                    Set<IPath> paths = ModiDataManager.this.getEditorPaths();
                    if (!paths.contains(path)) {
                        ModiDataManager.this.pathsData.remove(path);
                    }
                }

                // The event carries an empty, uncached PathData so that listeners can clear what
                // they show for the path.
                OutlineEvent event = new OutlineEvent(ModiOutlineEventType.EDITOR_CLOSED, path, ModiMateTools.getFile(closedEditorPart), closedEditorPart,
                        new PathData(path, new ArrayList<TextSearch>()), null);

                ModiDataManager.this.fireOutlineChangeEvent(event);
            }
            // Runs for every close, so the editor that becomes active next is picked up and
            // refreshed.
            workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
        }

        @Override
        public void partDeactivated(IWorkbenchPartReference partRef) {
            workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
        }

        @Override
        public void partOpened(IWorkbenchPartReference partRef) {
            workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
        }

        @Override
        public void partHidden(IWorkbenchPartReference partRef) {
            workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
        }

        @Override
        public void partVisible(IWorkbenchPartReference partRef) {
            workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
        }

        @Override
        public void partInputChanged(IWorkbenchPartReference partRef) {
            workbenchPartChanged(partRef, ModiOutlineEventType.EDITOR_CHANGED);
        }
    }

    /**
     * One-shot background worker that parses a single document and hands the result to the display
     * thread.
     */
    private class ParseThread extends Thread {
        private ModiOutlineEventType eventType = null;
        private IEditorPart editorPart = null;
        private IDocument document = null;
        private Object selectionHint = null;

        public ParseThread(ModiOutlineEventType eventType, IEditorPart editorPart, IDocument doc, Object selectionHint) {
            this.eventType = eventType;
            this.editorPart = editorPart;
            this.document = doc;
            this.selectionHint = selectionHint;
        }

        public void run() {
            List<IOutlineElement> outlineData = new ArrayList<IOutlineElement>();
            List<IOutlineOccurrence> outlineOccurrences = new ArrayList<IOutlineOccurrence>();

            IPath path = ModiMateTools.getPath(editorPart);
            IFile file = ModiMateTools.getFile(editorPart);

            PathData pathData = null;
            // Closed events and editors without a path get a fresh, empty PathData that is never
            // cached, and no parser runs for them.
            if (eventType == ModiOutlineEventType.EDITOR_CLOSED || path == null) {
                pathData = new PathData(path, new ArrayList<TextSearch>());

            } else {
                // Reusing the cached PathData keeps the path's local searches. A path without a
                // cache entry starts with no local searches.
                pathData = pathsData.get(path);
                if (pathData == null) {
                    pathData = new PathData(path, new ArrayList<TextSearch>());
                }

                // Without a document the outline and occurrence lists stay empty, but they still
                // replace the PathData contents below.
                if (document != null) {
                    // One parser instance is reused across searches. Its occurrences are collected
                    // after each parse, before the next search instance is set.
                    TextSearchParser textSearchParser = new TextSearchParser();

                    // Local searches are grouped under a type created with false and global ones
                    // under a type created with true, and each group node is added only when it
                    // has a search. For example, two local searches and no global ones give a
                    // single local node with two instances.
                    if (pathData.getTextSearches().size() > 0) {
                        TextSearchType localTextSearchType = OutlineElementFactory.getDefault().createTextSearchType(false);
                        for (TextSearch textSearch : pathData.getTextSearches()) {
                            TextSearchInstance textSearchInstance = OutlineElementFactory.getDefault().createTextSearchInstance(localTextSearchType, textSearch);

                            textSearchParser.setTextSearchInstance(textSearchInstance);
                            textSearchParser.parseDocument(document);
                            outlineOccurrences.addAll(textSearchParser.getOccurrences());
                        }

                        outlineData.add(localTextSearchType);
                    }

                    if (globalSearches.size() > 0) {
                        TextSearchType globalTextSearchType = OutlineElementFactory.getDefault().createTextSearchType(true);
                        for (TextSearch textSearch : globalSearches) {
                            TextSearchInstance textSearchInstance = OutlineElementFactory.getDefault().createTextSearchInstance(globalTextSearchType, textSearch);

                            textSearchParser.setTextSearchInstance(textSearchInstance);
                            textSearchParser.parseDocument(document);
                            outlineOccurrences.addAll(textSearchParser.getOccurrences());
                        }

                        outlineData.add(globalTextSearchType);
                    }

                    TodoParser todoParser = new TodoParser();
                    todoParser.parseDocument(document);
                    outlineData.addAll(todoParser.getTodoRoots());
                    outlineOccurrences.addAll(todoParser.getOccurrences());
                    ModificationParser modificationParser = new ModificationParser();
                    modificationParser.parseDocument(document);
                    List<ModificationType> modificationTypes = modificationParser.getModificationTypes();
                    outlineData.addAll(modificationTypes);
                    outlineOccurrences.addAll(modificationParser.getOccurrences());

                    UserExitParser userExitParser = new UserExitParser();
                    // The user-exit parser is given the modification types before it parses, so it
                    // must run after the modification parser.
                    userExitParser.addModificationOccurrences(modificationTypes);
                    userExitParser.parseDocument(document);
                    outlineData.addAll(userExitParser.getUserExitTypes());
                    outlineOccurrences.addAll(userExitParser.getOccurrences());
                }
            }

            // When pathData is the cached object, the new results are visible through pathsData
            // immediately, before the display runnable runs.
            pathData.setOutlineData(outlineData);
            pathData.setOccurrences(outlineOccurrences);
            // Final copies let the anonymous runnable capture these values.
            final IPath cachedPath = path;
            final PathData cachedData = pathData;

            final OutlineEvent event = new OutlineEvent(eventType, path, file, editorPart, pathData, selectionHint);

            // asyncExec runs the cache update and the listener notification on the UI thread,
            // after this thread ends.
            Display display = Display.getDefault();
            display.asyncExec(new Runnable() {
                public void run() {
                    // The result is cached only when the editor was not closed, the path is known
                    // and an editor still shows it. This keeps a parse that finishes after its
                    // editor closed from putting the path back into the cache.
                    if (eventType != ModiOutlineEventType.EDITOR_CLOSED && cachedPath != null
                            && ModiDataManager.this.getEditorPaths().contains(cachedPath)) {
                        pathsData.put(cachedPath, cachedData);
                    }
                    ModiDataManager.this.fireOutlineChangeEvent(event);
                }
            });
        }
    }

}
