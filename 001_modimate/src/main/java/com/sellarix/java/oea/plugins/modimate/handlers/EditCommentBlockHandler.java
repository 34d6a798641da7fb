/*
 * Opens a dialog to edit the comment block at the selection in the active text editor, then writes
 * the edited block back into the document. execute parses any block around the selection with
 * CommentBlockParser. If a preference allows it, the block's parameters section is brought in line
 * with the enclosing callable's declared parameters. The block is then shown in
 * CommentBlockEditorDialog and rebuilt as text with CommentBlockBuilder. getParameterSection
 * decides whether parameter handling applies, reconcileParameterSection rewrites the section
 * before the dialog opens, and updateHangingIndentation sets the wrap indentation afterwards based
 * on whether that rewrite happened.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import com.openedge.pdt.core.ast.CallableDeclaration;
import com.openedge.pdt.core.ast.model.IParameter;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlock;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockLine;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockSection;
import com.sellarix.java.oea.plugins.modimate.parser.CommentBlockParser;
import com.sellarix.java.oea.plugins.modimate.refactoring.CommentBlockBuilder;
import com.sellarix.java.oea.plugins.modimate.util.CompilationUnitUtil;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateDocumentUtil;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateStringUtil;
import com.sellarix.java.oea.plugins.modimate.util.StringUtil;
import com.sellarix.java.oea.plugins.modimate.view.CommentBlockEditorDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

/*
 A handler to open the comment block editor dialog.
 */
public class EditCommentBlockHandler extends AbstractHandler {

  /**
   * Splits a parameter line into a first word, the separator run after it, and the rest as
   * lineContent. The first word is one or more characters that are not whitespace, colon or equals
   * sign. For "pcName: the name", firstWord is "pcName" and lineContent is "the name".
   */
  private static final String FIRST_WORD_REGEX = "^(?<firstWord>[^\\s:=]+)(:?[\\s:=]*|$)(?<lineContent>.*)"; //$NON-NLS-1$
  private static final Pattern FIRST_WORD_PATTERN = Pattern.compile(FIRST_WORD_REGEX);

  /**
   * Gap between the longest parameter name and the description column; with a longest name of 8
   * characters, descriptions start at column 13.
   */
  private static final int PARAMETER_DESCRIPTION_SEPARATON_DISTANCE = 5;
  /**
   * Sole content line of the rebuilt parameters section when the callable declares no parameters.
   */
  private static final String NO_PARAMETER_PLACEHOLDER = "<none>"; //$NON-NLS-1$
  private static final String EMPTY_PARAMETER_DESCRIPTION = ""; //$NON-NLS-1$


  /*
   * (non-Javadoc)
   * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
   */
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    IEditorPart editor = HandlerUtil.getActiveEditor(event);

    IDocument document = null;
    // Only an ITextEditor is handled; a missing or other kind of editor makes the command return
    // null without touching anything.
    if ((editor != null) && (editor instanceof ITextEditor)) {
      ITextEditor textEditor = editor.getAdapter(ITextEditor.class);

      document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
      if (document != null) {
        ISelectionProvider selectionProvider = textEditor.getSelectionProvider();
        ISelection selection = selectionProvider.getSelection();
        if (selection instanceof ITextSelection) {
          ITextSelection textSelection = (ITextSelection)selection;

          // The dialog's selection markers are given to the parser; reconcileParameterSection
          // later looks for these same markers inside parameter names and puts them back after
          // renaming.
          CommentBlockParser parser = new CommentBlockParser(document,
              CommentBlockParser.InputMode.Sourcecode,
              CommentBlockEditorDialog.SELECTION_START_MARKER,
              CommentBlockEditorDialog.SELECTION_END_MARKER);

          // parse existing comment block (if any)
          boolean newComment = !parser.parseForCommentBlock(
              textSelection.getOffset(),
              textSelection.getOffset() + textSelection.getLength());

          try {
            // The selection's first line supplies the indentation of a new block, and its text
            // decides below whether a new block replaces this line or goes above it.
            String lineText = ModiMateDocumentUtil.getDefault().getDocumentLineText(document, textSelection.getStartLine());

            // if new define standard indentation, else use comment block indentation
            int blockIndentation =
                newComment ?
                    ModiMateDocumentUtil.getDefault().getIndentation(lineText) :
                    parser.getBlockIndentation();

            // if new define standard right block boundary, else use comment block right boundary
            int rightBlockBoundary = newComment ? 80 : parser.getRightBlockBoundary();

            CommentBlock commentBlock = parser.getCommentBlock();

            CallableDeclaration callableDeclaration = null;
            CommentBlockSection parameterSection = null;

            // should parameters be added/updated and what is the behaviour
            IPreferenceStore preferenceStore = ModiMatePlugin.getDefault().getPreferenceStore();
            // When this preference is false the section is not reconciled and callableDeclaration
            // stays null, so updateHangingIndentation later falls back to an indentation of 4.
            final boolean updateParmaters = preferenceStore.getBoolean("commentBlockEditorAddAndUpdateParameters"); //$NON-NLS-1$

            boolean parameterChanges = false;
            if (updateParmaters) {
              parameterSection = getParameterSection(commentBlock);
              if (parameterSection != null) {
                // first check if we are in a method comment
                callableDeclaration =
                    CompilationUnitUtil.getDefault().getCallableDeclationAtOffset(
                        document, parser.getCommentStartOffset());

                // The callable is looked up at the start offset of the parsed comment, so parsing
                // must come first; if no callable is found there the section stays as written.
                if (callableDeclaration != null) {
                  parameterChanges = reconcileParameterSection(
                      textEditor, callableDeclaration, commentBlock, parameterSection);
                }
              }
            }

            CommentBlockEditorDialog editorDialog =
                new CommentBlockEditorDialog(
                    HandlerUtil.getActiveShell(event),
                    commentBlock,
                    blockIndentation,
                    rightBlockBoundary,
                    newComment);

            // "open" the dialog
            if (editorDialog.open() == Window.OK) {
              // The builder takes the indentation and right boundary as the user left them in the
              // dialog, not the values computed before it opened.
              CommentBlockBuilder commentBlockBuilder = new CommentBlockBuilder(
                  editorDialog.getBlockIndentation(), editorDialog.getRightBlockBoundary());
              commentBlock = editorDialog.getCommentBlock();

              // The section is fetched again from the block the dialog returns, because the user
              // may have edited, added or removed it.
              parameterSection = getParameterSection(commentBlock);
              if (parameterSection != null) {
                updateHangingIndentation(parameterChanges, callableDeclaration, commentBlock, parameterSection);
              }
              String targetText = commentBlockBuilder.createCommentBlockText(commentBlock);

              if (newComment) {
                // A new block on a blank line replaces that line's text. Otherwise it is inserted
                // at the line start, followed by a line of blockIndentation spaces, so the
                // existing code moves down below a whitespace-only line.
                if (lineText.trim().isEmpty()) {
                  document.replace(
                      document.getLineOffset(textSelection.getStartLine()),
                      lineText.length(),
                      targetText);
                } else {
                  targetText = targetText
                      .concat(System.lineSeparator())
                      .concat(ModiMateStringUtil.getDefault().fillStringWithChar(' ', blockIndentation))
                      .concat(System.lineSeparator());

                  document.replace(
                      document.getLineOffset(textSelection.getStartLine()),
                      0,
                      targetText);
                }
              } else {
                // replace the existing block
                document.replace(
                    parser.getCommentStartOffset(),
                    parser.getCommentEndOffset() - parser.getCommentStartOffset(),
                    targetText);
              }
            }
          } catch (@SuppressWarnings("unused") BadLocationException ble) {
            // do nothing
          }
        }
      }
    }

    return null;
  }


  /**
   * Returns the section named "parameters" only when the block's first line is a plain line
   * reading "description" in any letter case. An empty block or any other first line gives null,
   * which switches off all parameter handling for that block.
   */
  private CommentBlockSection getParameterSection(CommentBlock commentBlock) {
    if (commentBlock.isEmpty()) {
      return null;
    }

    CommentBlockLine firstLine = commentBlock.getLines().get(0);
    if (!firstLine.isLine() || !firstLine.getContent().equalsIgnoreCase("description")) { //$NON-NLS-1$
      return null;
    }

    return commentBlock.getSectionByName("parameters"); //$NON-NLS-1$
  }


  /*
   * Reconciles the parameter section of the comment block.
   */
  private boolean reconcileParameterSection(IEditorPart editor, CallableDeclaration callableDeclaration,
      CommentBlock commentBlock, CommentBlockSection parametersSection) {
    // Rebuilds the section in declaration order, keeping each recognised parameter's text and
    // adding padded name lines for undocumented ones. Returns true only when the section was
    // actually replaced.
    if (parametersSection == null) {
      return false;
    }

    // map all parameter in parameter list by name
    Map<String, IParameter> parameters = new LinkedHashMap<>();

    // get max parameter name length for comment block indentation
    int longestParameterName = 0;
    // Keys are lower-cased so names in the comment match in any case; insertion order keeps the
    // declaration order, which sets the order of the rebuilt lines.
    for (IParameter parameter : callableDeclaration.getParameters()) {
      longestParameterName = Math.max(longestParameterName, parameter.getName().length());
      parameters.put(parameter.getName().toLowerCase(), parameter);
    }

    // map all parameters with their lines
    Map<IParameter, List<CommentBlockLine>> mappedParameterLines = new LinkedHashMap<>();

    // The parameter that following indented lines belong to; null means those lines are dropped
    // from the rebuilt section.
    IParameter currentParameter = null;
    boolean changes = false;
    for (CommentBlockLine line : parametersSection.getContentLines()) {
      // A copy is changed so that comparing it with the original below shows whether this pass
      // altered the line.
      CommentBlockLine newLine = line.clone();

      // Only unindented lines can start a parameter entry; indented lines are continuation text of
      // the current one.
      if (newLine.getIndentation() == 0) {
        Matcher firstWordMatcher = FIRST_WORD_PATTERN.matcher(newLine.getContent());
        // Content that yields no first word, such as an empty line, leaves currentParameter as it
        // was.
        if (firstWordMatcher.find()) {
          String parameterName = firstWordMatcher.group("firstWord").toLowerCase(); //$NON-NLS-1$

          // Marker positions are taken before the markers are stripped so they can be put back
          // into the declared name. selectionStart is measured with the end marker still present;
          // selectionEnd is measured after the start marker is gone.
          int selectionStart = parameterName.indexOf(CommentBlockEditorDialog.SELECTION_START_MARKER);
          parameterName = parameterName.replace(CommentBlockEditorDialog.SELECTION_START_MARKER, ""); //$NON-NLS-1$

          int selectionEnd = parameterName.indexOf(CommentBlockEditorDialog.SELECTION_END_MARKER);
          parameterName = parameterName.replace(CommentBlockEditorDialog.SELECTION_END_MARKER, ""); //$NON-NLS-1$

          IParameter parameter = parameters.get(parameterName);
          // An unknown name, or a parameter documented a second time, clears currentParameter.
          // That line and its continuation lines are then dropped and flagged as a change below.
          if (parameter != null && !mappedParameterLines.containsKey(parameter)) {
            mappedParameterLines.put(parameter, new ArrayList<>());

            String newLineParameterName = parameter.getName();

            // The end marker goes back first, at its position in the bare name. The later
            // insertion of the start marker in front of it then shifts it to where it originally
            // stood.
            if (selectionEnd >= 0) {
              newLineParameterName = StringUtil.insertStringAt(
                  newLineParameterName,
                  CommentBlockEditorDialog.SELECTION_END_MARKER,
                  selectionEnd);
            }
            if (selectionStart >= 0) {
              newLineParameterName = StringUtil.insertStringAt(
                  newLineParameterName,
                  CommentBlockEditorDialog.SELECTION_START_MARKER,
                  selectionStart);
            }

            // The declared spelling replaces the case used in the comment, and spaces pad the name
            // so the description starts at longest name plus 5. With a longest name of 8, "pcId"
            // gets 9 spaces. Separators after the name are dropped and the rest is trimmed.
            newLine.setContent(
                newLineParameterName +
                ModiMateStringUtil.getDefault().fillStringWithChar(' ',
                    (longestParameterName + PARAMETER_DESCRIPTION_SEPARATON_DISTANCE) - parameter.getName().length()) +
                (firstWordMatcher.group("lineContent") != null ? //$NON-NLS-1$
                    StringUtil.trimWhitespaces(firstWordMatcher.group("lineContent")) : EMPTY_PARAMETER_DESCRIPTION)); //$NON-NLS-1$
            currentParameter = parameter;
          } else {
            // just skip the parameter name
            currentParameter = null;
          }
        }
      } else {
        // if line not empty change indentation
        if (newLine.getContent() != null && !newLine.getContent().isEmpty()) {
          // Non-empty continuation lines move to the description column; empty ones keep their
          // indentation but are dropped below anyway.
          newLine.setIndentation(longestParameterName + PARAMETER_DESCRIPTION_SEPARATON_DISTANCE);
        }
      }

      // Empty lines are never kept. Non-empty lines with no known parameter count as a change
      // because they will be lost.
      if (currentParameter != null && newLine.getContent() != null && !newLine.getContent().isEmpty()) {
        mappedParameterLines.get(currentParameter).add(newLine);
        if (!newLine.equals(line)) {
          changes = true;
        }
      } else if (newLine.getContent() != null && !newLine.getContent().isEmpty()) {
        // if content changed but parameter was not recognized or parameter does not exist anymore
        changes = true;
      }
    }

    // build new parameter lines
    List<CommentBlockLine> newParameterLines = new ArrayList<>();
    newParameterLines.add(new CommentBlockLine()); // blank line before parameters

    if (!parameters.isEmpty()) {
      for (IParameter parameter : parameters.values()) {
        if (mappedParameterLines.containsKey(parameter)) {
          for (CommentBlockLine line : mappedParameterLines.get(parameter)) {
            newParameterLines.add(line);
          }
        } else {
          // A declared parameter without an entry in the comment gets a line holding only its
          // padded name, ready for a description.
          CommentBlockLine parameterLine = new CommentBlockLine();
          parameterLine.setContent(parameter.getName() + ModiMateStringUtil.getDefault().fillStringWithChar(' ',
              (longestParameterName + PARAMETER_DESCRIPTION_SEPARATON_DISTANCE) - parameter.getName().length()));
          newParameterLines.add(parameterLine);
          changes = true;
        }
      }
    } else {
      CommentBlockLine noParametersBlockLine = new CommentBlockLine();
      noParametersBlockLine.setContent(NO_PARAMETER_PLACEHOLDER);
      newParameterLines.add(noParametersBlockLine);
    }

    // When nothing else changed, a documented order that differs from the declaration still counts
    // as a change, since the rebuilt lines follow declaration order.
    if (!changes) {
      // order of parameters changed
      List<IParameter> paramOrder = new ArrayList<>(parameters.values());
      List<IParameter> mappedOrder = new ArrayList<>(mappedParameterLines.keySet());
      changes = !paramOrder.equals(mappedOrder);
    }
    newParameterLines.add(new CommentBlockLine()); // blank line after parameters

    if (changes) {
      IPreferenceStore preferenceStore = ModiMatePlugin.getDefault().getPreferenceStore();
      // With confirmation off, changes apply without asking. Otherwise a No answer leaves the
      // section untouched and the method returns false.
      final boolean confirmChanges = preferenceStore.getBoolean("commentBlockEditorConfirmParameterUpdates"); //$NON-NLS-1$

      if (!confirmChanges || MessageDialog.openQuestion(
          editor.getSite().getShell(),
          "Confirm changes", //$NON-NLS-1$
          "Do you want to add/update the parameter section of this comment?")) { //$NON-NLS-1$
        // replace parameter lines in parameter section
        parametersSection.setContentLines(newParameterLines);

        // The block's lines are regenerated from its sections so that the dialog shows the
        // rewritten section.
        commentBlock.updateLinesFromSections();
        return true;
      }
    }

    return false;
  }


  /**
   * Sets the wrap indentation of every content line in the parameters section. It uses longest
   * name plus 5 (13 for a longest name of 8) only when the reconcile step replaced the section and
   * a callable is known; otherwise it uses 4.
   */
  private void updateHangingIndentation(boolean parameterChanges, CallableDeclaration callableDeclaration,
      CommentBlock commentBlock, CommentBlockSection parametersSection) {
    if (parametersSection == null) {
      return;
    }

    // get max parameter name length for comment block indentation
    int longestParameterName = 0;
    if (callableDeclaration != null) {
      for (IParameter parameter : callableDeclaration.getParameters()) {
        longestParameterName = Math.max(longestParameterName, parameter.getName().length());
      }
    }
    int hangingIndentation =
        (parameterChanges && (callableDeclaration != null) ? 
            longestParameterName + PARAMETER_DESCRIPTION_SEPARATON_DISTANCE : 4);

    for (CommentBlockLine line : parametersSection.getContentLines()) {
      line.setHangingIndentation(hangingIndentation);
    }
    
  }

}
