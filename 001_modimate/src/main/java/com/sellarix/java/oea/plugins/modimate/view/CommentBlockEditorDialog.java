/*
 * Shows a comment block as plain editable text, without its comment borders, and turns the edited
 * text back into a comment block. setBlockText renders each block line with its indentation and
 * pads section lines with their line character up to the text width taken from the two spinners;
 * it also turns the selection markers into a viewer selection. parseBlockText re-parses the viewer
 * document. Every spinner or check-box change rebuilds the margin or whitespace painter on the
 * shared viewer, and the check-box states go into the same settings section that keeps the dialog
 * bounds. OK copies text, indentation and boundary into the fields before the widgets are
 * disposed; until then the getters return the constructor values.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlock;
import com.sellarix.java.oea.plugins.modimate.model.comments.CommentBlockLine;
import com.sellarix.java.oea.plugins.modimate.parser.CommentBlockParser;
import com.sellarix.java.oea.plugins.modimate.util.CommentBlockUtil;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateStringUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.MarginPainter;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.WhitespaceCharacterPainter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * Edits the text of a comment block without its comment borders: one text line for each block
 * line, with its indentation; a section line ends in a run of its line character. The block
 * indentation and the right block boundary (the column after the closing comment characters) can
 * be changed. The values are read through the getters after OK.
 */
public class CommentBlockEditorDialog extends Dialog {

	/**
	 * Put into the block content by the parser where the editor selection starts and ends, so
	 * that the dialog shows the same selection. Characters of the private use area: no whitespace,
	 * not changed by case conversion and never typed.
	 */
	public static final String SELECTION_START_MARKER = "\uE000"; //$NON-NLS-1$
	public static final String SELECTION_END_MARKER = "\uE001"; //$NON-NLS-1$

	/**
	 * Id of the extra button, one above CLIENT_ID so it differs from the standard ids.
	 * buttonPressed handles it without closing the dialog.
	 */
	private static final int REMOVE_EMPTY_SECTIONS_ID = IDialogConstants.CLIENT_ID + 1;
	// "/* " and " */"
	private static final int COMMENT_BORDERS_WIDTH = 6;
	/**
	 * A section line always gets at least this many line characters, even when its content already
	 * reaches the text width. This matches the "three or more" rule shown in the hint label.
	 */
	private static final int MIN_LINE_CHARACTER_RUN = 3;

	/**
	 * These four fields hold the constructor arguments until okPressed overwrites them with the
	 * edited values.
	 */
	private CommentBlock commentBlock = null;
	private int blockIndentation = 0;
	private int rightBlockBoundary = 0;
	private boolean newComment = false;

	private IDialogSettings settings = null;
	private TextViewer textViewer = null;
	private Spinner indentationSpinner = null;
	private Spinner rightBoundarySpinner = null;
	private Button showBlockBoundaryLineButton = null;
	private Button showWhitespacesButton = null;
	private MarginPainter marginPainter = null;
	private WhitespaceCharacterPainter whitespacePainter = null;

	public CommentBlockEditorDialog(Shell parentShell, CommentBlock commentBlock, int blockIndentation,
			int rightBlockBoundary, boolean newComment) {
		super(parentShell);
		this.commentBlock = commentBlock;
		this.blockIndentation = blockIndentation;
		this.rightBlockBoundary = rightBlockBoundary;
		this.newComment = newComment;

		// One section named after the dialog class holds both the bounds, through
		// getDialogBoundsSettings, and the two check-box states.
		settings = DialogSettings.getOrCreateSection(ModiMatePlugin.getDefault().getDialogSettings(), "CommentBlockEditorDialog"); //$NON-NLS-1$
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(newComment ? "New Comment Block" : "Edit Comment Block");
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected IDialogSettings getDialogBoundsSettings() {
		return settings;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Six columns: the two label and spinner pairs and the two check boxes share the first
		// row, and the viewer and the hint each span all six.
		container.setLayout(new GridLayout(6, false));

		Label indentationLabel = new Label(container, SWT.NONE);
		indentationLabel.setText("Indentation:");
		indentationSpinner = new Spinner(container, SWT.BORDER);
		// The setValues arguments are selection, minimum, maximum, digits, increment and page
		// increment. Indentation runs from 0 to 999 and moves by 4 per page.
		indentationSpinner.setValues(blockIndentation, 0, 999, 0, 1, 4);

		Label rightBoundaryLabel = new Label(container, SWT.NONE);
		rightBoundaryLabel.setText("Right Boundary:");
		rightBoundarySpinner = new Spinner(container, SWT.BORDER);
		// The minimum of 1 given here is raised right away to the indentation plus 7.
		rightBoundarySpinner.setValues(rightBlockBoundary, 1, 9999, 0, 1, 10);
		updateRightBoundaryMinimum();

		showBlockBoundaryLineButton = new Button(container, SWT.CHECK);
		showBlockBoundaryLineButton.setText("Show block boundary line");
		showBlockBoundaryLineButton.setSelection(getSetting(ModiMatePlugin.MEM_COMMENT_BLOCK_EDITOR_SHOW_BLOCK_BOUNDARY_LINE, true));

		showWhitespacesButton = new Button(container, SWT.CHECK);
		showWhitespacesButton.setText("Show whitespaces");
		showWhitespacesButton.setSelection(getSetting(ModiMatePlugin.MEM_COMMENT_BLOCK_EDITOR_SHOW_WHITESPACES, false));

		textViewer = new TextViewer(container, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		textViewer.getTextWidget().setFont(JFaceResources.getTextFont());
		PixelConverter pixelConverter = new PixelConverter(textViewer.getTextWidget());
		GridData textGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 6, 1);
		// The viewer is sized for the boundary or 80 columns, whichever is wider, plus 5 spare
		// columns; for example, a boundary of 120 gives 125 characters.
		textGridData.widthHint = pixelConverter.convertWidthInCharsToPixels(Math.max(rightBlockBoundary, 80) + 5);
		textGridData.heightHint = pixelConverter.convertHeightInCharsToPixels(20);
		textViewer.getControl().setLayoutData(textGridData);

		Label hintLabel = new Label(container, SWT.NONE);
		hintLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));
		hintLabel.setText("A line ending in three or more of the characters - = * + is a section line.");

		// Must run after both spinners exist, because the section line runs are sized by
		// getTextWidth, which reads them.
		setBlockText(commentBlock);

		indentationSpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The indentation changes the text width, so both the smallest allowed boundary
				// and the margin column move with it.
				updateRightBoundaryMinimum();
				updateMarginPainter();
			}
		});
		rightBoundarySpinner.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateMarginPainter();
			}
		});
		showBlockBoundaryLineButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				settings.put(ModiMatePlugin.MEM_COMMENT_BLOCK_EDITOR_SHOW_BLOCK_BOUNDARY_LINE, showBlockBoundaryLineButton.getSelection());
				updateMarginPainter();
			}
		});
		showWhitespacesButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				settings.put(ModiMatePlugin.MEM_COMMENT_BLOCK_EDITOR_SHOW_WHITESPACES, showWhitespacesButton.getSelection());
				updateWhitespacePainter();
			}
		});
		// Attaches the painters that match the check-box states restored from the settings.
		updateMarginPainter();
		updateWhitespacePainter();

		textViewer.getTextWidget().setFocus();
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Created before the standard buttons, so it sits before OK and Cancel in the button bar.
		createButton(parent, REMOVE_EMPTY_SECTIONS_ID, "Remove Empty Sections", false);
		super.createButtonsForButtonBar(parent);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == REMOVE_EMPTY_SECTIONS_ID) {
			// The text is parsed, the empty sections are removed, and the block is rendered again
			// at the current width. The return keeps the dialog open.
			CommentBlock editedCommentBlock = parseBlockText();
			CommentBlockUtil.getDefault().removeEmtpySections(editedCommentBlock);
			setBlockText(editedCommentBlock);
			return;
		}
		super.buttonPressed(buttonId);
	}

	@Override
	protected void okPressed() {
		// The values are read before super.okPressed closes the dialog and disposes the widgets.
		commentBlock = parseBlockText();
		blockIndentation = indentationSpinner.getSelection();
		rightBlockBoundary = rightBoundarySpinner.getSelection();

		super.okPressed();
	}

	public CommentBlock getCommentBlock() {
		return commentBlock;
	}

	public int getBlockIndentation() {
		return blockIndentation;
	}

	public int getRightBlockBoundary() {
		return rightBlockBoundary;
	}

	private boolean getSetting(String key, boolean defaultValue) {
		// getBoolean yields false for a missing key, so the key is checked first to let the
		// default apply; the boundary line is shown on first use, the whitespaces are not.
		return settings.get(key) == null ? defaultValue : settings.getBoolean(key);
	}

	/** Width of the text between the comment borders, where the builder breaks lines. */
	private int getTextWidth() {
		// Example: boundary 80 and indentation 4 give 80 - 4 - 6 = 70 columns. Text columns are
		// counted from the start of each line and include the line's own indentation.
		return rightBoundarySpinner.getSelection() - indentationSpinner.getSelection() - COMMENT_BORDERS_WIDTH;
	}

	/** Keeps room for at least one character between the comment borders. */
	private void updateRightBoundaryMinimum() {
		// Example: indentation 4 gives a minimum boundary of 11, which leaves a text width of at
		// least 1.
		rightBoundarySpinner.setMinimum(indentationSpinner.getSelection() + COMMENT_BORDERS_WIDTH + 1);
	}

	private void updateMarginPainter() {
		// The painter is replaced rather than updated; removing the old one first keeps at most
		// one attached.
		if (marginPainter != null) {
			textViewer.removePainter(marginPainter);
			marginPainter = null;
		}
		if (showBlockBoundaryLineButton.getSelection()) {
			marginPainter = new MarginPainter(textViewer);
			marginPainter.setMarginRulerColor(textViewer.getTextWidget().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
			// The column comes from the current spinner values, so every spinner change moves the
			// line.
			marginPainter.setMarginRulerColumn(getTextWidth());
			textViewer.addPainter(marginPainter);
		}
	}

	private void updateWhitespacePainter() {
		if (whitespacePainter != null) {
			textViewer.removePainter(whitespacePainter);
			whitespacePainter = null;
		}
		if (showWhitespacesButton.getSelection()) {
			whitespacePainter = new WhitespaceCharacterPainter(textViewer);
			textViewer.addPainter(whitespacePainter);
		}
		// Redraws so that the whitespace marks appear or disappear at once.
		textViewer.getTextWidget().redraw();
	}

	/**
	 * Shows the block lines as text: indentation and content, and for a section line a run of its
	 * line character up to the block boundary. The selection markers are taken out of the text and
	 * become the selection.
	 */
	private void setBlockText(CommentBlock block) {
		StringBuilder text = new StringBuilder();
		boolean firstLine = true;
		// Lines are joined with '\n', with no newline after the last one.
		for (CommentBlockLine line : block.getLines()) {
			if (!firstLine) {
				text.append('\n');
			}
			firstLine = false;
			text.append(ModiMateStringUtil.getDefault().fillStringWithChar(' ', line.getIndentation()));
			text.append(line.getContent());
			if (line.isLine()) {
				// measured without the selection markers, which are taken out below
				String visibleContent = line.getContent().replace(SELECTION_START_MARKER, "").replace(SELECTION_END_MARKER, ""); //$NON-NLS-1$ //$NON-NLS-2$
				// The length counts the indentation and the visible content, plus one separating
				// space when there is content. An empty section line is only its run of
				// characters.
				int lineLength = line.getIndentation() + visibleContent.length();
				if (!visibleContent.isEmpty()) {
					text.append(' ');
					lineLength++;
				}
				// Example: width 70, indentation 2 and content "Setup" give lineLength 8, so a run
				// of 62 ends the line at column 70. When the content reaches the width, the
				// difference is zero or negative and the run is 3. Only the first character of the
				// line character is used.
				text.append(ModiMateStringUtil.getDefault().fillStringWithChar(line.getLineCharacter().charAt(0),
						Math.max(MIN_LINE_CHARACTER_RUN, getTextWidth() - lineLength)));
			}
		}

		// The start marker is removed first, and the end marker is searched for afterwards, so its
		// offset already takes the removed start marker into account and fits the final text.
		int selectionStart = text.indexOf(SELECTION_START_MARKER);
		if (selectionStart >= 0) {
			text.delete(selectionStart, selectionStart + SELECTION_START_MARKER.length());
		}
		int selectionEnd = text.indexOf(SELECTION_END_MARKER);
		if (selectionEnd >= 0) {
			text.delete(selectionEnd, selectionEnd + SELECTION_END_MARKER.length());
		}

		textViewer.setDocument(new Document(text.toString()));
		// If only one marker was found, both ends take its offset, which gives an empty selection:
		// just the caret at that place.
		if (selectionStart >= 0 || selectionEnd >= 0) {
			if (selectionStart < 0) {
				selectionStart = selectionEnd;
			} else if (selectionEnd < 0) {
				selectionEnd = selectionStart;
			}
			textViewer.setSelectedRange(selectionStart, selectionEnd - selectionStart);
			textViewer.revealRange(selectionStart, selectionEnd - selectionStart);
		}
	}

	/** The text as a comment block: each text line a block line, with its sections. */
	private CommentBlock parseBlockText() {
		IDocument document = textViewer.getDocument();
		// A new parser reads the current document each time and builds a new block; the
		// commentBlock field is set from it only in okPressed.
		CommentBlockParser parser = new CommentBlockParser(document, CommentBlockParser.InputMode.Content);
		parser.parseForCommentBlock(0, 0);
		return parser.getCommentBlock();
	}
}
