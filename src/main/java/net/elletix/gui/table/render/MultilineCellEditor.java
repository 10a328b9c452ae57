/*
 * Edits a cell whose value is a single object, an array or a collection by showing one text field
 * per element, stacked in a grid, and writes the edited texts back into the value. Elements are
 * turned into strings and back through CellEditorValueConverters looked up by class, then
 * interface, then superclass, with an Object.class converter always present as the last step.
 * createEditingView fills textFields and, through valueToCollection, sets editingClass;
 * retrieveValueFromEditor later reads that list in order and converts every text with the
 * converter for editingClass.
 */
package net.elletix.gui.table.render;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import net.elletix.gui.focus.RequestFocusProxy;
import net.elletix.gui.renderer.ListStringValue;

public class MultilineCellEditor extends AbstractComplexCellEditor {
	/**
	 * Shared field used only to measure the preferred height of one text field row in
	 * determineHeight.
	 */
	private static final JTextField SAMPLE_FIELD = new JTextField();
	private final List<JTextField> textFields = new ArrayList<JTextField>();
	/**
	 * Class of the first element of the last value split by valueToCollection; every edited text
	 * is converted back with this class's converter. Keeps its previous class when the new first
	 * element is null.
	 */
	private Class<?> editingClass = Object.class;
	/**
	 * The constructor always adds an Object.class entry, which ends the superclass walk in
	 * getConverterForClass.
	 */
	private final Map<Class<?>, CellEditorValueConverter> converters;

	/**
	 * Create a new {@link MultilineCellEditor}
	 */
	public MultilineCellEditor() {
		this(null);
	}

	/**
	 * Create a new {@link MultilineCellEditor}
	 * 
	 * @param converters
	 *            A Map Holding for each valueclass which used in your model the
	 *            appropriate {@link CellEditorValueConverter} and a default for
	 *            {@code Object.class}.
	 */
	public MultilineCellEditor(Map<Class<?>, CellEditorValueConverter> converters) {
		// A map passed in is kept and changed directly: the Object.class default is put into the
		// caller's map.
		if (converters == null) {
			converters = new HashMap<Class<?>, CellEditorValueConverter>();
		}
		if (!converters.containsKey(Object.class)) {
			converters.put(Object.class, new CellEditorValueConverter());
		}
		this.converters = converters;
		editorComponent = new JPanel();
	}

	@Override
	public boolean stopCellEditing() {
		final boolean stopCellEditing;
		try {
			// Any exception while stopping marks the editor with a red border and returns false,
			// so the failure does not escape and editing is not reported as stopped.
			stopCellEditing = super.stopCellEditing();
		} catch (final Exception e) {
			((JComponent) getComponent()).setBorder(new LineBorder(Color.red));
			return false;
		}

		return stopCellEditing;
	}

	@Override
	protected JComponent createEditingView(final Object value) {
		final Collection tempCollection = valueToCollection(value);
		final int numberOfTextfields = tempCollection.size();
		// A new panel is built on each call, so the component-count check below returns early only
		// when the value has no elements, leaving an empty panel.
		JComponent editorComponent = new JPanel();
		// textFields holds only the current editor's fields, in value order.
		// retrieveValueFromEditor reads them in that order, so an empty value leaves none.
		textFields.clear();
		if (editorComponent.getComponentCount() == numberOfTextfields) {
			return editorComponent;
		}
		// One column and one row per element; e.g. a list of three strings gives a 3 x 1 grid of
		// text fields.
		editorComponent.setLayout(new GridLayout(numberOfTextfields, 1));
		editorComponent.removeAll();
		for (int i = 0; i < numberOfTextfields; i++) {
			final JTextField tempField = new JTextField();
			textFields.add(tempField);
			editorComponent.add(tempField);
		}

		int i = 0;
		// Fields are filled in the collection's iteration order, which is the order
		// retrieveValueFromEditor reads them back.
		for (final Object object : tempCollection) {
			final JTextField tempField = textFields.get(i);
			tempField.setText(convertValueToString(object));
			i++;
		}

		// With at least one field, the component returned is the proxy from
		// RequestFocusProxy.installOn with the first field as target, not the bare panel.
		if (!textFields.isEmpty()) {
			final RequestFocusProxy<JTextField> focusproxy = RequestFocusProxy.installOn(editorComponent,
					textFields.get(0));
			editorComponent = focusproxy.getProxy();
		}

		return editorComponent;
	}

	/**
	 * A null element has no class of its own, so it is converted with the Object.class converter.
	 */
	private String convertValueToString(final Object object) {
		Class<?> tempClass = Object.class;
		if (object != null) {
			tempClass = object.getClass();
		}
		return getConverterForClass(tempClass).getString(object);
	}

	/**
	 * If value is not a collection, the return value has one element.
	 */
	protected Collection valueToCollection(final Object value) {
		// Besides splitting the value, this records the first element's class in editingClass,
		// which convertValues relies on later.
		final Collection<?> collection = ListStringValue.objectToCollection(value);

		if (collection.size() > 0) {
			final Object sampleValue = collection.iterator().next();
			if (sampleValue != null) {
				editingClass = sampleValue.getClass();
			}
		}
		return collection;
	}

	@SuppressWarnings("unchecked")
	protected Object collectionToValue(final Collection<String> values, final Object value) {
		final Collection<?> convertedValues = convertValues(values);
		// Arrays and collections are filled in place and returned. Any other value is replaced by
		// the converted entry.
		if (value instanceof Object[]) {
			// Converted entries overwrite the array slots from index 0 in text field order; the
			// assert checks the count only when assertions are enabled.
			final Object[] array = (Object[]) value;
			assert array.length == values.size() : "Fehler beim Einlesen der Werte";
			int i = 0;
			for (final Object object : convertedValues) {
				array[i] = object;
				i++;
			}
		} else if (value instanceof Collection) {
			final Collection collection = (Collection) value;
			assert collection.size() == values.size() : "Fehler beim Einlesen der Werte";
			// The collection passed in is cleared and refilled, so the edited object itself is
			// changed and returned.
			collection.clear();
			collection.addAll(convertedValues);
		} else {
			// a single value: return the converted entry
			assert 1 == values.size() : "Fehler beim Einlesen der Werte";
			// A single value is replaced by the first converted entry.
			return convertedValues.iterator().next();
		}

		return value;
	}

	private Collection<?> convertValues(final Collection<String> values) {
		final Collection<Object> tempValueHolder = new ArrayList<Object>(values.size());
		for (final String value : values) {
			// Every text uses the converter for editingClass, not for the class each element had,
			// so all elements of one cell are converted as one type.
			tempValueHolder.add(getConverterForClass(editingClass).fromString(value));
		}
		return tempValueHolder;

	}

	/**
	 * Lookup order is the exact class, then each directly implemented interface in declared order,
	 * then recursion on the superclass; e.g. an Integer with no Integer entry falls to Number and
	 * then to Object, which always has a converter.
	 */
	private CellEditorValueConverter getConverterForClass(final Class<?> type) {
		CellEditorValueConverter provider = converters.get(type);
		if (provider == null) {
			for (final Class<?> clazz : type.getInterfaces()) {
				provider = converters.get(clazz);
				if (provider != null) {
					break;
				}
			}
		}
		if (provider == null) {
			return getConverterForClass(type.getSuperclass());
		}
		return provider;
	}

	@Override
	protected int determineHeight(final Object value) {

		// The sample field's UI is refreshed first so its preferred height follows the current
		// look and feel.
		SwingUtilities.updateComponentTreeUI(SAMPLE_FIELD);
		// Height is the number of elements times (field height + 2); e.g. three elements with a 20
		// px field give 3 * 22 = 66. Calling valueToCollection here also updates editingClass.
		return valueToCollection(value).size() * (SAMPLE_FIELD.getPreferredSize().height + 2);

	}

	@Override
	protected Object retrieveValueFromEditor(final Object editedObject) {
		// Texts are collected in field order, matching the element order used when the fields were
		// filled.
		final Collection<String> values = new ArrayList<String>(textFields.size());

		for (final JTextField textfield : textFields) {
			values.add(textfield.getText());
		}
		return collectionToValue(values, editedObject);
	}

}
