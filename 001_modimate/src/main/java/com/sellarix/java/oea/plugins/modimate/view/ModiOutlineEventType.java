/*
 * Outline event kinds: editor switched, editor content changed, editor closed.
 */
package com.sellarix.java.oea.plugins.modimate.view;

public enum ModiOutlineEventType {
	EDITOR_CHANGED,
	EDITOR_CONTENT_CHANGED,
	EDITOR_CLOSED
}
