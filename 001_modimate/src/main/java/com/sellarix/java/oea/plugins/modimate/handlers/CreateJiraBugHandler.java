/*
 * Handler that opens the issue-creation page preset to the bug issue type.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

public class CreateJiraBugHandler extends CreateJiraIssueHandler {

    public CreateJiraBugHandler() {
        super(CreateJiraIssueHandler.JiraIssueType.BUG);
    }

}
