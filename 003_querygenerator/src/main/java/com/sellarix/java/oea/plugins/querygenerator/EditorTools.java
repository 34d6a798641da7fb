/*
 * Inserts a text template into the active text editor and reads its selection, going through one
 * lazily created shared instance. insertText indents the template to the caret's column, expands
 * ${...} variables with VariableParser, replaces the current selection with the result and then
 * enters linked mode so the user can tab through the variable values. Without linked variables it
 * only moves the caret. The editor is always the text adapter of the workbench's active editor
 * part, and nothing happens when there is none.
 */
package com.sellarix.java.oea.plugins.querygenerator;

import java.util.Scanner;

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
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * An editor tool class
 * 
 */
public class EditorTools {
  private static EditorTools editorTools = null;

  private EditorTools() {
    // constructor is not public and only used by getInstance() function
  }

  /**
   * Creates the shared instance on the first call and returns that same object afterwards.
   */
  public static EditorTools getInstance() {
    if (editorTools == null) {
      editorTools = new EditorTools();
    }
    return editorTools;
  }

  public void insertText(String insertString) {
    insertText(getActiveEditor(), insertString);
  }

  public String getSelectionText() {
    return getSelectionText(getActiveEditor());
  }

  /**
   * Returns an empty string when there is no editor or when the current selection is not a text
   * selection.
   */
  public String getSelectionText(ITextEditor editor) {
    if (editor == null) {
      return "";
    }
    // get selection provider
    ISelectionProvider selectionProvider = editor.getSelectionProvider();

    // get current selection
    ISelection selection = selectionProvider.getSelection();
    if (selection instanceof ITextSelection) {
      ITextSelection textSelection = (ITextSelection) selection;
      return textSelection.getText();
    }

    return "";
  }

  public void insertText(ITextEditor editor, String insertString) {
    if (editor != null) {
      // get document provider
      IDocumentProvider documentProvider = editor.getDocumentProvider();

      // get document
      IDocument document = documentProvider.getDocument(editor.getEditorInput());

      // get selection provider
      ISelectionProvider selectionProvider = editor.getSelectionProvider();

      // get current selection
      ISelection selection = selectionProvider.getSelection();
      if (selection instanceof ITextSelection) {
        try {
          ITextSelection textSelection = (ITextSelection) selection;

          // Indent
          int line = textSelection.getStartLine();
          int selectionOffset = textSelection.getOffset();
          // The caret's column is the distance from the start of its line. For example, a
          // selection at offset 40 on a line starting at offset 36 gives 4 spaces.
          int indentation = selectionOffset - document.getLineOffset(line);
          // The first line is skipped because it is inserted at the caret, which already sits at
          // that column.
          insertString = indent(insertString, indentation, 1);

          // Parse for variables
          VariableParser variableParser = new VariableParser(insertString);
          // Parsing runs after indenting, so the variable offsets refer to the final inserted
          // text. For example, "FOR EACH ${table}:${cursor}" becomes "FOR EACH table:", with table
          // at offset 9 and length 5, and cursor at offset 15.
          variableParser.parse();
          insertString = variableParser.getResultText();

          // Replace selection
          document.replace(selectionOffset, textSelection.getLength(), insertString);

          Variable[] variables = variableParser.getVariables();
          if (variables.length > 0) {
            ITextViewer viewer = (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
            LinkedModeModel model = new LinkedModeModel();

            int posCount = 0;
            // Used as the caret position when the template has no cursor variable.
            int exitPosition = selectionOffset + insertString.length(); // End of generated text
            for (int i = 0; i < variables.length; i++) {
              switch (variables[i].getVariableType()) {
                // A cursor variable adds no linked position. If several occur, the last one sets
                // the exit.
                case CURSOR_POS:
                  exitPosition = selectionOffset + variables[i].getOffset();
                  break;
                default:
                  // Each variable gets its own group, so variables with equal text are not edited
                  // together.
                  LinkedPositionGroup group = new LinkedPositionGroup();
                  group.addPosition(new LinkedPosition(document, selectionOffset + variables[i].getOffset(), variables[i]
                                                                .getLength()));
                  model.addGroup(group);
                  posCount++;
                  break;
              }
            }

            if (posCount == 0) {
              // No linked variables defined, just position cursor
              editor.selectAndReveal(exitPosition, 0);
            } else {
              model.forceInstall();
              LinkedModeUI ui = new LinkedModeUI(model, viewer);
              // The sequence number Integer.MAX_VALUE places the exit after every linked position
              // in the tab order.
              ui.setExitPosition(viewer, exitPosition, 0, Integer.MAX_VALUE);
              ui.enter();
            }
          }
        } catch (BadLocationException e) {
          // Reports an offset that does not fit the document in a dialog instead of throwing it.
          IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
          MessageDialog.openInformation(window.getShell(), "QueryGenerator", e.getMessage());
        }
      }
    }
  }

  private ITextEditor getActiveEditor() {
    // get workbench window
    IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

    // get active workbench page
    IWorkbenchPage page = window.getActivePage();

    // get active editor part
    IEditorPart editorPart = page.getActiveEditor();

    // Null when no editor is open or the active editor does not adapt to ITextEditor; insertText
    // then does nothing.
    return editorPart == null ? null : editorPart.getAdapter(ITextEditor.class);
  }

  /**
   * Joins lines with the system line separator, whatever separators the input used. A trailing
   * line break in the input is not reproduced, and empty input yields an empty string.
   */
  private String indent(String text, int spaceCount, int skipLines) {
    String lineSeparator = System.getProperty("line.separator");
    StringBuilder stringBuilder = new StringBuilder();
    Scanner scanner = new Scanner(text);
    int lineNo = 1;

    while (scanner.hasNextLine()) {
      if (lineNo > 1) {
        // Append line separator before every line but the first
        stringBuilder.append(lineSeparator);
      }
      if (lineNo > skipLines) {
        // Indent lines only if not skipped
        for (int i = 0; i < spaceCount; i++) {
          stringBuilder.append(" ");
        }
      }
      stringBuilder.append(scanner.nextLine());

      lineNo++;
    }

    scanner.close();

    return stringBuilder.toString();
  }
}
