// Stand-in for the TDQ RulesFactory and its model package: block keys, match keys and their algorithms.
package org.talend.dataquality.rules;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.talend.commons.emf.ModelPackage;
import org.talend.dataquality.rules.impl.AlgorithmDefinitionImpl;
import org.talend.dataquality.rules.impl.AlgorithmDefinitionImpl.BlockKeyDefinitionImpl;
import org.talend.dataquality.rules.impl.AlgorithmDefinitionImpl.MatchKeyDefinitionImpl;

import orgomg.cwm.objectmodel.core.CorePackage;

/**
 * Acts as both the rules model package and its factory here, where EMF generates a separate
 * RulesPackage and RulesFactory; only three create methods exist, while the real factory has one
 * for each class of the rules model.
 */
public final class RulesFactory extends ModelPackage {

    public static final RulesFactory eINSTANCE = new RulesFactory();

    private RulesFactory() {
        super("http://dataquality.talend.org/rules", "rules");
        EClass algorithm = addClass(AlgorithmDefinition.class, AlgorithmDefinitionImpl::new);
        addAttribute(algorithm, "algorithmType", EcorePackage.Literals.ESTRING);
        EClass blockKey = addClass(BlockKeyDefinition.class, BlockKeyDefinitionImpl::new, CorePackage.eINSTANCE.getModelElement());
        addAttribute(blockKey, "column", EcorePackage.Literals.ESTRING);
        for (String name : new String[] { "preAlgorithm", "algorithm", "postAlgorithm" }) {
            addReference(blockKey, name, algorithm, true, false);
        }
        EClass matchKey = addClass(MatchKeyDefinition.class, MatchKeyDefinitionImpl::new, CorePackage.eINSTANCE.getModelElement());
        addAttribute(matchKey, "column", EcorePackage.Literals.ESTRING);
        addReference(matchKey, "algorithm", algorithm, true, false);
        addAttribute(matchKey, "confidenceWeight", EcorePackage.Literals.EINT);
    }

    public AlgorithmDefinition createAlgorithmDefinition() {
        return (AlgorithmDefinition) create("AlgorithmDefinition");
    }

    public BlockKeyDefinition createBlockKeyDefinition() {
        return (BlockKeyDefinition) create("BlockKeyDefinition");
    }

    public MatchKeyDefinition createMatchKeyDefinition() {
        return (MatchKeyDefinition) create("MatchKeyDefinition");
    }
}
