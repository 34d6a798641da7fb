/*
 * Replaces each ${name} placeholder in a text with its name, or with nothing for a named type, and
 * records a Variable for each placeholder with its offset in the resulting text. parse must run
 * before getResultText and getVariables give results, and each run starts a new list.
 */
package com.sellarix.java.oea.plugins.modimate.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VariableParser {
   private String parseText = "";
   private String resultText = "";
   private List<Variable> variableList = null;

   public VariableParser() {
      // Default ctor
   }

   public VariableParser(String parseText) {
      this.parseText = parseText;
   }

   public void parse() {
      variableList = new ArrayList<Variable>();
      StringBuffer textBuffer = new StringBuffer(parseText.length());
      // At least one character is needed between the braces, so ${} stays as literal text.
      Pattern variablePattern = Pattern.compile("\\$\\{([^\\}]+)\\}");
      Matcher variableMatcher = variablePattern.matcher(parseText);
      int oldMatchEnd = 0;

      while (variableMatcher.find()) {
         String staticText = parseText.substring(oldMatchEnd, variableMatcher.start());
         textBuffer.append(staticText);

         // The offset is the buffer length before the variable's text, a position in the result
         // rather than in the input. For example a${x}b${cursor}c gives axbc, with x at offset 1
         // and cursor at offset 3 with length 0.
         Variable variable = new Variable(variableMatcher.group(1), textBuffer.length());
         textBuffer.append(variable.getText());
         variableList.add(variable);

         oldMatchEnd = variableMatcher.end();
      }

      textBuffer.append(parseText.substring(oldMatchEnd));
      resultText = textBuffer.toString();
   }

   public String getParseText() {
      return parseText;
   }

   public void setParseText(String parseText) {
      this.parseText = parseText;
   }

   public String getResultText() {
      return resultText;
   }

   /**
    * Before parse has run, this returns an empty array.
    */
   public Variable[] getVariables() {
      if (variableList != null) {
         return variableList.toArray(new Variable[variableList.size()]);
      }

      return new Variable[0];
   }
}
