/*
 * Handler that opens the issue-creation page preset to the epic issue type.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

public class CreateJiraEpicHandler extends CreateJiraIssueHandler {

    public CreateJiraEpicHandler() {
        super(CreateJiraIssueHandler.JiraIssueType.EPIC);
    }

}
