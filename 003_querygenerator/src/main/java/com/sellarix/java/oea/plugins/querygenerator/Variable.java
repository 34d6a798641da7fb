package com.sellarix.java.oea.plugins.querygenerator;

/**
 * A variable
 * 
 */
public class Variable {
  private String text = "";
  private VariableType variableType = VariableType.STANDARD;
  /**
   * Position within the parsed result text, not within the original text.
   */
  private int offset = 0;

  public Variable(String text, int offset) {
    setText(text);
    setOffset(offset);
  }

  public String getText() {
    return text;
  }

  /**
   * A text matching a named type yields that type with empty text. Example: "cursor" gives
   * CURSOR_POS with length 0, while "table" stays STANDARD with length 5.
   */
  public void setText(String text) {
    this.text = text;

    // Get variable type based on text
    setVariableType(getVariableType(text));

    if (getVariableType().hasName()) {
      this.text = "";
    }
  }

  public VariableType getVariableType() {
    return variableType;
  }

  public void setVariableType(VariableType variableType) {
    this.variableType = variableType;
  }

  public int getOffset() {
    return offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public int getLength() {
    return this.text.length();
  }

  /**
   * Exact, case-sensitive match against the type names.
   */
  private VariableType getVariableType(String variableText) {
    // Try to match variable text to a type name
    VariableType[] variableTypes = VariableType.values();
    for (int i = 0; i < variableTypes.length; i++) {
      if (variableTypes[i].hasName() && variableTypes[i].getName().equals(variableText)) {
        return variableTypes[i];
      }
    }

    // No match found, this is a standard variable
    return VariableType.STANDARD;
  }
}
