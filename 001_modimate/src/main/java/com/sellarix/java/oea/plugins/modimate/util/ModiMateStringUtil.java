/*
 * Holds a lazily created shared instance with one helper that builds a string of repeated
 * characters.
 */
package com.sellarix.java.oea.plugins.modimate.util;

import java.util.Arrays;

public class ModiMateStringUtil {
    private static ModiMateStringUtil modiMateDocumentUtil = null;

    public static ModiMateStringUtil getDefault() {
        if (modiMateDocumentUtil == null) {
            modiMateDocumentUtil = new ModiMateStringUtil();
        }

        return modiMateDocumentUtil;
    }

    /**
     * For example ('-', 3) gives "---"; zero gives an empty string and a negative amount throws
     * NegativeArraySizeException.
     */
    public String fillStringWithChar(char character, int amount) {
        char[] charArray = new char[amount];
        Arrays.fill(charArray, character);
        return new String(charArray);
    }

}
