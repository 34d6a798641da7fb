/*
 * Static text helpers that insert a string at a position, trim whitespace and split text into
 * lines.
 */
package com.sellarix.java.oea.plugins.modimate.util;

public class StringUtil {
    
    /**
     * The index may equal the length, which appends: ("abc", "X", 1) gives "aXbc" and index 3
     * gives "abcX".
     */
    public static String insertStringAt(String originalString, String stringToBeInserted, int index) {
        if (index < 0 || index > originalString.length()) {
            throw new IllegalArgumentException("Position is out of bounds.");
        }

        return new StringBuilder().append(originalString.substring(0, index)).append(stringToBeInserted).append(originalString.substring(index)).toString();
    }
    
    /**
     * Without flags, \s matches only ASCII whitespace, so other Unicode spaces are kept.
     */
    public static String trimWhitespaces(String text) {
        return text.replaceAll("^\\s+|\\s+$", "");
    }
    
    public static String trimTrailingWhitespaces(String text) {
        return text.replaceAll("\\s+$", "");
    }
    
    /**
     * Splits at each line break (\n, \r\n or \r); for example "a\r\nb" gives "a" and "b".
     */
    public static String[] splitIntoLines(String text) {
        // String.split drops trailing empty strings, so "a" followed by two line breaks gives only
        // "a", while an empty text gives one empty string.
        return text.split("\\R");
    }
    
}
