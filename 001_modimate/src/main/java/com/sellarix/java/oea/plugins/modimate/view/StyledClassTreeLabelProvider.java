/*
 * Builds the styled labels and icons for a tree of class nodes and their properties, enum members,
 * events, constructors, methods and parameters. getStyledText checks the node's type and copies
 * fields from the wrapped model object into a StyledString: the name is plain text, types and
 * array extents use the decorations style, and access and mode flags use the qualifier style.
 * Other ITreeElement nodes fall back to the inherited getText. The showUnitTestState flag is read
 * by both getStyledText and getImage, so one setter call changes both the unit test counter and
 * the icon of method nodes.
 */
package com.sellarix.java.oea.plugins.modimate.view;

import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.ClassConstructorParameterTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassConstructorTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassEnumMemberTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassEventParameterTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassEventTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassMethodParameterTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassMethodTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassPropertyTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassUnitTestMethodTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassConstructor;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassDescription;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassEnumMember;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassEvent;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassInvokationParameter;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassMethod;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassProperty;

import java.util.List;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Image;

/**
 * Implements IStyledLabelProvider so that a DelegatingStyledCellLabelProvider can wrap it, while
 * plain text and default images still come from the inherited column provider.
 */
public class StyledClassTreeLabelProvider extends TreeColumnLabelProvider implements
		DelegatingStyledCellLabelProvider.IStyledLabelProvider {
	/**
	 * One image instance is shared by every method node that has unit tests, so no new image is
	 * made per cell; ImageRegistry.get returns null when the key is not registered.
	 */
	private final Image unitTestMethodIcon;
	/**
	 * Off by default, so method labels show no test counter and keep the inherited icon until a
	 * caller enables it.
	 */
	private boolean showUnitTestState = false; 
	
	public boolean isShowUnitTestState() {
		return showUnitTestState;
	}

	/**
	 * Only stores the flag; labels already drawn keep their old text and icon until the viewer
	 * asks for them again.
	 */
	public void setShowUnitTestState(boolean showUnitTestState) {
		this.showUnitTestState = showUnitTestState;
	}

	/**
	 * Runs the inherited constructor first, then reads the icon from the plugin's image registry
	 * once for the whole life of this provider.
	 */
	public StyledClassTreeLabelProvider() {
		super();
		
		// load icons only once
		unitTestMethodIcon = ModiMatePlugin.getDefault().getImageRegistry().get("16/method_obj_valid.png");
	}

	@Override
	public StyledString getStyledText(Object element) {
		// Always returns a non-null StyledString; an object that matches no branch, including one
		// that is not an ITreeElement, gets an empty label.
		StyledString styledString = new StyledString();

		if (element instanceof ClassTreeElement) {
			SellarixClass sellarixClass = ((ClassTreeElement) element)
					.getSellarixClass();

			styledString.append(sellarixClass.getName());
			// A custom level takes priority, so a class that has one never shows its description,
			// even if that description is non-empty.
			if (sellarixClass.getCustomLevel() != null) {
				styledString.append(" - "
						+ sellarixClass.getCustomLevel().getDescription(),
						StyledString.DECORATIONS_STYLER);
			} else {

				// Looks up the description stored under key "D"; a missing entry or an empty short
				// description adds no suffix, leaving just the class name.
				SellarixClassDescription sellarixClassDescription = sellarixClass
						.getDescription("D");
				if(sellarixClassDescription != null) {
					String descriptionString = sellarixClassDescription.getShortDescription();
					if(!descriptionString.isEmpty()) {
						styledString.append(" - " + descriptionString,
								StyledString.DECORATIONS_STYLER);
					}
				}
			}
		} else if (element instanceof ClassPropertyTreeElement) {
			SellarixClassProperty sellarixClassProperty = ((ClassPropertyTreeElement) element)
					.getSellarixClassProperty();

			styledString.append(sellarixClassProperty.getName());

			// The extent is printed only when a data type is present. For type "integer", extent 5
			// gives "name - integer[5]", extent -1 gives "name - integer[]", and extent 0 adds no
			// brackets.
			if (!sellarixClassProperty.getDataType().isEmpty()) {
				styledString.append(" - " + sellarixClassProperty.getDataType(),
						StyledString.DECORATIONS_STYLER);

				if (sellarixClassProperty.getExtent() > 0) {
					styledString.append("["
							+ String.valueOf(sellarixClassProperty.getExtent())
							+ "]", StyledString.DECORATIONS_STYLER);
				} else if (sellarixClassProperty.getExtent() < 0) {
					styledString.append(
							"[]", StyledString.DECORATIONS_STYLER);
				}

			}

			// Opens a bracket in qualifier style that is closed after the static and read/write
			// parts, for example " [Public, Static, Read/Write]".
			styledString.append(" [" + sellarixClassProperty.getAccessMode(),
					StyledString.QUALIFIER_STYLER);

			if (sellarixClassProperty.getIsStatic()) {
				styledString.append(", Static",
						StyledString.QUALIFIER_STYLER);
			}

			// A readable and writable property gives "Read/Write" and a read-only one gives
			// "Read"; if it is neither, editMode stays empty and the label ends in ", ]".
			String editMode = "";
			if (sellarixClassProperty.getCanRead()) {
				editMode = "Read";
			}

			if (sellarixClassProperty.getCanWrite()) {
				if (!editMode.isEmpty()) {
					editMode += '/';
				}
				editMode += "Write";
			}
			styledString.append(", " + editMode,
					StyledString.QUALIFIER_STYLER);

			styledString.append("]", StyledString.QUALIFIER_STYLER);
		} else if(element instanceof ClassEnumMemberTreeElement) {
			SellarixClassEnumMember sellarixClassEnumMember = ((ClassEnumMemberTreeElement) element).getSellarixClassEnumMember();
			
			styledString.append(sellarixClassEnumMember.getName());
			// Enum members show their value in parentheses after the name, for example "Red (1)",
			// with no type or access part.
			styledString.append(" (" + sellarixClassEnumMember.getValue() + ")", StyledString.DECORATIONS_STYLER);
		} else if (element instanceof ClassEventTreeElement) {
			SellarixClassEvent sellarixClassEvent = ((ClassEventTreeElement) element)
					.getSellarixClassEvent();

			styledString.append(sellarixClassEvent.getName());

			List<SellarixClassInvokationParameter> parameters = sellarixClassEvent
					.getParameters();
			// An event with no parameters shows no parentheses at all, not "( )".
			if (parameters.size() > 0) {
				styledString.append(" ( ");
				for (int parameterIndex = 0; parameterIndex < parameters
						.size(); parameterIndex++) {
					if (parameterIndex > 0) {
						styledString.append(", ");
					}

					// PRINT MODE(S) (e.g. [bind])
					SellarixClassInvokationParameter parameter = parameters
							.get(parameterIndex);
					// Modes are lowercased and split on commas without trimming, so "Output,Bind"
					// matches both "output" and "bind", but "output, bind" leaves " bind", which
					// matches nothing. In this inline signature plain input parameters carry no
					// prefix; only "Out " and "In-Out " are shown.
					String[] modes = parameter.getMode().toLowerCase()
							.split(",");
					boolean bindParam = false;
					for (String string : modes) {
						if (string.equals("output")) {
							styledString.append("Out ",
									StyledString.QUALIFIER_STYLER);
						} else if (string.equals("inputoutput")) {
							styledString.append("In-Out ",
									StyledString.QUALIFIER_STYLER);
						} else if (string.equals("bind")) {
							bindParam = true;
						}
					}

					// The inline signature lists only data types in plain text, never parameter
					// names, for example "( Out integer[], character )".
					styledString
							.append(parameters.get(parameterIndex).getDataType());

					if (parameter.getExtent() > 0) {
						styledString.append("[" + String.valueOf(parameter.getExtent()) + "]");
					} else if (parameter.getExtent() < 0) {
						styledString.append("[]");
					}

					// The bind marker comes after the type and extent, so a bound array parameter
					// reads "integer[] bind ".
					if (bindParam) {
						styledString.append(" bind ",
								StyledString.QUALIFIER_STYLER);
					}
				}
				styledString.append(" )");
			}

			// Like data types, the return extent is shown only when a return type exists; an empty
			// return type adds neither " - " nor brackets.
			if (!sellarixClassEvent.getReturnType().isEmpty()) {
				styledString.append(
						" - " + sellarixClassEvent.getReturnType(),
						StyledString.DECORATIONS_STYLER);

				if (sellarixClassEvent.getReturnExtent() > 0) {
					styledString.append(
							"["
									+ String.valueOf(sellarixClassEvent
											.getReturnExtent()) + "]",
											StyledString.DECORATIONS_STYLER);
				} else if (sellarixClassEvent.getReturnExtent() < 0) {
					styledString.append(
							"[]", StyledString.DECORATIONS_STYLER);
				}
			}
			
			// Events share the access and static qualifiers with methods but have no read/write
			// part, so the bracket closes straight after the optional ", Static".
			styledString.append(" [" + sellarixClassEvent.getAccessMode(),
					StyledString.QUALIFIER_STYLER);

			if (sellarixClassEvent.isStatic()) {
				styledString.append(", Static",
						StyledString.QUALIFIER_STYLER);
			}

			styledString.append("]", StyledString.QUALIFIER_STYLER);
		} else if (element instanceof ClassEventParameterTreeElement) {
			SellarixClassInvokationParameter sellarixClassEventParameter = ((ClassEventParameterTreeElement) element)
					.getParameter();
			// Unlike the inline signature, a parameter node also prints "input " and uses the
			// longer words "output " and "Input-Output ".
			String[] modes = sellarixClassEventParameter.getMode()
					.toLowerCase().split(",");
			boolean bindParam = false;

			for (String string : modes) {
				if (string.equals("input")) {
					styledString.append("input ",
							StyledString.QUALIFIER_STYLER);
				} else if (string.equals("output")) {
					styledString.append("output ",
							StyledString.QUALIFIER_STYLER);
				} else if (string.equals("inputoutput")) {
					styledString.append("Input-Output ",
							StyledString.QUALIFIER_STYLER);
				} else if (string.equals("bind")) {
					bindParam = true;
				}
			}

			// The name comes after the mode prefixes, so an in-out bound parameter reads
			// "Input-Output count bind  - integer".
			styledString.append(sellarixClassEventParameter.getName());

			if (bindParam) {
				styledString.append(" bind ", StyledString.QUALIFIER_STYLER);
			}
			if (!sellarixClassEventParameter.getDataType().isEmpty()) {
				styledString.append(
						" - " + sellarixClassEventParameter.getDataType(),
						StyledString.DECORATIONS_STYLER);

				if (sellarixClassEventParameter.getExtent() > 0) {
					styledString.append(
							"["
									+ String.valueOf(sellarixClassEventParameter
											.getExtent()) + "]",
											StyledString.DECORATIONS_STYLER);
				} else if (sellarixClassEventParameter.getExtent() < 0) {
					styledString.append(
							"[]", StyledString.DECORATIONS_STYLER);
				}
			}
		} else if (element instanceof ClassConstructorTreeElement) {
			SellarixClassConstructor sellarixClassConstructor = ((ClassConstructorTreeElement) element)
					.getSellarixClassConstructor();

			styledString.append(sellarixClassConstructor.getName());

			// The parameter list is built the same way as for events; constructors then add only
			// the access mode, with no return type or static flag.
			List<SellarixClassInvokationParameter> parameters = sellarixClassConstructor
					.getParameters();
			if (parameters.size() > 0) {
				styledString.append(" ( ");
				for (int parameterIndex = 0; parameterIndex < parameters
						.size(); parameterIndex++) {
					if (parameterIndex > 0) {
						styledString.append(", ");
					}

					// PRINT MODE(S) (e.g. [bind])
					SellarixClassInvokationParameter parameter = parameters
							.get(parameterIndex);
					String[] modes = parameter.getMode().toLowerCase()
							.split(",");
					boolean bindParam = false;
					for (String string : modes) {
						if (string.equals("output")) {
							styledString.append("Out ",
									StyledString.QUALIFIER_STYLER);
						} else if (string.equals("inputoutput")) {
							styledString.append("In-Out ",
									StyledString.QUALIFIER_STYLER);
						} else if (string.equals("bind")) {
							bindParam = true;
						}
					}

					styledString
							.append(parameters.get(parameterIndex).getDataType());

					if (parameter.getExtent() > 0) {
						styledString.append("[" + String.valueOf(parameter.getExtent()) + "]");
					} else if (parameter.getExtent() < 0) {
						styledString.append("[]");
					}

					if (bindParam) {
						styledString.append(" bind ",
								StyledString.QUALIFIER_STYLER);
					}
				}
				styledString.append(" )");
			}

			styledString.append(" [" + sellarixClassConstructor.getAccessMode()
					+ "]", StyledString.QUALIFIER_STYLER);
		} else if (element instanceof ClassConstructorParameterTreeElement) {
			SellarixClassInvokationParameter sellarixClassConstructorParameter = ((ClassConstructorParameterTreeElement) element)
					.getParameter();
			// Constructor parameter nodes skip the "input" token, so a plain input parameter shows
			// just its name, while event and method parameter nodes print "input ".
			String[] modes = sellarixClassConstructorParameter.getMode()
					.toLowerCase().split(",");
			boolean bindParam = false;

			for (String string : modes) {
				if (string.equals("inputoutput")) {
					styledString.append("Input-Output ",
							StyledString.QUALIFIER_STYLER);
				} else if (string.equals("output")) {
					styledString.append("output ",
							StyledString.QUALIFIER_STYLER);
				} else if (string.equals("bind")) {
					bindParam = true;
				}
			}

			styledString.append(sellarixClassConstructorParameter.getName());

			if (bindParam) {
				styledString.append(" bind ", StyledString.QUALIFIER_STYLER);
			}
			if (!sellarixClassConstructorParameter.getDataType().isEmpty()) {
				styledString.append(
						" - " + sellarixClassConstructorParameter.getDataType(),
						StyledString.DECORATIONS_STYLER);

				if (sellarixClassConstructorParameter.getExtent() > 0) {
					styledString.append(
							"["
									+ String.valueOf(sellarixClassConstructorParameter
											.getExtent()) + "]",
											StyledString.DECORATIONS_STYLER);
				} else if (sellarixClassConstructorParameter.getExtent() < 0) {
					styledString.append("[]", StyledString.DECORATIONS_STYLER);
				}
			}
		} else if (element instanceof ClassMethodTreeElement && (element instanceof ClassUnitTestMethodTreeElement) == false) {
			SellarixClassMethod sellarixClassMethod = ((ClassMethodTreeElement) element)
					.getSellarixClassMethod();

			styledString.append(sellarixClassMethod.getName());

			List<SellarixClassInvokationParameter> parameters = sellarixClassMethod
					.getParameters();
			if (parameters.size() > 0) {
				styledString.append(" ( ");
				for (int parameterIndex = 0; parameterIndex < parameters
						.size(); parameterIndex++) {
					if (parameterIndex > 0) {
						styledString.append(", ");
					}

					// PRINT MODE(S) (e.g. [bind])
					SellarixClassInvokationParameter parameter = parameters
							.get(parameterIndex);
					String[] modes = parameter.getMode().toLowerCase()
							.split(",");
					boolean bindParam = false;
					for (String string : modes) {
						if (string.equals("output")) {
							styledString.append("Out ",
									StyledString.QUALIFIER_STYLER);
						} else if (string.equals("inputoutput")) {
							styledString.append("In-Out ",
									StyledString.QUALIFIER_STYLER);
						} else if (string.equals("bind")) {
							bindParam = true;
						}
					}

					styledString
							.append(parameters.get(parameterIndex).getDataType());

					if (parameter.getExtent() > 0) {
						styledString.append("[" + String.valueOf(parameter.getExtent()) + "]");
					} else if (parameter.getExtent() < 0) {
						styledString.append("[]");
					}

					if (bindParam) {
						styledString.append(" bind ",
								StyledString.QUALIFIER_STYLER);
					}
				}
				styledString.append(" )");
			}

			if (!sellarixClassMethod.getReturnType().isEmpty()) {
				styledString.append(
						" - " + sellarixClassMethod.getReturnType(),
						StyledString.DECORATIONS_STYLER);

				if (sellarixClassMethod.getReturnExtent() > 0) {
					styledString.append(
							"["
									+ String.valueOf(sellarixClassMethod
											.getReturnExtent()) + "]",
											StyledString.DECORATIONS_STYLER);
				} else if (sellarixClassMethod.getReturnExtent() < 0) {
					styledString.append(
							"[]", StyledString.DECORATIONS_STYLER);
				}
				
			}

			styledString.append(" [" + sellarixClassMethod.getAccessMode(),
					StyledString.QUALIFIER_STYLER);

			if (sellarixClassMethod.isStatic()) {
				styledString.append(", Static",
						StyledString.QUALIFIER_STYLER);
			}

			styledString.append("]", StyledString.QUALIFIER_STYLER);

			// The counter follows the closing qualifier bracket and appears only when the flag is
			// on and the method has a unit test classes node that has children.
			if(showUnitTestState) {
				ClassMethodTreeElement classMethodTreeElement = (ClassMethodTreeElement) element;

				if (classMethodTreeElement.getClassUnitTestClassesTreeElement() != null) {
					
					if (!classMethodTreeElement
							.getClassUnitTestClassesTreeElement()
							.getChildren().isEmpty()) {
	
						// A method with three test class children ends in " [3]" in counter style;
						// an empty children list adds nothing.
						styledString.append(" [" + classMethodTreeElement
								.getClassUnitTestClassesTreeElement()
								.getChildren().size() + "]", StyledString.COUNTER_STYLER);
					}
				}
			}
		} else if (element instanceof ClassMethodParameterTreeElement) {
			SellarixClassInvokationParameter sellarixClassMethodParameter = ((ClassMethodParameterTreeElement) element)
					.getParameter();
			String[] modes = sellarixClassMethodParameter.getMode()
					.toLowerCase().split(",");
			boolean bindParam = false;

			for (String string : modes) {
				if (string.equals("input")) {
					styledString.append("input ",
							StyledString.QUALIFIER_STYLER);
				} else if (string.equals("output")) {
					styledString.append("output ",
							StyledString.QUALIFIER_STYLER);
				} else if (string.equals("inputoutput")) {
					styledString.append("Input-Output ",
							StyledString.QUALIFIER_STYLER);
				} else if (string.equals("bind")) {
					bindParam = true;
				}
			}

			styledString.append(sellarixClassMethodParameter.getName());

			if (bindParam) {
				styledString.append(" bind ", StyledString.QUALIFIER_STYLER);
			}
			if (!sellarixClassMethodParameter.getDataType().isEmpty()) {
				styledString.append(
						" - " + sellarixClassMethodParameter.getDataType(),
						StyledString.DECORATIONS_STYLER);

				if (sellarixClassMethodParameter.getExtent() > 0) {
					styledString.append(
							"["
									+ String.valueOf(sellarixClassMethodParameter
											.getExtent()) + "]",
											StyledString.DECORATIONS_STYLER);
				} else if (sellarixClassMethodParameter.getExtent() < 0) {
					styledString.append("[]", StyledString.DECORATIONS_STYLER);
				}
			}
		} else if (element instanceof ITreeElement) {
			styledString.append(getText(element));
		}

		return styledString;
	}

	@Override
	public Image getImage(Object element) {
		if(element instanceof ClassMethodTreeElement) {
			if(showUnitTestState) {
				ClassMethodTreeElement methodTreeElement = (ClassMethodTreeElement) element;
				
				if(methodTreeElement.getClassUnitTestClassesTreeElement() != null) {
					if (!methodTreeElement
							.getClassUnitTestClassesTreeElement().getChildren().isEmpty()) {
						return unitTestMethodIcon;
					}
				}
			}
		}
			
		// Every other case, including a flag that is off or a method without tests, uses the
		// inherited image.
		return super.getImage(element);
	}
}
