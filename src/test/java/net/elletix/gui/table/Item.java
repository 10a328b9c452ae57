/*
 * Test bean shared by the table tests, with four fields, three of them marked @Editable and price
 * marked @DefaultSortColumn. The static table method builds a GenericTable for Item and sets a
 * GenericTableModel holding the given items. Each test thus gets a ready table over real objects
 * whose getters it can read after an edit.
 */
package net.elletix.gui.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.elletix.gui.table.annotation.DefaultSortColumn;
import net.elletix.gui.table.annotation.Editable;

/**
 * Model class of the table tests: rows in natural order by name, default sort by price.
 */
public class Item implements Comparable<Item> {

	private String code;
	@Editable
	private String name;
	@Editable
	@DefaultSortColumn
	private Integer price;
	@Editable
	private List<String> tags;

	public Item(final String name, final Integer price, final String... tags) {
		// The code is derived from the name, so "apple" gives "c-apple"; no setter changes it.
		this.code = "c-" + name;
		this.name = name;
		this.price = price;
		// Arrays.asList is fixed-size, so the tags are copied into an ArrayList that editors can
		// change; with no tags the list is empty.
		this.tags = new ArrayList<String>(Arrays.asList(tags));
	}

	public static GenericTable<Item> table(final TableConfiguration configuration, final Item... items) {
		final GenericTable<Item> table = new GenericTable<Item>(configuration, Item.class);
		table.setModel(new GenericTableModel<Item>(Arrays.asList(items), Item.class, "owner", null));
		return table;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(final Integer price) {
		this.price = price;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(final List<String> tags) {
		this.tags = tags;
	}

	@Override
	public int compareTo(final Item o) {
		// Natural order compares names only, so every item compared needs a non-null name.
		return name.compareTo(o.name);
	}

	@Override
	public String toString() {
		return name;
	}
}
