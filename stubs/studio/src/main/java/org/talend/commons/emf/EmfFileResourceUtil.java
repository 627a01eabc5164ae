// Stand-in for the studio's EmfFileResourceUtil: loads a model file (XMI) with the stand-in packages registered.
package org.talend.commons.emf;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.talend.core.model.properties.PropertiesPackage;
import org.talend.dataquality.reports.ReportsPackage;

public final class EmfFileResourceUtil {

    private static final EmfFileResourceUtil INSTANCE = new EmfFileResourceUtil();

    private EmfFileResourceUtil() {
        // reports pull in the analysis, connection and CWM packages
        ReportsPackage.eINSTANCE.getName();
        PropertiesPackage.eINSTANCE.getName();
    }

    public static EmfFileResourceUtil getInstance() {
        return INSTANCE;
    }

    /** Loads the file in a new resource set, where cross-file references of its objects resolve. */
    public Resource getFileResource(String filePath) {
        ResourceSet resourceSet = new ResourceSetImpl();
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION,
                new XMIResourceFactoryImpl());
        resourceSet.getLoadOptions().put(XMLResource.OPTION_RECORD_UNKNOWN_FEATURE, Boolean.TRUE);
        return resourceSet.getResource(URI.createFileURI(filePath), true);
    }
}
