package com.sellarix.java.oea.plugins.modimate.model;

/**
 * This class represents an abc tree element visitor that is used for class tree elements.
 *
 */
public interface IClassTreeElementVisitor
{
	/**
	 * Visits a {@link ClassSourceTypeTreeElement} item.
	 *
	 * @param classSourceTypeTreeElement The class source type tree element
	 */
	public void visit(final ClassSourceTypeTreeElement classSourceTypeTreeElement);

	/**
	 * Visits a {@link ClassSourceTreeElement} item.
	 *
	 * @param classSourceTreeElement The class source tree element
	 */
	public void visit(final ClassSourceTreeElement classSourceTreeElement);

	/**
	 * Visits a {@link PackageTreeElement} item.
	 *
	 * @param packageTreeElement The package tree element
	 */
	public void visit(final PackageTreeElement packageTreeElement);

	/**
	 * Visits a {@link ClassTreeElement} item.
	 *
	 * @param classTreeElement The class tree element
	 */
	public void visit(final ClassTreeElement classTreeElement);

	/**
	 * Visits a {@link ClassPropertyTreeElement} item.
	 *
	 * @param classPropertyTreeElement The class property tree element
	 */
	public void visit(final ClassPropertyTreeElement classPropertyTreeElement);

	/**
	 * Visits a {@link ClassEnumMemberTreeElement} item.
	 *
	 * @param classEnumMemberTreeElement The class enum member tree element
	 */
	public void visit(final ClassEnumMemberTreeElement classEnumMemberTreeElement);

	/**
	 * Visits a {@link ClassEventTreeElement} item.
	 *
	 * @param classEventTreeElement The class event tree element
	 */
	public void visit(final ClassEventTreeElement classEventTreeElement);

	/**
	 * Visits a {@link ClassEventParameterTreeElement} item.
	 *
	 * @param classEventParameterTreeElement The class event parameter tree element
	 */
	public void visit(final ClassEventParameterTreeElement classEventParameterTreeElement);

	/**
	 * Visits a {@link ClassConstructorTreeElement} item.
	 *
	 * @param classConstructorTreeElement The class constructor tree element
	 */
	public void visit(final ClassConstructorTreeElement classConstructorTreeElement);

	/**
	 * Visits a {@link ClassConstructorParameterTreeElement} item.
	 *
	 * @param classConstructorParameterTreeElement The class constructor parameter tree element
	 */
	public void visit(final ClassConstructorParameterTreeElement classConstructorParameterTreeElement);

	/**
	 * Visits a {@link ClassMethodTreeElement} item.
	 *
	 * @param classMethodTreeElement The class method tree element
	 */
	public void visit(final ClassMethodTreeElement classMethodTreeElement);

	/**
	 * Visits a {@link ClassMethodParameterTreeElement} item.
	 *
	 * @param classMethodParameterTreeElement The class method parameter tree element
	 */
	public void visit(final ClassMethodParameterTreeElement classMethodParameterTreeElement);
}
