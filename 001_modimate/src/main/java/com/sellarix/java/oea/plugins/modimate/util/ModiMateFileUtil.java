/*
 * Locates workspace resources for file-system paths and OpenEdge project lookups, and refreshes
 * the source offsets stored on class members. A single shared instance holds the project plugin
 * fetched at construction, and the methods that take a project name return null when that plugin
 * or the named project is missing. updateOffset ties the pieces together: it resolves the member's
 * class through the project's class registry, finds that class's file through the project's
 * propath search, parses it into a compilation unit, and lets the inner visitor copy start and end
 * offsets from the matching declaration onto the member. The file and timestamp stored on the
 * member let later calls skip reparsing an unchanged file.
 */
package com.sellarix.java.oea.plugins.modimate.util;

import com.openedge.pdt.core.ast.ConstructorDeclaration;
import com.openedge.pdt.core.ast.EnumeratorItem;
import com.openedge.pdt.core.ast.EventDeclaration;
import com.openedge.pdt.core.ast.MethodDeclaration;
import com.openedge.pdt.core.ast.PropertyDeclaration;
import com.openedge.pdt.core.ast.model.ICompilationUnit;
import com.openedge.pdt.core.ast.model.IParameter;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.text.OEutil;
import com.sellarix.java.oea.plugins.modimate.model.ISellarixClassMemberVisitor;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassConstructor;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassEnumMember;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassEvent;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassInvokationParameter;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassMember;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassMethod;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassProperty;
import com.sellarix.java.oea.plugins.modimate.model.classdata.ClassDataManager;
import com.sellarix.java.oea.plugins.modimate.model.classdata.ProjectClassData;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

public class ModiMateFileUtil {
    /**
     * Created lazily on the first getDefault call; after that every call returns the same object.
     */
    private static volatile ModiMateFileUtil instance = null;
    private OEProjectPlugin projectPlugin = null;

    protected ModiMateFileUtil() {
        // May be null; getPropathFile(String, String) and getCompilationUnit check for that and
        // return null instead of failing.
        projectPlugin = OEProjectPlugin.getDefault();
    }

    public static ModiMateFileUtil getDefault() {
        if (instance == null) {
            instance = new ModiMateFileUtil();
        }

        return instance;
    }

    /**
     * Converts the path to a file URI, asks the workspace root for every container mapped to that
     * location, and returns the first one that is a folder. Projects are containers but not
     * folders, so a path that maps only to a project's location gives null, as does a path outside
     * the workspace.
     */
    public IFolder getWorkspaceFolder(IPath folderPath) {
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        IContainer[] containers = workspaceRoot.findContainersForLocationURI(folderPath.toFile().toURI());

        for (IResource container : containers) {
            if (container != null && container instanceof IFolder) {
                return (IFolder) container;
            }
        }

        return null;
    }

    /**
     * A location can map to several workspace files, for example through linked resources; only
     * the first one found is returned, and null when none maps to it.
     */
    public IFile getWorkspaceFile(IPath filePath) {
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        IFile[] files = workspaceRoot.findFilesForLocationURI(filePath.toFile().toURI());

        if (files.length == 0) {
            return null;
        }

        return files[0];
    }

    /**
     * Resolves the project by name and delegates to the overload below.
     */
    public IFile getPropathFile(String projectName, String fileName) {
        if (projectPlugin == null) {
            return null;
        }

        IOpenEdgeProject openEdgeProject = projectPlugin.getOpenEdgeModel().getOpenEdgeProject(projectName);

        if (openEdgeProject == null) {
            return null;
        }

        return getPropathFile(openEdgeProject, fileName);
    }

    public IFile getPropathFile(IOpenEdgeProject openEdgeProject, String fileName) {
        if (openEdgeProject == null) {
            return null;
        }

        // Asks the project's propath for the file name; a null result means the name was not
        // found, so no workspace lookup is attempted.
        IPath filePath = openEdgeProject.getPropath().search(fileName, false);
        if (filePath == null) {
            return null;
        }

        // Uses the same location-to-file mapping as getWorkspaceFile: the first workspace file for
        // the found path, or null.
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        IFile[] files = workspaceRoot.findFilesForLocationURI(filePath.toFile().toURI());

        if (files.length == 0) {
            return null;
        }

        return files[0];
    }

    /**
     * Parses the given file in the context of the named project; null when the plugin or project
     * cannot be found.
     */
    public ICompilationUnit getCompilationUnit(String projectName, IFile file) {
        if (projectPlugin == null) {
            return null;
        }

        IOpenEdgeProject openEdgeProject = projectPlugin.getOpenEdgeModel().getOpenEdgeProject(projectName);

        if (openEdgeProject == null) {
            return null;
        }

        return OEutil.getCompilationUnit(openEdgeProject, file, null);
    }

    /**
     * Refreshes the member's start and end offsets from the current source of its class. The class
     * is chosen in order: the registry entry named by the declaring class, else the one named by
     * the originating class, else the member's own class. Both names are tested with isEmpty, so
     * they must be non-null. Nothing happens when the project has no class data or no class is
     * found.
     */
    public void updateOffset(String projectName, SellarixClassMember classMember, boolean ignoreTimestamp) {
        SellarixClass classOfMember = null;

        ProjectClassData projectClassData = ClassDataManager.getDefault().getProjectClassData(projectName);
        if (projectClassData == null) {
            return;
        }

        if (!classMember.getDeclaringClass().isEmpty()) {
            classOfMember = projectClassData.getClassRegistry().getFirstClassByName(classMember.getDeclaringClass());
        } else if (!classMember.getOriginatingClass().isEmpty()) {
            classOfMember = projectClassData.getClassRegistry().getFirstClassByName(classMember.getOriginatingClass());
        } else {
            classOfMember = classMember.getSellarixClass();
        }

        if (classOfMember == null) {
            return;
        }

        // The class's relative file path is resolved through the project's propath search to a
        // workspace file; when that fails, the member is left as it is.
        IFile file = getPropathFile(projectName, classOfMember.getRelativeFilePath());

        // Reparses only when forced, when the file's local timestamp differs from the one stored
        // on the member, or when the file is not the member's stored declaring file. For example,
        // a second call with ignoreTimestamp false right after a successful update sees the same
        // file and timestamp and returns without parsing.
        if (file != null && (ignoreTimestamp || classMember.getOffsetTimestamp() != file.getLocalTimeStamp() || !file.equals(classMember.getDeclaringFile()))) {
            ICompilationUnit compilationUnit = getCompilationUnit(projectName, file);

            // Returning here leaves the stored timestamp untouched, so the next call tries again.
            if (compilationUnit == null) {
                return;
            }

            // Double dispatch picks the visit overload for the member's concrete kind. If no
            // declaration matches, the offsets keep their old values, yet the file and timestamp
            // below are still recorded.
            classMember.accept(new SellarixClassMemberOffsetVisitor(compilationUnit));
            classMember.setDeclaringFile(file);
            // Recording the timestamp after the visit lets the check above skip this file until it
            // changes.
            classMember.setOffsetTimestamp(file.getLocalTimeStamp());
        }
    }

    /**
     * Copies offsets from the declarations of one parsed compilation unit onto members, and every
     * name comparison ignores case. Properties, enum items and events match on name alone and stop
     * at the first hit.
     */
    private class SellarixClassMemberOffsetVisitor implements ISellarixClassMemberVisitor {
        private ICompilationUnit compilationUnit = null;

        public SellarixClassMemberOffsetVisitor(ICompilationUnit compilationUnit) {
            this.compilationUnit = compilationUnit;
        }

        @Override
        public void visit(SellarixClassProperty property) {
            List<PropertyDeclaration> properties = compilationUnit.getProperties();

            for (PropertyDeclaration propertyDeclaration : properties) {
                if (!propertyDeclaration.getName().equalsIgnoreCase(property.getName())) {
                    continue;
                }

                property.setStartOffset(propertyDeclaration.getStartOffset());
                property.setEndOffset(propertyDeclaration.getEndOffset());

                break;
            }
        }

        @Override
        public void visit(SellarixClassEnumMember enumMember) {
            List<EnumeratorItem> enumItems = compilationUnit.getEnumItems();

            for (EnumeratorItem enumeratorItem : enumItems) {
                if (!enumeratorItem.getName().equalsIgnoreCase(enumMember.getName())) {
                    continue;
                }

                enumMember.setStartOffset(enumeratorItem.getStartOffset());
                enumMember.setEndOffset(enumeratorItem.getEndOffset());

                break;
            }
        }

        @Override
        public void visit(SellarixClassEvent event) {
            List<EventDeclaration> events = compilationUnit.getEvents();

            for (EventDeclaration eventDeclaration : events) {
                if (!eventDeclaration.getName().equalsIgnoreCase(event.getName())) {
                    continue;
                }

                event.setStartOffset(eventDeclaration.getStartOffset());
                event.setEndOffset(eventDeclaration.getEndOffset());

                break;
            }
        }

        /**
         * Constructors can be overloaded, so a candidate must also match in parameter count and,
         * position by position, in parameter name and data type. The loop does not stop after a
         * match, so when several declarations match, the offsets of the last one remain.
         */
        @Override
        public void visit(SellarixClassConstructor constructor) {
            List<ConstructorDeclaration> constructors = compilationUnit.getConstructors();

            for (ConstructorDeclaration constructorDeclaration : constructors) {
                if (!constructorDeclaration.getName().equalsIgnoreCase(constructor.getName())) {
                    continue;
                }

                List<IParameter> declarationParameters = constructorDeclaration.getParameters();
                List<SellarixClassInvokationParameter> constructorParameters = constructor.getParameters();
                // A count mismatch rules this declaration out before any per-parameter check.
                if (declarationParameters.size() != constructorParameters.size()) {
                    continue;
                }

                boolean parametersMatching = true;

                for (int i = 0; i < declarationParameters.size(); i++) {
                    IParameter constructorDeclarationParameter = declarationParameters.get(i);
                    SellarixClassInvokationParameter constructorParameter = constructorParameters.get(i);

                    if (!constructorDeclarationParameter.getName().equalsIgnoreCase(constructorParameter.getName())) {
                        parametersMatching = false;
                        break;
                    }

                    // A declaration parameter without a data type is matched on its name alone.
                    if (constructorDeclarationParameter.getDataType() != null) {
                        // Hyphens are removed from both the declared and the stored type before
                        // comparing, so a declared type A-B equals a stored type ab.
                        String declarationParameterDataType = constructorDeclarationParameter.getDataType().getName().replaceAll("-", "");
                        String parameterDataType = constructorParameter.getDataType().replaceAll("-", "");
                        String parameterDataTypeName = constructorParameter.getDataTypeName();
                        boolean dataTypesMatching = true;

                        // When the stored parameter carries a data type name, the declared type is
                        // compared against that name, whose hyphens are not removed, instead of
                        // against the data type.
                        if (parameterDataTypeName.isEmpty()) {
                            if (!declarationParameterDataType.equalsIgnoreCase(parameterDataType)) {
                                dataTypesMatching = false;
                            }
                        } else {
                            if (!declarationParameterDataType.equalsIgnoreCase(parameterDataTypeName)) {
                                dataTypesMatching = false;
                            }
                        }

                        if (!dataTypesMatching) {
                            parametersMatching = false;
                            break;
                        }
                    }
                }

                // Only a declaration whose every parameter passed both checks sets the offsets; a
                // declaration with no parameters passes when the constructor also has none.
                if (parametersMatching) {
                    constructor.setStartOffset(constructorDeclaration.getStartOffset());
                    constructor.setEndOffset(constructorDeclaration.getEndOffset());
                }
            }
        }

        /**
         * Uses the same overload matching as for constructors: name, parameter count, then each
         * parameter's name and type in order, with the last matching declaration setting the
         * offsets.
         */
        @Override
        public void visit(SellarixClassMethod method) {
            List<MethodDeclaration> methods = compilationUnit.getMethods();

            for (MethodDeclaration methodDeclaration : methods) {
                if (!methodDeclaration.getName().equalsIgnoreCase(method.getName())) {
                    continue;
                }

                List<IParameter> declarationParameters = methodDeclaration.getParameters();
                List<SellarixClassInvokationParameter> methodParameters = method.getParameters();
                if (declarationParameters.size() != methodParameters.size()) {
                    continue;
                }

                boolean parametersMatching = true;

                for (int i = 0; i < declarationParameters.size(); i++) {
                    IParameter methodDeclarationParameter = declarationParameters.get(i);
                    SellarixClassInvokationParameter methodParameter = methodParameters.get(i);

                    if (!methodDeclarationParameter.getName().equalsIgnoreCase(methodParameter.getName())) {
                        parametersMatching = false;
                        break;
                    }

                    if (methodDeclarationParameter.getDataType() != null) {
                        String declarationParameterDataType = methodDeclarationParameter.getDataType().getName().replaceAll("-", "");
                        String parameterDataType = methodParameter.getDataType().replaceAll("-", "");
                        String parameterDataTypeName = methodParameter.getDataTypeName();
                        boolean dataTypesMatching = true;

                        if (parameterDataTypeName.isEmpty()) {
                            if (!declarationParameterDataType.equalsIgnoreCase(parameterDataType)) {
                                dataTypesMatching = false;
                            }
                        } else {
                            if (!declarationParameterDataType.equalsIgnoreCase(parameterDataTypeName)) {
                                dataTypesMatching = false;
                            }
                        }

                        if (!dataTypesMatching) {
                            parametersMatching = false;
                            break;
                        }
                    }
                }

                if (parametersMatching) {
                    method.setStartOffset(methodDeclaration.getStartOffset());
                    method.setEndOffset(methodDeclaration.getEndOffset());
                }
            }
        }
    }

}
