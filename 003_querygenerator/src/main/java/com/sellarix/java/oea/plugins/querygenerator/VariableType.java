/*
 * Kinds of ${...} template variable: STANDARD for any text, CURSOR_POS for ${cursor}, which marks
 * the caret's exit position.
 */
package com.sellarix.java.oea.plugins.querygenerator;

/**
 * A variable type enumeration
 * 
 */
public enum VariableType {
  STANDARD("", false),
  CURSOR_POS("cursor", true);

  private String name = "";
  private boolean hasName = false;

  VariableType(String name, boolean hasName) {
    this.name = name;
    this.hasName = hasName;
  }

  public String getName() {
    return name;
  }

  public boolean hasName() {
    return hasName;
  }
}
