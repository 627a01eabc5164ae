// Stand-in for the studio's properties model package: the project read from talend.project.
package org.talend.core.model.properties;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.talend.commons.emf.ModelPackage;
import org.talend.core.model.properties.impl.ProjectImpl;

public final class PropertiesPackage extends ModelPackage {

    public static final PropertiesPackage eINSTANCE = new PropertiesPackage();

    private final EClass project;

    private PropertiesPackage() {
        super("http://www.talend.org/properties", "TalendProperties");
        // Only label and technicalLabel are modelled here; the studio's Project has many more
        // attributes.
        project = addClass(Project.class, ProjectImpl::new);
        addAttribute(project, "label", EcorePackage.Literals.ESTRING);
        addAttribute(project, "technicalLabel", EcorePackage.Literals.ESTRING);
    }

    public EClass getProject() {
        return project;
    }
}
