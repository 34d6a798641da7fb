package com.sellarix.java.oea.plugins.modimate.model;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a single Tree Element for a ABL class (sellarix
 * specific).
 *
 */
public class ClassTreeElement extends AbstractClassTreeElement implements IMutableTreeElement
{

	// ======================================================================
	// Attribute section

	protected List<ITreeElement> children = new ArrayList<>();

	/**
	 * Never null after construction: the constructor dereferences it at once, and equals, hashCode
	 * and toString all delegate to it.
	 */
	private SellarixClass sellarixClass = null;

	/**
	 * Group nodes stay null until the first matching child arrives, so a class without a kind of
	 * member shows no empty group node.
	 */
	private ClassLayersTreeElement classLayersTreeElement = null;
	private ClassUnitTestClassesTreeElement classUnitTestClassesTreeElement = null;

	private ClassPropertiesTreeElement classPropertiesTreeElement = null;
	private ClassEnumMembersTreeElement classEnumMebersTreeElement = null;
	private ClassEventsTreeElement classEventsTreeElement = null;
	private ClassConstructorsTreeElement classConstructorsTreeElement = null;
	private ClassMethodsTreeElement classMethodsTreeElement = null;

	/**
	 * Favorite status only selects the icon; it takes no part in equals or hashCode.
	 */
	private boolean isFavorit = false;

	// ======================================================================
	// Construction section
	/**
	 * Initializes a new instance of the {@link ClassTreeElement} class.
	 */
	public ClassTreeElement(final SellarixClass sellarixClass)
	{
		this.sellarixClass = sellarixClass;

		// Label and image must be set before updateChildren, since the children are built against
		// an already labelled element.
		this.setLabel(sellarixClass.getName());
		this.updateImage();

		// Only the "D" description is used; without one the description stays as inherited.
		final SellarixClassDescription sellarixClassDescrpition = sellarixClass.getDescription("D");
		if (sellarixClassDescrpition != null)
		{
			this.setDescription(sellarixClassDescrpition.getShortDescription());
		}

		// Children are built from the members known at construction time; call updateChildren
		// again once more members are loaded.
		this.updateChildren();
	}

	// ======================================================================
	// Accessor section

	/**
	 * @return the sellarixClass
	 */
	public SellarixClass getSellarixClass()
	{
		return this.sellarixClass;
	}

	/**
	 * Checks whether the details of the sellarix class are loaded.
	 *
	 * @return <code>true</code> details are loaded
	 */
	public boolean isDetailsLoaded()
	{
		return this.getSellarixClass().isDetailsLoaded();
	}

	// ======================================================================
	// Other method section

	/**
	 * Updates all the childs
	 */
	public void updateChildren()
	{
		// Properties
		if (this.classPropertiesTreeElement != null)
		{
			// The group node is dropped before rebuilding so members are not listed twice; the new
			// group is created lazily by the typed addChild below.
			this.children.remove(this.classPropertiesTreeElement);
			this.classPropertiesTreeElement = null;
		}

		for (final SellarixClassProperty sellarixClassProperty : this.sellarixClass.getProperties())
		{
			// Overload resolution picks addChild(ClassPropertyTreeElement), which routes the
			// element into the properties group rather than directly under this node.
			this.addChild(new ClassPropertyTreeElement(sellarixClassProperty));
		}

		// Enum members
		if (this.classEnumMebersTreeElement != null)
		{
			this.children.remove(this.classEnumMebersTreeElement);
			this.classEnumMebersTreeElement = null;
		}

		for (final SellarixClassEnumMember sellarixClassEnumMeber : this.sellarixClass.getEnumMembers())
		{
			this.addChild(new ClassEnumMemberTreeElement(sellarixClassEnumMeber));
		}

		// Events
		if (this.classEventsTreeElement != null)
		{
			this.children.remove(this.classEventsTreeElement);
			this.classEventsTreeElement = null;
		}

		for (final SellarixClassEvent sellarixClassEvent : this.sellarixClass.getEvents())
		{
			this.addChild(new ClassEventTreeElement(sellarixClassEvent));
		}

		// Constructors
		if (this.classConstructorsTreeElement != null)
		{
			this.children.remove(this.classConstructorsTreeElement);
			this.classConstructorsTreeElement = null;
		}

		for (final SellarixClassConstructor sellarixConstructorProperty : this.sellarixClass.getConstructors())
		{
			this.addChild(new ClassConstructorTreeElement(sellarixConstructorProperty));
		}

		// Methods
		if (this.classMethodsTreeElement != null)
		{
			this.children.remove(this.classMethodsTreeElement);
			this.classMethodsTreeElement = null;
		}

		for (final SellarixClassMethod sellarixClassMethod : this.sellarixClass.getMethods())
		{
			this.addChild(new ClassMethodTreeElement(sellarixClassMethod));
		}
	}

	/**
	 * Adds a child to the tree element.
	 *
	 * @param child The child that will be added
	 */
	@Override
	public void addChild(ITreeElement child)
	{
		// Sets the parent first so the child already points here once it is visible in the list.
		child.setParent(this);
		this.children.add(child);
	}

	/**
	 * Removes a child from the tree element.
	 *
	 * @param child The child that will be removed
	 */
	@Override
	public void removeChild(ITreeElement child)
	{
		child.setParent(null);
		this.children.remove(child);
	}

	/**
	 * Adds a class tree element to class layers.
	 *
	 * @param child The child that will be added to the layer class
	 */
	public void addChild(final ClassTreeElement child)
	{
		// Layers and unit test groups are not cleared by updateChildren, so elements added here
		// survive a rebuild of the member groups.
		if (this.classLayersTreeElement == null)
		{
			this.classLayersTreeElement = new ClassLayersTreeElement();
			// The group is added through the ITreeElement overload, which makes this element its
			// parent.
			this.addChild(this.classLayersTreeElement);
		}

		this.classLayersTreeElement.addChild(child);
	}

	/**
	 * Adds a unit test class tree element to class unit test classes.
	 *
	 * @param child The child that will be added to the unit test class class
	 */
	public void addChild(final ClassUnitTestClassTreeElement child)
	{
		if (this.classUnitTestClassesTreeElement == null)
		{
			this.classUnitTestClassesTreeElement = new ClassUnitTestClassesTreeElement();
			this.addChild(this.classUnitTestClassesTreeElement);
		}

		this.classUnitTestClassesTreeElement.addChild(child);
	}

	/**
	 * Adds a class property tree element to class properties.
	 *
	 * @param child The child that will be added to the class properties class
	 */
	public void addChild(final ClassPropertyTreeElement child)
	{
		if (this.classPropertiesTreeElement == null)
		{
			this.classPropertiesTreeElement = new ClassPropertiesTreeElement();
			this.addChild(this.classPropertiesTreeElement);
		}

		this.classPropertiesTreeElement.addChild(child);
	}

	/**
	 * Adds a class enum member tree element to class enum members.
	 *
	 * @param child The child that will be added to the class enum member class
	 */
	public void addChild(final ClassEnumMemberTreeElement child)
	{
		if (this.classEnumMebersTreeElement == null)
		{
			this.classEnumMebersTreeElement = new ClassEnumMembersTreeElement();
			this.addChild(this.classEnumMebersTreeElement);
		}

		this.classEnumMebersTreeElement.addChild(child);
	}

	/**
	 * Adds a ABL event tree element to ABL events.
	 *
	 * @param child The child that will be added to the ABL event class
	 */
	public void addChild(final ClassEventTreeElement child)
	{
		if (this.classEventsTreeElement == null)
		{
			this.classEventsTreeElement = new ClassEventsTreeElement();
			this.addChild(this.classEventsTreeElement);
		}

		this.classEventsTreeElement.addChild(child);
	}

	/**
	 * Adds a ABL constructor tree element to ABL constructors.
	 *
	 * @param child The child that will be added to the ABLconstructor class
	 */
	public void addChild(final ClassConstructorTreeElement child)
	{
		if (this.classConstructorsTreeElement == null)
		{
			this.classConstructorsTreeElement = new ClassConstructorsTreeElement();
			this.addChild(this.classConstructorsTreeElement);
		}

		this.classConstructorsTreeElement.addChild(child);
	}

	/**
	 * Adds a ABL method tree element to ABL methods.
	 *
	 * @param child The child that will be added to the ABL method class
	 */
	public void addChild(final ClassMethodTreeElement child)
	{
		if (this.classMethodsTreeElement == null)
		{
			this.classMethodsTreeElement = new ClassMethodsTreeElement();
			this.addChild(this.classMethodsTreeElement);
		}

		this.classMethodsTreeElement.addChild(child);
	}

	/**
	 * Returns all the childs of the current tree element.
	 *
	 * @return A list with the tree elements that are childs of the current
	 * tree element
	 */
	@Override
	public List<? extends ITreeElement> getChildren()
	{
		// Returns the live list, not a copy; callers that modify it bypass setParent.
		return (List<? extends ITreeElement>) this.children;
	}

	/**
	 * @return the classLayersTreeElement
	 */
	public ClassLayersTreeElement getClassLayersTreeElement()
	{
		return this.classLayersTreeElement;
	}

	/**
	 * @return the classPropertiesTreeElement
	 */
	public ClassPropertiesTreeElement getClassPropertiesTreeElement()
	{
		return this.classPropertiesTreeElement;
	}

	/**
	 * @return the classEnumMebersTreeElement
	 */
	public ClassEnumMembersTreeElement getClassEnumMebersTreeElement()
	{
		return this.classEnumMebersTreeElement;
	}

	/**
	 * @return the classEventsTreeElement
	 */
	public ClassEventsTreeElement getClassEventsTreeElement()
	{
		return this.classEventsTreeElement;
	}

	/**
	 * @return the classConstructorsTreeElement
	 */
	public ClassConstructorsTreeElement getClassConstructorsTreeElement()
	{
		return this.classConstructorsTreeElement;
	}

	/**
	 * @return the classMethodsTreeElement
	 */
	public ClassMethodsTreeElement getClassMethodsTreeElement()
	{
		return this.classMethodsTreeElement;
	}

	/**
	 * @return the classUnitTestClassesTreeElement
	 */
	public ClassUnitTestClassesTreeElement getClassUnitTestClassesTreeElement()
	{
		return this.classUnitTestClassesTreeElement;
	}

	/**
	 * Checks whether the Class is marked as favorite
	 *
	 * @return <code>true</code>, is Class marked as favorit
	 */
	public boolean isFavorite()
	{
		return this.isFavorit;
	}

	/**
	 * Changes the favorite status and updates the image.
	 *
	 * @param isMarked status of favorit
	 */
	public void setFavorit(boolean isMarked)
	{
		this.isFavorit = isMarked;

		// The icon is refreshed right away so the tree shows the new status on its next redraw.
		this.updateImage();
	}

	// ======================================================================
	// Helper method section

	/**
	 * Change the image of the tree element to draw the current status.
	 */
	private void updateImage()
	{
		// Change image depending on isFavorite
		if (this.isFavorit)
		{
			// Both icons come from the shared image registry, so they must not be disposed here.
			this.setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/class_star.png"));
		}
		else
		{
			this.setImage(ModiMatePlugin.getDefault().getImageRegistry().get("16/class_obj.png"));
		}
	}

	/**
	 * Accepts the tree element visitor.
	 *
	 * @param classTreeElementVisitor The tree element visitor.
	 */
	@Override
	public void accept(final IClassTreeElementVisitor classTreeElementVisitor)
	{
		classTreeElementVisitor.visit(this);
	}

	/**
	 * Equality depends only on the wrapped class, so two tree elements for the same class are
	 * equal whatever their children or favorite status.
	 */
	@Override
	public boolean equals(Object object)
	{
		if (object != null && object instanceof ClassTreeElement)
		{
			final ClassTreeElement treeElement = (ClassTreeElement) object;

			return this.sellarixClass.equals(treeElement.getSellarixClass());
		}

		return false;
	}

	/**
	 * Kept consistent with equals by hashing the same wrapped class.
	 */
	@Override
	public int hashCode()
	{
		return this.sellarixClass.hashCode();
	}

	@Override
	public String toString()
	{
		return this.sellarixClass.toString();
	}

}
