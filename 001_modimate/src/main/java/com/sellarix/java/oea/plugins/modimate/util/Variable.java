/*
 * Holds one ${...} placeholder found by the parser: its text, its offset in the parsed result, and
 * a type chosen from its name.
 */
package com.sellarix.java.oea.plugins.modimate.util;

public class Variable {
   private String text = "";
   private VariableType variableType = VariableType.STANDARD;
   private int offset = 0;

   public Variable(String name, int offset) {
      setText(name);
      setOffset(offset);
   }

   public String getText() {
      return text;
   }

   /**
    * Setting the text also sets the type. A name equal to a named type, such as cursor, becomes
    * CURSOR_POS and clears the text, so getLength returns 0 and the placeholder leaves no
    * characters behind; any other name stays as text with type STANDARD.
    */
   public void setText(String text) {
      this.text = text;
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
      return text.length();
   }

   /**
    * The name comparison is case-sensitive, so Cursor stays STANDARD.
    */
   private VariableType getVariableType(String name) {
      VariableType[] variableTypes = VariableType.values();

      for (int i = 0; i < variableTypes.length; i ++) {
         if (variableTypes[i].hasName()) {
            if (variableTypes[i].getName().equals(name)) {
               return variableTypes[i];
            }
         }
      }

      return VariableType.STANDARD;
   }
}
