/*
 * Activates the plug-in and acts as its shared hub: the platform-built instance is kept in a
 * static field, and start wires the ModiAnnotationManager singleton as a listener on
 * ModiDataManager and ModiSelectionManager according to two boolean preferences. A preference
 * listener then adds or removes that same wiring whenever either preference changes, so the
 * manager's flags and its listener registrations move together. ClassDataManager is registered as
 * an OpenEdge project listener in start and removed in stop. The class also holds the shared
 * string constants (memento keys, icon paths, view IDs), registers the icon paths in the image
 * registry, and offers helpers for image lookup, a named message console, plug-in file paths and
 * per-project state folders.
 */
package com.sellarix.java.oea.plugins.modimate;

import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.text.OEutil;
import com.sellarix.java.oea.plugins.modimate.model.ModiDataManager;
import com.sellarix.java.oea.plugins.modimate.model.classdata.ClassDataManager;
import com.sellarix.java.oea.plugins.modimate.view.ModiAnnotationManager;
import com.sellarix.java.oea.plugins.modimate.view.ModiSelectionManager;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.services.IEvaluationService;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
public class ModiMatePlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.sellarix.java.oea.plugins.modimate"; //$NON-NLS-1$

	// The shared instance
	private static ModiMatePlugin	plugin;

	// Memento ID's
	public static final String		MEM_LINK_WITH_EDITOR							= "LinkWithEditor";
	/**
	 * Each memento key is a plain string value, and any lookup matches on that value, not on the
	 * constant's name. Changing a value therefore changes the key under which state is found, even
	 * though the constant name stays the same.
	 */
	public static final String		MEM_LINK_CLASSES_VIEW_WITH_EDITOR				= "LinkClassesViewWithEditor";
	public static final String		MEM_TRIM_SEARCH_RESULTS							= "TrimSearchResults";
	public static final String		MEM_SHOW_MODI_HEADERS							= "ShowModHeaders";
	public static final String		MEM_SHOW_EMPTY_USEREXITS						= "ShowEmptyUserExits";
	public static final String		MEM_SHOW_USEREXIT_MODIFICATIONS					= "ShowUserExitModifications";
	public static final String		MEM_SHOW_GRID									= "ShowGrid";
	public static final String		MEM_SELLARIX_CLASS_SOURCE_TYPES					= "SellarixClassSourceTypes";
	public static final String		MEM_AUTO_EXPAND_ROOT_NODES						= "AutoExpandRootNodes";
	public static final String		MEM_OUTLINE_ELEMENT_FILTER						= "OutlineElementFilter";
	public static final String		MEM_ADD_PACKAGE_ON_INSERT						= "AddPackageOnInsert";
	public static final String		MEM_SHOW_PARENT_MEMBERS							= "ShowParentMembers";
	public static final String		MEM_SHOW_PUBLIC_MEMBERS							= "ShowPublicMembers";
	public static final String		MEM_SHOW_PROTECTED_MEMBERS						= "ShowProtectedMembers";
	public static final String		MEM_SHOW_PRIVATE_MEMBERS						= "ShowPrivateMembers";
	public static final String		MEM_SHOW_UNIT_TEST_LINKS						= "ShowUnitTestLinks";
	public static final String		MEM_SHOW_UNIT_TEST_COVERAGE						= "ShowUnitTestCoverage";
	public static final String		MEM_TEXT_SEARCH_HISTORY							= "History";
	public static final String		MEM_SEARCH_TEXT_HISTORY							= "CaseSensitive";
	public static final String		MEM_CASE_SENSITIVE								= "CaseSensitive";
	public static final String		MEM_WHOLE_WORD									= "WholeWord";
	public static final String		MEM_REGULAR_EXPRESSIONS							= "RegularExpressions";
	public static final String		MEM_GLOBAL_TEXT_SEARCH							= "GlobalSearch";
	public static final String		MEM_ANNOTATED									= "Annotated";
	public static final String		MEM_TERMINOLOGY_SORTBY							= "TermoniologySortBy";
	public static final String		MEM_PARAMETER_STYLE								= "ParameterStyle";
	public static final String		MEM_ADD_PARAMETER_COMMENTS						= "AddParameterComments";
	public static final String		MEM_COMMENT_BLOCK_EDITOR_SHOW_BLOCK_BOUNDARY_LINE	= "ShowBlockBoundaryLine";
	public static final String		MEM_COMMENT_BLOCK_EDITOR_SHOW_WHITESPACES		= "CommentBlockEditorShowWhitepaces";

	/**
	 * The constructor
	 */
	public ModiMatePlugin() {
		// The platform creates the activator, and this static assignment is what getDefault later
		// returns. Until the platform has built the instance, getDefault yields null.
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// The superclass start runs first, so the bundle context is set up before the preference
		// store and the other singletons are touched below.
		super.start(context);

		// Apply the annotation preferences to the shared annotation manager
		final ModiAnnotationManager modiAnnotationManager = ModiAnnotationManager.getDefault();
		final IPreferenceStore preferenceStore = getPreferenceStore();
		// Both preferences are read by their literal keys. IPreferenceStore.getBoolean returns
		// false for a key that has neither a stored value nor a default, so with no setup both
		// features start switched off.
		final boolean addEditorAnnotations = preferenceStore.getBoolean("addEditorAnnotations");
		// The flags are pushed into the manager before any listener is attached, so the first
		// event the manager receives already sees the current settings.
		modiAnnotationManager.setAddEditorAnnotations(addEditorAnnotations);
		final boolean highlightSelectedModification = preferenceStore.getBoolean("highlightSelectedModifications");
		modiAnnotationManager.setHighlightSelectedModification(highlightSelectedModification);
		// The selection listener is nested under the annotation check. With
		// addEditorAnnotations=false and highlightSelectedModifications=true, the manager's
		// highlight flag is set to true but it is registered with neither ModiDataManager nor
		// ModiSelectionManager at start.
		if (addEditorAnnotations) {
			// Add model change listeners
			ModiDataManager.getDefault().addOutlineChangeListener(modiAnnotationManager);
			if (highlightSelectedModification) {
				ModiSelectionManager.getDefault().addSelectionChangeListener(modiAnnotationManager);
			}
		}

		// From here on, runtime changes to the two preferences are mirrored into the listener
		// registrations and the manager flags. The listener is added only after the initial state
		// has been applied, so it reacts to changes and not to the startup values.
		preferenceStore.addPropertyChangeListener(new IPropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// annotation preferences changed
				ModiAnnotationManager modiAnnotationManager = ModiAnnotationManager.getDefault();
				// Any other property name matches no case and is ignored.
				switch (event.getProperty()) {
					case "addEditorAnnotations":
						// The new value is cast to Boolean and unboxed to choose between adding
						// and removing. In both branches, the manager's flag is updated in the
						// same step as its registration.
						if ((Boolean) event.getNewValue()) {
							ModiDataManager.getDefault().addOutlineChangeListener(modiAnnotationManager);
							modiAnnotationManager.setAddEditorAnnotations(true);
						} else {
							// This case changes only the outline-change registration. The
							// selection registration is handled solely in the
							// highlightSelectedModifications case, so at runtime the two are
							// toggled independently, unlike the nested check in start.
							ModiDataManager.getDefault().removeOutlineChangeListener(modiAnnotationManager);
							modiAnnotationManager.setAddEditorAnnotations(false);
						}
						break;
					case "highlightSelectedModifications":
						if ((Boolean) event.getNewValue()) {
							ModiSelectionManager.getDefault().addSelectionChangeListener(modiAnnotationManager);
							modiAnnotationManager.setHighlightSelectedModification(true);
						} else {
							ModiSelectionManager.getDefault().removeSelectionChangeListener(modiAnnotationManager);
							modiAnnotationManager.setHighlightSelectedModification(false);
						}

						// tell evaluator the highlight flag has changed
						IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						IEvaluationService evaluationService = window.getService(IEvaluationService.class);
						// The service is only asked to re-evaluate when the window supplied one;
						// otherwise the preference change still takes effect and only the
						// re-evaluation is skipped.
						if (evaluationService != null) {
							evaluationService.requestEvaluation("com.sellarix.java.oea.plugins.modimate.expressions.isHighlightSelectedModification");
						}
						break;
				}

			}
		});

		// The ClassDataManager singleton is registered as an OpenEdge project listener for the
		// whole life of the plug-in. stop removes this same object again.
		OEProjectPlugin.getDefault().getProjectManager().addOpenEdgeProjectListener(ClassDataManager.getDefault());

	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// The listener is removed before super.stop, which reverses the order used in start.
		OEProjectPlugin.getDefault().getProjectManager().removeOpenEdgeProjectListener(ClassDataManager.getDefault());
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static ModiMatePlugin getDefault() {
		// This is the instance saved by the constructor; it is null if the platform has not yet
		// created the plug-in.
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 * 
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is resolved inside this plug-in's own bundle.
		// AbstractUIPlugin.imageDescriptorFromPlugin returns null when the bundle or the file
		// cannot be found.
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
	
	/**
	 * The extensions are given without a dot, because the method inserts it. For imageFilePath
	 * "16/foo" and {"png","gif"}, it tries "16/foo.png" and then "16/foo.gif".
	 */
	public ImageDescriptor getImageDescriptorFromPlugin(String pluginId, String imageFilePath, String[] fileExtensions) {
		// Extensions are tried in array order, and the first one that yields a descriptor wins. An
		// empty array skips the loop and the method returns null.
		for (int iFileExtensionCounter = 0; iFileExtensionCounter < fileExtensions.length; iFileExtensionCounter++) {
			ImageDescriptor imageDescriptor = imageDescriptorFromPlugin(pluginId, imageFilePath + "." + fileExtensions[iFileExtensionCounter]);
			if (imageDescriptor != null) {
				return imageDescriptor;
			}
		}
		return null;
	}

	/**
	 * Each icon constant serves two roles: it is the key in the image registry, and, with "icons/"
	 * prefixed, it is the path of the image file.
	 */
	public static final String	ICON_COPY_TO_CLIPBOARD					= "16/copy_edit.png";

	public static final String	ICON_DEFINE_NAME						= "16/define_name.png";
	public static final String	ICON_DELETE								= "16/delete.png";
	public static final String	ICON_MISC								= "16/asterisk_yellow.png";
	public static final String	ICON_TEXT_SEARCH						= "16/magnifier.png";
	public static final String	ICON_TEXT_SEARCH_TYPE_GLOBAL			= "16/global_find.png";
	public static final String	ICON_TEXT_SEARCH_TYPE_LOCAL				= "16/find.png";
	public static final String	ICON_TEXT_SEARCH_INSTANCE				= "16/magnifier.png";
	public static final String	ICON_TEXT_SEARCH_OCCURRENCE				= "16/preview_results.png";
	public static final String	ICON_TODO_ROOT							= "16/date_task.png";
	public static final String	ICON_TODO_OCCURRENCE					= "16/roadworks.png";
	public static final String	ICON_MODI								= "16/three_tags.png";
	public static final String	ICON_MODITYPE_MO						= "16/wrench.png";
	public static final String	ICON_MODITYPE_UMO						= "16/add_on.png";
	public static final String	ICON_MODITYPE_CA						= "16/phone_vintage.png";
	public static final String	ICON_MODITYPE_CS						= "16/servicenow.png";
	public static final String	ICON_MODITYPE_SP						= "16/bug.png";
	public static final String	ICON_MODITYPE_UNKNOWN					= "16/question.png";

	public static final String	ICON_MODI_MO							= "16/tag_blue.png";
	public static final String	ICON_MODI_UMO							= "16/tag_yellow.png";
	public static final String	ICON_MODI_CA							= "16/tag_red.png";
	public static final String	ICON_MODI_CS							= "16/tag_red.png";
	public static final String	ICON_MODI_SP							= "16/tag_orange.png";
	public static final String	ICON_MODI_UNKNOWN						= "16/tag_purple.png";
	public static final String	ICON_MODI_OCCHEADER						= "16/user_red.png";
	public static final String	ICON_MODI_OCCURRENCE					= "16/user.png";
	public static final String	ICON_USEREXIT							= "16/bullet_stars.png";
	public static final String	ICON_USEREXITTYPE						= "16/attach.png";
	public static final String	ICON_USEREXIT_REFERENCE					= "16/bullet_star_blue.png";
	public static final String	ICON_USEREXIT_IMPLEMENTATION			= "16/bullet_star.png";
	public static final String	ICON_USEREXIT_IMPL_EMPTY				= "16/bullet_star_gray.png";

	public static final String	ICON_BULLET_BLACK						= "16/bullet_black.png";
	public static final String	ICON_CLOCK_HISTORY_FRAME				= "16/clock_history_frame.png";
	public static final String	ICON_BROOM								= "16/broom.png";

	public static final String	ICON_TREE								= "16/tree_list.png";
	public static final String	ICON_OPEN								= "16/open_file.gif";
	public static final String	ICON_FOLDER								= "16/folder.png";
	public static final String	ICON_STAR								= "16/star.png";
	public static final String	ICON_STAR_ADD							= "16/star_add.png";
	public static final String	ICON_STAR_DELETE						= "16/star_delete.png";
	public static final String	ICON_PREVIEW							= "16/preview.gif";
	public static final String	ICON_INSERT								= "16/insert_template.gif";
	public static final String	ICON_PARENT_MEMBERS						= "16/parent_members.png";
	public static final String	ICON_PACKAGE							= "16/package_obj.gif";
	public static final String	ICON_CLASS								= "16/class_obj.png";
	public static final String	ICON_CLASS_HIERARCHY					= "16/class_hi.gif";
	public static final String	ICON_CLASS_STAR							= "16/class_star.png";
	public static final String	ICON_CLASS_LAYERS						= "16/layered_pane.png";
	public static final String	ICON_INFO								= "16/info_obj.gif";
	public static final String	ICON_INTERFACE							= "16/interface_obj.png";
	public static final String	ICON_PROPERTIES							= "16/property_tree.png";
	public static final String	ICON_PROPERTY							= "16/property_obj.png";
	public static final String	ICON_CONSTRUCTORS						= "16/constructor_tree.png";
	public static final String	ICON_METHODS							= "16/method_tree.png";
	public static final String	ICON_METHOD								= "16/method_obj.png";
	public static final String	ICON_VALID_METHOD						= "16/method_obj_valid.png";
	public static final String	ICON_PUBLIC								= "16/public.gif";
	public static final String	ICON_PROTECTED							= "16/protected.gif";
	public static final String	ICON_PRIVATE							= "16/private.gif";
	public static final String	ICON_METHOD_INPUT_PARAMETER				= "16/bullet_white.png";
	public static final String	ICON_METHOD_OUTPUT_PARAMETER			= "16/bullet_pink.png";
	public static final String	ICON_METHOD_INPUT_OUTPUT_PARAMETER		= "16/bullet_purple.png";
	public static final String	ICON_ENUMS								= "16/enum_tree.png";
	public static final String	ICON_ENUM								= "16/enum_obj.png";
	public static final String	ICON_EVENTS								= "16/event_tree.png";
	public static final String	ICON_EVENT								= "16/event_obj.png";
	public static final String	ICON_BULLET_GO							= "16/bullet_go.png";
	public static final String	SOURCE_CODE_GO							= "16/source_code_go.png";

	/**
	 * The OpenEdge logo, assembly, library, open-folder and propath icons, together with the
	 * public, protected and private icons, are taken from other bundles in
	 * initializeImageRegistry, so these paths are relative to those bundles and not to this one.
	 */
	public static final String	ICON_OPENEDGE_LOGO						= "oelogo16.gif";
	public static final String	ICON_ASSEMBLY							= "16/assembly.gif";
	public static final String	ICON_PL_LIB								= "16/pl_lib.gif";
	public static final String	ICON_OPENEDGE_FOLDER_OPEN				= "eclipse/folderopen.gif";
	public static final String	ICON_PROPATH							= "16/propath.gif";

	public static final String	ICON_ADD_PACKAGE_ON_INSERT				= "16/add_package_on_Insert.png";

	public static final String	ICON_ABL_UNIT							= "16/ablunit.png";
	public static final String	ICON_ABL_UNIT_LINK						= "16/ablunit_link.png";
	public static final String	ICON_ABL_UNIT_VALID						= "16/ablunit_valid.png";
	public static final String	ICON_ABL_UNIT_GO						= "16/ablunit_go.png";
	public static final String	ICON_ABL_UNIT_FILTER					= "16/filter_go.png";

	public static final String	ICON_PARAMETER_STYLE_SAME_LINE_SINGE_LINE	= "16/ps_same_line_single_line.png";
	public static final String	ICON_PARAMETER_STYLE_SAME_LINE_MULTI_LINE	= "16/ps_same_line_multi_line.png";
	public static final String	ICON_PARAMETER_STYLE_NEW_LINE_SINGE_LINE	= "16/ps_new_line_singe_line.png";
	public static final String	ICON_PARAMETER_STYLE_NEW_LINE_MULTI_LINE	= "16/ps_new_line_multi_line.png";

	public static final String	ICON_PARAMETER_COMMENTS_ON				= "16/parameter_comments_on.png";
	public static final String	ICON_PARAMETER_COMMENTS_OFF				= "16/parameter_comments_off.png";

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#initializeImageRegistry(org.eclipse.jface.resource.ImageRegistry)
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry reg) {
		// AbstractUIPlugin calls this once, when getImageRegistry is first used. Only descriptors
		// are registered here, and each image is created when it is first fetched. For example,
		// ICON_DELETE is stored under the key "16/delete.png" with a descriptor for
		// "icons/16/delete.png" in this bundle.
		reg.put(ICON_DELETE, getImageDescriptor("icons/" + ICON_DELETE));
		reg.put(ICON_COPY_TO_CLIPBOARD, getImageDescriptor("icons/" + ICON_COPY_TO_CLIPBOARD));
		reg.put(ICON_DEFINE_NAME, getImageDescriptor("icons/" + ICON_DEFINE_NAME));
		reg.put(ICON_MISC, getImageDescriptor("icons/" + ICON_MISC));
		reg.put(ICON_TEXT_SEARCH, getImageDescriptor("icons/" + ICON_TEXT_SEARCH));
		reg.put(ICON_TEXT_SEARCH_TYPE_GLOBAL, getImageDescriptor("icons/" + ICON_TEXT_SEARCH_TYPE_GLOBAL));
		reg.put(ICON_TEXT_SEARCH_TYPE_LOCAL, getImageDescriptor("icons/" + ICON_TEXT_SEARCH_TYPE_LOCAL));
		reg.put(ICON_TEXT_SEARCH_INSTANCE, getImageDescriptor("icons/" + ICON_TEXT_SEARCH_INSTANCE));
		reg.put(ICON_TEXT_SEARCH_OCCURRENCE, getImageDescriptor("icons/" + ICON_TEXT_SEARCH_OCCURRENCE));
		reg.put(ICON_TODO_ROOT, getImageDescriptor("icons/" + ICON_TODO_ROOT));
		reg.put(ICON_TODO_OCCURRENCE, getImageDescriptor("icons/" + ICON_TODO_OCCURRENCE));
		reg.put(ICON_MODI, getImageDescriptor("icons/" + ICON_MODI));
		reg.put(ICON_MODITYPE_MO, getImageDescriptor("icons/" + ICON_MODITYPE_MO));
		reg.put(ICON_MODITYPE_UMO, getImageDescriptor("icons/" + ICON_MODITYPE_UMO));
		reg.put(ICON_MODITYPE_CA, getImageDescriptor("icons/" + ICON_MODITYPE_CA));
		reg.put(ICON_MODITYPE_CS, getImageDescriptor("icons/" + ICON_MODITYPE_CS));
		reg.put(ICON_MODITYPE_SP, getImageDescriptor("icons/" + ICON_MODITYPE_SP));
		reg.put(ICON_MODITYPE_UNKNOWN, getImageDescriptor("icons/" + ICON_MODITYPE_UNKNOWN));
		reg.put(ICON_MODI_MO, getImageDescriptor("icons/" + ICON_MODI_MO));
		reg.put(ICON_MODI_UMO, getImageDescriptor("icons/" + ICON_MODI_UMO));
		reg.put(ICON_MODI_CA, getImageDescriptor("icons/" + ICON_MODI_CA));
		reg.put(ICON_MODI_CS, getImageDescriptor("icons/" + ICON_MODI_CS));
		reg.put(ICON_MODI_SP, getImageDescriptor("icons/" + ICON_MODI_SP));
		reg.put(ICON_MODI_UNKNOWN, getImageDescriptor("icons/" + ICON_MODI_UNKNOWN));
		reg.put(ICON_MODI_OCCHEADER, getImageDescriptor("icons/" + ICON_MODI_OCCHEADER));
		reg.put(ICON_MODI_OCCURRENCE, getImageDescriptor("icons/" + ICON_MODI_OCCURRENCE));
		reg.put(ICON_USEREXIT, getImageDescriptor("icons/" + ICON_USEREXIT));
		reg.put(ICON_USEREXITTYPE, getImageDescriptor("icons/" + ICON_USEREXITTYPE));
		reg.put(ICON_USEREXIT_REFERENCE, getImageDescriptor("icons/" + ICON_USEREXIT_REFERENCE));
		reg.put(ICON_USEREXIT_IMPLEMENTATION, getImageDescriptor("icons/" + ICON_USEREXIT_IMPLEMENTATION));
		reg.put(ICON_USEREXIT_IMPL_EMPTY, getImageDescriptor("icons/" + ICON_USEREXIT_IMPL_EMPTY));
		reg.put(ICON_CLOCK_HISTORY_FRAME, getImageDescriptor("icons/" + ICON_CLOCK_HISTORY_FRAME));
		reg.put(ICON_BROOM, getImageDescriptor("icons/" + ICON_BROOM));
		reg.put(ICON_BULLET_BLACK, getImageDescriptor("icons/" + ICON_BULLET_BLACK));
		reg.put(ICON_OPEN, getImageDescriptor("icons/" + ICON_OPEN));
		reg.put(ICON_FOLDER, getImageDescriptor("icons/" + ICON_FOLDER));
		reg.put(ICON_STAR, getImageDescriptor("icons/" + ICON_STAR));
		reg.put(ICON_STAR_ADD, getImageDescriptor("icons/" + ICON_STAR_ADD));
		reg.put(ICON_STAR_DELETE, getImageDescriptor("icons/" + ICON_STAR_DELETE));
		reg.put(ICON_PREVIEW, getImageDescriptor("icons/" + ICON_PREVIEW));
		reg.put(ICON_INSERT, getImageDescriptor("icons/" + ICON_INSERT));
		reg.put(ICON_PARENT_MEMBERS, getImageDescriptor("icons/" + ICON_PARENT_MEMBERS));
		reg.put(ICON_PACKAGE, getImageDescriptor("icons/" + ICON_PACKAGE));
		reg.put(ICON_CLASS, getImageDescriptor("icons/" + ICON_CLASS));
		reg.put(ICON_CLASS_HIERARCHY, getImageDescriptor("icons/" + ICON_CLASS_HIERARCHY));
		reg.put(ICON_CLASS_STAR, getImageDescriptor("icons/" + ICON_CLASS_STAR));
		reg.put(ICON_CLASS_LAYERS, getImageDescriptor("icons/" + ICON_CLASS_LAYERS));
		reg.put(ICON_INFO, getImageDescriptor("icons/" + ICON_INFO));
		reg.put(ICON_INTERFACE, getImageDescriptor("icons/" + ICON_INTERFACE));
		reg.put(ICON_PROPERTIES, getImageDescriptor("icons/" + ICON_PROPERTIES));
		reg.put(ICON_PROPERTY, getImageDescriptor("icons/" + ICON_PROPERTY));
		reg.put(ICON_CONSTRUCTORS, getImageDescriptor("icons/" + ICON_CONSTRUCTORS));
		reg.put(ICON_METHODS, getImageDescriptor("icons/" + ICON_METHODS));
		reg.put(ICON_METHOD, getImageDescriptor("icons/" + ICON_METHOD));
		reg.put(ICON_BULLET_GO, getImageDescriptor("icons/" + ICON_BULLET_GO));
		reg.put(SOURCE_CODE_GO, getImageDescriptor("icons/" + SOURCE_CODE_GO));
		// For this group, the bundle ID passed to imageDescriptorFromPlugin is not this plug-in's
		// own, so these images come from the OpenEdge core and text plug-ins.
		reg.put(ICON_OPENEDGE_LOGO, imageDescriptorFromPlugin("com.openedge.pdt.core", "icons/" + ICON_OPENEDGE_LOGO));
		reg.put(ICON_ASSEMBLY, imageDescriptorFromPlugin("com.openedge.pdt.text", "icons/" + ICON_ASSEMBLY));
		reg.put(ICON_PL_LIB, imageDescriptorFromPlugin("com.openedge.pdt.text", "icons/" + ICON_PL_LIB));
		reg.put(ICON_OPENEDGE_FOLDER_OPEN, imageDescriptorFromPlugin("com.openedge.pdt.text", "icons/" + ICON_OPENEDGE_FOLDER_OPEN));
		reg.put(ICON_PROPATH, imageDescriptorFromPlugin("com.openedge.pdt.text", "icons/" + ICON_PROPATH));
		// ICON_VALID_METHOD is resolved from this bundle, while the three visibility icons below
		// come from the OpenEdge text plug-in.
		reg.put(ICON_VALID_METHOD, getImageDescriptor("icons/" + ICON_VALID_METHOD));
		reg.put(ICON_PUBLIC, imageDescriptorFromPlugin("com.openedge.pdt.text", "icons/" + ICON_PUBLIC));
		reg.put(ICON_PROTECTED, imageDescriptorFromPlugin("com.openedge.pdt.text", "icons/" + ICON_PROTECTED));
		reg.put(ICON_PRIVATE, imageDescriptorFromPlugin("com.openedge.pdt.text", "icons/" + ICON_PRIVATE));
		reg.put(ICON_METHOD_INPUT_PARAMETER, getImageDescriptor("icons/" + ICON_METHOD_INPUT_PARAMETER));
		reg.put(ICON_METHOD_OUTPUT_PARAMETER, getImageDescriptor("icons/" + ICON_METHOD_OUTPUT_PARAMETER));
		reg.put(ICON_METHOD_INPUT_OUTPUT_PARAMETER, getImageDescriptor("icons/" + ICON_METHOD_INPUT_OUTPUT_PARAMETER));
		reg.put(ICON_ENUMS, getImageDescriptor("icons/" + ICON_ENUMS));
		reg.put(ICON_ENUM, getImageDescriptor("icons/" + ICON_ENUM));
		reg.put(ICON_EVENTS, getImageDescriptor("icons/" + ICON_EVENTS));
		reg.put(ICON_EVENT, getImageDescriptor("icons/" + ICON_EVENT));
		reg.put(ICON_ADD_PACKAGE_ON_INSERT, getImageDescriptor("icons/" + ICON_ADD_PACKAGE_ON_INSERT));
		
		// The ABL Unit icons are loaded from this bundle, so their files must be present under
		// icons/16 here.
		reg.put(ICON_ABL_UNIT, getImageDescriptor("icons/" + ICON_ABL_UNIT));
		reg.put(ICON_ABL_UNIT_LINK, getImageDescriptor("icons/" + ICON_ABL_UNIT_LINK));
		reg.put(ICON_ABL_UNIT_VALID, getImageDescriptor("icons/" + ICON_ABL_UNIT_VALID));
		reg.put(ICON_ABL_UNIT_GO, getImageDescriptor("icons/" + ICON_ABL_UNIT_GO));
		reg.put(ICON_ABL_UNIT_FILTER, getImageDescriptor("icons/" + ICON_ABL_UNIT_FILTER));

		reg.put(ICON_PARAMETER_STYLE_SAME_LINE_SINGE_LINE, getImageDescriptor("icons/" + ICON_PARAMETER_STYLE_SAME_LINE_SINGE_LINE));
		reg.put(ICON_PARAMETER_STYLE_SAME_LINE_MULTI_LINE, getImageDescriptor("icons/" + ICON_PARAMETER_STYLE_SAME_LINE_MULTI_LINE));
		reg.put(ICON_PARAMETER_STYLE_NEW_LINE_SINGE_LINE, getImageDescriptor("icons/" + ICON_PARAMETER_STYLE_NEW_LINE_SINGE_LINE));
		reg.put(ICON_PARAMETER_STYLE_NEW_LINE_MULTI_LINE, getImageDescriptor("icons/" + ICON_PARAMETER_STYLE_NEW_LINE_MULTI_LINE));
		
		reg.put(ICON_PARAMETER_COMMENTS_ON, getImageDescriptor("icons/" + ICON_PARAMETER_COMMENTS_ON));
		reg.put(ICON_PARAMETER_COMMENTS_OFF, getImageDescriptor("icons/" + ICON_PARAMETER_COMMENTS_OFF));
		
	}

	/**
	 * returns the {@link MessageConsole} used by the Modimate-Plugin, creating it if it doesn't exist yet
	 */
	public MessageConsole getConsole() {
		// Consoles are matched on their exact display name, which is set to PLUGIN_ID. The first
		// console with that name is returned, so repeated calls reuse one console rather than
		// creating new ones.
		IConsoleManager consoleManager = ConsolePlugin.getDefault().getConsoleManager();
		for (IConsole console : consoleManager.getConsoles()) {
			if (console.getName().equals(ModiMatePlugin.PLUGIN_ID)) {
				// The cast assumes that whatever console carries this name was created as a
				// MessageConsole, as it is further down.
				return (MessageConsole) console;
			}
		}

		// The console is named after PLUGIN_ID so that the loop above finds it on later calls. The
		// null argument means the console has no image.
		MessageConsole console = new MessageConsole(ModiMatePlugin.PLUGIN_ID, null);
		// Registering the console with the console manager is what makes it visible and findable
		// by the next call.
		consoleManager.addConsoles(new IConsole[] { console });

		return console;

	}

	/**
	 * Returns the absolute path of the given plug-in file, or an empty string if it isn't found.
	 */
	public String getPluginFilePath(String fileName) {
		// A null result from the lookup gives an empty string instead of null, so callers test for
		// an empty path rather than for null.
		File file = OEutil.getPluginFile(PLUGIN_ID, fileName);

		if (file != null) {
			return file.getAbsolutePath();
		}
		return "";
	}

	/**
	 * This is a relative path string for the terminology CSV file; the caller decides how to
	 * resolve it.
	 */
	public final static String	FILE_DATA_TERMINOLOGY	= "data/terminology/terminology.csv";

	/**
	 * These are view IDs. VIEW_ABL_UNIT belongs to another plug-in's namespace, while the other
	 * two carry this plug-in's ID as their prefix.
	 */
	public final static String	VIEW_TERMINOLOGY		= "com.sellarix.java.oea.plugins.modimate.terminology";
	public final static String	VIEW_MODI_OUTLINE		= "com.sellarix.java.oea.plugins.modimate.modoutline";
	public final static String	VIEW_ABL_UNIT			= "com.progress.openedge.pdt.ablunit.resultview";

	/**
	 * Returns the directory reserved for plug-in state for the given OpenEdge project. The directory will be created if it doesn't already exist.
	 * 
	 * @param projectName
	 * @return The directory reserved for plug-in state.
	 */
	public IPath getWorkingLocationForProject(String projectName) {
		// The path is built under this plug-in's workspace state area. If the state location is S
		// and the project is "Demo", the result is S/.projects/Demo.
		IPath workingLocationPath = getStateLocation().append(".projects").append(projectName);
		// mkdirs creates any missing parent folders as well. When the folder already exists, it
		// does nothing and the same path is returned.
		workingLocationPath.toFile().mkdirs();

		return workingLocationPath;
	}

}
