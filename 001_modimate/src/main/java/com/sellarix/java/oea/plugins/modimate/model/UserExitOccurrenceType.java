/*
 * Kinds of user-exit occurrence; UserExitOccurrence leaves this out of its equality.
 */
package com.sellarix.java.oea.plugins.modimate.model;

public enum UserExitOccurrenceType {
	REFERENCE, DEFINITION, IMPLEMENTATION;
}
