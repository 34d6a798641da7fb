/*
 * Lists placeholder kinds: STANDARD for plain names and CURSOR_POS for a placeholder whose name is
 * cursor.
 */
package com.sellarix.java.oea.plugins.modimate.util;

public enum VariableType {
   STANDARD("", false),
   CURSOR_POS("cursor", true);

   private String name = "";
   private boolean hasName = false;

   private VariableType(String name, boolean hasName) {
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
