/*
 * A table model with one row per object of one class and one column per field, in the order given
 * by ModelHelper.getSortedFields. Rows stay in the objects' natural order: reorderData sorts them
 * again after each add, remove or refresh. Each of these changes fires a GenericTableModelEvent
 * that carries the changed objects. Cells are read and written through the getter and setter of
 * each column's field, found once and cached. A column is editable only when its field has the
 * Editable annotation.
 */
package net.elletix.gui.table;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import net.elletix.gui.table.annotation.Editable;
import net.elletix.lang.collections.CollectionUtils;
import net.elletix.lang.reflection.ModelHelper;

public class GenericTableModel<T extends Comparable<? super T>> extends AbstractTableModel implements
		GenericTableModelDataProvider<T> {
	/**
	 * Turns a column-name key into display text; each key is TEXT_COLNAME_PREFIX followed by the
	 * field name.
	 */
	public static interface ColumnNameLocalizer {

		public static final String TEXT_COLNAME_PREFIX = "TEXT_columnname.";

		public String getText(String text);

	}

	/**
	 * Field initializers run before the constructor body, so this list already exists when the
	 * constructor's reorderData fills it.
	 */
	private List<T> data = new CopyOnWriteArrayList<T>();
	private final Object dataOwner;
	/**
	 * Caches built on first use, each indexed by column in the sorted field order.
	 */
	private transient String[] columnnames;
	private transient List<Field> sortedFieldList;
	private transient PropertyDescriptor[] propertyDescriptors;
	private final Class<T> modelClass;
	private final ColumnNameLocalizer localizer;

	public GenericTableModel(final List<T> data, final Class<T> clazz, final Object owner, final ColumnNameLocalizer localizer) {
		reorderData(data);
		modelClass = clazz;
		// Checked only when assertions are enabled.
		assert owner != null;
		dataOwner = owner;
		if (localizer != null) {
			this.localizer = localizer;
		} else {
			// Without a localizer the names are the raw keys; for example, field price gives
			// TEXT_columnname.price.
			this.localizer = new ColumnNameLocalizer() {
				@Override
				public String getText(final String key) {
					return key;
				}
			};
		}
	}

	/**
	 * Takes the list as it is, with no copy, no sorting and no event.
	 */
	protected void initData(final List<T> data) {
		this.data = data;
	}

	protected void reorderData(final List<T> data) {
		// Sorting a copy matters because callers pass this.data itself; clearing it before copying
		// would lose every element.
		final List<T> tempSortedCopy = new ArrayList<T>(data);
		Collections.sort(tempSortedCopy);
		this.data.clear();
		this.data.addAll(tempSortedCopy);

	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		return getSortedFieldList().get(column).isAnnotationPresent(Editable.class);
	}

	@Override
	public int getColumnCount() {
		return getSortedFieldList().size();
	}

	@Override
	public String getColumnName(final int column) {
		return getColumnnames()[column];
	}

	@Override
	public Object getValueAt(final int row, final int column) {

		final PropertyDescriptor propertyDescriptor = getPropertyDescriptors()[column];
		T tempValue;
		try {
			// row is a model index; column selects the read method of the field at the same
			// position.
			tempValue = data.get(row);
			return propertyDescriptor.getReadMethod().invoke(tempValue, ModelHelper.EMPTY_METHOD_PARAMETER_ARRAY);
		} catch (final ArrayIndexOutOfBoundsException e) {
			throw new RuntimeException(e);

		} catch (final IllegalArgumentException e) {
			throw new RuntimeException(e);

		} catch (final IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (final InvocationTargetException e) {
			throw new RuntimeException(e);

		}
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {

		final PropertyDescriptor propertyDescriptor = getPropertyDescriptors()[column];

		try {
			final Method writeMethod = propertyDescriptor.getWriteMethod();
			if (writeMethod == null) {
				throw new IllegalAccessException("No write method for field " + propertyDescriptor.getDisplayName());
			}
			final T rowObject = data.get(row);

			writeMethod.invoke(rowObject, value);
			// The list is not sorted again here; the event names the changed object rather than
			// its row.
			fireTableChanged(new GenericTableModelEvent(this, new Object[] { rowObject }, TableModelEvent.UPDATE));

		} catch (final IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (final IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (final InvocationTargetException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public Class<?> getColumnClass(final int column) {
		return getSortedFieldList().get(column).getType();
	}

	@Override
	public int getRowCount() {
		// initData can set data to null, which reads as an empty model.
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public void removeAll(final Collection<T> items) {
		// An empty collection changes nothing and fires no event. Otherwise the DELETE event lists
		// every item passed in, whether or not it was present.
		if (!items.isEmpty()) {
			CollectionUtils.fastRemove(data, items);
			reorderData(data);
			fireTableChanged(new GenericTableModelEvent(this, items.toArray(), TableModelEvent.DELETE));
		}
	}

	@Override
	public List<T> getData() {
		return Collections.unmodifiableList(data);
	}

	@Override
	public void addAll(final Collection<T> items) {
		final List<T> addedItems = new ArrayList<T>();
		for (final T item : items) {

			// contains uses equals and also sees items added earlier in this loop, so duplicates
			// are dropped; for example, with a already present, [a, b, b] adds a single b.
			if (!data.contains(item)) {
				data.add(item);
				addedItems.add(item);
			}
		}
		// Nothing new was added, so there is no sort and no event.
		if (addedItems.size() == 0) {
			return;
		}
		reorderData(data);
		fireTableChanged(new GenericTableModelEvent(this, addedItems.toArray(), TableModelEvent.INSERT));

	}

	@Override
	public void refresh(final Collection<T> items) {

		// Sorts again after items have changed in place, and fires an UPDATE naming the given
		// items, even when there are none.
		reorderData(data);
		fireTableChanged(new GenericTableModelEvent(this, items.toArray(), TableModelEvent.UPDATE));

	}

	public String[] getColumnnames() {
		if (columnnames == null) {
			initColumnames();
		}
		return columnnames;
	}

	@Override
	public Object getDataOwner() {
		return dataOwner;
	}

	@Override
	public T getItemAt(final int row) {

		return data.get(row);
	}

	private void initSortedFields(final Class<?> clazz) {
		sortedFieldList = ModelHelper.getSortedFields(clazz);
	}

	private List<Field> getSortedFieldList() {
		if (sortedFieldList == null) {
			initSortedFields(modelClass);
		}
		return sortedFieldList;
	}

	private PropertyDescriptor[] getPropertyDescriptors() {
		if (propertyDescriptors == null) {
			initPropertyDescriptors(modelClass);
		}
		return propertyDescriptors;
	}

	private void initPropertyDescriptors(final Class<?> clazz) {

		try {
			// Descriptor i belongs to field i, matching the column order; any
			// IntrospectionException is rethrown unchecked.
			propertyDescriptors = new PropertyDescriptor[getSortedFieldList().size()];
			for (int i = 0; i < getSortedFieldList().size(); i++) {
				propertyDescriptors[i] = ModelHelper.findPropertyDescriptor(getSortedFieldList().get(i).getName(), clazz);
			}
		} catch (final IntrospectionException e) {
			throw new RuntimeException(e);
		}

	}

	private void initColumnames() {
		final List<Field> tempFields = getSortedFieldList();
		columnnames = new String[tempFields.size()];
		for (int i = 0; i < tempFields.size(); i++) {
			columnnames[i] = localizer.getText(ColumnNameLocalizer.TEXT_COLNAME_PREFIX + tempFields.get(i).getName());
		}

	}

	@Override
	public Class<T> getModelClass() {
		return modelClass;
	}

}
