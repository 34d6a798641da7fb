/*
 * Holds the per-project state of the class browser: a class registry, a map from each class to its
 * tree element, the top-level tree list, unit test registries, and the set of favorite class keys
 * stored in an XML file under the plugin's working location. The fetchers add their source-type
 * nodes through getClassTreeData. Favorites are kept as copies of classes under a separate
 * favorites source and linked back to their originals through favoriteClassLinkMap. The
 * constructor resets all registries and then loads the favorites; reset leaves the favorite key
 * set untouched. Unit test links are built from cross-reference data and then attached to the tree
 * elements of the tested methods.
 */
package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.ClassMethodTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassSourceTypeTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassUnitTestClassTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ClassUnitTestMethodTreeElement;
import com.sellarix.java.oea.plugins.modimate.model.ITreeElement;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassMethod;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSource;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClassSourceType;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestLinkRegistry;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefClass;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefClassMethod;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefClassMethodInvocation;
import com.sellarix.java.oea.plugins.modimate.model.UnitTestXref.UnitTestXrefData;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.eclipse.core.runtime.IPath;

/**
 * This class holds the data of classes managed by the plugin for a given
 * Progress project.
 * 
 */
public class ProjectClassData {

    /**
     * Its name selects the working location and is passed to ClassDataManager when test classes
     * are completed.
     */
    private IOpenEdgeProject project = null;

    /**
     * Set in init; both loadFavorites and saveFavorites depend on it, so neither may run before
     * init.
     */
    private IPath favoritesFilePath = null;

    private SellarixClassRegistry sellarixClassRegistry = null;
    /**
     * Only registerClassTreeElement puts entries here, and it does so for favorite copies as well
     * as for originals.
     */
    private Map<SellarixClass, ClassTreeElement> classTreeElemenMap = null;

    /**
     * Top-level nodes of the tree; fetchers append their source-type nodes to this list.
     */
    private List<ITreeElement> classTreeData = null;

    /**
     * Registry of unit test classes.
     */
    private SellarixClassRegistry unitTestClassRegistry = null;

    /**
     * Stays null until createUnitTestLinkRegistry runs; isUnitTestLinkDataLoaded and
     * addUnitTestDataToInvokedMethod both check for that null.
     */
    private UnitTestLinkRegistry unitTestLinkRegistry = null;

    /**
     * Set of lowercased class keys that survives reset; loadFavorites replaces it and
     * saveFavorites writes it out.
     */
    private SelectedFavoritClasses selectedFavoritClasses = new SelectedFavoritClasses();

    /**
     * Class source given to every favorite copy in place of the original class's source.
     */
    private SellarixClassSource favoriteSellarixClassSource = null;

    /**
     * Single parent node of all favorite copies; ProjectFavoritesClassDataFetcher appends it to
     * the tree.
     */
    private ClassSourceTypeTreeElement favoriteClassesSourceTypeTreeElement = null;

    /**
     * Maps each favorite copy to the class it was copied from.
     */
    private Map<SellarixClass, SellarixClass> favoriteClassLinkMap = null;

    public ProjectClassData(IOpenEdgeProject project) {
        this.project = project;

        // All setup, including reading the favorites file, happens here, so the project's name
        // must already be available.
        init();
    }

    /**
     * Initializes the object and loads the favorites
     */
    protected void init() {
        // Reset runs before the path is computed; it does not clear selectedFavoritClasses, which
        // loadFavorites then replaces.
        reset();

        // Calculate favorites file path
        IPath workingLocation = ModiMatePlugin.getDefault().getWorkingLocationForProject(project.getName());
        // Example: for a working location W, the file is W/paclasses/favorites.xml.
        favoritesFilePath = workingLocation.append("paclasses").append("favorites.xml");
        
        loadFavorites();
    }

    /**
     * Reset the state of the object to discard object registries and lists.
     */
    protected void reset() {
        // Fresh registries and maps drop every class and tree element, while the favorite keys
        // stay so the favorites fetcher can rebuild the copies.
        sellarixClassRegistry = new SellarixClassRegistry();
        classTreeElemenMap = new HashMap<>();

        classTreeData = new ArrayList<>();

        unitTestClassRegistry = new SellarixClassRegistry();
        // Null marks the link data as not yet loaded.
        unitTestLinkRegistry = null;

        favoriteSellarixClassSource = new SellarixClassSource(SellarixClassSourceType.FAVORIT_CLASSES, "");

        favoriteClassesSourceTypeTreeElement = new ClassSourceTypeTreeElement(
                SellarixClassSourceType.FAVORIT_CLASSES);

        favoriteClassLinkMap = new HashMap<>();
    }

    /**
     * Returns the class registry for this ProjectClassData object
     * 
     * @return
     */
    public SellarixClassRegistry getClassRegistry() {
        return sellarixClassRegistry;
    }

    public ClassTreeElement getClassTreeElement(SellarixClass sellarixClass) {
        // Returns null for any class that was never passed through registerClassTreeElement.
        return classTreeElemenMap.get(sellarixClass);
    }

    protected List<ITreeElement> getClassTreeData() {
        return classTreeData;
    }

    public SellarixClassRegistry getUnitTestClassRegistry() {
        return unitTestClassRegistry;
    }

    public UnitTestLinkRegistry getUnitTestLinkRegistry() {
        return unitTestLinkRegistry;
    }

    public Set<String> getFavoritClasses() {
        return selectedFavoritClasses.getFavoriteClassesSet();
    }

    public boolean isClassInFavorites(SellarixClass sellarixClass) {
        // Uses the same lowercased toString key that addClassToFavorites stores.
        return selectedFavoritClasses.getFavoriteClassesSet().contains(sellarixClass.toString().toLowerCase());
    }

    public ClassSourceTypeTreeElement getFavoriteClassesSourceTypeTreeElement() {
        return favoriteClassesSourceTypeTreeElement;
    }

    /**
     * Returns the "virtual" SellarixClass instance assigned to the provided
     * sellarixClass.
     * 
     * This is required since sellarixClass already has an existing class source
     * and a SellarixClass object may only have one.
     * 
     * @param sellarixClass
     * @return
     */
    public SellarixClass getFavoriteSellarixClass(SellarixClass sellarixClass) {
        // The key is built from the favorites source and the type name, so the lookup targets the
        // copy made under that source; it returns null when the registry holds no class under that
        // key.
        String favoriteClassKey = SellarixClass.getClassKey(favoriteSellarixClassSource, sellarixClass.getTypeName())
                .toLowerCase();
        return sellarixClassRegistry.getClassByKey(favoriteClassKey);
    }

    /**
     * Returns the SellarixClass instance for which the provided
     * favoriteSellarixClass SellarixClass object acts as the favorit stand-in.
     * 
     * @param favoriteSellarixClass
     * @return
     */
    public SellarixClass getSourceSellarixClassOfFavoriteSellarixClass(SellarixClass favoriteSellarixClass) {
        // Returns null for any class that is not a favorite copy.
        return favoriteClassLinkMap.get(favoriteSellarixClass);
    }

    protected void registerClassTreeElement(ClassTreeElement classTreeElement) {
        // Updates both the registry and the element map, so lookups by key and by class stay in
        // step.
        sellarixClassRegistry.addSellarixClass(classTreeElement.getSellarixClass());
        classTreeElemenMap.put(classTreeElement.getSellarixClass(), classTreeElement);
    }

    protected SellarixClass createSellarixClassByReference(SellarixClass sellarixClassReference) {
        // Only the six properties set below are copied; everything else stays as a new
        // SellarixClass has it.
        SellarixClass sellarixClass = new SellarixClass();

        // The source is copied too, although createFavoriteClassTreeElement overrides it right
        // after this call.
        sellarixClass.setSource(sellarixClassReference.getSource());
        sellarixClass.setName(sellarixClassReference.getName());
        sellarixClass.setClassPackage(sellarixClassReference.getClassPackage());
        sellarixClass.setTypeName(sellarixClassReference.getTypeName());
        sellarixClass.setRelativeFilePath(sellarixClassReference.getRelativeFilePath());
        sellarixClass.setCustomLevel(sellarixClassReference.getCustomLevel());

        return sellarixClass;
    }

    public boolean isUnitTestLinkDataLoaded() {
        if (unitTestLinkRegistry != null) {
            return true;
        }

        return false;
    }

    protected void createUnitTestLinkRegistry(UnitTestXrefData xrefData) {
        // Each call replaces any earlier registry, so links built from older data are discarded.
        unitTestLinkRegistry = new UnitTestLinkRegistry();

        for (UnitTestXrefClass xrefClass : xrefData.getUnitTestXrefClasses()) {
            // Each name resolves to the first class registered under it; test classes the registry
            // does not know are skipped along with all their methods.
            SellarixClass unitTestClass = sellarixClassRegistry.getFirstClassByName(xrefClass.getClassName());
            if (unitTestClass == null) {
                continue;
            }

            for (UnitTestXrefClassMethod xrefClassMethod : xrefClass.getUnitTestXrefClassMethods()) {
                for (UnitTestXrefClassMethodInvocation xrefMethodInvocation : xrefClassMethod
                        .getUnitTestXrefClassMethodInvocations()) {
                    // Invocations of classes missing from the registry produce no link.
                    SellarixClass invokedClass = sellarixClassRegistry
                            .getFirstClassByName(xrefMethodInvocation.getInvokedClassName().toLowerCase());
                    if (invokedClass == null) {
                        continue;
                    }

                    // One link is made per invocation: a test method that calls three known
                    // methods yields three links.
                    UnitTestLinkRegistry.UnitTestLink link = new UnitTestLinkRegistry.UnitTestLink();
                    link.setUnitTestClass(unitTestClass);
                    link.setUnitTestMethodName(xrefClassMethod.getName());
                    link.setInvokedClass(invokedClass);
                    link.setInvokedMethodName(xrefMethodInvocation.getInvokedMethodName());
                    link.setInvokedMethodSignature(xrefMethodInvocation.getInvokedMethodSignature());

                    unitTestLinkRegistry.addUnitTestLink(link);
                }
            }
        }
    }

    protected void addUnitTestDataToInvokedMethod(ClassTreeElement classTreeElement) {
        // Test classes themselves get no test children.
        if (classTreeElement.getSellarixClass().isUnitTestClass()) {
            return;
        }
        // Without loaded link data nothing is attached, so the registry has to be built first.
        if (unitTestLinkRegistry == null) {
            return;
        }

        SellarixClass sellarixClass = classTreeElement.getSellarixClass();
        // This set is changed in place below; it records which test classes already have a child
        // node under this element.
        Set<SellarixClass> unitTestClasses = sellarixClass.getUnitTestClasses();

        for (SellarixClassMethod sellarixClassMethod : sellarixClass.getMethods()) {
            String methodSignature = sellarixClassMethod.getSignatureString();
            ClassMethodTreeElement classMethodTreeElement = classTreeElement.getClassMethodsTreeElement()
                    .getMethodTreeElement(sellarixClassMethod);
            // Links are looked up by the method's declaring class, name and signature string; null
            // means no test calls this method.
            Set<UnitTestLinkRegistry.UnitTestLink> unitTestLinks = unitTestLinkRegistry.getUnitTestLinks(
                    sellarixClassMethod.getDeclaringClass(), sellarixClassMethod.getName(), methodSignature);
            if (unitTestLinks == null) {
                continue;
            }
            for (UnitTestLinkRegistry.UnitTestLink link : unitTestLinks) {

                // A test class is recorded only once its test method is found. A link whose method
                // is missing leaves the class unrecorded, so a later link tries to complete it
                // again.
                boolean addUnitTestClass = false;
                if (!unitTestClasses.contains(link.getUnitTestClass())) {
                    addUnitTestClass = true;

                    // Complete the content of the unit test class
                    ClassDataManager.getDefault().getClassDetailsTreeData(project.getName(), link.getUnitTestClass());
                }

                SellarixClassMethod unitTestClassMethod = link.getUnitTestClass().getMethodByName(
                        link.getUnitTestMethodName());
                // A test method missing from the completed class skips this link, and no node is
                // added for it.
                if (unitTestClassMethod == null) {
                    continue;
                }

                if (addUnitTestClass) {
                    unitTestClasses.add(link.getUnitTestClass());
                    classTreeElement.addChild(new ClassUnitTestClassTreeElement(link.getUnitTestClass()));
                }

                ClassUnitTestMethodTreeElement classUnitTestMethodTreeElement = new ClassUnitTestMethodTreeElement(
                        unitTestClassMethod);

                // Process method name (remove overlapping areas with the model
                // node and add a graphical seperator)
                if (unitTestClassMethod.getName().startsWith(sellarixClassMethod.getName())) {
                    // Example: model method Calculate and test method Calculate_Negative give the
                    // label Negative. The prefix match is case-sensitive, and a test method named
                    // exactly Calculate gets an empty label.
                    String methodName = unitTestClassMethod.getName().substring(sellarixClassMethod.getName().length());
                    if (methodName.startsWith("_")) {
                        methodName = methodName.substring(1);
                    }
                    classUnitTestMethodTreeElement.setLabel(methodName);
                } else {
                    // Test names that do not start with the model method name keep their full
                    // name.
                    classUnitTestMethodTreeElement.setLabel(unitTestClassMethod.getName());
                }

                classMethodTreeElement.addChild(classUnitTestMethodTreeElement);
                // The tested method also records the test method, apart from the tree.
                sellarixClassMethod.getUnitTestMethods().add(unitTestClassMethod);
            }
        }
    }

    public void addClassToFavorites(SellarixClass sellarixClass) {
        // The lowercased toString form is the favorite key; a class already in the set is ignored,
        // so no second copy is made.
        String classKey = sellarixClass.toString().toLowerCase();

        if (selectedFavoritClasses.getFavoriteClassesSet().contains(classKey)) {
            return;
        }

        selectedFavoritClasses.getFavoriteClassesSet().add(classKey);

        // This changes memory only; saveFavorites has to be called to write the file.
        createFavoriteClassTreeElement(sellarixClass);
    }

    protected void createFavoriteClassTreeElement(SellarixClass sellarixClass) {
        // A copy is needed because the class keeps its own source; the copy carries the favorites
        // source instead.
        SellarixClass favoriteSellarixClass = createSellarixClassByReference(sellarixClass);
        favoriteSellarixClass.setSource(favoriteSellarixClassSource);

        sellarixClassRegistry.addSellarixClass(favoriteSellarixClass);
        favoriteClassLinkMap.put(favoriteSellarixClass, sellarixClass);

        ClassTreeElement favoriteClassTreeElement = new ClassTreeElement(favoriteSellarixClass);
        favoriteClassTreeElement.setFavorit(true);

        // If the original has no tree element yet, the favorite gets no layer children and the
        // original is not flagged.
        ClassTreeElement classTreeElement = classTreeElemenMap.get(sellarixClass);
        if (classTreeElement != null) {
            classTreeElement.setFavorit(true);

            if (classTreeElement.getClassLayersTreeElement() != null) {
                for (ClassTreeElement layerClassTreeElement : classTreeElement.getClassLayersTreeElement().getClasses()) {
                    // Each layer class is added as a plain class child of the favorite
                    favoriteClassTreeElement.addChild(new ClassTreeElement(layerClassTreeElement.getSellarixClass()));
                }
            }
        }

        // Registering the copy's element lets getClassTreeElement and getFavoriteSellarixClass
        // find it.
        registerClassTreeElement(favoriteClassTreeElement);

        favoriteClassesSourceTypeTreeElement.addChild(favoriteClassTreeElement);
    }

    public void removeClassFromFavorites(SellarixClass sellarixClass) {
        // The copy is found by key; if there is none, only the flag and the key below are cleared.
        SellarixClass favoriteSellarixClass = getFavoriteSellarixClass(sellarixClass);
        if (favoriteSellarixClass != null) {
            ClassTreeElement favoriteClassTreeElement = classTreeElemenMap.get(favoriteSellarixClass);
            if (favoriteClassTreeElement != null) {
                favoriteClassesSourceTypeTreeElement.removeChild(favoriteClassTreeElement);
            }

            // Dropping the copy from both maps and from the registry lets a later
            // addClassToFavorites create a fresh one.
            classTreeElemenMap.remove(favoriteSellarixClass);
            favoriteClassLinkMap.remove(favoriteSellarixClass);

            sellarixClassRegistry.removeSellarixClass(favoriteSellarixClass);
        }

        ClassTreeElement classTreeElement = classTreeElemenMap.get(sellarixClass);
        if (classTreeElement != null) {
            classTreeElement.setFavorit(false);
        }

        // The key is removed last and, as with adding, the change is not written until
        // saveFavorites runs.
        String classKey = sellarixClass.toString().toLowerCase();

        selectedFavoritClasses.getFavoriteClassesSet().remove(classKey);
    }

    protected void removeClassFromFavorites(String classKey) {
        // Used for keys whose class no longer resolves, where there is no copy or tree element to
        // clear.
        selectedFavoritClasses.getFavoriteClassesSet().remove(classKey);
    }

    public void removeAllClassesFromFavorites() {
        // Iterates over an array copy because the removals below change the set, and iterating the
        // set directly would throw ConcurrentModificationException.
        for (String classKey : selectedFavoritClasses.getFavoriteClassesSet().toArray(new String[0])) {
            // A key with no registered class yields null here and is then removed by key only.
            SellarixClass sellarixClass = sellarixClassRegistry.getClassByKey(classKey);
            if (sellarixClass == null) {
                removeClassFromFavorites(classKey);
                continue;
            }

            removeClassFromFavorites(sellarixClass);
        }
    }

    public void loadFavorites() {
        // A missing file means no favorites; the set is replaced, not merged.
        File file = new File(favoritesFilePath.toOSString());

        if (!file.exists()) {
            selectedFavoritClasses = new SelectedFavoritClasses();
            return;
        }

        try (InputStream inputStream = new FileInputStream(file)) {
            JAXBContext jaxbContext = JAXBContext.newInstance(SelectedFavoritClasses.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

            // Parse without DTDs and external entities
            XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xmlStreamReader = xmlInputFactory.createXMLStreamReader(inputStream);

            // The result replaces the current set but changes no tree element; the favorite copies
            // come from the favorites fetcher.
            selectedFavoritClasses = (SelectedFavoritClasses) jaxbUnmarshaller.unmarshal(xmlStreamReader);

        } catch (JAXBException | XMLStreamException | IOException e) {
            // A broken or unreadable file yields an empty set, so a later save overwrites that
            // file.
            selectedFavoritClasses = new SelectedFavoritClasses();

            e.printStackTrace();
        }
    }

    public void saveFavorites() {
        File file = new File(favoritesFilePath.toOSString());

        // Missing directories are created first so that the marshaller can create the file.
        File parentDirectory = file.getParentFile();
        if (parentDirectory != null) {
            if (!parentDirectory.exists()) {
                parentDirectory.mkdirs();
            }
        }

        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(SelectedFavoritClasses.class);
            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();

            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // Writes the whole key set over the existing file; errors are only printed.
            jaxbMarshaller.marshal(selectedFavoritClasses, file);

        } catch (JAXBException e) {
            e.printStackTrace();
        }
    }

}
