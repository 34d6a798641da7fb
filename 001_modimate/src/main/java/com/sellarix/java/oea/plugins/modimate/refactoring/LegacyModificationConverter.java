/*
 * Rewrites legacy modification comments in the active editor's document into a uniform layout, and
 * lets the user review the result in a compare dialog before it replaces the document text.
 * convert builds a compare input whose constructor runs updateLegacyModificationComments. That
 * method parses the document and collects offset-based Replacement records for header entries, for
 * modification start and end markers, and for an optionally rebuilt modification header section.
 * It then sorts the records and splices them into a copy of the text. Preference flags read once
 * in the constructor decide which of these steps run, and saving in the dialog writes the
 * right-hand text back to the document on the UI thread.
 */
package com.sellarix.java.oea.plugins.modimate.refactoring;

import com.openedge.pdt.text.editor.OETextEditor;
import com.openedge.pdt.text.editor.compare.OEContentViewerCreator;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.ModiMateTools;
import com.sellarix.java.oea.plugins.modimate.model.IOutlineBlockOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModiDataManager;
import com.sellarix.java.oea.plugins.modimate.model.Modification;
import com.sellarix.java.oea.plugins.modimate.model.ModificationHeaderBlockOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationHeaderOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.ModificationHeaderOccurrenceComparator;
import com.sellarix.java.oea.plugins.modimate.model.ModificationOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.OriginalBlockOccurrence;
import com.sellarix.java.oea.plugins.modimate.model.OutlineElementFactory;
import com.sellarix.java.oea.plugins.modimate.model.OutlineOccurrenceComparator;
import com.sellarix.java.oea.plugins.modimate.parser.LegacyModificationParser;
import com.sellarix.java.oea.plugins.modimate.view.ModiOutlineEventType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.CompareUI;
import org.eclipse.compare.IEditableContent;
import org.eclipse.compare.IEncodedStreamContentAccessor;
import org.eclipse.compare.IModificationDate;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.ICompareInput;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.ITextEditor;

public class LegacyModificationConverter {
	/**
	 * One pending edit: the original text from start up to end is replaced by newText. The offsets
	 * always refer to the unmodified document, never to the result being built. An indentation
	 * above zero asks the splice step to drop blank text before start on that line and put that
	 * many spaces in its place.
	 */
	private class Replacement {
		private int start = -1;
		private int end = -1;
		private int indentation = -1;
		private String newText = "";
		
		public Replacement(int ps, int pe, int pIndentation, String pNewText) {
			start = ps;
			end = pe;
			indentation = pIndentation;
			newText = pNewText;
		}
		
		public int getStart() { return start; }
		public int getEnd() { return end; }
		public int getIndentation() { return indentation; }
		public String getReplacementText() { return newText; }
	}
	
	/**
	 * Orders replacements by start, then by end, with nulls last. The splice loop walks forward
	 * through the document with a single lastIndex, so this ascending order is what lets it copy
	 * the text between edits correctly.
	 */
	private class ReplacementComparator implements Comparator<Replacement> {
		@Override
		public int compare(Replacement p1, Replacement p2) {
			if (p1 == null && p2 == null)
				return 0;
			if (p1 == null)
				return 1;
			if (p2 == null)
				return -1;
		
			int l = Integer.compare(p1.getStart(), p2.getStart());
			if (l == 0)
				return Integer.compare(p1.getEnd(), p2.getEnd());
			return l;
		}
	}
	
	/**
	 * Compare input with the current text on the left and the converted text on the right.
	 * Conversion runs in the constructor, so textEquals can be checked before any dialog is
	 * opened.
	 */
	private class LegacyModificationCommentCompareEditorInput extends CompareEditorInput {
		private IDocument document = null;
		private String encoding = "";
		private boolean openEdgeAbl = false;
		
		private String text1 = "";
		private String text2 = "";
		
        public LegacyModificationCommentCompareEditorInput(IDocument pDocument, String pEncoding, 
        		String pTitle, boolean pOpenEdgeAbl) {
            super(new CompareConfiguration());
            CompareConfiguration cc = getCompareConfiguration();
            cc.setLeftLabel("Before Conversion");
            cc.setRightLabel("After Conversion");
            document = pDocument;
            encoding = pEncoding;
            openEdgeAbl = pOpenEdgeAbl;
            final String title = "Update legacy modification comments"; 
            if (!pTitle.isEmpty())
            	setTitle(title + " - " + pTitle);
            else
            	setTitle(title);
            // The text is captured before conversion; updateLegacyModificationComments only reads
            // the document and returns the new text, so the document itself stays untouched until
            // a save.
            text1 = document.get();
            text2 = updateLegacyModificationComments(document);
        }
        
        public boolean textEquals() {
        	return text1.equals(text2);
        }
		
		@Override
		public Viewer findContentViewer(Viewer oldViewer, ICompareInput input, Composite parent) {
			// openEdgeAbl is set by convert when the editor is an OETextEditor; other editors fall
			// back to the default text viewer.
			if (openEdgeAbl) {
				// Use OE ABL viewer to be able to compare ABL code properly
				OEContentViewerCreator creator = new OEContentViewerCreator();
				return creator.createViewer(parent, getCompareConfiguration());
			}
			return super.findContentViewer(oldViewer, input, parent);
		}
		
        @Override
        protected Object prepareInput(IProgressMonitor monitor) 
        		throws InvocationTargetException, InterruptedException {
            CompareItem left = new CompareItem("Current content", text1, encoding);
            CompareItem right = new CompareItem("Converted content", text2, encoding);
            final DiffNode d = new DiffNode(left, right);
            // Marks the input as having pending changes, so the converted right side can be
            // applied even when the user edits nothing in the dialog.
            setDirty(true);
            return d;
        }

        @Override
        public void saveChanges(final IProgressMonitor monitor) throws CoreException {
            // The superclass save pushes viewer edits into the CompareItem through setContent, so
            // the right element read below holds any manual changes made in the dialog.
            super.saveChanges(monitor);
            Object object = getCompareResult();
            if (object instanceof DiffNode) {
            	DiffNode node = (DiffNode)getCompareResult();
            	ITypedElement element = node.getRight();
            	
            	// Get new text and update original editor document
            	if (element instanceof CompareItem) {
        			final CompareItem compareItem = (CompareItem)element;
                	// The whole document content is replaced later on the UI thread rather than
                	// inside the save call.
                	Display.getDefault().asyncExec(new Runnable() {
                	    public void run() {
                            document.set(compareItem.getStringContent());
                	    }
                	});
            	}
            }
        }
    }
	
	/**
	 * In-memory compare side: the string content is handed out as bytes in the file's encoding,
	 * and edits coming back are decoded with the same encoding.
	 */
	private class CompareItem implements IEncodedStreamContentAccessor, IStreamContentAccessor, 
			ITypedElement, IModificationDate, IEditableContent {
		private String contents = "";
		private String name = "";
		private String encoding = "";

		public CompareItem(String pName, String pContents, String pEncoding) {
			name = pName;
			contents = pContents;
			encoding = pEncoding;
		}

		@Override
		public InputStream getContents() {
			try {
				// An encoding name the JVM does not support yields a null stream instead of an
				// exception.
				return new ByteArrayInputStream(contents.getBytes(encoding));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		@Override
		public Image getImage() {
			return null;
		}
				
		@Override
		public boolean isEditable() {
			return true;
		}
		
		@Override
		public long getModificationDate() {
			return 0;
		}
		
		@Override
		public String getName() {
			return name;
		}
		
		public String getStringContent() {
			return contents;
		}
		
		@Override
		public String getType() {
			return "txt";
		}
		
		@Override
		public ITypedElement replace(ITypedElement dest, ITypedElement src) {
			return null;
		}
		
		@Override
		public void setContent(byte[] newContent) {
			// Save new content
			try {
				// If the encoding is unsupported, the previous contents are kept and the edit is
				// lost.
				contents = new String(newContent, encoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public String getCharset() throws CoreException {
			return encoding;
		}
	}
	
	/**
	 * Matches LF or CRLF; when an entry is moved, it finds the line break after the entry so that
	 * break is deleted with it.
	 */
	private static final String LINEFEED_REGEX = "\\r?\\n";
	private static final Pattern LINEFEED_PATTERN = Pattern.compile(LINEFEED_REGEX);
	/**
	 * Two word characters, one, four and three, joined by hyphens and matched case-insensitively,
	 * e.g. "ab-c-defg-hij"; matches are uppercased before lookup in the task map.
	 */
	private static final String TASKNAME_REGEX = "\\w{2}-\\w-\\w{4}-\\w{3}";
	private static final Pattern TASKNAME_PATTERN = Pattern.compile(TASKNAME_REGEX, 
			Pattern.CASE_INSENSITIVE);
	
	/**
	 * Renders header entry dates as two-digit day and month and four-digit year separated by dots;
	 * the result is always 10 characters, which the 15-column continuation indent relies on.
	 */
	private static final SimpleDateFormat dateFormat4Digits = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * First letters that mark an entry as belonging to the modification header section. "?" is
	 * included, and it is the value an empty task or sub-version maps to, so such entries count as
	 * modification entries.
	 */
	private static final Set<String> modificationTaskTypes = 
			ModiMateTools.stringToSet("?,q,u,x,y", false);
	
	/**
	 * Editor whose document convert works on; it must be adaptable to ITextEditor.
	 */
	private IEditorPart editor = null;
	/**
	 * The following flags and sets are a snapshot of preferences taken in the constructor. The
	 * task-type sets are compared with the lowercase first letter of an entry's task or
	 * sub-version, and convertEntryTypes with a modification type name.
	 */
	private boolean convertHeaders = false;
	private Set<String> convertHeaderTaskTypes = null;
	private boolean moveToModiHeaderSection = false;
	private Set<String> moveTaskTypes = null;
	private boolean addMissingModiHeaderSection = false;
	private boolean updateExistingModiHeaderSectionLayout = false;
	private boolean adaptToOriginalHeaderLayout = false;
	private boolean sortModiHeaderEntries = false;
	private boolean convertModis = false;
	private Set<String> convertEntryTypes = null;
	private boolean guessDeveloper = false;
	
	/**
	 * All preferences are read once here; preference changes made later are not seen by an
	 * existing instance.
	 */
	public LegacyModificationConverter(IEditorPart pEditor) {
		editor = pEditor;
		IPreferenceStore store = ModiMatePlugin.getDefault().getPreferenceStore();
		convertHeaders = store.getBoolean("legacyModificationsConvertHeaders");
		convertHeaderTaskTypes = ModiMateTools.stringToSet(store
				.getString("legacyModificationsConvertHeaderTaskTypes"), true);
		moveToModiHeaderSection = store.getBoolean("legacyModificationsMoveToModificationsHeaderSection");
		moveTaskTypes = ModiMateTools.stringToSet(store.getString("legacyModificationsMoveToHeaderTaskTypes"), true);
		addMissingModiHeaderSection = store.getBoolean("legacyModificationsAddMissingModificationsHeaderSection");
		adaptToOriginalHeaderLayout = store.getBoolean("adaptToOriginalHeaderLayout");
		updateExistingModiHeaderSectionLayout = store.getBoolean("updateExistingModificationsHeaderSectionLayout");
		sortModiHeaderEntries = store.getBoolean("legacyModificationsSortModificationsHeaderEntries");
		convertModis = store.getBoolean("legacyModificationsConvertModifications");
		convertEntryTypes = ModiMateTools.stringToSet(store
				.getString("legacyModificationsConvertEntryTypes"), false);
		guessDeveloper = store.getBoolean("legacyModificationsGuessDeveloper");
	}
	
	public IEditorPart getEditor() {
		return editor;
	}
	
	public void setEditor(IEditorPart pEditor) {
		editor = pEditor;
	}
	
	/**
	 * Runs a full conversion of the editor's document and opens the review dialog only when the
	 * text actually changed.
	 */
	public void convert() {
		// Convert document
		ITextEditor textEditor = editor.getAdapter(ITextEditor.class);
		IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
		// UTF-8 is used when the editor has no workspace file or its charset cannot be read.
		String encoding = "UTF-8";
		
		// Get editor encoding
		IFile file = ModiMateTools.getFile(editor);
		if (file != null) {
			try {
				encoding = file.getCharset();
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		// The path is used only to put the file name into the dialog title.
		IPath path = ModiMateTools.getPath(editor);
		
		// Open compare dialog to review changes before saving
		LegacyModificationCommentCompareEditorInput compareEditorInput 
				= new LegacyModificationCommentCompareEditorInput(document, encoding, 
						path.toFile().getName(), (editor instanceof OETextEditor));
		// Constructing the compare input has already produced the converted text, so equality here
		// means nothing matched any enabled rule.
		if (compareEditorInput.textEquals()) {
			// Text is equal -> no conversion necessary
			final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			MessageDialog.openInformation(window.getShell(), "Modi Mate", 
				"No legacy modification comments have been found");
		} else {
			CompareUI.openCompareDialog(compareEditorInput);
		}
		// The outline is refreshed after the dialog returns, whether or not anything was saved.
		ModiDataManager.getDefault().refreshOutlineData(editor, ModiOutlineEventType.EDITOR_CONTENT_CHANGED);
	}
	
	/**
	 * Returns the converted full text in four phases. First, header blocks are classified to find
	 * the modification header section. Second, developers and tasks of existing entries are
	 * collected for guessing. Third, replacements are generated per occurrence, and the
	 * modification header section is rebuilt if entries move there. Finally, the sorted
	 * replacements are spliced into the original text. The only side effects are on parsed model
	 * objects, where developers are filled in and entries added to a header block.
	 */
	private String updateLegacyModificationComments(IDocument document) {
		// Get legacy modification occurrences
		LegacyModificationParser legacyModificationParser = new LegacyModificationParser();
		legacyModificationParser.parseDocument(document);
		List<ModificationHeaderBlockOccurrence> headerBlocks = 
				legacyModificationParser.getModificationHeaderBlockOccurrences();
		boolean moveToModiHeader = false;
		ModificationHeaderBlockOccurrence modiHeaderBlock = null;
		ModificationHeaderBlockOccurrence originalModiHeaderBlock = null;
		
		// Move to modi header section? 
		if (moveToModiHeaderSection) {
			// Check if header section contains other entries as modi Entries
			boolean[] isModiBlock = new boolean[headerBlocks.size()];
			Arrays.fill(isModiBlock, true);
			for (int i = 0; i < headerBlocks.size(); i++) {
				ModificationHeaderBlockOccurrence headerBlock = headerBlocks.get(i);
				for (ModificationHeaderOccurrence headerEntry : 
						headerBlock.getModificationHeaderOccurrences()) {
					String taskType = headerEntry.getTask().isEmpty() ? "?" : 
						headerEntry.getTask().substring(0, 1).toLowerCase(Locale.ENGLISH);
					String subVersionType = headerEntry.getSubVersion().isEmpty() ? "?" : 
						headerEntry.getSubVersion().substring(0, 1).toLowerCase(Locale.ENGLISH);
					if (!modificationTaskTypes.contains(taskType) && 
							!modificationTaskTypes.contains(subVersionType)) {
						moveToModiHeader = true;
						isModiBlock[i] = false;
					}
				}
			}
			
			if (moveToModiHeader) {
				// Determine modi header section
				if (headerBlocks.size() > 1 && isModiBlock[0]) {
					modiHeaderBlock = headerBlocks.get(0);
					originalModiHeaderBlock = headerBlocks.get(1);
				} else if (addMissingModiHeaderSection) {
					originalModiHeaderBlock = headerBlocks.get(0);
					modiHeaderBlock = OutlineElementFactory.getDefault()
							.createModificationHeaderBlockOccurrence();
					// The synthetic block is a zero-length range at the start of the first block,
					// so its rebuilt content is inserted directly before it. The -1 header and
					// footer ranges mark that no border exists yet.
					modiHeaderBlock.setStart(originalModiHeaderBlock.getStart());
					modiHeaderBlock.setEnd(originalModiHeaderBlock.getStart());
					modiHeaderBlock.setHeaderStart(-1);
					modiHeaderBlock.setHeaderEnd(-1);
					modiHeaderBlock.setContentStart(originalModiHeaderBlock.getStart());
					modiHeaderBlock.setContentEnd(originalModiHeaderBlock.getStart());
			        modiHeaderBlock.setFooterStart(-1);
			        modiHeaderBlock.setFooterEnd(-1);
				}
			}
		}
		
		// Collect developers and tasks of existing entries
		List<IOutlineBlockOccurrence> occurrences = legacyModificationParser.getOccurrences();
		// Developer maps hold the first non-empty developer seen per modification, taken from
		// header entries and from inline modifications. Header developers are preferred when
		// guessing. taskModis maps an uppercased task to its entry, and later entries with the
		// same task overwrite earlier ones.
		Map<Modification, String> modiHeaderDevs = new HashMap<>();
		Map<Modification, String> modiDevs = new HashMap<>();
		Map<String, ModificationHeaderOccurrence> taskModis = new HashMap<>();
		for (IOutlineBlockOccurrence occurrence : occurrences) {
			if (occurrence instanceof ModificationHeaderBlockOccurrence) {
				for (ModificationHeaderOccurrence modiOccurrence : 
						((ModificationHeaderBlockOccurrence)occurrence).getModificationHeaderOccurrences()) {
					String modiName = modiOccurrence.getModification().getName();
					if (!modiName.isEmpty() && !modiName.equals("?")) {
						if (guessDeveloper && !modiHeaderDevs.containsKey(modiOccurrence.getModification())
								&& !modiOccurrence.getDeveloper().isEmpty()) {
							modiHeaderDevs.put(modiOccurrence.getModification(), 
									modiOccurrence.getDeveloper());
						}
						if (!modiOccurrence.getTask().isEmpty() && !modiOccurrence.getTask().equals("?")) {
							taskModis.put(modiOccurrence.getTask().toUpperCase(Locale.ENGLISH), 
								modiOccurrence);
						}
					}
				}
			} else if (guessDeveloper && occurrence instanceof ModificationOccurrence) {
				ModificationOccurrence modi = (ModificationOccurrence)occurrence;
				String modiName = modi.getModification().getName();
				if (!modiName.isEmpty() && !modiName.equals("?") && !modi.getDeveloper().isEmpty()
						&& !modiDevs.containsKey(modi.getModification())) {
					modiDevs.put(modi.getModification(), modi.getDeveloper());
				}
			}
		}
		
		// Update document
		List<Replacement> replacements = new ArrayList<>();
		// One matcher over the original text is reused; find(int) resets it and searches from the
		// given offset each time.
		Matcher m = LINEFEED_PATTERN.matcher(document.get());
		for (IOutlineBlockOccurrence occurrence : occurrences) {
			if ((convertHeaders || moveToModiHeaderSection) && 
					occurrence instanceof ModificationHeaderBlockOccurrence) {
				// Convert header occurrences to correct type
				ModificationHeaderBlockOccurrence headerBlock 
						= (ModificationHeaderBlockOccurrence)occurrence;
				// Stays false only when every entry of the block has been moved; the block's
				// border lines are then removed below.
				boolean hasEntries = false;

				for (ModificationHeaderOccurrence modi : 
						headerBlock.getModificationHeaderOccurrences()) {
					// Stop at UmoTracker entries, the header section is kept
					if (modi.getModification().getModificationType().getName()
							.equalsIgnoreCase("umo")) {
						hasEntries = true;
						break;
					}
					
					// The guessed developer is written into the model entry, so both the converted
					// text and a moved entry show it.
					if (guessDeveloper && modi.getDeveloper().isEmpty()) {
						// Developer is empty -> guess developer
						if (modiHeaderDevs.containsKey(modi.getModification())) {
							modi.setDeveloper(modiHeaderDevs.get(modi.getModification()));
						} else if (modiDevs.containsKey(modi.getModification())) {
							modi.setDeveloper(modiDevs.get(modi.getModification()));
						}
					}
					
					String taskType = modi.getTask().isEmpty() ? "?" : 
						modi.getTask().substring(0, 1).toLowerCase(Locale.ENGLISH);
					String subVersionType = modi.getSubVersion().isEmpty() ? "?" : 
						modi.getSubVersion().substring(0, 1).toLowerCase(Locale.ENGLISH);
					
					// Conversion is decided by the task letter alone, whereas moving also accepts
					// a matching sub-version letter.
					boolean convertEntry = convertHeaderTaskTypes.contains(taskType);
					boolean moveEntry = false;
					boolean entryMoved = false;
					if (moveTaskTypes.contains(taskType))
						moveEntry = true;
					else if (moveTaskTypes.contains(subVersionType)) 
						moveEntry = true;

					// Entries already in the modification section are skipped here; the rebuild
					// phase renders them together with moved ones.
					if (headerBlock != modiHeaderBlock && 
							((convertHeaders && convertEntry) || 
							(moveToModiHeaderSection && moveEntry))) {
						try {
							// Determine intended line width of original entry
							IRegion lineRegion = document.getLineInformationOfOffset(modi.getStart());
							int originalWidth = lineRegion.getOffset() + lineRegion.getLength() 
								- modi.getStart();
							String lineBorder = " ";
							if (originalWidth < 80)
								lineBorder = "";
							
							// Update comment block
							String blockLine = "";
							int start = -1;
							int end = -1;
							if (moveToModiHeader && moveEntry && modiHeaderBlock != null) {
								// Move entry to modi header section
								start = modi.getStart();
								if (m.find(modi.getEnd()))
									end = m.end();
								else
									end = modi.getEnd();
								
								modiHeaderBlock.getModificationHeaderOccurrences().add(modi);
								entryMoved = true;
							} else if (convertHeaders && convertEntry) {
								// Convert entry
								blockLine = formatModification(modi, lineBorder, originalWidth);
								start = modi.getStart();
								end = modi.getEnd();
							}
							
							// Entries that are neither moved nor converted keep start at -1 and
							// produce no replacement.
							if (start >= 0 && end > start)
								replacements.add(new Replacement(start, end, 0, blockLine));
						} catch (BadLocationException e) {
							e.printStackTrace();
						}
					}
					
					if (!entryMoved) {
						hasEntries = true;
					}
				}
				
				// Only the border ranges are removed here, because each moved entry already
				// removed its own lines.
				if (moveToModiHeader && !hasEntries) {
					// All entries have been moved -> remove header section
					replacements.add(new Replacement(headerBlock.getHeaderStart(), 
							headerBlock.getHeaderEnd(), 0, ""));
					replacements.add(new Replacement(headerBlock.getFooterStart(), 
							headerBlock.getFooterEnd(), 0, ""));
				}
			}
			else if (convertModis && (occurrence instanceof ModificationOccurrence
					|| occurrence instanceof OriginalBlockOccurrence)) {
				// Convert modi occurrences
				boolean isModification = (occurrence instanceof ModificationOccurrence);
				// A non-empty header range means the start marker exists, and a non-empty footer
				// range means the end marker exists; either can be converted on its own.
				boolean istModiStart = occurrence.getHeaderEnd() > occurrence.getHeaderStart();
				boolean isModiEnd = occurrence.getFooterEnd() > occurrence.getFooterStart();
				
				Modification modi = null;
				String modiDev = null;
				String modiDesc = null;
				if (isModification) {
					// Check modi name and modi type
					ModificationOccurrence modiOccurrence = (ModificationOccurrence)occurrence;
					modi = modiOccurrence.getModification();
					// Occurrences whose modification type is not enabled are skipped completely,
					// start and end marker alike.
					if (!convertEntryTypes.contains(modi.getModificationType().getName()))
						continue;
					
					modiDev = modiOccurrence.getDeveloper();
					modiDesc = modiOccurrence.getDescription(); 
					
					ModificationHeaderOccurrence modiHeaderOccurrence = null;
					if (modi != null) {
						// A task name embedded in the modification name, such as "ab-c-defg-hij",
						// is looked up in taskModis. The first match with a header entry replaces
						// the modification with that entry's modification.
						Matcher taskM = TASKNAME_PATTERN.matcher(modi.getName());
						while (taskM.find()) { 
							String taskName = taskM.group().toUpperCase(Locale.ENGLISH);
							if (taskModis.containsKey(taskName)) {
								// Task for name found in modi header section
								modiHeaderOccurrence = taskModis.get(taskName);
								modi = modiHeaderOccurrence.getModification();
								break;
							}
						}
					}
					
					// A name that is empty or "?", or a developer that is empty or contains "?",
					// counts as missing. The description is then searched for a task name, and
					// only the missing parts are taken from the header entry found.
					if (modi == null || modi.getName().isEmpty() || modi.getName().equals("?")
							|| modiDev == null || modiDev.isEmpty() || modiDev.contains("?")) {
						if (modiHeaderOccurrence == null) {
							Matcher taskM = TASKNAME_PATTERN.matcher(modiOccurrence.getDescription()); 
							while (taskM.find()) { 
								String taskName = taskM.group().toUpperCase(Locale.ENGLISH);
								if (taskModis.containsKey(taskName)) {
									// Task for name found in modi header section
									modiHeaderOccurrence = taskModis.get(taskName);
									break;
								}
							}
						}
						
						if (modiHeaderOccurrence != null) {
							// Get modi data from header section
							if (modi == null || modi.getName().isEmpty() || modi.getName().equals("?"))
								modi = modiHeaderOccurrence.getModification();
							if (modiDev == null || modiDev.isEmpty() || modiDev.contains("?"))
								modiDev = modiHeaderOccurrence.getDeveloper(); 
						}
					}
					
					// The developer maps are the last fallback, after the task-based lookup.
					if (guessDeveloper && (modiDev == null || modiDev.isEmpty() || modiDev.contains("?"))) {
						// Developer is empty -> guess developer
						if (modiHeaderDevs.containsKey(modi)) {
							modiDev = modiHeaderDevs.get(modi);
						} else if (modiDevs.containsKey(modi)) {
							modiDev = modiDevs.get(modi);
						}
					}
 				}
				
				// Determine indentation for replacement
				int indentation = guessIndentation(document, (istModiStart ? occurrence.getHeaderEnd() : -1), 
						(isModiEnd ? occurrence.getFooterStart() : -1), isModification);
				if (isModification && indentation < 0) {
					indentation = guessIndentation(document, (istModiStart ? occurrence.getHeaderEnd() : -1), 
							(isModiEnd ? occurrence.getFooterStart() : -1), false);
				}
				
				// Update comment block?
				String blockLine = "";
				// When formatting yields an empty string, the original marker is left unchanged.
				if (istModiStart) {
					// Modi/block start needs to be converted
					if (isModification) {
						// Convert to modification style
						blockLine = formatModification(modi, modiDev, modiDesc, false);
					} else {
						// Convert to original block style
						blockLine = formatOriginalBlock((OriginalBlockOccurrence)occurrence, false);
					}
					
					if (!blockLine.isEmpty())
						replacements.add(new Replacement(occurrence.getHeaderStart(), 
								occurrence.getHeaderEnd(), indentation, blockLine));
				}
				
				// Update footer?
				if (isModiEnd) {
					// Modi/block end needs to be converted
					if (isModification) {
						// Convert to modification style
						blockLine = formatModification(modi, modiDev, modiDesc, true);
					} else {
						// Convert to original block style
						blockLine = formatOriginalBlock((OriginalBlockOccurrence)occurrence, true);
					}
					
					if (!blockLine.isEmpty())
						replacements.add(new Replacement(occurrence.getFooterStart(), 
								occurrence.getFooterEnd(), indentation, blockLine));
				}
			}
		}
		
		// Move to modi header section? Then update content
		if (moveToModiHeaderSection && modiHeaderBlock != null) {
			List<ModificationHeaderOccurrence> headerOccurrences = 
				modiHeaderBlock.getModificationHeaderOccurrences();
			boolean processHeader = true;
			// With no entries and no existing header border, for example a synthetic block, the
			// user is asked; answering no leaves the section out entirely.
			if (headerOccurrences.isEmpty() && modiHeaderBlock.getHeaderEnd() <= modiHeaderBlock.getHeaderStart()) {
				// Add empty modification header section?
				final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				processHeader = MessageDialog.openQuestion(window.getShell(), "Modi Mate", 
					"There are no modification header entries. Do you want to create a modification header section anyway?");
			}
			if (processHeader) {
				// Sort entries in modi header section
				if (moveToModiHeader && sortModiHeaderEntries)
					Collections.sort(headerOccurrences, new ModificationHeaderOccurrenceComparator());
				else
					Collections.sort(headerOccurrences, new OutlineOccurrenceComparator());
			
				// New lines use the platform line separator, which can differ from the separator
				// already in the document.
				String lineFeed = String.format("%n");
				StringBuilder sb = new StringBuilder();
			
				// Generate whole content
				try {
					// Append header border
					String newHeaderStart = "";
					// Header border source, in order: the existing border unless a layout update
					// was requested, then the border of the original header block when adapting to
					// it, else the standard five-line border.
					if (!updateExistingModiHeaderSectionLayout && modiHeaderBlock.getHeaderEnd() 
							> modiHeaderBlock.getHeaderStart()) {
						// Create header from existing header border
						newHeaderStart = document.get(modiHeaderBlock.getHeaderStart(), 
								modiHeaderBlock.getHeaderEnd() - modiHeaderBlock.getHeaderStart());
					} else if (adaptToOriginalHeaderLayout) {
						// Adapt to original header layout
						newHeaderStart = document.get(originalModiHeaderBlock.getHeaderStart(), 
								originalModiHeaderBlock.getHeaderEnd() - originalModiHeaderBlock.getHeaderStart());
					} else {
						// Create standard header border
						StringBuilder hsb = new StringBuilder();
						hsb.append("/*----------------------------------------------------------------------------*/")
							.append(lineFeed);
					    hsb.append("/* HISTORY                                                                    */")
					    	.append(lineFeed);
					    hsb.append("/*----------------------------------------------------------------------------*/")
					    	.append(lineFeed);
					    hsb.append("/* Date       SC  Description                                                 */")
					    	.append(lineFeed);
					    hsb.append("/*----------------------------------------------------------------------------*/");
					    newHeaderStart = hsb.toString();
					}
					
					int newLineWidth = newHeaderStart.indexOf("*/") + 2;
					String newLineBorder = " ";
					if (newLineWidth < 80)
						newLineBorder = "";
					
					// An existing border lies outside the content range, so it is kept unless the
					// layout update replaces it; a missing one is put at the front of the new
					// content.
					if (modiHeaderBlock.getHeaderEnd() > modiHeaderBlock.getHeaderStart()) {
						if (updateExistingModiHeaderSectionLayout) {
							// Update existing header section
							replacements.add(new Replacement(modiHeaderBlock.getHeaderStart(), 
									modiHeaderBlock.getHeaderEnd(), 0, newHeaderStart));
						}
					} else {
						// Append new header start
						sb.append(newHeaderStart).append(lineFeed);
					}
					
					// Entries of a convertible task type are re-rendered to the section width; all
					// others are copied verbatim from their header range in the original text.
					for (ModificationHeaderOccurrence modi : headerOccurrences) {
						String taskType = modi.getTask().isEmpty() ? "?" : 
							modi.getTask().substring(0, 1).toLowerCase(Locale.ENGLISH);
						if (convertHeaders && convertHeaderTaskTypes.contains(taskType)) {
							// Convert entry
							sb.append(formatModification(modi, newLineBorder, newLineWidth))
								.append(lineFeed);
						} else {
							// Copy entry
							sb.append(document.get(modi.getHeaderStart(), 
									modi.getHeaderEnd() - modi.getHeaderStart())).append(lineFeed);
						}
					}
		
					String newHeaderEnd = "";
					// The footer is chosen the same way as the header border, with a single star
					// line as the standard.
					if (!updateExistingModiHeaderSectionLayout && modiHeaderBlock.getFooterEnd() 
							> modiHeaderBlock.getFooterStart()) {
						newHeaderEnd = document.get(modiHeaderBlock.getFooterStart(), 
								modiHeaderBlock.getFooterEnd() - modiHeaderBlock.getFooterStart());
					} else if (adaptToOriginalHeaderLayout) {
						newHeaderEnd = document.get(originalModiHeaderBlock.getFooterStart(), 
								originalModiHeaderBlock.getFooterEnd() - originalModiHeaderBlock.getFooterStart());
					} else {
						newHeaderEnd = "/******************************************************************************/";
					}
		
					if (modiHeaderBlock.getFooterEnd() > modiHeaderBlock.getFooterStart()) {
						if (updateExistingModiHeaderSectionLayout) {
							// Update existing footer section
							replacements.add(new Replacement(modiHeaderBlock.getFooterStart(), 
									modiHeaderBlock.getFooterEnd(), 0, newHeaderEnd));
						}
					} else {
						// Append new header end
						sb.append(newHeaderEnd).append(lineFeed);
					}
					
					// For a synthetic block this is a zero-length insertion at the start of the
					// first header block.
					replacements.add(new Replacement(modiHeaderBlock.getContentStart(), 
							modiHeaderBlock.getContentEnd(), 0, sb.toString()));
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		}
 		
		// Sort replacements
		Collections.sort(replacements, new ReplacementComparator());
		
		// Update document content
		StringBuilder resultSB= new StringBuilder();
		int lastIndex = 0;
		try {
			// Copies the unchanged text up to each replacement, appends the new text and continues
			// after its end. For example, a marker at column 4 of a line holding only spaces
			// before it, with indentation 2, is written as two spaces followed by the new marker.
			for (Replacement replacement : replacements) {
				// Keep text before modi comment 
				int line = document.getLineOfOffset(replacement.getStart());
				int lineOffset = document.getLineOffset(line);
				
				if (replacement.getIndentation() > 0 && document.get(lineOffset, 
						replacement.getStart() - lineOffset).trim().isEmpty()) {
					// Skip first part of line and append indentation
					resultSB.append(document.get(lastIndex, lineOffset - lastIndex));
					for (int i = 0; i < replacement.getIndentation(); i++) {
						resultSB.append(" ");
					}
				} else {
					resultSB.append(document.get(lastIndex, replacement.getStart() - lastIndex));
				}
				
				// Append replacement
				resultSB.append(replacement.getReplacementText());
				lastIndex = replacement.getEnd();
			}
			
			// Keep rest of document
			if (lastIndex < document.getLength())
				resultSB.append(document.get(lastIndex, document.getLength() - lastIndex));
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return resultSB.toString();
	}
	
	/**
	 * Scans from startOffset to endOffset for the first non-blank character after each line break,
	 * optionally skipping characters inside block comments. It records the indentation of the
	 * first such line and of the last one, and returns the smaller, or -1 when no line was found.
	 * A negative startOffset scans from the document start with a line break assumed, and a
	 * negative endOffset scans to the text end. For example, code lines indented 4 and 2 give 2.
	 */
	private int guessIndentation(IDocument document, int startOffset, int endOffset, boolean skipComments) {
		String text = document.get();
		boolean footer = startOffset < 0;
		int offset = (startOffset >= 0 ? startOffset : 0);
		int maxOffset = (endOffset >= startOffset ? endOffset : text.length() - 1);
		int commentLevel = 0;
		boolean lineBreak = footer;
		int firstIndentation = -1;
		int lastIndentation = -1;
		while (offset < maxOffset - 1) {
			// Update commentary level
			if (skipComments && offset < maxOffset - 2) {
				String buffer = text.substring(offset, offset + 2);
				if (buffer.equals("/*")) {
					commentLevel++;
					offset += 2;
					continue;
				} else if (buffer.equals("*/")) {
					commentLevel--;
					commentLevel = Math.max(0, commentLevel);
					offset += 2;
					continue;
				}
			}
			
			String buffer = text.substring(offset, offset + 1);
			// Line breaks inside comments are ignored, so the first code line after a comment
			// spanning several lines is not mistaken for a fresh line start.
			if (commentLevel <= 0 && buffer.equals("\n")) {
				lineBreak = true;
			} else if (lineBreak && commentLevel <= 0 && !buffer.trim().isEmpty()) {
				try {
					// Get this lines indentation
					int line = document.getLineOfOffset(offset);
					int indentation = offset - document.getLineOffset(line);
					if (!footer && firstIndentation < 0)
						firstIndentation = indentation;
					if (footer || endOffset >= startOffset)
						lastIndentation = indentation;
					lineBreak = false;
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
			
			offset++;
		}
		
		if (lastIndentation >= 0) {
			return Math.min(firstIndentation, lastIndentation);
		}
		return firstIndentation;
	}
	
	private String formatModification(Modification modi, String modiDev, String modiDesc, 
			boolean footer) {
		StringBuilder sb = new StringBuilder();
		boolean hasContent = false;
		sb.append(footer ? "/* <--" : "/* -->");
	
		String modiTypeName = modi.getModificationType().getName().trim();
		if (!modiTypeName.isEmpty()) {
			// Normal modi
			sb.append(" ");
			sb.append(modi.getModificationType().getName());
			sb.append("#");
		}
		
		String modiName = modi.getName().trim();
		if (!modiTypeName.isEmpty() || !modiName.isEmpty()) {
			if (modiTypeName.isEmpty())
				sb.append(" ");
			sb.append(modiName.isEmpty() ? "?" : modiName);
			hasContent = true;
		}
		
		if (!modiDev.isEmpty()) {
			sb.append(" ");
			sb.append(modiDev);
			hasContent = true;
		}
		
		if (!modiDesc.isEmpty()) {
			if (modiDev.isEmpty())
				sb.append(" ???");
			sb.append(" ");
			sb.append(modiDesc);
			hasContent = true;
		}

		sb.append(" */");
		if (hasContent)
			return sb.toString();
		return "";
	}
	
	/**
	 * Renders a header entry as lines of width maxWidth. With a task, the first line holds date,
	 * developer, version, task and reference, and the next holds type#name indented 15, followed
	 * by description words. Without a task, one line starts with type#name. Content is padded to
	 * maxWidth minus four for the comment markers and minus both borders: with 80 and " ", to 74
	 * characters.
	 */
	private String formatModification(ModificationHeaderOccurrence occurrence, String lineBorder, int maxWidth) {
		Modification modi = occurrence.getModification();
		StringBuilder tempSB = new StringBuilder();
		StringBuilder resultSB = new StringBuilder();
		int lineBorderLength = lineBorder.length() * 2;
		
		if (occurrence.getDate() != null) {
			tempSB.append(dateFormat4Digits.format(occurrence.getDate()));
		} else {
			 tempSB.append("??.??.????");
		}
		String modiDev = occurrence.getDeveloper().trim();
		if (modiDev.isEmpty())
			modiDev = "???";
		tempSB.append(" ");
		tempSB.append(modiDev);
		// Developers shorter than three characters are padded to three; longer ones are kept whole
		// and push the rest of the line right.
		tempSB.append(fillString(" ", 3 - modiDev.length()));
		if (!occurrence.getTask().isEmpty()) {
			tempSB.append(" Version ");
			tempSB.append(occurrence.getVersion());
			tempSB.append("/");
			tempSB.append(occurrence.getSubVersion());
			tempSB.append("  Task ");
			tempSB.append(occurrence.getTask());
			String referenceType = occurrence.getReferenceType();
			if (!referenceType.isEmpty()) {
				tempSB.append(" ");
				tempSB.append(referenceType);
				tempSB.append(" ");
				tempSB.append(occurrence.getReference());
			}
			int length = tempSB.length();
			if (length < maxWidth - lineBorderLength - 4)
				tempSB.append(fillString(" ", maxWidth - lineBorderLength - 4 - length));
			
			resultSB.append(
				new StringBuilder("/*")
					.append(lineBorder)
					.append(tempSB.toString())
					.append(lineBorder)
					.append("*/")
					.toString());
			tempSB = new StringBuilder();
			tempSB.append("               ");
			String modiTypeName = modi.getModificationType().getName().trim();
			if (!modiTypeName.isEmpty()) {
				tempSB.append(modi.getModificationType().getName());
				tempSB.append("#");
			}
			String modiName = modi.getName().trim();
			if (!modiTypeName.isEmpty() || !modiName.isEmpty()) {
				if (modiTypeName.isEmpty()) {
					tempSB.append(" ");
				}
				tempSB.append(modiName.isEmpty() ? "?" : modiName);
			}
		} else {
			String modiTypeName = modi.getModificationType().getName().trim();
			if (!modiTypeName.isEmpty()) {
				// Standard modi
				tempSB.append(" ");
				tempSB.append(modi.getModificationType().getName());
				tempSB.append("#");
			}
			String modiName = modi.getName().trim();
			if (!modiTypeName.isEmpty() || !modiName.isEmpty()) {
				if (modiTypeName.isEmpty()) {
					tempSB.append(" ");
				}
				tempSB.append(modiName.isEmpty() ? "?" : modiName);
			}
		}
		
		// The 15-column continuation indent equals the 10-character date, a space, the
		// three-character developer and a space, so wrapped text lines up with the developer
		// column.
		List<StringBuilder> sbList = createSBList(tempSB, occurrence.getDescriptionLines(), 15, maxWidth);
		for (StringBuilder sbEntry : sbList) {
			int length = sbEntry.length();
			if (length < maxWidth - lineBorderLength - 4)
				sbEntry.append(fillString(" ", maxWidth - lineBorderLength - 4 - length));
			// The first wrapped line follows the task line, if present, after a platform line
			// separator.
			if (resultSB.length() > 0) {
				resultSB.append(String.format("%n"));
			}
			resultSB.append(
				new StringBuilder("/*")
					.append(lineBorder)
					.append(sbEntry.toString())
					.append(lineBorder)
					.append("*/")
					.toString());
		}
		return resultSB.toString();
	}
	
	/**
	 * Word-wraps description lines onto the given first builder. Each description line after the
	 * first starts a new builder indented by lineOffset, and a word that would pass maxWidth minus
	 * 6 also starts one. For example, with 80, a 70-character builder plus a 4-character word
	 * gives 75 > 74 and wraps. The limit of 6 matches the two comment markers and two one-space
	 * borders.
	 */
	private List<StringBuilder> createSBList(StringBuilder sb, List<String> descriptions, int lineOffset, 
			int maxWidth) {
		List<StringBuilder> stringBuilders = new ArrayList<>();
		stringBuilders.add(sb);
		
		boolean addNewLine = false;
		boolean isNewLine = false;
		for (String description : descriptions) {
			if (addNewLine) {
				sb = new StringBuilder();
				stringBuilders.add(sb);
				sb.append(fillString(" ", lineOffset));
				// isNewLine suppresses the separating space before the first word on an indented
				// line.
				isNewLine = true;
			}
			List<String> words = new ArrayList<>();
			Scanner scanner = new Scanner(description);
			try {
			    while (scanner.hasNext()) {
			        words.add(scanner.next());
			    }
			} finally {
			    scanner.close();
			}
			
			for (String word : words) {
				if (!word.isEmpty()) {
					// Check line width
					if (sb.length() + word.length() + 1 > maxWidth - 6) {
						sb = new StringBuilder();
						stringBuilders.add(sb);
						sb.append(fillString(" ", lineOffset));
						isNewLine = true;
					}
					if (!isNewLine) {
						sb.append(" ");
					}
					sb.append(word);
					isNewLine = false;
				}
			}
			addNewLine = true;
		}
		
		return stringBuilders;
	}
	
	/**
	 * The start marker opens a comment and the end marker closes it, so the original code between
	 * them ends up commented out.
	 */
	private String formatOriginalBlock(OriginalBlockOccurrence occurrence, boolean footer) {
		if (footer)
			return "<-- original */";
		return "/* --> original";
	}
	
	/**
	 * Zero or negative counts return "", so a negative padding such as for a four-letter developer
	 * adds nothing.
	 */
	private String fillString(String character, int repeat) {
		if (repeat <= 0)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < repeat; i++) {
			sb.append(character);
		}
		return sb.toString();
	}
}
