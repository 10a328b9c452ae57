/*
 * Holds the saved settings of one table column and copies them between a JXTable and a
 * TableConfiguration. The settings are its identifier, preferred width, visibility, view position
 * and an optional value filter. setColumnConfigurations and setSortedColumn read the current state
 * from the table. restoreColumnConfiguration writes it back by reordering columns, setting the
 * sort and applying width and visibility. applyFilters builds the table's filter pipeline from the
 * stored value filters plus free-text words. setColumnConfigurations and applyFilters dereference
 * getColumnConfiguration for every column id, so each column needs a stored entry, which
 * restoreColumnConfiguration creates when missing.
 */
package net.elletix.gui.table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.table.TableColumn;

import net.elletix.gui.decorator.ObjectFilter;
import net.elletix.gui.table.annotation.DefaultSortColumn;
import net.elletix.lang.reflection.ModelHelper;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;

public class ColumnConfiguration {
	
	/**
	 * Pairs a column identifier with a sort order; it is what setSortedColumn stores and what
	 * restoreColumnConfiguration applies.
	 */
	public static class ColumnSortState {
		private SortOrder sortOrder = SortOrder.UNSORTED;
		private final Object columnId;

		public ColumnSortState(Object id) {
			this(id, SortOrder.UNSORTED);
		}

		public ColumnSortState(Object id, SortOrder sortOrder) {
			this.columnId = id;
			this.sortOrder = sortOrder;
		}

		public SortOrder getSortOrder() {
			return sortOrder;
		}

		public void setSortOrder(SortOrder sortOrder) {
			this.sortOrder = sortOrder;
		}

		public Object getColumnId() {
			return columnId;
		}
	}
	

	/**
	 * Orders configurations by ascending view index, so configs with indices 2, 0, 1 sort as 0, 1,
	 * 2; restore uses this to rebuild the column order.
	 */
	public static final Comparator<ColumnConfiguration> COLUMN_CONFIG_COMPARATOR = new Comparator<ColumnConfiguration>() {
		@Override
		public int compare(ColumnConfiguration o1, ColumnConfiguration o2) {
			return ((Integer) o1.getViewIndex()).compareTo(o2.getViewIndex());
		}
	};

	private String columnId;

	/**
	 * The collection of values applyFilters passes to an ObjectFilter on the column's model index.
	 */
	public static class FilterDefinition {

		private final Collection<?> values;

		public FilterDefinition(Collection<?> values) {
			this.values = values;
		}

		public Collection<?> getValues() {
			return values;
		}
	}

	/**
	 * Default width for configurations created for columns that have no saved entry.
	 */
	private int preferredWidth = 100;
	private boolean visible = true;

	/**
	 * Defaults to 0 until set by setColumnConfigurations or restoreColumnConfiguration.
	 */
	private int viewIndex;

	private FilterDefinition filter;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getPreferredWidth() {
		return preferredWidth;
	}

	public void setPreferredWidth(int preferredWidth) {
		this.preferredWidth = preferredWidth;
	}

	public String getColumnId() {
		return columnId;
	}

	public ColumnConfiguration(String id) {
		this.columnId = id;
	}

	public void setViewIndex(int index) {
		this.viewIndex = index;
	}

	public int getViewIndex() {
		return viewIndex;
	}

	public static void restoreColumnConfiguration(final JXTable table, final TableConfiguration tableConfiguration, Class<?> modelClass) {

		Collection<ColumnConfiguration> columnConfigurations = tableConfiguration.getColumnConfigurations();
		int newConfigs = 0;

		// Counts model columns and reads getColumns(true), so hidden columns are included.
		for (int i = 0; i < table.getModel().getColumnCount(); i++) {
			final Object columnId = table.getColumns(true).get(i).getIdentifier();
			ColumnConfiguration cconfig = (ColumnConfiguration) CollectionUtils.find(columnConfigurations, new Predicate() {
				public boolean evaluate(Object input) {
					// Matches the stored String id against the column identifier with equals, so
					// only identifiers equal to that string are found.
					return ((ColumnConfiguration) input).getColumnId().equals(columnId);
				}
			});
			if (cconfig == null) {
				ColumnConfiguration columnConfiguration = new ColumnConfiguration(columnId.toString());
				newConfigs++;
				// New configurations are placed after the existing ones: with 3 stored configs,
				// the first new column gets view index 3-1+1 = 3.
				columnConfiguration.setViewIndex(columnConfigurations.size() - 1 + newConfigs);
				tableConfiguration.addColumnConfiguration(columnConfiguration);
			}
		}

		if (columnConfigurations.size() > 0) {
			final int col_count = table.getColumnCount(true);
			final List<TableColumnExt> cols = new ArrayList<TableColumnExt>(col_count);
			final TableColumnModelExt tcm = (TableColumnModelExt) table.getColumnModel();
			
			List<TableColumn> tempColumns = table.getColumns(true);
			
			List<ColumnConfiguration> sortedConfigs = new ArrayList<ColumnConfiguration>();
			sortedConfigs.addAll(columnConfigurations);
			
			// Sorts a separate list, so the stored collection keeps its order.
			Collections.sort(sortedConfigs, COLUMN_CONFIG_COMPARATOR);

			for (ColumnConfiguration columnconfig : sortedConfigs) {
				TableColumnExt column = table.getColumnExt(columnconfig.getColumnId());
				if (column != null) {
					cols.add(column);
				}
			}
			// Every column, hidden or not, is removed so the addColumn calls below append them in
			// sorted view order.
			for (Iterator iterator = tempColumns.iterator(); iterator.hasNext();) {
				TableColumnExt tableColumn = (TableColumnExt) iterator.next();
				tcm.removeColumn(tableColumn);
			}
			
			
			// Hidden columns are added back too and stay hidden; the visibility is set below.
			for (int i = 0; i < col_count && i < cols.size(); i++) {
				TableColumnExt column = cols.get(i);
				if(column!=null){
					tcm.addColumn(column);
				}
			}

		}
		ColumnSortState sortedColumn = tableConfiguration.getSortedColumn();

		// With no stored sort, the first field carrying DefaultSortColumn, in ModelHelper order,
		// becomes a descending sort on the column named after that field.
		if (sortedColumn == null) {
			for (Iterator iterator = ModelHelper.getSortedFields(modelClass).iterator(); iterator.hasNext();) {
				Field field = (Field) iterator.next();
				if (field.isAnnotationPresent(DefaultSortColumn.class)) {
					sortedColumn = new ColumnSortState(field.getName(), SortOrder.DESCENDING);
					break;
				}
			}
		}

		if (sortedColumn != null) {
			SortOrder tempSortOrder = SortOrder.UNSORTED;
			// Orders are matched by their string form; anything other than ascending or descending
			// becomes UNSORTED.
			if(sortedColumn.getSortOrder().toString().equals(SortOrder.ASCENDING.toString())){
				tempSortOrder = SortOrder.ASCENDING;
			}else if(sortedColumn.getSortOrder().toString().equals(SortOrder.DESCENDING.toString())){
				tempSortOrder = SortOrder.DESCENDING;
			}
			table.setSortOrder(sortedColumn.getColumnId(), tempSortOrder);
		}
		// Width and visibility are applied after reordering, so hidden columns take part in the
		// reorder and are hidden again here.
		for (ColumnConfiguration columnconfig : columnConfigurations) {
			TableColumnExt column = table.getColumnExt(columnconfig.getColumnId());
			if(column!=null){
				column.setPreferredWidth(columnconfig.getPreferredWidth());
				column.setVisible(columnconfig.isVisible());
			}
		}
	}

	public static void setColumnConfigurations(TableConfiguration configuration, JXTable table, String[] filterWords) {
		List<TableColumn> tempColumns = table.getColumns(true);
		for (Iterator iterator = tempColumns.iterator(); iterator.hasNext();) {
			TableColumnExt column = (TableColumnExt) iterator.next();
			ColumnConfiguration columnconfig = configuration.getColumnConfiguration(column.getIdentifier().toString());
			columnconfig.setPreferredWidth(column.getPreferredWidth());
			boolean oldvisibility = column.isVisible();
			columnconfig.setVisible(oldvisibility);
			// Hidden columns are briefly shown because JTable's convertColumnIndexToView returns
			// -1 for a column not in the view; the old visibility is put back afterwards.
			column.setVisible(true);
			columnconfig.setViewIndex(table.convertColumnIndexToView(column.getModelIndex()));
			column.setVisible(oldvisibility);
		}
		// Filters are rebuilt after each capture from the refreshed configuration.
		applyFilters(configuration, table, filterWords);
	}

	/**
	 * Replaces the table's whole filter pipeline, with one ObjectFilter per column that has a
	 * FilterDefinition and one ColumnPatternFilter per word. Null words add no text filters, and
	 * no definitions and no words give an empty pipeline.
	 */
	public static void applyFilters(TableConfiguration configuration, JXTable table, String[] filterWords) {		
		Collection<Filter> tempFilters = new ArrayList<Filter>();
		List<TableColumn> tempColumns = table.getColumns(true);
		for (Iterator iterator = tempColumns.iterator(); iterator.hasNext();) {
			TableColumnExt column = (TableColumnExt) iterator.next();
			ColumnConfiguration columnconfig = configuration.getColumnConfiguration(column.getIdentifier().toString());
			// Also refreshes the stored width, even when called on its own.
			columnconfig.setPreferredWidth(column.getPreferredWidth());
			if(columnconfig.getFilter()!=null){
				tempFilters.add(new ObjectFilter(column.getModelIndex(), columnconfig.getFilter().getValues()));
			}
			
		}
		if (filterWords != null) {
			for (String word : filterWords) {
				tempFilters.add(new ColumnPatternFilter(word, Pattern.CASE_INSENSITIVE));
			}
		}
		table.setFilters(new FilterPipeline(tempFilters.toArray(new Filter[0])));
	}

	public static void setSortedColumn(TableConfiguration configuration, JXTable table) {
		TableColumn tempSortedColumn = table.getSortedColumn();
		// With no sorted column the stored sort state is left unchanged, not cleared.
		if (tempSortedColumn!=null) {
			Object tempIdentifier = tempSortedColumn.getIdentifier();
			SortOrder tempSortOrder = table.getSortOrder(tempIdentifier);
			configuration.setSortedColumn(new ColumnSortState(tempIdentifier, tempSortOrder));
		}
	}

	public FilterDefinition getFilter() {
		return filter;
	}

	public void setFilter(FilterDefinition objectFilter) {
		this.filter = objectFilter;
	}

}
