/*
 * Gets unit-test cross-reference data for a set of classes by running an external procedure in the
 * project's runtime. run splits the classes into batches, serializes each batch to XML with JAXB,
 * passes that XML to the procedure and waits for it to finish. It then parses the returned XML and
 * appends its classes to one combined result. Each batch's parameters carry a listings directory
 * under the plugin's working location for the project, which is created if it is missing. Batches
 * run one after another.
 */
package com.sellarix.java.oea.plugins.modimate.model.UnitTestXref;

import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.ProgressCommand;
import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.java.oea.plugins.modimate.ModiMatePlugin;
import com.sellarix.java.oea.plugins.modimate.model.SellarixClass;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.eclipse.core.runtime.IPath;

public class UnitTestXrefRequestCommand
{

    /**
     * Number of classes per request; for example, 160 classes give three requests of 75, 75 and
     * 10.
     */
    private static final int BATCH_SIZE = 75;
    private IOpenEdgeProject project = null;

    public UnitTestXrefRequestCommand(IOpenEdgeProject project)
    {
        this.project = project;
    }

    public UnitTestXrefData run(Collection<SellarixClass> unitTestClasses)
    {
        // An empty collection gives no requests, so run returns an empty UnitTestXrefData.
        final List<UnitTestXrefRequest> requestList = createRequestList(unitTestClasses, BATCH_SIZE);
        UnitTestXrefData resultData = new UnitTestXrefData();

        for (UnitTestXrefRequest request : requestList)
        {
            String requestString = this.serializeRequestToXmlString(request);

            final ProgressCommand progressCommand = new ProgressCommand(ModiMatePlugin.getDefault().getPluginFilePath("runtime/get_unit_test_xref_data.p"), requestString,
                    "EXTERNAL", true);
            progressCommand.setResultUsesLongChar(true);
            IAVMClient runtime = project.getRuntime();

            // The runtime is fetched and the command is started once per batch, and the result is
            // read only after waitforResult returns.
            runtime.runProgressCommand(progressCommand);
            try
            {
                progressCommand.waitforResult();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                // Interruption throws away the data already gathered from earlier batches, so
                // callers must handle a null result.
                return null;
            }

            final String response = progressCommand.getResult();
            UnitTestXrefData responseData = this.deserializeResponseXmlString(response);
            // An empty or unparsable response is skipped without notice, so the result can lack
            // some batches.
            if (responseData != null)
            {
                resultData.getUnitTestXrefClasses().addAll(responseData.getUnitTestXrefClasses());
            }
        }
        return resultData;
    }

    private List<UnitTestXrefRequest> createRequestList(Collection<SellarixClass> unitTestClasses, int batchSize)
    {
        List<UnitTestXrefRequest> requestList = new ArrayList<>();
        int classCounter = 0;
        UnitTestXrefRequest request = null;

        for (SellarixClass sellarixClass : unitTestClasses)
        {
            // Starts a new request when the counter is 0, 75, 150 and so on. The first pass always
            // has the counter at 0, so request is never null at addSellarixClass.
            if (classCounter % batchSize == 0)
            {
                request = new UnitTestXrefRequest();
                UnitTestXrefRequestParameters parameters = new UnitTestXrefRequestParameters();
                // Called once per batch; mkdirs does nothing when the directory already exists.
                parameters.setListingsDir(getListingDir());
                request.setUnitTestXrefRequestParameters(parameters);
                requestList.add(request);
            }
            request.addSellarixClass(sellarixClass);
            classCounter++;
        }
        return requestList;
    }

    private String serializeRequestToXmlString(UnitTestXrefRequest request)
    {
        String xmlString = "";

        try
        {
            // A new JAXBContext is built on every call.
            JAXBContext requestContext = JAXBContext.newInstance(UnitTestXrefRequest.class);
            Marshaller requestMarshaller = requestContext.createMarshaller();
            StringWriter requestWriter = new StringWriter();
            requestMarshaller.marshal(request, requestWriter);
            xmlString = requestWriter.toString();

        }
        catch (JAXBException e)
        {
            e.printStackTrace();
            // On failure run still sends the empty string as that batch's request.
            return "";
        }
        return xmlString;
    }

    private UnitTestXrefData deserializeResponseXmlString(String xmlString)
    {

        // Returns null for a null or empty response, which run treats as "nothing to merge".
        if ((xmlString == null) || (xmlString.isEmpty()))
        {
            return null;
        }

        try
        {
            JAXBContext jaxbContext = JAXBContext.newInstance(UnitTestXrefData.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            // Parse without DTDs or external entities
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader streamReader = inputFactory.createXMLStreamReader(new StringReader(xmlString));
            // The context knows only UnitTestXrefData, so a response with any other root element
            // fails with JAXBException and this method returns null.
            return (UnitTestXrefData) jaxbUnmarshaller.unmarshal(streamReader);
        }
        catch (JAXBException | XMLStreamException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private String getListingDir()
    {
        // Appends "listings" to the plugin's working location for the project. The return value of
        // mkdirs is not checked, and toOSString gives the path with the platform's separators.
        IPath listingDir = ModiMatePlugin.getDefault().getWorkingLocationForProject(project.getName()).append("listings");
        listingDir.toFile().mkdirs();
        return listingDir.toOSString();
    }

}
