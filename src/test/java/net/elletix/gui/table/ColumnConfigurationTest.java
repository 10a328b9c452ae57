/*
 * Checks that filter words and per-column value filters narrow the shown rows together. It also
 * checks that a configuration written from one table restores column order, visibility, width and
 * sort on a new table over the same data.
 */
package net.elletix.gui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import net.elletix.gui.Edt;

import org.jdesktop.swingx.decorator.SortOrder;
import org.junit.Test;

public class ColumnConfigurationTest {

	private final Item dotted = new Item("a.b", 3, "Red");
	private final Item plain = new Item("axb", 5, "green");
	private final Item other = new Item("fig", 1, "red", "dry");

	@Test
	public void filterWordsAndColumnFiltersApplyTogether() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = Item.table(new TableConfiguration(), dotted, plain, other);

			// The word is matched literally: as a regex, a.b would also match axb, but only the
			// dotted item is expected.
			table.setFilterWords(new String[] { "a.b" });
			assertEquals(Arrays.asList(dotted), table.getDataFiltered());

			// Matching ignores case, so RED finds both Red and red.
			table.setFilterWords(new String[] { "RED" });
			assertEquals(Arrays.asList(dotted, other), table.getDataFiltered());

			assertFalse(table.hasColumnFilters());
			// Model column 2 is price, and setColumnFilter takes a view index.
			final int priceColumn = table.convertColumnIndexToView(2);
			table.setColumnFilter(priceColumn, Arrays.asList(1, 5));
			assertTrue(table.hasColumnFilters());
			assertEquals(Arrays.asList(other), table.getDataFiltered());

			table.setFilterWords(null);
			// Without words, the price filter alone keeps prices 5 and 1, shown in the default
			// descending price order.
			assertEquals(Arrays.asList(plain, other), table.getDataFiltered());

			table.removeFilter(priceColumn);
			assertFalse(table.hasColumnFilters());
			assertEquals(Arrays.asList(plain, dotted, other), table.getDataFiltered());
		});
	}

	@Test
	public void writtenConfigurationIsRestoredByANewTable() throws Exception {
		Edt.run(() -> {
			final TableConfiguration configuration = new TableConfiguration();
			final GenericTable<Item> table = Item.table(configuration, dotted, plain, other);
			// Moving tags to the front and hiding code leaves tags, name and price visible, which
			// is why the restored table counts 3 columns.
			table.moveColumn(3, 0);
			table.getColumnExt("name").setPreferredWidth(170);
			table.getColumnExt("code").setVisible(false);
			table.setSortOrder("name", SortOrder.ASCENDING);
			table.writeTableConfig();

			final GenericTable<Item> restored = Item.table(configuration, dotted, plain, other);
			ColumnConfiguration.restoreColumnConfiguration(restored, configuration, Item.class);
			assertEquals(3, restored.getColumnCount());
			assertEquals(Arrays.asList("tags", "name", "price"), Arrays.asList(restored.getColumnExt(0).getIdentifier(),
					restored.getColumnExt(1).getIdentifier(), restored.getColumnExt(2).getIdentifier()));
			assertFalse(restored.getColumnExt("code").isVisible());
			assertEquals(170, restored.getColumnExt("name").getPreferredWidth());
			assertEquals(SortOrder.ASCENDING, restored.getSortOrder("name"));
			// Sorting names ascending puts a.b before axb, since '.' sorts before 'x', and then
			// fig.
			assertEquals(Arrays.asList(dotted, plain, other), restored.getDataFiltered());
		});
	}
}
