/*
 * Builds a NatTable grid whose body stacks two viewports vertically: a top one over a
 * caller-supplied data provider and a bottom one over a list of Object[] rows. Both viewports
 * share one column header, a two-part row header and a right-hand column of vertical sliders.
 * Split-viewport command handlers on the composite layer coordinate column and selection commands
 * between the two stacks. The class also takes part in an observer scheme for horizontal
 * scrolling: real user scrolls reach the notifyHscrollSelectionChange hook, and update() applies
 * positions received from elsewhere. createMergeTable must run before anything that touches
 * natTable, such as addVscrollBarListener, update or setNatTableFont.
 */
package org.talend.dataquality.ontology.ui.nattable;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.hover.config.ColumnHeaderHoverLayerConfiguration;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayer;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.CustomLineBorderDecorator;
import org.eclipse.nebula.widgets.nattable.painter.layer.GridLineCellLayerPainter;
import org.eclipse.nebula.widgets.nattable.print.command.MultiTurnViewportOffCommandHandler;
import org.eclipse.nebula.widgets.nattable.print.command.MultiTurnViewportOnCommandHandler;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.style.BorderStyle;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.IStyle;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.util.ClientAreaAdapter;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.nebula.widgets.nattable.viewport.SliderScroller;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Slider;
import org.talend.commons.ui.runtime.utils.TalendColorPalette;
import org.talend.dataprofiler.core.ui.grid.utils.Observerable;
import org.talend.dataprofiler.core.ui.grid.utils.TDQObserver;
import org.talend.dataprofiler.core.ui.grid.utils.events.ObserverEvent;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.datamodel.SemanticAggregatedBean;
import org.talend.dataquality.ontology.ui.mapontology.OntologyMappingTableDataProvider;
import org.talend.dataquality.ontology.ui.mapping.command.handler.SplitViewportClearSelectColumnCommandHandler;
import org.talend.dataquality.ontology.ui.mapping.command.handler.SplitViewportColumnResizeCommandHandler;
import org.talend.dataquality.ontology.ui.mapping.command.handler.SplitViewportSelectCellCommandHandler;
import org.talend.dataquality.ontology.ui.mapping.command.handler.SplitViewportSelectColumnCommandHandler;
import org.talend.dataquality.ontology.ui.mapping.command.handler.SplitViewportSelectRowCommandHandler;
import org.talend.dataquality.ontology.ui.mapping.command.handler.SplitViewportShowColumnIntoViewportCommandHandler;
import org.talend.dataquality.ontology.ui.mapping.command.handler.UpdateDataNextButtonCommandHandler;
import org.talend.dataquality.ontology.ui.mapping.dataprovider.ITalendCompositeRowHeaderDataProvider;
import org.talend.dataquality.ontology.ui.mapping.dataprovider.TalendCompositeRowHeaderDataProvider;

public class SemanticDiscoveryNatTable implements TDQObserver<ObserverEvent> , Observerable<ObserverEvent>{
	
	/**
	 * Stays null until createMergeTable assigns it.
	 */
	protected NatTable natTable = null;
	
	private CompositeLayer compositeLayer = null;
	
	private ViewportLayer viewportLayerTop = null;
	
	/**
	 * This and the other colour labels are mapped to NORMAL-mode background styles in
	 * addColumnHighlight; label accumulators supplied by subclasses attach them to cells.
	 */
	protected final static String CELL_GRAY_LABEL = "GRAY";

	protected final static String CELL_WHITE_LABEL = "WHITE";
    
	/**
	 * Unlike the other labels this is a mutable instance field, so its style is registered under
	 * whatever value it holds when createMergeTable runs.
	 */
	protected String EDITED_NAME_LABEL = "EDITED_NAME_LABLE";
	
	protected final static String CELL_GREEN_LABEL = "GREEN";
			
	/**
	 * Nothing in this class assigns it, so getTopEventList returns null unless a subclass sets it.
	 */
	protected EventList<ISemanticDiscoveryBean<Integer, ISemanticData>> topEventList;
	
	/**
	 * Assigned in createMergeTable from inputDataBottom and read by the bottom body data provider.
	 */
	protected EventList<Object[]> bottomEventList;
	
    /**
     * Last horizontal bar position that was either reported by a user scroll or applied by
     * update(); selection events that leave the bar at this position are filtered out.
     */
    private int lastHScrollSelectionLocation = 0;
    
    /**
     * Created lazily by initObserverable, so every method that reads it must handle null.
     */
    protected List<TDQObserver<ObserverEvent>> observers = null;
	
	public NatTable getNatTable() {
		return natTable;
	}
	
	/**
	 * Listens on the natTable's horizontal bar, so it can only be called after createMergeTable
	 * has built the table.
	 */
	protected void addVscrollBarListener(){
		ScrollBar horizontalBar = natTable.getHorizontalBar();
		horizontalBar.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event e) {
				onHScrollSelection();
			}
		});
	}
	
	/**
	 * Runs for each Selection event on the horizontal bar but forwards only real moves. For
	 * example, with the last position at 0 and the bar now at 40, it calls the hook and records
	 * 40; a later event still at 40 is ignored.
	 */
	protected void onHScrollSelection() {
	    ScrollBar horizontalBar = this.natTable.getHorizontalBar();
	    boolean IsHScrollInUsed = IsHScrollInUsed();
	    if (IsHScrollInUsed) {
	    	notifyHscrollSelectionChange();
	    	lastHScrollSelectionLocation = horizontalBar.getSelection();
	    }
	}
	
	/**
	 * Empty hook, called only when the horizontal position has actually changed.
	 */
	protected void notifyHscrollSelectionChange(){
     //Do nothing,should be override by subclass
	}
	
	private boolean IsHScrollInUsed() {
	    if (lastHScrollSelectionLocation != this.natTable.getHorizontalBar().getSelection()) {
	      return true;
	    }
	    return false;
	}
	
	/**
	 * A null observer is rejected with false. The backing ArrayList accepts duplicates, so one
	 * observer added twice is held twice.
	 */
	@Override
	public boolean addObserver(TDQObserver<ObserverEvent> observer) {
		if (observer != null) {
			initObserverable();
			return observers.add(observer);
		}
		return false;
	}

	/**
	 * Returns false when no observer was ever added; otherwise removes only the first matching
	 * entry.
	 */
	@Override
	public boolean removeObserver(TDQObserver<ObserverEvent> observer) {
		if (observers == null) {
			return false;
		}
		return observers.remove(observer);
	}

	/**
	 * Empties the list but keeps it allocated.
	 */
	@Override
	public void clearObserver() {
		if (observers == null) {
			return;
		}
		observers.clear();
	}

	/**
	 * to do overrided in sub class
	 */
	@Override
	public void notifyObservers() {
		
	}

	/**
	 * Follows the horizontal scroll position carried by a HSrcollMove event.
	 */
	@Override
	public void update(ObserverEvent event) {
		switch (event.getEventType()) {
		case HSrcollMove:
			Object selection = event.getData("hScrollMove");
			if (selection == null){
				return;
			}
			// The payload is read through toString() and parsed as an int, so a non-numeric value
			// throws NumberFormatException. A null payload is ignored. The new position is recorded
			// in lastHScrollSelectionLocation before the selection event is fired, so the event
			// scrolls the viewport without being broadcast again.
			natTable.getHorizontalBar().setSelection(Integer.parseInt(selection.toString()));
			lastHScrollSelectionLocation = natTable.getHorizontalBar().getSelection();
			natTable.getHorizontalBar().notifyListeners(SWT.Selection, new Event());
			natTable.redraw(natTable.getClientArea().x + 100, natTable.getClientArea().y + 100, natTable.getClientArea().width, natTable.getClientArea().height, false);	
			break;
		// All other event types are ignored.
		default:
			break;
		}
	}
	
	/**
	 * Idempotent: an existing list, with its observers, is kept.
	 */
	public void initObserverable(){
		if (observers == null) {
			observers = new ArrayList<TDQObserver<ObserverEvent>>();
		}
	}

	/**
	 * Display two Nat tables (one based on DataLayer + one based on EventLayer)
	 * with split in middle easily.
	 */
	protected NatTable createMergeTable(SemanticAggregatedBean<Integer> inputDataTop, List<Object[]> inputDataBottom,
			Composite parent, String[] columnProperties, IDataProvider listDataProvider,IWizard wizard) {
		
		// Each column property becomes its own header label, so headers show the raw property
		// strings; a null array leaves the map empty.
		Map<String, String> propertyToLabelMap = new HashMap<String, String>();
		if (columnProperties != null) {
			for (String columnProperty : columnProperties) {
				propertyToLabelMap.put(columnProperty, columnProperty);
			}
		}

		bottomEventList = GlazedLists.eventList(inputDataBottom);
		// **************** Top MVC Creation START *************************** \\
		// 2. Top layer stack
		DataLayer bodyDataLayer = new DataLayer(listDataProvider);
		// Top stack: data layer, then selection layer, then viewport. The column header data layer
		// is built from the same columnProperties so that its columns line up with both body
		// stacks.
		SelectionLayer selectionLayerTop = new SelectionLayer(bodyDataLayer);
		IDataProvider columnHeaderDataProvider = new DefaultColumnHeaderDataProvider(columnProperties, propertyToLabelMap);
		DefaultColumnHeaderDataLayer layer = new DefaultColumnHeaderDataLayer(columnHeaderDataProvider);
		viewportLayerTop = new ViewportLayer(selectionLayerTop);

		//3. Bottom layer stack
		OntologyMappingTableDataProvider bodyDataProviderBottom = new OntologyMappingTableDataProvider(columnProperties, bottomEventList);
		DataLayer bodyDataLayerBottom = new DataLayer(bodyDataProviderBottom);
		SelectionLayer selectionLayerBottom = new SelectionLayer(bodyDataLayerBottom);
		ViewportLayer viewportLayerBottom = new ViewportLayer(selectionLayerBottom);

		selectionLayerTop.setLayerPainter(new GridLineCellLayerPainter(false, true));
		selectionLayerBottom.setLayerPainter(new GridLineCellLayerPainter(false, true));
		// **************** Bottom MVC Creation END *************************** \\

		// 4. Composite layer containing MVC of top and bottom layer stacks
		compositeLayer = new CompositeLayer(1, 2);
		compositeLayer.setChildLayer("REGION_A", viewportLayerTop, 0, 0); // top
																			// data
																			// container
		compositeLayer.setChildLayer("REGION_B", viewportLayerBottom, 0, 1); // bottom
																				// data
																				// container

		//add labels to top and bottom cells
		IConfigLabelAccumulator cellLabelAccumulator = addTopConfigLables(inputDataTop);
		bodyDataLayer.setConfigLabelAccumulator(cellLabelAccumulator);
		
		// Gives the bottom viewport its border style and marks the first row of the bottom data so
		// a line is drawn across its top edge.
		configBottomViewport(viewportLayerBottom);

		// 5. layer commands
		compositeLayer.registerCommandHandler(new MultiTurnViewportOnCommandHandler(new ViewportLayer[] { viewportLayerTop,
				viewportLayerBottom }));
		compositeLayer.registerCommandHandler(new MultiTurnViewportOffCommandHandler(new ViewportLayer[] { viewportLayerTop,
				viewportLayerBottom }));

		// Split viewport commands for splitting the top and bottom layer stack
		// based on the column resizing
		compositeLayer.registerCommandHandler(new SplitViewportColumnResizeCommandHandler(viewportLayerTop, viewportLayerBottom));

		// Split viewport commands for splitting the top and bottom layer stack
		// based on the column selection
		compositeLayer.registerCommandHandler(new SplitViewportSelectColumnCommandHandler(viewportLayerTop, viewportLayerBottom));

		// Split viewport commands for splitting the top and bottom layer stack
		// based on the column clear selection
		compositeLayer.registerCommandHandler(new SplitViewportClearSelectColumnCommandHandler(viewportLayerTop, viewportLayerBottom));

		// Split viewport commands for splitting the top and bottom layer stack
		// based on the show column into viewport
		compositeLayer.registerCommandHandler(new SplitViewportShowColumnIntoViewportCommandHandler(viewportLayerTop,
				viewportLayerBottom));

		// Split viewport commands for splitting the top and bottom layer stack
		// based on the cell selection
		compositeLayer.registerCommandHandler(new SplitViewportSelectCellCommandHandler(selectionLayerTop, selectionLayerBottom));

		// Split viewport commands for splitting the top and bottom layer stack
		// based on the row selection
		compositeLayer.registerCommandHandler(new SplitViewportSelectRowCommandHandler(viewportLayerTop, viewportLayerBottom));

		// Registered on the top data layer only, together with the wizard, so commands of this
		// type are handled only when they pass through the top stack.
		bodyDataLayer.registerCommandHandler(new UpdateDataNextButtonCommandHandler(bodyDataLayer, wizard));

		// 6. Client area adjustment of viewport layers (shown or not shown
		// part of row or columns in viewport)
		int topHeight = bodyDataLayer.getStartYOfRowPosition(bodyDataLayer.getRowCount() + 1);
		// Caps the top viewport's client area at topHeight. createSplitSliders casts this provider
		// back to ClientAreaAdapter to size the top slider, so it must stay an adapter.
		ClientAreaAdapter topClientAreaAdapter = new ClientAreaAdapter(viewportLayerTop.getClientAreaProvider());
		topClientAreaAdapter.setHeight(topHeight);
		viewportLayerTop.setClientAreaProvider(topClientAreaAdapter);
		// **************** Composite Layer Creation END *************************** \\

		Composite rootCom = new Composite(parent, SWT.BORDER);

		// Two columns with no margins or spacing: the NatTable goes in the first and the slider
		// column, created later, in the second.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		rootCom.setLayout(gridLayout);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(rootCom);

		// The column header spans the whole composite layer but takes its selection state only
		// from the top selection layer.
		ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(layer, compositeLayer, selectionLayerTop, false);
		columnHeaderLayer.addConfiguration(new ColumnHeaderHoverLayerConfiguration(null));
		// One row-header data provider chains the top provider with the bottom one, and a single
		// row-header data layer 78 pixels wide feeds both RowHeaderLayers. Each RowHeaderLayer
		// follows its own viewport and selection layer.
		ITalendCompositeRowHeaderDataProvider rowHeaderDataProvider = new TalendCompositeRowHeaderDataProvider(listDataProvider);
		rowHeaderDataProvider.addChildDataProvider(bodyDataProviderBottom);
		DataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);
		rowHeaderDataLayer.setDefaultColumnWidth(78);
		RowHeaderLayer rowHeaderLayerTop = new RowHeaderLayer(rowHeaderDataLayer, viewportLayerTop, selectionLayerTop, false);
		RowHeaderLayer rowHeaderLayerBottom = new RowHeaderLayer(rowHeaderDataLayer, viewportLayerBottom, selectionLayerBottom, false);
		CompositeLayer rowHeaderLayer = new CompositeLayer(1,2);
		rowHeaderLayer.setChildLayer("ROW_HEADER_A", rowHeaderLayerTop, 0, 0);
		rowHeaderLayer.setChildLayer("ROW_HEADER_B", rowHeaderLayerBottom, 0, 1);
		// Because this layer is a DefaultRowHeaderDataLayer, configBottomViewport gives it the
		// accumulator that checks cell values, not the plain first-row one.
		configBottomViewport(rowHeaderDataLayer);
		
		IDataProvider cornerDataProvider = new DefaultCornerDataProvider(columnHeaderDataProvider, rowHeaderDataProvider);
		DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
		ILayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayerTop, columnHeaderLayer);
		GridLayer gridLayer = new GridLayer(compositeLayer, columnHeaderLayer, rowHeaderLayer, cornerLayer);

		// Auto-configuration is off, so configurations added to the layers and to the table take
		// effect only once configure() is called on the table, which this method does not do.
		natTable = new NatTable(rootCom, gridLayer, false);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(natTable);
		// Must follow the NatTable construction because it adds a configuration to natTable.
		addSelectedColumnConfig();

		// This GridData replaces the layout data applied just above, using the same fill-and-grab
		// settings.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		natTable.setLayoutData(gridData);

		// Created after the table so the sliders take the second grid column, to the right of it.
		createSplitSliders(rootCom, viewportLayerTop, viewportLayerBottom);
		addColumnHighlight(natTable.getConfigRegistry());
			
		return natTable;
	}
	
	/**
	 * Adds a style configuration whose cell painter draws custom border lines (1 pixel, solid,
	 * dark gray) on cells that carry border labels. The accumulator overload is chosen at compile
	 * time, so the runtime type check and cast are needed to reach the row-header version; without
	 * them every layer would get the plain first-row accumulator.
	 */
	private void configBottomViewport (AbstractLayer layer) {
		layer.addConfiguration(new DefaultNatTableStyleConfiguration() {
	            {
					cellPainter = new CustomLineBorderDecorator(new TextPainter());
					borderStyle = new BorderStyle(1, GUIHelper.COLOR_DARK_GRAY, BorderStyle.LineStyleEnum.SOLID);
				}
			});
			
			
		//add labels to bottom cells
		IConfigLabelAccumulator cellLabelAccumulator = null;
		if (DefaultRowHeaderDataLayer.class.isInstance(layer)) {
			cellLabelAccumulator = addBottomConfigLables((DefaultRowHeaderDataLayer)layer);
		} else {
			cellLabelAccumulator = addBottomConfigLables(layer);
		}
		layer.setConfigLabelAccumulator(cellLabelAccumulator);
	}
	
	public CompositeLayer getCompositeLayer() {
		return this.compositeLayer;
	}
	
	/**
	 * Each style sets only a background colour, registered in NORMAL display mode under one of the
	 * label constants. Selected cells are styled separately in addSelectedColumnConfig.
	 */
	private void addColumnHighlight(IConfigRegistry configRegistry){
		Style cellStyle = new Style();
		cellStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellStyle, DisplayMode.NORMAL, CELL_GRAY_LABEL);
		
		Style cellWhiteStyle = new Style();
		cellWhiteStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, GUIHelper.COLOR_WHITE);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellWhiteStyle, DisplayMode.NORMAL, CELL_WHITE_LABEL);
		
		Style editNameStyle = new Style();
		editNameStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, TalendColorPalette.TERTIARY_BLUE);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, editNameStyle, DisplayMode.NORMAL, EDITED_NAME_LABEL);
		
		Style cellGreenStyle = new Style();
		cellGreenStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, TalendColorPalette.PRIMARY_GREEN);
		configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, cellGreenStyle, DisplayMode.NORMAL, CELL_GREEN_LABEL);
		
		
	}
	
	/**
	 * Builds a 17-pixel-wide slider column. The top slider's container reports the top viewport's
	 * client-area height as its preferred size, so the top slider always spans exactly the top
	 * region. The bottom slider grabs the remaining vertical space. Each viewport's vertical
	 * scrolling is moved from the table's own bar to its slider through a SliderScroller.
	 */
	private void createSplitSliders(Composite natTableParent, final ViewportLayer top, final ViewportLayer bottom) {
		Composite sliderComposite = new Composite(natTableParent, SWT.NONE);

		GridData gridData = new GridData();
		gridData.verticalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = true;
		gridData.widthHint = 17;
		sliderComposite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		sliderComposite.setLayout(gridLayout);

		Composite sliderTopComposite = new Composite(sliderComposite, SWT.NONE) {

			@Override
			public Point computeSize(final int wHint, final int hHint, final boolean changed) {
				// The cast relies on createMergeTable having installed a ClientAreaAdapter on the
				// top viewport first.
				int height = ((ClientAreaAdapter) top.getClientAreaProvider()).getHeight();
				return new Point(17, height);
			}
		};
		sliderTopComposite.setLayout(new FillLayout());
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.BEGINNING;
		gridData.verticalAlignment = SWT.BEGINNING;
		sliderTopComposite.setLayoutData(gridData);
		Slider sliderTop = new Slider(sliderTopComposite, SWT.VERTICAL);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.verticalAlignment = SWT.FILL;
		sliderTop.setLayoutData(gridData);
		// Replacing the vertical scroller makes the top viewport scroll with this slider
		// independently of the bottom one.
		top.setVerticalScroller(new SliderScroller(sliderTop));

		Slider sliderBottom = new Slider(sliderComposite, SWT.VERTICAL);
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.BEGINNING;
		gridData.verticalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = true;
		sliderBottom.setLayoutData(gridData);
		bottom.setVerticalScroller(new SliderScroller(sliderBottom));
	}
	
	/**
	 * Overridable hook; subclasses can derive per-cell labels from inputDataTop, such as the
	 * colour labels registered in addColumnHighlight.
	 */
	protected IConfigLabelAccumulator addTopConfigLables (final SemanticAggregatedBean<Integer> inputDataTop) {
		IConfigLabelAccumulator cellLabelAccumulator = new IConfigLabelAccumulator() {
			 
            @Override
    		public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
            	// no labels for the top cells by default
            }
        };
		return cellLabelAccumulator;
	}

	/**
	 * A missing category or one with blank content counts as found. Otherwise the result is true
	 * only if some entry in the column's category list has exactly equal content, case included.
	 * For example, "City" against ["Country", "City"] gives true, while "city" gives false.
	 */
	protected boolean isFoundEditedName(int columnPosition, ISemanticDiscoveryBean<Integer, ISemanticData> semanticBean) {
		// judge the edited category name whether found in the category list
		List<ISemanticData> categoryList = semanticBean.getCategoryList(columnPosition);
		ISemanticData category = semanticBean.getCategory(columnPosition);
		if (category == null || StringUtils.isBlank(category.getContent())){
			return true;
		}
		boolean found = false;
		for (ISemanticData sem : categoryList){
			if (category.getContent().equals(sem.getContent())){
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Row 0 is relative to the layer the accumulator is set on, so here it is the first row of the
	 * bottom data. The label tells the border decorator to draw a line across that row's top.
	 */
	private IConfigLabelAccumulator addBottomConfigLables(AbstractLayer layer) {
		IConfigLabelAccumulator cellLabelAccumulator = new IConfigLabelAccumulator() {

			@Override
			public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
				if (rowPosition == 0) {
					configLabels.addLabel("topLineBorderLabel");
				}
			}
		};
		return cellLabelAccumulator;
	}
	
	/**
	 * The label is added only at row position 0 and only when that cell's value consists of digits
	 * alone. For example, "12" gets it, while "1.5" and "-1" do not.
	 */
	private IConfigLabelAccumulator addBottomConfigLables(DefaultRowHeaderDataLayer layer) {
		final TalendCompositeRowHeaderDataProvider dataProvider = (TalendCompositeRowHeaderDataProvider) layer.getDataProvider();
		IConfigLabelAccumulator cellLabelAccumulator = new IConfigLabelAccumulator() {

			@Override
			public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
				String dataValue = dataProvider.getDataValueOnly(columnPosition, rowPosition).toString();
				if(rowPosition == 0 && StringUtils.isNumeric(dataValue)) {
					configLabels.addLabel("topLineBorderLabel");
				} 
			}
		};
		return cellLabelAccumulator;
	}

	/**
	 * Empty; subclasses fill it in, typically by calling createMergeTable with these arguments.
	 */
	public void createTable(SemanticAggregatedBean<Integer> categoryRecBean, List<Object[]> inputDataBottom, Composite parent,
			String[] columnProperties, IWizard wizard) {
		
		
	}
	
	/**
	 * Selected cells and the selection anchor get the green background, the anchor text is black,
	 * and the selection font is the default font.
	 */
	private void addSelectedColumnConfig(){
		 DefaultSelectionStyleConfiguration selectionStyle = new DefaultSelectionStyleConfiguration(); 
		 selectionStyle.selectionBgColor = TalendColorPalette.PRIMARY_GREEN;
		 selectionStyle.anchorBgColor = TalendColorPalette.PRIMARY_GREEN;
		 selectionStyle.anchorFgColor = GUIHelper.COLOR_BLACK;
			
	  selectionStyle.selectionFont = GUIHelper.DEFAULT_FONT;
	  natTable.addConfiguration(selectionStyle);
	}

	public ViewportLayer getViewportLayerTop() {
		return viewportLayerTop;
	}

	public EventList<ISemanticDiscoveryBean<Integer, ISemanticData>> getTopEventList() {
		return topEventList;
	}

	public EventList<Object[]> getBottomEventList() {
		return bottomEventList;
	}
	
    /**
     * Chooses a font size and applies it to the header and body styles. If the default font height
     * is above 8, the size becomes 12 on macOS and 8 elsewhere; otherwise the default height is
     * kept. For example, 9 on Windows becomes 8, 13 on macOS becomes 12, and 7 stays 7.
     * Display.getCurrent() is null off the UI thread, so this must run on that thread.
     */
    protected void setNatTableFont() {
        Font font = GUIHelper.getFont(new FontData(GUIHelper.DEFAULT_FONT.getFontData()[0].getName(),
                GUIHelper.DEFAULT_FONT.getFontData()[0].getHeight() > 8 ? SystemUtils.IS_OS_MAC ? 12 : 8 : GUIHelper.DEFAULT_FONT.getFontData()[0].getHeight(),
                SWT.NORMAL));
        // Each style lookup can return null when no configuration has registered that label, so
        // every update is guarded; calling this before the table is configured changes nothing.
        IStyle rowHeaderNormalStyle = (IStyle) natTable.getConfigRegistry().getConfigAttribute(CellConfigAttributes.CELL_STYLE,
                DisplayMode.NORMAL, "ROW_HEADER");
        if (rowHeaderNormalStyle != null) {
            rowHeaderNormalStyle.setAttributeValue(CellStyleAttributes.FONT, font);
        }
        IStyle columnHeaderNormalStyle = (IStyle) natTable.getConfigRegistry().getConfigAttribute(CellConfigAttributes.CELL_STYLE,
                DisplayMode.NORMAL, "COLUMN_HEADER");
        if (columnHeaderNormalStyle != null) {
            columnHeaderNormalStyle.setAttributeValue(CellStyleAttributes.FONT, font);
        }
        IStyle dataNormalStyle = (IStyle) natTable.getConfigRegistry().getConfigAttribute(CellConfigAttributes.CELL_STYLE,
                DisplayMode.NORMAL, "DATAGRID");
        if (dataNormalStyle != null) {
            dataNormalStyle.setAttributeValue(CellStyleAttributes.FONT, font);
        }
        // Only the row header's SELECT-mode style is changed here: gray background, black text and
        // the same font.
        IStyle selectionStyle = (IStyle) this.natTable.getConfigRegistry().getConfigAttribute(CellConfigAttributes.CELL_STYLE,
                DisplayMode.SELECT, "ROW_HEADER");
        if (selectionStyle != null) {
            selectionStyle.setAttributeValue(CellStyleAttributes.BACKGROUND_COLOR, TalendColorPalette.TERTIARY_GRAY);
            selectionStyle.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
            selectionStyle.setAttributeValue(CellStyleAttributes.FONT, font);
        }
    }
}
