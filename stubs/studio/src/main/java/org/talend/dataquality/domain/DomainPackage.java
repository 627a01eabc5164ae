// Stand-in for the TDQ domain model package: domains, ranges, text values and patterns.
package org.talend.dataquality.domain;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.talend.commons.emf.ModelPackage;
import org.talend.dataquality.domain.impl.DomainImpl;
import org.talend.dataquality.domain.impl.DomainImpl.PatternImpl;
import org.talend.dataquality.domain.impl.DomainImpl.RangeRestrictionImpl;
import org.talend.dataquality.domain.impl.DomainImpl.TextValueImpl;
import org.talend.dataquality.domain.pattern.Pattern;

import orgomg.cwm.objectmodel.core.CorePackage;

public final class DomainPackage extends ModelPackage {

    public static final DomainPackage eINSTANCE = new DomainPackage();

    private final EClass domain;

    private DomainPackage() {
        super("http://dataquality.talend.org/domain", "domain");
        EClass modelElement = CorePackage.eINSTANCE.getModelElement();
        EClass textValue = addClass(TextValue.class, TextValueImpl::new);
        addAttribute(textValue, "value", EcorePackage.Literals.ESTRING);
        EClass range = addClass(RangeRestriction.class, RangeRestrictionImpl::new, modelElement);
        addReference(range, "lowerValue", textValue, true, false);
        addReference(range, "upperValue", textValue, true, false);
        EClass pattern = addClass(Pattern.class, PatternImpl::new, modelElement);
        domain = addClass(Domain.class, DomainImpl::new, modelElement);
        addReference(domain, "ranges", range, true, true);
        addReference(domain, "patterns", pattern, false, true);
    }

    public EClass getDomain() {
        return domain;
    }
}
