// Stand-in for the studio's EMFUtil: a resource set reading and writing model files (XMI) of the stand-in packages.
package org.talend.commons.emf;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.talend.core.model.metadata.builder.connection.ConnectionPackage;
import org.talend.cwm.relational.RelationalPackage;
import org.talend.dataquality.analysis.AnalysisPackage;
import org.talend.dataquality.rules.RulesFactory;
import org.talend.dq.indicators.definitions.DefinitionHandler;

public class EMFUtil {

    private final ResourceSet resourceSet = new ResourceSetImpl();

    public EMFUtil() {
        // the packages register themselves by their namespace
        ConnectionPackage.eINSTANCE.getName();
        RelationalPackage.eINSTANCE.getName();
        AnalysisPackage.eINSTANCE.getName();
        RulesFactory.eINSTANCE.getName();
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION,
                new XMIResourceFactoryImpl());
        // references to indicator definitions resolve to the studio's definitions
        resourceSet.getResources().add(DefinitionHandler.getInstance().getDefinitionResource());
    }

    public ResourceSet getResourceSet() {
        return resourceSet;
    }
}
