package com.sellarix.java.oea.plugins.modimate.model.classdata;

import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class holds a registry of SellarixClass instances that can be edited as
 * well as read easily. The classes can be looked up by combined key (see
 * SellarixClass.getClassKey) or, for convenience, by name, which returns the
 * first class registered under that name.
 * 
 */
public class SellarixClassRegistry {

    /**
     * Keys are lower-cased class names; the value is the first class added under that name, and
     * later classes with the same name never replace it.
     */
    private Map<String, SellarixClass> classNameMap = new HashMap<>();
    /**
     * Keys are the lower-cased toString() of each class, so lookups via getClassByKey and
     * isClassExistingByKey must pass a lower-cased key.
     */
    private Map<String, SellarixClass> classKeyMap = new HashMap<>();

    /**
     * Adds a SellarixClass to the registry.
     * 
     * @param sellarixClass
     */
    public void addSellarixClass(SellarixClass sellarixClass) {
        // Names are matched without regard to case; a duplicate name keeps the earlier entry.
        String classNameKey = sellarixClass.getName().toLowerCase();
        if (!classNameMap.containsKey(classNameKey)) {
            classNameMap.put(classNameKey, sellarixClass);
        }

        // A class with the same key replaces the previous one here, while the name map may still
        // point to the older instance.
        classKeyMap.put(sellarixClass.toString().toLowerCase(), sellarixClass);
    }

    /**
     * Removes a SellarixClass from the registry.
     * 
     * TODO: Does not yet support logic to go through remaining classes of the
     * same name to reassign these.
     * 
     * @param sellarixClass
     */
    public void removeSellarixClass(SellarixClass sellarixClass) {
        String classNameKey = sellarixClass.getName().toLowerCase();
        SellarixClass sellarixClassByName = classNameMap.get(classNameKey);
        // Only drop the name entry when it belongs to this very class, so removing a later
        // same-named class leaves the first one findable.
        if (sellarixClassByName != null && sellarixClassByName.equals(sellarixClass)) {
            classNameMap.remove(classNameKey, sellarixClass);
        }

        classKeyMap.remove(sellarixClass.toString().toLowerCase(), sellarixClass);
    }

    /**
     * Returns the SellarixClass instance by its classKey.
     * 
     * @param classKey
     * @return
     */
    public SellarixClass getClassByKey(String classKey) {
        // No lower-casing is applied here; callers must supply the lower-cased key as stored.
        return classKeyMap.get(classKey);
    }

    /**
     * Returns the first SellarixClass instance encountered in the registry for
     * the given class class name.
     * 
     * The fully qualified name is accepted and converted internally.
     * 
     * @param className
     * @return
     */
    public SellarixClass getFirstClassByName(String className) {
        return getFirstClassByName(className, false);
    }

    /**
     * Returns the first SellarixClass instance encountered in the registry for
     * the given class class name.
     * 
     * The fully qualified name is accepted and converted internally.
     * 
     * @param className
     *            String of the class name
     * @param returnStandardClass
     *            boolean, in case the class is a custom class, it returns the
     *            base class instead if set to 'true'
     * @return
     */
    public SellarixClass getFirstClassByName(String className, boolean returnStandardClass) {
        if (className == null) {
            return null;
        }

        // Support getting classes by fully qualified name
        String[] classNameElements = className.split("\\.");
        // Strips the package from a dotted name, for example "a.b.Foo" gives "Foo" and
        // "a.b.Foo.cls" gives "Foo" since a trailing "cls" is treated as the file extension.
        if (classNameElements.length > 0) {
            if ((classNameElements.length > 1)
                    && (classNameElements[classNameElements.length - 1].equalsIgnoreCase("cls"))) {
                className = classNameElements[classNameElements.length - 2];
            } else {
                className = classNameElements[classNameElements.length - 1];
            }
        }

        SellarixClass sellarixClass = classNameMap.get(className.toLowerCase());

        // Return the base class if a custom class was found and
        // the caller wants the base class
        if (returnStandardClass) {
            // Recurses along the base class name until a class without a custom level is found; if
            // a base class is not registered, the custom class itself is returned.
            if ((sellarixClass != null) && (sellarixClass.getCustomLevel() != null)) {
                SellarixClass sellarixBaseClass = getFirstClassByName(sellarixClass.getBaseClassName(),
                        returnStandardClass);
                return (sellarixBaseClass != null ? sellarixBaseClass : sellarixClass);
            }
        }

        return sellarixClass;
    }

    /**
     * Returns true if a class of this name exists (including custom classes)
     * 
     * @param className
     * @return
     */
    public boolean isClassExistingByName(String className) {
        // Unlike getFirstClassByName, no package or ".cls" stripping is done and a null name
        // throws.
        return classNameMap.containsKey(className.toLowerCase());
    }

    /**
     * Returns true if a class with this classKey exists
     * 
     * @param classKey
     * @return
     */
    public boolean isClassExistingByKey(String classKey) {
        return classKeyMap.containsKey(classKey);
    }

    /**
     * Returns all SellarixClass instances as a Collection object.
     * 
     * @return
     */
    public Collection<SellarixClass> getAllCalsses() {
        // Read-only view backed by the map, so later registry changes show through it.
        return Collections.unmodifiableCollection(classKeyMap.values());
    }

}
