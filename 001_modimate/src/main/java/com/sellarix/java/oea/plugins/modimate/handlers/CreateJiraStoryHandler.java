/*
 * Handler that opens the issue-creation page preset to the story issue type.
 */
package com.sellarix.java.oea.plugins.modimate.handlers;

public class CreateJiraStoryHandler extends CreateJiraIssueHandler {

    public CreateJiraStoryHandler() {
        super(CreateJiraIssueHandler.JiraIssueType.STORY);
    }

}
