package org.talend.dataquality.ontology.ui.wizard;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.talend.commons.emf.EMFUtil;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.dataprofiler.core.CorePlugin;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.ontology.enrichment.OntologyEnrichmentManager;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.mapping.OntologyRepoConfig;
import org.talend.dataquality.ontology.mapping.OntologyRepositoryManager;
import org.talend.dataquality.ontology.recommendation.MultiColumnAnalysisRecommender;
import org.talend.dataquality.ontology.ui.datamodel.SemanticAggregatedBean;
import org.talend.dataquality.ontology.ui.exploredata.CategoryRecognitionBean;
import org.talend.dataquality.ontology.ui.i18n.DefaultMessagesImpl;
import org.talend.dataquality.ontology.ui.mapontology.MatchedAttributeBean;
import org.talend.dataquality.ontology.ui.preference.SemanticPreferencePage;
import org.talend.dq.analysis.parameters.AnalysisParameter;
import org.talend.resource.ResourceManager;

/**
 * The semantic discovery wizard on a table: explore its data, map it to an ontology concept, enrich the concept,
 * validate the enrichment and recommend an analysis, which finishing saves in the analysis folder. It holds what the
 * pages share: the ontology managers (on the index of the semantic preferences), the sampled rows, the selected
 * concept and the beans of the tables.
 */
public class SemanticDiscoveryWizard extends Wizard {

    private static final Logger log = Logger.getLogger(SemanticDiscoveryWizard.class);

    protected MetadataTable metadataTable;

    protected AnalysisParameter parameter;

    /** The pages in their order, without the removed ones. */
    private final List<IWizardPage> pageSequence = new ArrayList<>();

    private ExploreDataPage exploreDataPage;

    private OntologyRepositoryManager ontologyRepositoryManager;

    private OntologyEnrichmentManager ontologyEnrichmentManager;

    private String indexErrorMessage;

    private OntologyHit ontologyHit;

    private final List<Object[]> sampleDataCache = new ArrayList<>();

    private CategoryRecognitionBean<Integer> categoryRecognitionBean;

    private MatchedAttributeBean<Integer> attributeBean;

    private SemanticAggregatedBean<Integer> semanticAggregatedBean;

    public SemanticDiscoveryWizard(MetadataTable metadataTable) {
        this.metadataTable = metadataTable;
        setWindowTitle(DefaultMessagesImpl.getString("SemanticDiscoveryWizard.title")); //$NON-NLS-1$
        initOntologyManagers();
    }

    /**
     * Without an index answering on the host and port of the preferences, the managers stay null.
     */
    private void initOntologyManagers() {
        IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
        String host = store.getString(SemanticPreferencePage.PREF_HOST);
        int port = store.getInt(SemanticPreferencePage.PREF_PORT);
        try {
            new Socket(host, port).close();
            OntologyRepoConfig config = new OntologyRepoConfig(host, port,
                    store.getString(SemanticPreferencePage.PREF_CLUSTER_NAME));
            ontologyRepositoryManager = new OntologyRepositoryManager(config);
            ontologyEnrichmentManager = new OntologyEnrichmentManager(config);
        } catch (IOException | IllegalArgumentException e) {
            log.error(e, e);
            indexErrorMessage = DefaultMessagesImpl.getString("SemanticDiscoveryWizard.error.port"); //$NON-NLS-1$
        } catch (RuntimeException e) {
            log.error(e, e);
            indexErrorMessage = DefaultMessagesImpl.getString("SemanticDiscoveryWizard.error.server"); //$NON-NLS-1$
        }
    }

    @Override
    public void addPages() {
        if (indexErrorMessage != null) {
            MessageDialog.openError(getShell(), DefaultMessagesImpl.getString("SemanticDiscoveryWizard.error"), //$NON-NLS-1$
                    indexErrorMessage);
        }
        exploreDataPage = new ExploreDataPage(ExploreDataPage.class.getName(), metadataTable);
        addPage(exploreDataPage);
        addPage(new MapOntologyPage(MapOntologyPage.class.getName(), metadataTable));
        addPage(new EnrichOntRepoPage(EnrichOntRepoPage.class.getName(), metadataTable));
        addPage(new EnrichOntRepoValidatePage(EnrichOntRepoValidatePage.class.getName(), metadataTable));
        addPage(new RecommendAnalysisPage(metadataTable));
    }

    @Override
    public void addPage(IWizardPage page) {
        super.addPage(page);
        pageSequence.add(page);
    }

    /**
     * Takes the page of the given class out of the page sequence.
     */
    public void removePage(String pageClassName) {
        pageSequence.removeIf(page -> page.getClass().getName().equals(pageClassName));
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        int index = pageSequence.indexOf(page);
        return index < 0 || index == pageSequence.size() - 1 ? null : pageSequence.get(index + 1);
    }

    @Override
    public IWizardPage getPreviousPage(IWizardPage page) {
        int index = pageSequence.indexOf(page);
        return index <= 0 ? null : pageSequence.get(index - 1);
    }

    @Override
    public boolean canFinish() {
        for (IWizardPage page : pageSequence) {
            if (!page.isPageComplete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The pages are created when they are first shown, since each one works on what the pages before it computed.
     */
    @Override
    public void createPageControls(Composite pageContainer) {
    }

    /**
     * Recommends an analysis of the table for the selected concept, the categories and the attributes chosen on the
     * pages, names it and saves it in the analysis folder.
     */
    @Override
    public boolean performFinish() {
        Map<String, String> matchedAttributes = new HashMap<>();
        exploreDataPage.getCurrentAttributeMap().forEach((column, attribute) -> {
            if (!attribute.isEmpty()) {
                matchedAttributes.put(column, attribute);
            }
        });
        Analysis analysis = new MultiColumnAnalysisRecommender().suggestAnalyses(exploreDataPage.getMetadataTable(),
                ontologyHit, matchedAttributes, exploreDataPage.getCurrentCategoryMap());
        analysis.setName(getAnalysisName());
        File file = new File(ResourceManager.getAnalysisFolder().getLocation().toFile(), analysis.getName() + "_0.1.ana"); //$NON-NLS-1$
        file.getParentFile().mkdirs();
        Resource resource = new EMFUtil().getResourceSet().createResource(URI.createFileURI(file.getAbsolutePath()));
        resource.getContents().add(analysis);
        try {
            resource.save(null);
            return true;
        } catch (IOException e) {
            log.error(e, e);
            MessageDialog.openError(getShell(), getWindowTitle(), e.getMessage());
            return false;
        }
    }

    /**
     * The name given on the recommend analysis page.
     */
    protected String getAnalysisName() {
        for (IWizardPage page : pageSequence) {
            if (page instanceof RecommendAnalysisPage) {
                return ((RecommendAnalysisPage) page).getAnalysisName();
            }
        }
        return null;
    }

    public ExploreDataPage getExploreDataPage() {
        return exploreDataPage;
    }

    public OntologyRepositoryManager getOntologyRepositoryManager() {
        return ontologyRepositoryManager;
    }

    public OntologyEnrichmentManager getOntologyEnrichmentManager() {
        return ontologyEnrichmentManager;
    }

    public OntologyHit getOntologyHit() {
        return ontologyHit;
    }

    public void setOntologyHit(OntologyHit ontologyHit) {
        this.ontologyHit = ontologyHit;
    }

    /** The rows sampled on the explore data page; the list is refilled in place on each sampling. */
    public List<Object[]> getSampleDataCache() {
        return sampleDataCache;
    }

    public CategoryRecognitionBean<Integer> getCategoryRecognitionBean() {
        return categoryRecognitionBean;
    }

    public void setCategoryRecognitionBean(CategoryRecognitionBean<Integer> categoryRecognitionBean) {
        this.categoryRecognitionBean = categoryRecognitionBean;
    }

    public MatchedAttributeBean<Integer> getAttributeBean() {
        return attributeBean;
    }

    public void setAttributeBean(MatchedAttributeBean<Integer> attributeBean) {
        this.attributeBean = attributeBean;
    }

    public SemanticAggregatedBean<Integer> getSemanticAggregatedBean() {
        return semanticAggregatedBean;
    }

    public void setSemanticAggregatedBean(SemanticAggregatedBean<Integer> semanticAggregatedBean) {
        this.semanticAggregatedBean = semanticAggregatedBean;
    }
}
