package com.sellarix.java.oea.plugins.querygenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A simple variable parser class If a variable is found, its string content is replaced with its translated value and a variable object is
 * returned
 * 
 */
public class VariableParser {
  private String parseText = "";
  private String resultText = "";
  private List<Variable> variableList = null;

  public VariableParser() {

  }

  public VariableParser(String parseText) {
    this.parseText = parseText;
  }

  /**
   * Replaces each ${name} with its text and records where it starts. Example: "FOR ${x}
   * ${cursor}." gives "FOR x ." with x at offset 4, length 1, and the cursor at 6. Each call
   * starts a new variable list.
   */
  public void parse() {
    variableList = new ArrayList<Variable>();

    StringBuffer buffer = new StringBuffer(parseText.length());
    // Needs at least one character that is not '}', so "${}" stays literal text.
    Pattern pattern = Pattern.compile("\\$\\{([^\\}]+)\\}");
    Matcher matcher = pattern.matcher(parseText);

    int lastMatchEnd = 0;
    while (matcher.find()) {
      // Store the string for non matches
      buffer.append(parseText.substring(lastMatchEnd, matcher.start()));

      // Store the string for match - Yes, we do not support nested variables
      Variable variable = new Variable(matcher.group(1), buffer.length());
      buffer.append(variable.getText());

      // Store variable
      variableList.add(variable);

      lastMatchEnd = matcher.end();
    }

    // Append rest of text
    buffer.append(parseText.substring(lastMatchEnd));

    this.resultText = buffer.toString();
  }

  // //////////////////////////////////////////////////////////////////////////
  // Getter and Setter
  // //////////////////////////////////////////////////////////////////////////
  public String getParseText() {
    return parseText;
  }

  public void setParseText(String parseText) {
    this.parseText = parseText;
  }

  public String getResultText() {
    return resultText;
  }

  public Variable[] getVariables() {
    if (variableList != null) {
      return variableList.toArray(new Variable[variableList.size()]);
    }

    // Before parse() there are no variables, so an empty array is returned.
    return new Variable[0];
  }
}
