/*
 * The constructor stores the member together with the insert settings. createDialogArea shows the
 * member's text, read by getSource, in a read-only styled text. buttonPressed closes the dialog on
 * every button and then acts on the member. "Insert" lets InsertReferenceVisitor choose the
 * ModiMateEditorUtil call that matches the member's kind, and "Open" passes the member's declaring
 * file and offsets to the editor utility.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.ISellarixClassMemberVisitor;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassConstructor;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassEnumMember;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassEvent;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassMember;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassMethod;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassProperty;
import com.sellarix.java.oea.plugins.modimate.util.ModiMateEditorUtil;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the source of a class member, from its start to its end offset in the declaring file.
 * "Insert" inserts the member's reference into the active editor with the view's insert settings,
 * "Open" opens the declaring file at the member.
 */
public class SourcePreviewDialog extends Dialog {

	/**
	 * Offsets from CLIENT_ID keep these ids apart from the standard button ids such as CLOSE_ID.
	 */
	private static final int INSERT_ID = IDialogConstants.CLIENT_ID + 1;
	private static final int OPEN_ID = IDialogConstants.CLIENT_ID + 2;

	private SellarixClassMember sellarixClassMember = null;
	/**
	 * Insert settings of the view; they are only read by InsertReferenceVisitor. The parameter
	 * style and the comment switch matter only for constructors and methods.
	 */
	private boolean addPackage = true;
	private ModiMateEditorUtil.SellarixClassParameterStyle parameterStyle = null;
	private boolean addParameterComments = true;

	public SourcePreviewDialog(Shell parentShell, SellarixClassMember sellarixClassMember, boolean addPackage,
			ModiMateEditorUtil.SellarixClassParameterStyle parameterStyle, boolean addParameterComments) {
		super(parentShell);
		this.sellarixClassMember = sellarixClassMember;
		this.addPackage = addPackage;
		this.parameterStyle = parameterStyle;
		this.addParameterComments = addParameterComments;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(String.format("Preview \"%s\"", sellarixClassMember.getName()));
		newShell.setImage(ModiMatePlugin.getDefault().getImageRegistry().get(ModiMatePlugin.ICON_PREVIEW));
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);

		StyledText sourceText = new StyledText(area, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
		sourceText.setFont(JFaceResources.getTextFont());
		// Both grab flags let the text follow the dialog when it is resized. The hints set its
		// starting size in pixels.
		GridData sourceGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sourceGridData.widthHint = 700;
		sourceGridData.heightHint = 350;
		sourceText.setLayoutData(sourceGridData);
		sourceText.setText(getSource());

		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button insertButton = createButton(parent, INSERT_ID, "Insert", false);
		insertButton.setImage(ModiMatePlugin.getDefault().getImageRegistry().get(ModiMatePlugin.ICON_INSERT));
		Button openButton = createButton(parent, OPEN_ID, "Open", false);
		openButton.setImage(ModiMatePlugin.getDefault().getImageRegistry().get(ModiMatePlugin.SOURCE_CODE_GO));
		// Close is the default button.
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == INSERT_ID) {
			// The dialog closes before the insert, but the fields keep their values, so the
			// visitor still has the member and its settings.
			close();
			sellarixClassMember.accept(new InsertReferenceVisitor());
		}
		else if (buttonId == OPEN_ID) {
			close();
			// Both offsets are passed on, so the editor utility gets the member's whole range in
			// the file.
			ModiMateEditorUtil.getDefault().openFileAtOffset(sellarixClassMember.getDeclaringFile(), sellarixClassMember.getStartOffset(), sellarixClassMember.getEndOffset());
		}
		else {
			// Any other id, Close included, only closes.
			close();
		}
	}

	/**
	 * The member's text in the declaring file as it is saved, or the reason why it can't be read.
	 */
	private String getSource() {
		// getContents(true) reads the file even when the workspace is out of sync with the file
		// system. try-with-resources closes the stream on every path.
		try (InputStream inputStream = sellarixClassMember.getDeclaringFile().getContents(true)) {
			// Decodes with the file's own charset, so the offsets count characters of the decoded
			// text.
			String text = new String(inputStream.readAllBytes(), sellarixClassMember.getDeclaringFile().getCharset());
			// Clamps both ends so substring cannot throw. For example, with a text of 100
			// characters, an end offset of 120 and a start of 110, both become 100 and the preview
			// is empty.
			int endOffset = Math.min(sellarixClassMember.getEndOffset(), text.length());
			return text.substring(Math.min(sellarixClassMember.getStartOffset(), endOffset), endOffset);
		} catch (CoreException | IOException e) {
			// The message is shown in the text area in place of the source.
			return e.getMessage();
		}
	}

	/**
	 * Inserts a member's reference as the view does on a double-click; an event gets its
	 * subscribe call.
	 */
	private class InsertReferenceVisitor implements ISellarixClassMemberVisitor {

		/**
		 * Each visit maps one member kind to its insert call. Properties, enum members and events
		 * take only the package switch.
		 */
		@Override
		public void visit(SellarixClassProperty sellarixClassProperty) {
			ModiMateEditorUtil.getDefault().insertPropertyReference(sellarixClassProperty, addPackage);
		}

		@Override
		public void visit(SellarixClassEnumMember sellarixClassEnumMember) {
			ModiMateEditorUtil.getDefault().insertEnumMemberReference(sellarixClassEnumMember, addPackage);
		}

		@Override
		public void visit(SellarixClassEvent sellarixClassEvent) {
			ModiMateEditorUtil.getDefault().insertEventSubscribeCall(sellarixClassEvent, addPackage);
		}

		@Override
		public void visit(SellarixClassConstructor sellarixClassConstructor) {
			ModiMateEditorUtil.getDefault().insertConstructorReference(sellarixClassConstructor, addPackage, parameterStyle, addParameterComments);
		}

		@Override
		public void visit(SellarixClassMethod sellarixClassMethod) {
			ModiMateEditorUtil.getDefault().insertMethodReference(sellarixClassMethod, addPackage, parameterStyle, addParameterComments);
		}
	}
}
