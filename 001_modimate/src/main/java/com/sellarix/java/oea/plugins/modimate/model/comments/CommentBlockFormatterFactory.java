/*
 * Returns a new formatter for each comment style from a lazily created single factory instance.
 */
package com.sellarix.java.oea.plugins.modimate.model.comments;

public class CommentBlockFormatterFactory {

	private static CommentBlockFormatterFactory commentBlockFormatterFactory = null;

	private CommentBlockFormatterFactory() {
	}

	public static CommentBlockFormatterFactory getDefault() {
		if (commentBlockFormatterFactory == null) {
			commentBlockFormatterFactory = new CommentBlockFormatterFactory();
		}
		return commentBlockFormatterFactory;
	}
	
	/**
	 * Every call creates a fresh formatter, so the boundaries set on one never affect another. A
	 * null style throws NullPointerException when the switch evaluates it.
	 */
	public ICommentBlockFormatter create(CommentStyle commentStyle) {
		switch (commentStyle) {
		case SINGLE_LINE: return new CommentLineFormatterSingleLine();
		case MULTI_LINE: return new CommentLineFormatterMultiLine();
		case JAVADOC: return new CommentLineFormatterJavaDoc();
		case MULTI_LINE_PER_LINE: return new CommentLineFormatterMultiLinePerLine();
		// Reached only if a style constant is added without a matching case here.
		default:
			throw new UnsupportedOperationException("Comment Style " + commentStyle + " is not supported");
		}
	}
	
}
