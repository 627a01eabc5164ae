// Stand-in for the CWM model packages of the studio: model elements, tagged values, expressions, data managers, packages (catalogs, schemas), tables and views.
package orgomg.cwm.objectmodel.core;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.talend.commons.emf.ModelPackage;

import orgomg.cwm.foundation.expressions.ExpressionNode;
import orgomg.cwm.foundation.expressions.impl.ExpressionNodeImpl;
import orgomg.cwm.foundation.softwaredeployment.DataManager;
import orgomg.cwm.objectmodel.core.impl.ExpressionImpl;
import orgomg.cwm.objectmodel.core.impl.TaggedValueImpl;
import orgomg.cwm.objectmodel.core.impl.PackageImpl.CatalogImpl;
import orgomg.cwm.objectmodel.core.impl.PackageImpl.SchemaImpl;
import orgomg.cwm.resource.relational.Catalog;
import orgomg.cwm.resource.relational.Schema;
import orgomg.cwm.resource.relational.Table;
import orgomg.cwm.resource.relational.View;
import orgomg.cwm.resource.relational.impl.TableImpl;
import orgomg.cwm.resource.relational.impl.ViewImpl;

/**
 * All these classes share one EMF package and namespace URI here, with few features each; in CWM,
 * tables, views, catalogs and schemas sit in the relational package and data managers in software
 * deployment, each under its own URI.
 */
public final class CorePackage extends ModelPackage {

    public static final CorePackage eINSTANCE = new CorePackage();

    private final EClass modelElement;

    private final EClass dataManager;

    private CorePackage() {
        super("http:///orgomg/cwm.ecore", "cwm");
        EClass taggedValue = addClass(TaggedValue.class, TaggedValueImpl::new);
        addAttribute(taggedValue, "tag", EcorePackage.Literals.ESTRING);
        addAttribute(taggedValue, "value", EcorePackage.Literals.ESTRING);
        modelElement = addClass(ModelElement.class, null);
        addAttribute(modelElement, "name", EcorePackage.Literals.ESTRING);
        addReference(modelElement, "taggedValue", taggedValue, true, true);
        EClass expression = addClass(Expression.class, ExpressionImpl::new);
        addAttribute(expression, "body", EcorePackage.Literals.ESTRING);
        addAttribute(expression, "language", EcorePackage.Literals.ESTRING);
        EClass expressionNode = addClass(ExpressionNode.class, ExpressionNodeImpl::new);
        addReference(expressionNode, "expression", expression, true, false);
        dataManager = addClass(DataManager.class, null, modelElement);
        addReference(dataManager, "ownedElement", modelElement, true, true);
        addClass(Table.class, TableImpl::new, modelElement);
        EClass cwmPackage = addClass(Package.class, null, modelElement);
        addReference(cwmPackage, "ownedElement", modelElement, true, true);
        addClass(Catalog.class, CatalogImpl::new, cwmPackage);
        addClass(Schema.class, SchemaImpl::new, cwmPackage);
        addClass(View.class, ViewImpl::new, modelElement);
    }

    public EClass getModelElement() {
        return modelElement;
    }

    public EClass getDataManager() {
        return dataManager;
    }
}
