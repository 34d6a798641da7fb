/*
 * Holds the set of class source types chosen in a check-box dialog for the classes view. The
 * constructor builds a fixed tree of one root with a child per SellarixClassSourceType value, plus
 * a map from each type to its child. showFilterDialog pre-checks the children for the current set.
 * On OK it rewrites that same set from the checked children and returns true. Cancel leaves the
 * set alone and returns false.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.AbstractTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassSourceTypeTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.IMutableTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;

@SuppressWarnings("restriction")
public class ClassesViewElementFilter
{
	private ImageRegistry imageRegistry = null;
	
	private List<ITreeElement> treeElements = new ArrayList<ITreeElement>();
	
	private EnumSet<SellarixClassSourceType> selectedSourceTypes = EnumSet.noneOf(SellarixClassSourceType.class);
	/**
	 * Lets the dialog turn stored source types back into the tree elements to pre-check.
	 */
	private Map<SellarixClassSourceType, ITreeElement> sourceTypeTreeElementMap = new HashMap<SellarixClassSourceType, ITreeElement>();

	public ClassesViewElementFilter()
	{
		// The image registry must be read before initTreeElements, which takes the root icon from
		// it.
		imageRegistry = ModiMatePlugin.getDefault().getImageRegistry();
		
		initTreeElements();
	}
	
	private void initTreeElements()
	{
		RootElement sourceTypeRootElement = new RootElement();
		sourceTypeRootElement.setName("SourceTypes");
		sourceTypeRootElement.setLabel("Source Types");
		sourceTypeRootElement.setImage(imageRegistry.get("16/class_hi.gif"));
		
		treeElements.add(sourceTypeRootElement);
		
		for (SellarixClassSourceType sourceType : SellarixClassSourceType.values())
		{
			ClassSourceTypeTreeElement sourceTypeTreeElement = new ClassSourceTypeTreeElement(sourceType);
			
			sourceTypeRootElement.addChild(sourceTypeTreeElement);
			
			sourceTypeTreeElementMap.put(sourceType, sourceTypeTreeElement);
		}
	}

	public EnumSet<SellarixClassSourceType> getSelectedSourceTypes()
	{
		return selectedSourceTypes;
	}

	public void setSelectedSourceTypes(EnumSet<SellarixClassSourceType> selectedSourceTypes)
	{
		this.selectedSourceTypes = selectedSourceTypes;
	}

	public boolean showFilterDialog(Shell shell)
	{
		if(shell == null)
		{
			// With no shell given, the dialog is parented on the active workbench window.
			shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		}
		
		final CheckedTreeSelectionDialog dialog = new CheckedTreeSelectionDialog(shell, new TreeColumnLabelProvider(), new TreeContentProvider());
		dialog.setTitle("pA Classes view element filter");
		dialog.setMessage("Select the elements to exclude from the view");
		dialog.setInput(treeElements);
		// In container mode checking the root checks all its children, which is why the result can
		// contain the root.
		dialog.setContainerMode(true);
		dialog.setExpandedElements(treeElements.toArray());
		
	    final List<ITreeElement> initialSelectionList = new ArrayList<ITreeElement>();
		
		for (SellarixClassSourceType sourceType : selectedSourceTypes) 
		{
	         initialSelectionList.add(sourceTypeTreeElementMap.get(sourceType));
	    }
	    
	    dialog.setInitialElementSelections(initialSelectionList);
	    
	    if(dialog.open() == IDialogConstants.OK_ID)
	    {
	    	// The set is cleared in place, so the instance handed to setSelectedSourceTypes or
	    	// returned by the getter sees the new choice.
	    	selectedSourceTypes.clear();
	    	
	    	for (Object element : dialog.getResult()) 
	    	{
	    		// The root carries no source type and is skipped; its checked children are still
	    		// added.
	    		if (element instanceof RootElement)
				{
				}
				else if (element instanceof ClassSourceTypeTreeElement)
				{
					ClassSourceTypeTreeElement outlineElement = (ClassSourceTypeTreeElement) element;
					selectedSourceTypes.add(outlineElement.getSourceType());
				}
	         }
	    	
	    	return true;
	    }
	    
	    return false;
	}
	
	
	
	
	/**
	 * Grouping node for the dialog tree whose equality and hash use its name without regard to
	 * case, e.g. SourceTypes equals sourcetypes.
	 */
	private static class RootElement extends AbstractTreeElement implements IMutableTreeElement
	{
		private String name = "";
		private List<ITreeElement> children = new ArrayList<ITreeElement>();
		
		public RootElement()
		{
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}
		
		public List<ITreeElement> getElements()
		{
			return children;
		}
		
		
		
		@Override
		public void addChild(ITreeElement element)
		{
			// Keeps the parent link and the list in step; removeChild undoes both.
			element.setParent(this);

			children.add(element);
		}

		
		@Override
		public void removeChild(ITreeElement element)
		{
			element.setParent(null);

			children.remove(element);
		}
		
		@Override
		public List<? extends ITreeElement> getChildren()
		{
			return children;
		}
		
		
		
		@Override
		public int hashCode()
		{
			// Lower-cases with the English locale to stay consistent with equalsIgnoreCase in
			// equals.
			return name.toLowerCase(Locale.ENGLISH).hashCode();
		}

		@Override
		public boolean equals(Object object)
		{
			if (object != null && object instanceof RootElement)
			{
				return name.equalsIgnoreCase(((RootElement)object).getName());
			}

			return false;
		}
	}
}
