package com.sellarix.java.oea.plugins.modimate.util;

import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassConstructor;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassEnumMember;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassEvent;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassInvokationParameter;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassMethod;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassProperty;

import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.link.LinkedModeModel;
import org.eclipse.jface.text.link.LinkedModeUI;
import org.eclipse.jface.text.link.LinkedPosition;
import org.eclipse.jface.text.link.LinkedPositionGroup;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Modi Mate editor tools
 * Singleton
 * Insert text in the current editor. If text is selected, then the selection is replaced.
 */
public class ModiMateEditorUtil {

	private static ModiMateEditorUtil editorTools = null;

	private ModiMateEditorUtil() {
		
	}
	
	/**
	 * Get the singleton instance
	 * @return singleton instance
	 */
	public static ModiMateEditorUtil getDefault() {
		if (editorTools == null) {
			editorTools = new ModiMateEditorUtil();
		}
		return editorTools;
	}
	
	public void insertText(String insertString) {
		insertText(getActiveEditor(), insertString);
	}
	
	public String getSelectionText() {
		return getSelectionText(getActiveEditor());
	}
	
	public String getSelectionText(ITextEditor textEditor) {
		if (textEditor == null)
			return "";
		ISelectionProvider selectionProvider = textEditor.getSelectionProvider();
		ISelection selection = selectionProvider.getSelection();
		if (selection instanceof ITextSelection) {					 
			ITextSelection textSelection = (ITextSelection)selection;
			return textSelection.getText();
		}
		return "";
	}
	
	/**
	 * Inserts a text at the location of the cursor. If text is currently 
	 * highlighted, it will be replaced.  Inserted text will be indented to the current
	 * location.  
	 * @param textEditor text editor 
	 * @param insertString string to insert
	 */
	public void insertText(ITextEditor textEditor, String insertString) {
		if (textEditor != null) {
			IDocumentProvider documentProvider = textEditor.getDocumentProvider();
			IDocument document = documentProvider.getDocument(textEditor.getEditorInput());
			
			/* Get the location of the selection, if any */
			ISelectionProvider selectionProvider = textEditor.getSelectionProvider();
			ISelection selection = selectionProvider.getSelection();
			if (selection instanceof ITextSelection) {
				try {
					ITextSelection textSelection = (ITextSelection)selection;
					
					/* Indent the inserted text to the current location */
					int line = textSelection.getStartLine();
					int selectionOffset = textSelection.getOffset();
					// Column of the selection start within its line; used as the indent so that
					// inserted lines after the first line up under the insertion point. Example:
					// line starts at offset 200, selection at 208, so 8 spaces are added to each
					// later line.
					int indentation = selectionOffset - document.getLineOffset(line);
					// Skip count 1 leaves the first line unindented, because it lands after text
					// already on the current line. Indenting must happen before variable parsing
					// so the variable offsets match the final text.
					insertString = indent(insertString, indentation, 1);
										
					/* Expand insert string to any variables */
					VariableParser variableParser = new VariableParser(insertString);
					variableParser.parse();
					// The result text has the ${...} markers stripped, so its length and the
					// variable offsets refer to what is actually written into the document.
					insertString = variableParser.getResultText();
					
					/* Replace selected text with new text */
					document.replace(selectionOffset, textSelection.getLength(), insertString);
					
					/* Check whether there were any variables defined */
					Variable[] variables = variableParser.getVariables();
					if (variables.length > 0) {
						ITextViewer viewer = (ITextViewer) textEditor.getAdapter(ITextOperationTarget.class);
						LinkedModeModel model = new LinkedModeModel();
						int posCount = 0;
						/* The default exit position is the end of the new text */
						int exitPosition = selectionOffset + insertString.length();
						
						for (int i = 0; i < variables.length; i++) {
							switch (variables[i].getVariableType()) {
								case CURSOR_POS:
									/* Only one cursor position should exist, but as many variables as you want to type */
									exitPosition = selectionOffset + variables[i].getOffset();
									break;
									
								default:
									/* Add different variables with different names */
									LinkedPositionGroup group = new LinkedPositionGroup();
									// Each variable gets its own group, so variables that share a
									// name are still edited independently rather than mirrored.
									group.addPosition(new LinkedPosition(document, selectionOffset + variables[i].getOffset(), variables[i].getLength()));
									model.addGroup(group);
									posCount++;
									break;
							}
						}
						// Only cursor-position variables were found, so no linked mode is started
						// and the caret is simply placed.
						if (posCount == 0) {
							/* If no variables exist, just move cursor to the exit position */
							textEditor.selectAndReveal(exitPosition, 0);
						} 
						else {
							/* If variables exist, start the linked mode UI to allow the user to fill in values */
							model.forceInstall();
				            LinkedModeUI ui = new LinkedModeUI(model, viewer); 
				            // Integer.MAX_VALUE as the sequence number puts the exit position
				            // after every linked position in the tab order.
				            ui.setExitPosition(viewer, exitPosition, 0, Integer.MAX_VALUE); 
				            ui.enter();
						}
					}
					
				} 
				catch (BadLocationException e) {
					// Assumes an active workbench window exists; this handler runs in the UI
					// thread after a failed document edit.
					IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					MessageDialog.openInformation(activeWindow.getShell(), "Modi Mate", e.getMessage());
				}
			}
		}
	}
	
	public ITextEditor getActiveEditor() {
		// Returns null when no editor is active or when the active editor does not adapt to
		// ITextEditor. Callers that call setFocus on the result must check for null.
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage activePage = activeWindow.getActivePage();
		IEditorPart activeEditor = activePage.getActiveEditor();
		if (activeEditor == null) {
			return null;
		}
		// The adapter lookup covers multi-page editors that contain a text editor but do not
		// implement ITextEditor themselves.
		return activeEditor.getAdapter(ITextEditor.class);
	}
		
	/**
	 * Indents text by the specified number of spaces.  The first few lines can be 
	 * skipped.  Typically, the first line is skipped, because the indent occurs after
	 * some text already exists on the line.
	 * 
	 * @param text original text
	 * @param numberOfSpaces number of spaces to indent
	 * @param skipLines how many lines to skip.  0 to indent the first line
	 * @return indented text
	 */
	private String indent(String text, int numberOfSpaces, int skipLines) {
		// Uses the platform separator, so inserted text always gets the local line endings
		// regardless of those in the input. A trailing separator in the input is dropped, since
		// Scanner yields no empty final line for it.
		String lineSeparator = System.getProperty("line.separator");
		StringBuilder stringBuilder = new StringBuilder();
		
		Scanner scanner = new Scanner(text);
		// Line numbers are 1-based, so skipLines 1 leaves exactly the first line unindented and 0
		// indents every line.
		int lineNo = 1;
		while (scanner.hasNextLine()) {
			if (lineNo > 1) {
				stringBuilder.append(lineSeparator);
			}
			if (lineNo > skipLines) {
				for (int i = 0; i < numberOfSpaces; i++) {
					stringBuilder.append(" ");
				}
			}
			stringBuilder.append(scanner.nextLine());
			lineNo++;
		}
		// Closing the scanner only releases the wrapped string reader.
		scanner.close();
		return stringBuilder.toString();
	}
	
	/**
	 * Open a PROPATH file in a text editor
	 * @param projectName project name
	 * @param propathFileName propath file name
	 */
	public void openPropathFile(String projectName, String propathFileName) {
		IFile propathFile = ModiMateFileUtil.getDefault().getPropathFile(projectName, propathFileName);
		openFile(propathFile);
	}
	
	/**
	 * Open a file in a text editor
	 * @param propathFile propath file
	 */
	public void openFile(IFile propathFile) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
		IWorkbenchPage activePage = activeWindow.getActivePage();
		
		try {
			IDE.openEditor(activePage, propathFile);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Open a file in a text editor at a specific location
     * @param propathFile file
     * @param offsetStart text offset to highlight and center
     * @param offsetEnd if end is greater than start, then text from start to end will be selected
     */
	public void openFileAtOffset(IFile propathFile, int offsetStart, int offsetEnd) {
		try {
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow activeWindow = workbench.getActiveWorkbenchWindow();
			IWorkbenchPage activePage = activeWindow.getActivePage();
			// The cast assumes the opened editor is a text editor; other editor types raise a
			// ClassCastException here.
			ITextEditor textEditor = (ITextEditor) IDE.openEditor(activePage, propathFile);
			
			int highlightLength = 0;
			// An end at or before the start gives a length of zero, so only the cursor is moved
			// and revealed.
			if (offsetEnd > offsetStart) {
				highlightLength = offsetEnd - offsetStart;
			}
			// Resetting first clears any earlier highlight range, so a new range replaces rather
			// than adds to the old one.
			textEditor.resetHighlightRange();			
			textEditor.setHighlightRange(offsetStart, highlightLength, true);						
			
		} catch (PartInitException e) {
			e.printStackTrace();
		} 
		
	}



	/**
	 * Insert a class definition in the current editor
	 * 
	 * @param blnClassPackage
	 *            include the package in the definition
	 */
	public void insertClassVariableDefinition(SellarixClass sellarixClass, boolean blnClassPackage) {
		ITextEditor textEditor = getActiveEditor();
		insertText(textEditor, createClassVariableDefinitionText(sellarixClass,blnClassPackage,true));
		// setFocus is skipped when getActiveEditor finds no active text editor.
		if (textEditor != null) textEditor.setFocus();
	}

	/**
	 * Create code to define a class variable with dot notation
	 * 
	 * @param sellarixClass
	 *            class of the variable
	 * @param blnClassPackage
	 *            include the package in the definition
	 */
	public String createClassVariableDefinitionText(SellarixClass sellarixClass, boolean blnClassPackage, boolean blnVariable) {
		StringBuilder insertTextSB = new StringBuilder();

		insertTextSB.append("define variable ");
		if(blnVariable){
			// With blnVariable the variable name is wrapped in ${...}, making it a linked field
			// the user can rename after insertion.
			insertTextSB.append("${");
		}
		insertTextSB.append("o");
		// An underscore within the first four characters marks a prefix, and the name after it is
		// used. Example: "ab_Customer" gives "oCustomer".
		int iUnderscore = sellarixClass.getName().indexOf("_");
		if(iUnderscore >= 0 && iUnderscore <= 3 ){
			insertTextSB.append(sellarixClass.getName().substring(iUnderscore+1));
		}
		else{
			// Otherwise a "C" as the third character is treated as part of a prefix and the first
			// three characters are dropped. Example: "abCOrder" gives "oOrder". Names shorter than
			// three characters throw StringIndexOutOfBoundsException here.
			if(sellarixClass.getName().substring(2, 3).equals("C")){
				insertTextSB.append(sellarixClass.getName().substring(3));
			}
			else{
				insertTextSB.append(sellarixClass.getName());
			}
		}
		if(blnVariable){
			insertTextSB.append("}");
		}
		insertTextSB.append(" as ");
		// The package is added only when requested and not empty, so a class without a package
		// never gets a leading dot.
		if (blnClassPackage && !sellarixClass.getClassPackage().isEmpty()) {
			insertTextSB.append(sellarixClass.getClassPackage());
			insertTextSB.append(".");
		}
		insertTextSB.append(sellarixClass.getName());
		insertTextSB.append(" no-undo.");
		return insertTextSB.toString();
	}

	/**
	 * Insert a class parameter definition in the current editor
	 * 
	 * @param blnClassPackage
	 *            include the package in the definition
	 */
	public void insertClassParameterDefinition(SellarixClass sellarixClass, boolean blnClassPackage) {
		ITextEditor textEditor = getActiveEditor();
		insertText(textEditor, createClassParameterDefinitionText(sellarixClass,blnClassPackage,true));
		if (textEditor != null) textEditor.setFocus();
	}

	/**
	 * Create code to define an input parameter of a class; the parameter is named like the
	 * variable of createClassVariableDefinitionText with a "p" in front, e.g. "poOrder"
	 * 
	 * @param sellarixClass
	 *            class of the parameter
	 * @param blnClassPackage
	 *            include the package in the definition
	 */
	public String createClassParameterDefinitionText(SellarixClass sellarixClass, boolean blnClassPackage, boolean blnVariable) {
		String variableStart = "define variable " + (blnVariable ? "${" : "");
		return "define input parameter " + (blnVariable ? "${p" : "p")
				+ createClassVariableDefinitionText(sellarixClass, blnClassPackage, blnVariable).substring(variableStart.length());
	}

	/**
	 * Insert a using statement for all classes of a package in the current editor
	 * 
	 * @param classPackage
	 *            package, e.g. "a.b"
	 */
	public void insertUsingStatement(String classPackage) {
		ITextEditor textEditor = getActiveEditor();
		insertText(textEditor, createUsingStatementText(classPackage, true));
		if (textEditor != null) textEditor.setFocus();
	}

	/**
	 * Insert a using statement for one class in the current editor
	 * 
	 * @param classPackage
	 *            package of the class, may be empty
	 * @param className
	 *            class name
	 */
	public void insertUsingStatement(String classPackage, String className) {
		ITextEditor textEditor = getActiveEditor();
		insertText(textEditor, "using " + (classPackage.isEmpty() ? "" : classPackage + ".") + className + ".");
		if (textEditor != null) textEditor.setFocus();
	}

	/**
	 * Create a using statement for all classes of a package, e.g. "using a.b.*."
	 * 
	 * @param classPackage
	 *            package
	 * @param blnVariable
	 *            the "*" becomes a linked field, to be overwritten with a class name
	 */
	public String createUsingStatementText(String classPackage, boolean blnVariable) {
		StringBuilder insertTextSB = new StringBuilder();

		insertTextSB.append("using ");
		insertTextSB.append(classPackage);
		insertTextSB.append(".");
		if(blnVariable){
			insertTextSB.append("${");
		}
		insertTextSB.append("*");
		if(blnVariable){
			insertTextSB.append("}");
		}
		insertTextSB.append(".");
		return insertTextSB.toString();
	}

	/**
	 * Insert a property reference
	 * 
	 * @param classProperty property
	 * @param blnClassPackage include class package
	 */
	public void insertPropertyReference(SellarixClassProperty classProperty, boolean blnClassPackage) {
		ITextEditor textEditor = getActiveEditor();
		insertText(textEditor, createPropertyReferenceText(classProperty, blnClassPackage, true));		
		if (textEditor != null) textEditor.setFocus();
	}

	
	/**
	 * Insert an enum member reference
	 * 
	 * @param classEnumMember enum member
	 * @param blnClassPackage include class package
	 */
	public void insertEnumMemberReference(SellarixClassEnumMember classEnumMember, boolean blnClassPackage) {
		ITextEditor textEditor = getActiveEditor();
		insertText(textEditor, createEnumMemberReferenceText(classEnumMember, blnClassPackage, true));		
		if (textEditor != null) textEditor.setFocus();
	}

	/**
	 * Insert an event publish call statement
	 * 
	 * @param classEvent event
	 * @param blnClassPackage include class package
	 */
	public void insertEventPublishCall(SellarixClassEvent classEvent,boolean blnClassPackage,SellarixClassParameterStyle parameterStyle, boolean blnParameterComment) {
		ITextEditor textEditor = getActiveEditor();
		insertText(textEditor, createEventPublishCallText(classEvent, blnClassPackage, parameterStyle, blnParameterComment, true));		
		if (textEditor != null) textEditor.setFocus();
	}

	/**
	 * Insert an event subscribe call
	 * 
	 * @param classEvent
	 *            event
	 * @param blnClassPackage
	 *            include class package
	 */
	public void insertEventSubscribeCall(SellarixClassEvent classEvent, boolean blnClassPackage) {
		ITextEditor textEditor = getActiveEditor();
		insertText(textEditor, createEventSubscribeCallText(classEvent, blnClassPackage, true));		
		if (textEditor != null) textEditor.setFocus();
	}
	
	/**
	 * Get text insert string for a reference to a class property
	 * 
	 * @param classProperty
	 *            the property
	 * @param blnClassPackage
	 *            include class package
	 */
	public String createPropertyReferenceText(SellarixClassProperty classProperty, boolean blnClassPackage, boolean blnVariable) {
		StringBuilder insertTextSB = new StringBuilder();
		
		SellarixClass sellarixClass = classProperty.getSellarixClass();
		
		if(blnVariable){
			// The whole reference, class prefix included, becomes one linked field.
			insertTextSB.append("${");
		}		
		
		/* Is this a class singleton? */
		boolean blnSingleton = false;
		for (SellarixClassProperty property : sellarixClass.getProperties()) {
			// A property named exactly "prpoInstance" marks the class as a singleton. This match
			// is case-sensitive, unlike the matches in the other create methods.
			if(property.getName().equals("prpoInstance")){
				blnSingleton = true;
				break;
			}
		}

		/* Insert the package/class name for static properties or singleten properties */
		if (classProperty.getIsStatic() || blnSingleton) {
			if (blnClassPackage  && !sellarixClass.getClassPackage().isEmpty()) {
				insertTextSB.append(sellarixClass.getClassPackage());
				insertTextSB.append(".");
			}
			insertTextSB.append(sellarixClass.getName());
			// The instance property itself is written directly after the class name; any other
			// property is reached through the singleton instance. Example:
			// "Pkg.Cls:prpoInstance:Name".
			if (blnSingleton && !classProperty.getName().toLowerCase().equals("prpoinstance")) {
				insertTextSB.append(":prpoInstance");
			}
			insertTextSB.append(":");
		}
		
		insertTextSB.append(classProperty.getName());
		
		if(blnVariable){
			insertTextSB.append("}");
		}
		
		return insertTextSB.toString();
	}
	
	
	/**
	 * Insert method reference
	 * 
	 * @param classMethod method 
	 * @param blnClassPackage include class package
	 */
	public void insertMethodReference(SellarixClassMethod classMethod, boolean blnClassPackage, SellarixClassParameterStyle parameterStyle, boolean blnParameterComment) {
		ITextEditor textEditor = getActiveEditor();
		insertText(textEditor, createMethodReferenceText(classMethod, blnClassPackage, parameterStyle, blnParameterComment, true));		
		if (textEditor != null) textEditor.setFocus();
	}

	
	/**
	 * Get text insert string for a reference to a class method
	 * 
	 * @param classMethod
	 *            the method
	 * @param blnClassPackage
	 *            include class package
	 */
	public String createMethodReferenceText(SellarixClassMethod classMethod, boolean blnClassPackage, SellarixClassParameterStyle parameterStyle, boolean blnParameterComment, boolean blnVariable) {
		
		StringBuilder insertTextSB = new StringBuilder();
		
		SellarixClass sellarixClass = classMethod.getSellarixClass();
		
		/* Line separater */
		String lineSeparator = System.lineSeparator();

		/* Is this a class singleton? */
		boolean blnSingleton = false;
		for (SellarixClassProperty property : sellarixClass.getProperties()) {
			if(property.getName().toLowerCase().equals("prpoinstance")){
				blnSingleton = true;
				break;
			}
		}

		/* Insert the package/class name for static methods or singleton methods */
		if (classMethod.isStatic() || blnSingleton) {
			if (blnClassPackage && !sellarixClass.getClassPackage().isEmpty()) {
				insertTextSB.append(sellarixClass.getClassPackage());
				insertTextSB.append(".");
			}
			insertTextSB.append(sellarixClass.getName());
			// Every method of a singleton class goes through the instance, including static
			// methods.
			if (blnSingleton) {
				insertTextSB.append((":prpoInstance"));
			}
			insertTextSB.append(":");
		}
		insertTextSB.append(classMethod.getName());
		
		/* Insert the parameters */
		List<SellarixClassInvokationParameter> parameters = classMethod.getParameters();
		if (parameters.size() != 0) {
			String indentString = "";
			if (parameterStyle == SellarixClassParameterStyle.SAME_LINE_SINGLE_LINE  || parameterStyle == SellarixClassParameterStyle.SAME_LINE_MULTI_LINE) {
				insertTextSB.append("( ");
				// The indent width equals everything written so far, "(" included, so continuation
				// lines line up under the first parameter. Example: "Cls:Run( " is 9 characters,
				// so the indent is 9 spaces.
				char[] tempCharacters = new char[insertTextSB.length()];
				Arrays.fill(tempCharacters, ' ');
				indentString = new String(tempCharacters);
			} else {
				// New-line styles put "  ( " on its own line. The 4-space indent places later
				// parameters under the first one.
				insertTextSB.append(lineSeparator);
				insertTextSB.append("  ( ");
				char[] tempCharacters = new char[4];
				Arrays.fill(tempCharacters, ' ');
				indentString = new String(tempCharacters);
			}

			/* Get padding for variables */
			int padding = 0;
			// Padding is the longest parameter name, used to line up the closing comment markers.
			// It stays 0 when no comments are written.
			if (blnParameterComment) {
				for (SellarixClassInvokationParameter parameter : parameters) {
					if (parameter.getName().length() > padding) {
						padding = parameter.getName().length();
					}
				}
			}
			
			for (int iIndex=0;iIndex<parameters.size();iIndex++) {
				SellarixClassInvokationParameter parameter = parameters.get(iIndex);
				/* Need to start on a new line after 1st parameter */
				if (iIndex > 0) {
					insertTextSB.append(",");
					// Single-line styles join parameters with ", ". Multi-line styles break the
					// line and indent.
					if (parameterStyle == SellarixClassParameterStyle.SAME_LINE_SINGLE_LINE  || parameterStyle == SellarixClassParameterStyle.NEW_LINE_SINGE_LINE) {
						insertTextSB.append(" ");
					} else {
						insertTextSB.append(lineSeparator);
						insertTextSB.append(indentString);
					}
				}
				
				/* Indicate if the parameter is bound */
				String mode = parameter.getMode().toLowerCase();
				boolean bln_bind = false;
				
				/* For most params, the parameter name will be included
				 * as a comment, and is the preferred choice.  */
				if (blnParameterComment) {
					int parameterPadding = padding - parameter.getName().length();
					String padString = "";
					if (parameterPadding > 0) {
						// Name padding is only added in multi-line styles, where it aligns the
						// columns. On a single line it would only add spaces.
						if (parameterStyle == SellarixClassParameterStyle.SAME_LINE_MULTI_LINE  || parameterStyle == SellarixClassParameterStyle.NEW_LINE_MULTI_LINE) {
							char[] tempCharacters = new char[parameterPadding];
							Arrays.fill(tempCharacters, ' ');
							padString = new String(tempCharacters);
						}
					}
					insertTextSB.append("/* ");
					insertTextSB.append(parameter.getName());
					insertTextSB.append(padString);
					insertTextSB.append(" */ ");
				}
				
				/* Need to declare mode and variable name */
				for (String modeString : mode.split(",")) {
					if (modeString.equals("output")) {
						insertTextSB.append("output ");
					} else if (modeString.equals("inputoutput")) {
						insertTextSB.append("input-output ");
					} else if (modeString.equals("bind")) {
						bln_bind=true;
					}
				}
				
				/* Does the parameter require the buffer keyword?  If the parameter
				 * is one of the buffer handle types, then yes */
				switch (parameter.getDataType().toLowerCase()) {
					case "buffer":
						insertTextSB.append("buffer ");
						break;
					case "table":
						insertTextSB.append("table ");
						break;
				    
						
				}
				
				if(blnParameterComment){
					if(blnVariable){
						insertTextSB.append("${");
					}
					// With comments on, the argument is a "<type>" placeholder, since the name is
					// already in the comment. Extent > 0 gives "[n]", a negative extent gives
					// "[]", and 0 gives no brackets.
					insertTextSB.append("<");
					insertTextSB.append(parameter.getDataType());
					if (parameter.getExtent() > 0) {
						insertTextSB.append("[");
						insertTextSB.append(parameter.getExtent());
						insertTextSB.append("]");
					} 
					else if (parameter.getExtent() < 0) {
						insertTextSB.append("[]");
					}
					insertTextSB.append(">");
					if(blnVariable){
						insertTextSB.append("}");
					}
				}
				else{
					if(blnVariable){
						insertTextSB.append("${");
					}
					/* Insert the parameter name */
					insertTextSB.append(parameter.getName());
					if(blnVariable){
						insertTextSB.append("}");
					}
				}
				
				
				/* Need to clone buffer handles with the bind keyword */
				if(bln_bind){
					insertTextSB.append(" bind");
				}
				
			}
			// An opening "( " is always paired with " )". A method with no parameters gets "()".
			insertTextSB.append(" )");
		} else {
			insertTextSB.append("()");
		}
		return insertTextSB.toString();
	}
	
	/**
	 * Insert constructor reference
	 * 
	 * @param classConstructor constructor 
	 * @param blnClassPackage include class package
	 */
	public void insertConstructorReference(SellarixClassConstructor classConstructor, boolean blnClassPackage, SellarixClassParameterStyle parameterStyle, boolean blnParameterComment) {
		ITextEditor textEditor = getActiveEditor();
		ModiMateEditorUtil.getDefault().insertText(textEditor, createConstructorReferenceText(classConstructor, blnClassPackage, parameterStyle, blnParameterComment, true));		
		if (textEditor != null) textEditor.setFocus();
	}

	
	/**
	 * Get text insert string for a reference to a class constructor
	 * 
	 * @param classConstructor
	 *            the constructor
	 * @param blnClassPackage
	 *            include class package
	 */
	public String createConstructorReferenceText(SellarixClassConstructor classConstructor, boolean blnClassPackage, SellarixClassParameterStyle parameterStyle, boolean blnParameterComment, boolean blnVariable) {
		
		StringBuilder insertTextSB = new StringBuilder();
		
		SellarixClass sellarixClass = classConstructor.getSellarixClass();
		
		/* Line separater */
		String lineSeparator = System.lineSeparator();

		/* New */
		insertTextSB.append("new ");
		 		
		/* Insert the package/class name */
		if (blnClassPackage && !sellarixClass.getClassPackage().isEmpty()) {
			insertTextSB.append(sellarixClass.getClassPackage());
			insertTextSB.append(".");
		}
		insertTextSB.append(sellarixClass.getName());
		
		/* Insert the parameters */
		List<SellarixClassInvokationParameter> parameters = classConstructor.getParameters();
		if (parameters.size() != 0) {
			String indentString = "";
			if (parameterStyle == SellarixClassParameterStyle.SAME_LINE_SINGLE_LINE  || parameterStyle == SellarixClassParameterStyle.SAME_LINE_MULTI_LINE) {
				insertTextSB.append("( ");
				// The width includes "new " and any package, so continuation lines line up under
				// the first argument.
				char[] tempCharacters = new char[insertTextSB.length()];
				Arrays.fill(tempCharacters, ' ');
				indentString = new String(tempCharacters);
			} 
			else {
				if (parameterStyle == SellarixClassParameterStyle.NEW_LINE_SINGE_LINE  || parameterStyle == SellarixClassParameterStyle.NEW_LINE_MULTI_LINE) {
					insertTextSB.append(lineSeparator);
					// The constructor's new-line style uses "      ( " with an 8-space indent,
					// wider than the 4 used for methods. Any other style value adds no opening
					// parenthesis at all.
					insertTextSB.append("      ( ");
					char[] tempCharacters = new char[8];
					Arrays.fill(tempCharacters, ' ');
					indentString = new String(tempCharacters);
				}
			}

			/* Get padding for variables */
			int padding = 0;
			if (blnParameterComment) {
				for (SellarixClassInvokationParameter parameter : parameters) {
					if (parameter.getName().length() > padding) {
						padding = parameter.getName().length();
					}
				}
			}
			
			for (int iIndex=0;iIndex<parameters.size();iIndex++) {
				SellarixClassInvokationParameter parameter = parameters.get(iIndex);
				/* Need to start on a new line after 1st parameter */
				if (iIndex > 0) {
					insertTextSB.append(",");
					if (parameterStyle == SellarixClassParameterStyle.SAME_LINE_SINGLE_LINE  || parameterStyle == SellarixClassParameterStyle.NEW_LINE_SINGE_LINE) {
						insertTextSB.append(" ");
					} else {
						insertTextSB.append(lineSeparator);
						insertTextSB.append(indentString);
					}
				}
				
				/* Indicate if the parameter is bound */
				String mode = parameter.getMode().toLowerCase();
				boolean bln_bind = false;
				
				/* For most params, the parameter name will be included
				 * as a comment, and is the preferred choice.  */
				if (blnParameterComment) {
					int parameterPadding = padding - parameter.getName().length();
					String padString = "";
					if (parameterPadding > 0) {
						if (parameterStyle == SellarixClassParameterStyle.SAME_LINE_MULTI_LINE  || parameterStyle == SellarixClassParameterStyle.NEW_LINE_MULTI_LINE) {
							char[] tempCharacters = new char[parameterPadding];
							Arrays.fill(tempCharacters, ' ');
							padString = new String(tempCharacters);
						}
					}
					insertTextSB.append("/* ");
					insertTextSB.append(parameter.getName());
					insertTextSB.append(padString);
					insertTextSB.append(" */ ");
				}
				
				/* Need to declare mode and variable name */
				for (String modeString : mode.split(",")) {
					if (modeString.equals("output")) {
						insertTextSB.append("output ");
					} else if (modeString.equals("inputoutput")) {
						insertTextSB.append("input-output ");
					} else if (modeString.equals("bind")) {
						bln_bind=true;
					}
				}
				
				/* Does the parameter require the buffer keyword?  If the parameter
				 * is one of the buffer handle types, then yes */
				switch (parameter.getDataType().toLowerCase()) {
					case "buffer":
						insertTextSB.append("buffer ");
						break;
					case "table":
						insertTextSB.append("table ");
						break;
				    
						
				}
				
				if(blnParameterComment){
					if(blnVariable){
						insertTextSB.append("${");
					}
					insertTextSB.append("<");
					insertTextSB.append(parameter.getDataType());
					if (parameter.getExtent() > 0) {
						insertTextSB.append("[");
						insertTextSB.append(parameter.getExtent());
						insertTextSB.append("]");
					} 
					else if (parameter.getExtent() < 0) {
						insertTextSB.append("[]");
					}
					insertTextSB.append(">");
					if(blnVariable){
						insertTextSB.append("}");
					}
				}
				else{
					if(blnVariable){
						insertTextSB.append("${");
					}
					/* Insert the parameter name */
					insertTextSB.append(parameter.getName());
					if(blnVariable){
						insertTextSB.append("}");
					}
				}
				
				
				/* Need to clone buffer handles with the bind keyword */
				if(bln_bind){
					insertTextSB.append(" bind");
				}
				
			}
			insertTextSB.append(" )");
		} else {
			insertTextSB.append("()");
		}
		return insertTextSB.toString();
	}
	
	/**
	 * Get text insert string for a reference to an enum memeber
	 * 
	 * @param classEnumMember
	 *            the enum memeber
	 * @param blnClassPackage
	 *            include class package
	 */
	public String createEnumMemberReferenceText(SellarixClassEnumMember classEnumMember, boolean blnClassPackage, boolean blnVariable) {
		StringBuilder insertTextSB = new StringBuilder();
		
		SellarixClass sellarixClass = classEnumMember.getSellarixClass();
		
		if(blnVariable){
			insertTextSB.append("${");
		}		
		
		/* Insert the package/class name of the enum */
		if (blnClassPackage && !sellarixClass.getClassPackage().isEmpty()) {
			insertTextSB.append(sellarixClass.getClassPackage());
			insertTextSB.append(".");
		}
		insertTextSB.append(sellarixClass.getName());
		insertTextSB.append(":");
		
		/* Insert the enum member name */
		insertTextSB.append(classEnumMember.getName());
		
		if(blnVariable){
			insertTextSB.append("}");
		}
		
		return insertTextSB.toString();
	}
	
	/**
	 * Get text insert string for a reference to a class event publish call
	 * 
	 * @param classEvent
	 *            the event
	 * @param blnClassPackage
	 *            include class package
	 */
	public String createEventPublishCallText(SellarixClassEvent classEvent, boolean blnClassPackage, SellarixClassParameterStyle parameterStyle, boolean blnParameterComment, boolean blnVariable) {
		
		StringBuilder insertTextSB = new StringBuilder();
		
		SellarixClass sellarixClass = classEvent.getSellarixClass();
		
		/* Line separater */
		String lineSeparator = System.lineSeparator();

		/* Is this a class singleton? */
		boolean blnSingleton = false;
		for (SellarixClassProperty property : sellarixClass.getProperties()) {
			if(property.getName().toLowerCase().equals("prpoinstance")){
				blnSingleton = true;
				break;
			}
		}

		/* Insert the package/class name for static events or singleton methods */
		if (classEvent.isStatic() || blnSingleton) {
			if (blnClassPackage && !sellarixClass.getClassPackage().isEmpty()) {
				insertTextSB.append(sellarixClass.getClassPackage());
				insertTextSB.append(".");
			}
			insertTextSB.append(sellarixClass.getName());
			if (blnSingleton) {
				insertTextSB.append((":prpoInstance"));
			}
			insertTextSB.append(":");
		}
		insertTextSB.append(classEvent.getName());
		insertTextSB.append(":");
		insertTextSB.append("publish");
		
		/* Insert the parameters */
		List<SellarixClassInvokationParameter> parameters = classEvent.getParameters();
		if (parameters.size() != 0) {
			String indentString = "";
			if (parameterStyle == SellarixClassParameterStyle.SAME_LINE_SINGLE_LINE  || parameterStyle == SellarixClassParameterStyle.SAME_LINE_MULTI_LINE) {
				insertTextSB.append("( ");
				char[] tempCharacters = new char[insertTextSB.length()];
				Arrays.fill(tempCharacters, ' ');
				indentString = new String(tempCharacters);
			} else {
				insertTextSB.append(lineSeparator);
				insertTextSB.append("  ( ");
				char[] tempCharacters = new char[4];
				Arrays.fill(tempCharacters, ' ');
				indentString = new String(tempCharacters);
			}

			/* Get padding for variables */
			int padding = 0;
			if (blnParameterComment) {
				for (SellarixClassInvokationParameter parameter : parameters) {
					if (parameter.getName().length() > padding) {
						padding = parameter.getName().length();
					}
				}
			}
			
			for (int iIndex=0;iIndex<parameters.size();iIndex++) {
				SellarixClassInvokationParameter parameter = parameters.get(iIndex);
				/* Need to start on a new line after 1st parameter */
				if (iIndex > 0) {
					insertTextSB.append(",");
					if (parameterStyle == SellarixClassParameterStyle.SAME_LINE_SINGLE_LINE  || parameterStyle == SellarixClassParameterStyle.NEW_LINE_SINGE_LINE) {
						insertTextSB.append(" ");
					} else {
						insertTextSB.append(lineSeparator);
						insertTextSB.append(indentString);
					}
				}
				
				/* Indicate if the parameter is bound */
				String mode = parameter.getMode().toLowerCase();
				boolean bln_bind = false;
				
				/* For most params, the parameter name will be included
				 * as a comment, and is the preferred choice.  */
				if (blnParameterComment) {
					int parameterPadding = padding - parameter.getName().length();
					String padString = "";
					if (parameterPadding > 0) {
						if (parameterStyle == SellarixClassParameterStyle.SAME_LINE_MULTI_LINE  || parameterStyle == SellarixClassParameterStyle.NEW_LINE_MULTI_LINE) {
							char[] tempCharacters = new char[parameterPadding];
							Arrays.fill(tempCharacters, ' ');
							padString = new String(tempCharacters);
						}
					}
					insertTextSB.append("/* ");
					insertTextSB.append(parameter.getName());
					insertTextSB.append(padString);
					insertTextSB.append(" */ ");
				}
				
				/* Need to declare mode and variable name */
				for (String modeString : mode.split(",")) {
					if (modeString.equals("output")) {
						insertTextSB.append("output ");
					} else if (modeString.equals("inputoutput")) {
						insertTextSB.append("input-output ");
					} else if (modeString.equals("bind")) {
						bln_bind=true;
					}
				}
				
				/* Does the parameter require the buffer keyword?  If the parameter
				 * is one of the buffer handle types, then yes */
				switch (parameter.getDataType().toLowerCase()) {
					case "buffer":
						insertTextSB.append("buffer ");
						break;
					case "table":
						insertTextSB.append("table ");
						break;
				    
						
				}
				
				if(blnParameterComment){
					if(blnVariable){
						insertTextSB.append("${");
					}
					insertTextSB.append("<");
					insertTextSB.append(parameter.getDataType());
					if (parameter.getExtent() > 0) {
						insertTextSB.append("[");
						insertTextSB.append(parameter.getExtent());
						insertTextSB.append("]");
					} 
					else if (parameter.getExtent() < 0) {
						insertTextSB.append("[]");
					}
					insertTextSB.append(">");
					if(blnVariable){
						insertTextSB.append("}");
					}
				}
				else{
					if(blnVariable){
						insertTextSB.append("${");
					}
					/* Insert the parameter name */
					insertTextSB.append(parameter.getName());
					if(blnVariable){
						insertTextSB.append("}");
					}
				}
				
				
				/* Need to clone buffer handles with the bind keyword */
				if(bln_bind){
					insertTextSB.append(" bind");
				}
				
			}
			// Publish with parameters ends the statement with a period. The empty "()" case is
			// written without one.
			insertTextSB.append(" ).");
		} else {
			insertTextSB.append("()");
		}
		return insertTextSB.toString();
	}

	/**
	 * Get text insert string for a reference to a class event subscribe call
	 * 
	 * @param classEvent
	 *            the event
	 * @param blnClassPackage
	 *            include class package
	 */
	public String createEventSubscribeCallText(SellarixClassEvent classEvent, boolean blnClassPackage, boolean blnVariable) {
		
		StringBuilder insertTextSB = new StringBuilder();
		
		SellarixClass sellarixClass = classEvent.getSellarixClass();
		
		/* Is this a class singleton? */
		boolean blnSingleton = false;
		for (SellarixClassProperty property : sellarixClass.getProperties()) {
			if(property.getName().toLowerCase().equals("prpoinstance")){
				blnSingleton = true;
				break;
			}
		}

		/* Insert the package/class name for static events or singleton methods */
		if (classEvent.isStatic() || blnSingleton) {
			if (blnClassPackage && !sellarixClass.getClassPackage().isEmpty()) {
				insertTextSB.append(sellarixClass.getClassPackage());
				insertTextSB.append(".");
			}
			insertTextSB.append(sellarixClass.getName());
			if (blnSingleton) {
				insertTextSB.append((":prpoInstance"));
			}
			insertTextSB.append(":");
		}
		insertTextSB.append(classEvent.getName());
		insertTextSB.append(":");
		insertTextSB.append("subscribe");
		insertTextSB.append("( ");
		if(blnVariable){
			insertTextSB.append("${");
		}
		// "Callback" is a placeholder for the handler name. With blnVariable it becomes a linked
		// field to overwrite.
		insertTextSB.append("Callback");
		if(blnVariable){
			insertTextSB.append("}");
		}
		insertTextSB.append(" ).");
		
		return insertTextSB.toString();
	}

	
	/**
	 * Enum for parameter style
	 */
	public enum SellarixClassParameterStyle {
		/**
		 * The first word of each style says where the parameter list starts. The second says
		 * whether the parameters stay on one line or are split one per line.
		 */
		SAME_LINE_SINGLE_LINE, /* Parameters start on the same line, and are written across a single line */
		SAME_LINE_MULTI_LINE, /* Parameters start on the same line, and are written on multiple lines */
		NEW_LINE_SINGE_LINE, /* Parameters start on a new line, and are written across a single line */
		NEW_LINE_MULTI_LINE; /* Parameters start on a new line, and are written on multiple lines */
	}
	
}
