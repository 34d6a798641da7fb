/*
 * Command handler that builds an HTTPS link to the tracker's create-issue page and opens it in the
 * desktop browser. The link carries the issue type's numeric id as the issuetype query parameter.
 * Subclasses fix the issue type through the constructor, and failures to build or open the link
 * are shown in an error dialog.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CreateJiraIssueHandler extends AbstractHandler {

    public enum JiraIssueType {
        STORY(10001),
        EPIC(10000),
        BUG(10004);

        /**
         * Sent as the value of the issuetype query parameter, for example 10004 for BUG.
         */
        private int issueTypeId = 0;

        JiraIssueType(int issueTypeId) {
            this.issueTypeId = issueTypeId;
        }

        public int getIssueTypeId() {
            return issueTypeId;
        }
    };

    private JiraIssueType jiraIssueType = null;

    public CreateJiraIssueHandler(JiraIssueType jiraIssueType) {
        this.jiraIssueType = jiraIssueType;
    }

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        URI uri = null;
        try {
            // The multi-argument URI constructor quotes illegal characters in the path and query;
            // for BUG the query becomes issuetype=10004.
            uri = new URI("https", "issues.example", "/secure/CreateIssue.jspa", "issuetype=" + String.valueOf(jiraIssueType.getIssueTypeId()), null);
            Desktop.getDesktop().browse(uri);
        } catch (URISyntaxException e) {
            Shell shell = Display.getDefault().getActiveShell();
            MessageDialog.openError(shell, "Modi Mate", "URI could not be created: " + e.getMessage());
        } catch (IOException e) {
            // Only reached after the URI was built, since browse is the only call here that throws
            // IOException.
            String uriText = uri.toASCIIString() == null ? "" : uri.toASCIIString();
            Shell shell = Display.getDefault().getActiveShell();
            MessageDialog.openError(shell, "Modi Mate", "URI \"" + uriText + "\" could not be opened: " + e.getMessage());
        }
        return null;
    }
}
