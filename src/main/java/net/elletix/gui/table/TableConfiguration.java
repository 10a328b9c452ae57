/*
 * Holds the saved settings of a table: one ColumnConfiguration per column id, and the sort state.
 */
package net.elletix.gui.table;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TableConfiguration {

	private Map<String, ColumnConfiguration> columnConfigurations = new HashMap<>();
	private ColumnConfiguration.ColumnSortState sortedColumn;

	public ColumnConfiguration getColumnConfiguration(String columnId) {
		// Returns null when no configuration was added for the id.
		return columnConfigurations.get(columnId);
	}

	public void addColumnConfiguration(ColumnConfiguration config) {
		// A configuration with an id already present replaces the earlier one.
		columnConfigurations.put(config.getColumnId(), config);
	}

	public Collection<ColumnConfiguration> getColumnConfigurations() {
		// A read-only view over the map, so later additions show up in it.
		return Collections.unmodifiableCollection(columnConfigurations.values());
	}

	public ColumnConfiguration.ColumnSortState getSortedColumn() {
		return sortedColumn;
	}

	public void setSortedColumn(ColumnConfiguration.ColumnSortState sortedColumn) {
		this.sortedColumn = sortedColumn;
	}

}
