// Stand-in implementation of the studio's Project.
package org.talend.core.model.properties.impl;

import org.talend.commons.emf.ModelObjectImpl;
import org.talend.core.model.properties.Project;

public class ProjectImpl extends ModelObjectImpl implements Project {
}
