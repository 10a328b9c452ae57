/*
 * Tests GenericTable over Item: the columns and headers built from the field names, which cells
 * are editable, and the default sort. It also covers how the model's addAll and removeAll reach
 * the sorted view, and how the column comparator orders nulls, strings, numbers, dates and lists.
 */
package net.elletix.gui.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.elletix.gui.Edt;

import org.jdesktop.swingx.decorator.SortOrder;
import org.junit.Test;

public class GenericTableTest {

	/**
	 * The second argument is the price and the rest are tags, as the price sort and the tags cell
	 * below show.
	 */
	private final Item apple = new Item("apple", 3, "red");
	private final Item pear = new Item("pear", 5);
	private final Item fig = new Item("fig", 1, "sweet", "dry");

	@Test
	public void columnsComeFromTheSortedFieldsAndRowsFromTheDefaultSort() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = new GenericTable<Item>(new TableConfiguration(), Item.class);
			table.setModel(new GenericTableModel<Item>(Arrays.asList(apple, pear, fig), Item.class, "owner",
					key -> key.replace(GenericTableModel.ColumnNameLocalizer.TEXT_COLNAME_PREFIX, "Col ")));

			assertEquals(4, table.getColumnCount());
			for (int i = 0; i < 4; i++) {
				final String field = Arrays.asList("code", "name", "price", "tags").get(i);
				assertEquals(field, table.getColumnExt(i).getIdentifier());
				assertEquals("Col " + field, table.getColumnName(i));
			}
			assertFalse(table.isCellEditable(0, 0));
			assertTrue(table.isCellEditable(0, 1));
			assertEquals(Integer.class, table.getModel().getColumnClass(2));
			// With no sort set, price is sorted descending, so prices 5, 3 and 1 give pear, apple,
			// fig.
			assertEquals(SortOrder.DESCENDING, table.getSortOrder("price"));
			assertEquals(Arrays.asList(pear, apple, fig), table.getDataFiltered());
			// the model itself keeps natural order
			assertEquals(Arrays.asList(apple, fig, pear), table.getGenericModel().getData());
			// View row 2 is fig, and column 3 holds its tag list, whose first entry is sweet.
			assertEquals("sweet", ((List<?>) table.getValueAt(2, 3)).get(0));
		});
	}

	@Test
	public void addAllSkipsPresentItemsAndRemoveAllRemoves() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = Item.table(new TableConfiguration(), apple, pear);
			final GenericTableModelDataProvider<Item> model = table.getGenericModel();
			final GenericTableModelEvent[] last = new GenericTableModelEvent[1];
			table.setTableModelListener(e -> last[0] = (GenericTableModelEvent) e);

			// pear is already present and fig comes twice, so only one fig is added and the event
			// carries just fig.
			model.addAll(Arrays.asList(pear, fig, fig));
			assertEquals(Arrays.asList(apple, fig, pear), model.getData());
			assertArrayEquals(new Object[] { fig }, last[0].getChangedObjects());
			assertEquals(Arrays.asList(pear, apple, fig), table.getDataFiltered());

			model.removeAll(Arrays.asList(apple, pear));
			assertEquals(Collections.singletonList(fig), model.getData());
			assertEquals(Collections.singletonList(fig), table.getDataFiltered());
		});
	}

	@Test
	public void comparatorOrdersNullsStringsComparablesAndLists() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = Item.table(new TableConfiguration(), apple);
			@SuppressWarnings("unchecked")
			final Comparator<Object> comparator = table.getColumnExt("tags").getComparator();
			// Nulls sort before any value and equal each other.
			assertTrue(comparator.compare(null, 1) < 0);
			assertTrue(comparator.compare(1, null) > 0);
			assertEquals(0, comparator.compare(null, null));
			// Strings compare ignoring case; plain String.compareTo would put Banana first, since
			// B sorts before a.
			assertTrue(comparator.compare("apple", "Banana") < 0);
			// Numbers compare as numbers; compared as strings, 10 would come before 2.
			assertTrue(comparator.compare(2, 10) < 0);
			// A java.sql.Date and a java.util.Date compare by their millisecond values in either
			// order.
			assertTrue(comparator.compare(new java.sql.Date(5), new java.util.Date(9)) < 0);
			assertTrue(comparator.compare(new java.util.Date(9), new java.sql.Date(5)) > 0);
			// An empty list sorts after a non-empty one, with exactly 1 and -1.
			assertEquals(1, comparator.compare(Collections.emptyList(), Arrays.asList("a")));
			assertEquals(-1, comparator.compare(Arrays.asList("a"), Collections.emptyList()));
			assertTrue(comparator.compare(Arrays.asList("b", "a"), Arrays.asList("c")) < 0);

			table.setSortOrder("price", SortOrder.ASCENDING);
			// A null price sorts first under the ascending price order, as the null rule above
			// requires.
			final Item nothing = new Item("none", null);
			table.getGenericModel().addAll(Collections.singletonList(nothing));
			assertEquals(nothing, table.getDataFiltered().get(0));
		});
	}
}
