/*
 * Keeps a table row only when its value in one column is contained in a given collection, instead
 * of matching a pattern.
 */
package net.elletix.gui.decorator;

import java.util.Collection;

import org.jdesktop.swingx.decorator.PatternFilter;

public class ObjectFilter extends PatternFilter {

	private final Collection<?> values;

	public ObjectFilter(int columnIndex, Collection<?> values) {
		super(null, 0, columnIndex);
		this.values = values;
	}

	@Override
	public boolean test(int row) {
		Object inputValue = getInputValue(row, getColumnIndex());
		return values.contains(inputValue);
	}

}
