/*
 * Builds a parameter string, runs the plugin's get_class_info.p procedure in the project's AVM,
 * waits for its long-character result and unmarshals that XML into SellarixClasses. The three run
 * overloads differ only in the parameter they pass: empty when no class is given, the class's
 * relative path, or that path plus two flags. An interrupt while waiting, an empty reply or an
 * unmarshalling error all yield null, so callers must check the result.
 */
package com.sellarix.java.oea.plugins.modimate.model.ClassInfo;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.ProgressCommand;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClasses;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.StringReader;

/**
 * Runs get_class_info.p in the project's AVM and turns its XML reply into SellarixClasses.
 */
public class ClassInfoRequestCommand
{
    /**
     * The project whose runtime executes the procedure; the constructor sets it and every run call
     * depends on it.
     */
    IOpenEdgeProject project = null;

    public ClassInfoRequestCommand(IOpenEdgeProject project)
    {
        this.project = project;
    }

    public SellarixClasses run()
    {
        return run(null);
    }

    public SellarixClasses run(SellarixClass sellarixClass)
    {
        // A null class becomes an empty parameter rather than the text "null", which is what the
        // no-argument run relies on.
        String filename = (sellarixClass != null) ? sellarixClass.getRelativeFilePath() : "";

        return runProcedure(filename);
    }

    /**
     * Asks for one class with its members: with includeNonPublicMembers also the protected and
     * private ones, with includeParentMembers also those it inherits. The procedure gets the
     * class's relative file path and the two flags, comma-separated, e.g.
     * "a/b/Foo.cls,true,true".
     */
    public SellarixClasses run(SellarixClass sellarixClass, boolean includeNonPublicMembers, boolean includeParentMembers)
    {
        // Unlike the single-argument overload, this one needs a non-null class; string
        // concatenation renders the flags as "true" or "false".
        return runProcedure(sellarixClass.getRelativeFilePath() + "," + includeNonPublicMembers + "," + includeParentMembers);
    }

    private SellarixClasses runProcedure(String parameter)
    {
        ProgressCommand progressCommand = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath("runtime/get_class_info.p"), parameter, "EXTERNAL", true);
        progressCommand.setResultUsesLongChar(true);

        IAVMClient runtime = project.getRuntime();
        runtime.runProgressCommand(progressCommand);

        try
        {
            // Blocks the calling thread until the procedure has finished; if interrupted, the
            // stack trace is printed and null is returned.
            progressCommand.waitforResult();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            return null;
        }

        String response = progressCommand.getResult();

        return deserializeResponseXmlString(response);
    }

    private SellarixClasses deserializeResponseXmlString(String xmlString)
    {
        // A missing or empty reply counts as no result and returns null before the unmarshaller is
        // reached.
        if (xmlString == null || xmlString.isEmpty())
        {
            return null;
        }

        SellarixClasses result = null;

        try
        {
            // A new JAXB context is built on every call, and the cast below assumes the reply's
            // root element maps to SellarixClasses.
            JAXBContext jaxbContext = JAXBContext.newInstance(SellarixClasses.class);

            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

            result = (SellarixClasses) jaxbUnmarshaller.unmarshal(new StringReader(xmlString));
        }
        catch (JAXBException e)
        {
            e.printStackTrace();
            return null;
        }

        return result;
    }

}
