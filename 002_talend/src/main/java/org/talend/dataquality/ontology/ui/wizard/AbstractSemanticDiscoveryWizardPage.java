/*
 * Backs the pages of the semantic discovery wizard. It holds the metadata table under analysis and
 * a parallel array of its column labels. Each read of the table first re-syncs it from the
 * previous page, which may be a column selection page or another page of this kind. It lays out
 * the NatTable section through overridable hooks. It also builds per-column beans and stores them
 * on the owning SemanticDiscoveryWizard and its shared aggregated bean. Column index i is the key
 * used in every bean built here and always matches position i in the label array.
 */
package org.talend.dataquality.ontology.ui.wizard;

import ca.odell.glazedlists.EventList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.talend.core.model.metadata.builder.connection.ConnectionFactory;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.cwm.helper.ColumnHelper;
import org.talend.dataprofiler.core.model.MetadataTableWithFilter;
import org.talend.dataprofiler.core.ui.wizard.analysis.column.ColumnAnalysisDOSelectionPage;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.mapping.OntologyRepositoryManager;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.datamodel.MappingMapData;
import org.talend.dataquality.ontology.ui.datamodel.SemanticAggregatedBean;
import org.talend.dataquality.ontology.ui.enrichrepo.EnrichActionBean;
import org.talend.dataquality.ontology.ui.enrichrepo.EnrichActionEnum;
import org.talend.dataquality.ontology.ui.exploredata.CategoryRecognitionBean;
import org.talend.dataquality.ontology.ui.mapontology.MatchedAttributeBean;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;
import org.talend.dataquality.ontology.ui.nattable.SemanticDiscoveryNatTable;
import org.talend.dq.nodes.DBColumnRepNode;
import org.talend.dq.nodes.DBTableRepNode;
import org.talend.dq.nodes.DBViewRepNode;
import org.talend.dq.nodes.DFColumnRepNode;
import org.talend.dq.nodes.DFTableRepNode;
import org.talend.repository.model.IRepositoryNode;

public abstract class AbstractSemanticDiscoveryWizardPage extends WizardPage {

    /**
     * Table whose columns this page works on; getMetadataTable may replace it on any call through
     * initCurrentPageMetadataTable.
     */
    private MetadataTable metadataTable;

    /**
     * Column labels in column order, so columnProperties[i] names the column keyed by index i in
     * the beans.
     */
    private String[] columnProperties = null;

    /**
     * NatTable for Mapping Interface.
     */
    protected SemanticDiscoveryNatTable mappingTable = null;

    /**
     * Root container of the NatTables.
     */
    protected Composite cRootComposite = null;
    /**
     * cRootComposite > tableRootComposite > NatTable.
     */
    protected Composite tableRootComposite = null;

    /**
     * The category confidence threshold.
     */
    protected double thresholdvalue = 25;

    public SemanticDiscoveryNatTable getMappingTable() {
        return mappingTable;
    }

    public void setMetadataTable(MetadataTable metadataTable) {
        this.metadataTable = metadataTable;
    }

    public void setColumnProperties(String[] columnProperties) {
        this.columnProperties = columnProperties;
    }

    /**
     * The sync runs before the read, so two calls can return different tables if the previous
     * page's selection changed between them.
     */
    protected MetadataTable getMetadataTable() {
        initCurrentPageMetadataTable();
        return this.metadataTable;
    }

    protected String[] getColumnProperties() {
        // Cleared first because initColumnArray leaves the array untouched for a null table;
        // without this a null table would return the labels of an earlier table instead of null.
        columnProperties = null;
        initColumnArray(this.getMetadataTable());
        return this.columnProperties;
    }

    /**
     * Allow to create a wizard page with its name.
     * 
     * @param pageName
     */
    protected AbstractSemanticDiscoveryWizardPage(String pageName, MetadataTable metadataTable) {
        super(pageName);
        this.metadataTable = metadataTable;
        // Labels are computed at construction so they exist before the page is shown; a null table
        // leaves the array null.
        this.initColumnArray(metadataTable);
    }

    /**
     * Fills the column properties with the labels of the columns of the given table.
     * 
     * @param metadataTable
     */
    protected void initColumnArray(MetadataTable metadataTable) {
        // A null table leaves columnProperties as it was; an empty table gives an array of length
        // zero.
        if (metadataTable != null) {
            EList<MetadataColumn> columns = metadataTable.getColumns();
            this.columnProperties = new String[columns.size()];
            for (int j = 0; j < columns.size(); j++) {
                this.columnProperties[j] = columns.get(j).getLabel();
            }
        }
    }

    /*********************************************************************************************************************
     * NatTable Widget
     ********************************************************************************************************************/

    protected Composite createNatTableSection(Composite parent) {

        // Builds a three-column grid: the preview label and extra widgets hooks fill the header,
        // then the mapping table composite takes a full row below them.
        cRootComposite = new Composite(parent, SWT.NONE);
        // Allows the compostie to be as large as possible with minimum margin.
        final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.horizontalSpan = 3;
        // Both the minimum and the preferred height are 200 pixels, so the section keeps that
        // height even when the dialog is small.
        gd.minimumHeight = 200;
        gd.heightHint = 200;
        cRootComposite.setLayoutData(gd);
        GridLayout gl = new GridLayout(3, false);
        cRootComposite.setLayout(gl);

        createDataPreviewLabel(cRootComposite);

        createExtraWidgets(cRootComposite);

        Composite createSemanticMappingTableComposite = createSemanticMappingTableComposite(cRootComposite);
        // span(3, 1) makes the table composite cover all three grid columns of the header row.
        GridDataFactory.fillDefaults().grab(true, true).span(3, 1).applyTo(createSemanticMappingTableComposite);

        return cRootComposite;
    }

    /**
     * Create the label of data preview
     * 
     * @param conposite
     */
    protected void createDataPreviewLabel(Composite conposite) {

    }

    /**
     * Create the check box and other widgets of the right hand side of the header
     * 
     * @param container
     */
    protected void createExtraWidgets(Composite container) {

    }

    /**
     * 
     * Create the mapping table by default.
     * 
     * @param container
     * @return a composite for further use
     */
    protected Composite createSemanticMappingTableComposite(Composite container) {

        // Default or no real implementation
        return container;

    }

    protected List<Object[]> getSampleDataCache() {
        // The sample rows come from the wizard, so every page reads the same cache.
        return getSemanticWizard().getSampleDataCache();
    }

    /*********************************************************************************************************************
     * MatchedAttributeBean
     ********************************************************************************************************************/

    public MatchedAttributeBean<Integer> getMatchedAttributeBean() {

        // Maps each column index to its ordered dropdown options: the current match if any, then
        // an empty option, then the other concept attributes sorted.
        HashMap<Integer, List<ISemanticData>> attributeMap = new HashMap<Integer, List<ISemanticData>>();

        EList<MetadataColumn> metadataColumns = getMetadataTable().getColumns();
        HashMap<Integer, EnrichActionEnum[]> enrichActionMap = new HashMap<Integer, EnrichActionEnum[]>();

        CategoryRecognitionBean<Integer> categoryRecognitionBean = getSemanticWizard().getCategoryRecognitionBean();

        // get the attribute of concept
        OntologyRepositoryManager ontologyRepositoryManager = ((SemanticDiscoveryWizard) getWizard())
                .getOntologyRepositoryManager();
        OntologyHit hit = ((SemanticDiscoveryWizard) getWizard()).getOntologyHit();
        // Keys are attribute names with spaces removed and values are the original names, so a
        // space-free match can be shown with its spaces restored.
        Map<String, String> esNameMap = new HashMap<String, String>();
        List<String> allAttributesOfConcept = new ArrayList<String>();
        if (hit != null) {
            // spaces should be removed when stored in esNameMap
            for (String str : hit.attributeList) {
                esNameMap.put(str.replace(" ", ""), str);
            }
            allAttributesOfConcept = hit.attributeList;
            // allAttributesOfConcept is the same list object as hit.attributeList, so this sorts
            // the hit's own list in place.
            Collections.sort(allAttributesOfConcept);
        }

        // Entries are looked up by category content with spaces removed and by column label; the
        // results are then looked up against the space-free keys of esNameMap.
        Map<String, String> matchedAttributes = ontologyRepositoryManager.getMatchedEntitiesFromCache(hit);

        for (int i = 0; i < metadataColumns.size(); i++) {

            String column = metadataColumns.get(i).getLabel();

            String matchedAttrName = null;
            List<ISemanticData> attributeLs = new ArrayList<ISemanticData>();
            // The recognized category is tried first; the column label is only used when no
            // category matched or its content is empty.
            ISemanticData cat = categoryRecognitionBean.getCategory(i);
            if (cat != null && !"".equals(cat.getContent())) {
                matchedAttrName = matchedAttributes.get(cat.getContent().replace(" ", ""));
            }

            if (matchedAttrName == null) {
                matchedAttrName = matchedAttributes.get(column);
            }

            if (matchedAttrName != null) {
                // Example: attributes "Last Name", "First Name", "Email" sort to Email, First
                // Name, Last Name; a match of "FirstName" shows "First Name", giving options First
                // Name, empty, Email, Last Name.
                String esName = esNameMap.get(matchedAttrName);
                if (esName != null) {
                    attributeLs.add(new MappingMapData(esName));
                } else {
                    // A matched name that is not among the concept's attributes is shown as it was
                    // returned.
                    attributeLs.add(new MappingMapData(matchedAttrName));
                }
            }

            // add an empty option for unmatching state
            attributeLs.add(new MappingMapData(""));

            for (String attr : allAttributesOfConcept) {
                // Comparing with spaces removed keeps the matched attribute from appearing twice
                // in the list.
                if (!attr.replace(" ", "").equals(matchedAttrName)) {
                    attributeLs.add(new MappingMapData(attr));
                }
            }

            attributeMap.put(i, attributeLs);

            EnrichActionEnum[] values = EnrichActionEnum.values();
            enrichActionMap.put(i, values);

        }

        // Each call builds a new bean and registers it on the wizard both as its attribute bean
        // and in the aggregated bean.
        MatchedAttributeBean<Integer> attributeBean = new MatchedAttributeBean<Integer>(attributeMap);
        ((SemanticDiscoveryWizard) getWizard()).setAttributeBean(attributeBean);
        ((SemanticDiscoveryWizard) getWizard()).getSemanticAggregatedBean().addAttributeBean(attributeBean);
        return attributeBean;
    }

    /*********************************************************************************************************************
     * SemanticAggregatedBean
     * 
     ********************************************************************************************************************/

    protected SemanticAggregatedBean<Integer> getSemanticAggregateBean() {

        // The aggregated bean is owned by the wizard, so every page reads and writes the same
        // instance.
        return ((SemanticDiscoveryWizard) getWizard()).getSemanticAggregatedBean();
    }

    /*********************************************************************************************************************
     * EnrichActionBean
     * 
     ********************************************************************************************************************/

    protected void createEnrichActionBean() {
        // The action bean takes the column labels as they are at this moment, after re-syncing
        // with the previous page.
        EnrichActionBean<Integer> actionBean = new EnrichActionBean<Integer>(getSemanticAggregateBean(),
                getColumnProperties());
        this.getSemanticAggregateBean().addActionsCategoryBean(actionBean);
    }

    /**
     * Left empty; subclasses build their own controls.
     */
    @Override
    public void createControl(Composite parent) {
    }

    /**
     * Takes the metadata table from the previous page when none is set yet or when it has changed.
     */
    protected void initCurrentPageMetadataTable() {
        MetadataTable metadataTableFromPrePage = this.getMetadataTableFromPrePage();
        // With no table yet, the previous page's table is taken even if it is null.
        if (this.metadataTable == null) { // Not initialization
            this.setMetadataTable(metadataTableFromPrePage);
        } else {// check whether column selections have changed
            if (metadataTableFromPrePage != null) {
                // A different table from the previous page replaces the current one; an equal
                // table keeps the current instance.
                if (!metadataTable.equals(metadataTableFromPrePage)) {
                    this.setMetadataTable(metadataTableFromPrePage);
                }
            }// else metadataTableFromPrePage is null,then not change initial metadatatable
        }
    }

    /**
     * Gets the metadata table from the selection of the previous page.
     * 
     * @return
     */
    private MetadataTable getMetadataTableFromPrePage() {
        IWizardPage previousPage = this.getPreviousPage();
        if (previousPage != null) {
            if (previousPage instanceof ColumnAnalysisDOSelectionPage) {
                ColumnAnalysisDOSelectionPage prePage = (ColumnAnalysisDOSelectionPage) previousPage;
                // Only the first node decides the kind of selection: a DB table, a DB view or a
                // file table returns that whole table.
                List<IRepositoryNode> nodes = prePage.nodes;
                if (nodes == null) {
                    return null;
                }
                if (nodes.get(0) instanceof DBTableRepNode) {
                    DBTableRepNode node = (DBTableRepNode) nodes.get(0);
                    return node.getTdTable();
                } else if (nodes.get(0) instanceof DBViewRepNode) {
                    DBViewRepNode node = (DBViewRepNode) nodes.get(0);
                    return node.getTdView();
                } else if (nodes.get(0) instanceof DFTableRepNode) {
                    DFTableRepNode node = (DFTableRepNode) nodes.get(0);
                    return node.getMetadataTable();
                } else {
                    // Any other selection is treated as a list of column nodes; this empty table
                    // is kept only when no node is a DB or file column, otherwise the owner of the
                    // last such column wins.
                    MetadataTable createTable = ConnectionFactory.eINSTANCE.createMetadataTable();
                    List<String> filterNames = new ArrayList<String>();
                    for (IRepositoryNode columnNode : nodes) {
                        MetadataColumn metadataColumn = null;
                        if (DBColumnRepNode.class.isInstance(columnNode)) {
                            metadataColumn = ((DBColumnRepNode) columnNode).getTdColumn();
                            createTable = ColumnHelper.getColumnOwnerAsMetadataTable(metadataColumn);
                        } else if (DFColumnRepNode.class.isInstance(columnNode)) {
                            metadataColumn = ((DFColumnRepNode) columnNode).getMetadataColumn();
                            createTable = ColumnHelper.getColumnOwnerAsMetadataTable(metadataColumn);
                        }
                        if (metadataColumn != null) {
                            filterNames.add(metadataColumn.getLabel());
                        }
                    }
                    // The filter holds the selected labels in selection order, e.g. columns "id"
                    // and "email" of one DB table give that table with filter [id, email].
                    return new MetadataTableWithFilter(filterNames, createTable);
                }
            } else if (previousPage instanceof AbstractSemanticDiscoveryWizardPage) {
                // Another semantic page resolves its table from its own previous page, so the
                // lookup chains back through the wizard.
                return ((AbstractSemanticDiscoveryWizardPage) previousPage).getMetadataTable();
            }
        }

        // No previous page, or a page of another type, gives null, which
        // initCurrentPageMetadataTable treats as keeping the current table.
        return null;

    }

    protected SemanticDiscoveryWizard getSemanticWizard() {

        return (SemanticDiscoveryWizard) getWizard();
    }

    /**
     * Replaces the content of the top table event list with the input beans.
     * 
     * @param topEventList
     * @param inputDataTop
     */
    protected void updateTopTableEventList(EventList<ISemanticDiscoveryBean<Integer, ISemanticData>> topEventList,
            List<ISemanticDiscoveryBean<Integer, ISemanticData>> inputDataTop) {
        if (topEventList != null) {
            // The write lock is held while clearing and refilling, so readers of the list never
            // see it half updated; unlocking in finally keeps an exception from leaving it locked.
            topEventList.getReadWriteLock().writeLock().lock();
            try {
                topEventList.clear();
                topEventList.addAll(inputDataTop);
            } finally {
                topEventList.getReadWriteLock().writeLock().unlock();
            }
        }

    }

    /**
     * Replaces the content of the bottom table event list with the sample data.
     * 
     * @param bottomEventList
     * @param sampleData
     */
    protected void updateBottomTableEventList(EventList<Object[]> bottomEventList, List<Object[]> sampleData) {
        if (bottomEventList != null) {
            // Same lock pattern as the top list, applied to the sample rows.
            bottomEventList.getReadWriteLock().writeLock().lock();
            try {
                bottomEventList.clear();
                bottomEventList.addAll(sampleData);
            } finally {
                bottomEventList.getReadWriteLock().writeLock().unlock();
            }
        }
    }

    /**
     * Column name : Category name current recognized
     */
    protected Map<String, String> getCurrentCategoryMap() {

        // Maps column label to the content of the category recognized for that column, with ""
        // when none was recognized.
        Map<String, String> currentCategoryMap = new HashMap<String, String>();

        CategoryRecognitionBean<Integer> categoryRecognitionBean = ((SemanticDiscoveryWizard) getWizard())
                .getCategoryRecognitionBean();

        // Without a recognition bean the map stays empty.
        if (categoryRecognitionBean != null) {

            // getColumnProperties re-syncs the table and rebuilds the labels on each call; columns
            // with the same label keep the entry of the later index.
            for (int index = 0; index < getColumnProperties().length; index++) {
                ISemanticData category = categoryRecognitionBean.getCategory(index);

                String categoryName;
                if (category == null) {
                    categoryName = "";
                } else {
                    categoryName = category.getContent();
                }
                currentCategoryMap.put(getColumnProperties()[index], categoryName);
            }

            return currentCategoryMap;
        }

        return currentCategoryMap;
    }

    /**
     * Column name : Attribute name current recognized
     */
    protected Map<String, String> getCurrentAttributeMap() {

        Map<String, String> currentAttributeMap = new HashMap<String, String>();

        MatchedAttributeBean<Integer> matchedAttributeBean = ((SemanticDiscoveryWizard) getWizard())
                .getSemanticAggregatedBean().getMatchedAttributeBean();

        for (int index = 0; index < getColumnProperties().length; index++) {

            // Reads the matched attribute recorded for column index in the aggregated bean.
            String attributeName = matchedAttributeBean.getCategory(index).getContent();
            currentAttributeMap.put(getColumnProperties()[index], attributeName);
        }

        return currentAttributeMap;
    }
}
