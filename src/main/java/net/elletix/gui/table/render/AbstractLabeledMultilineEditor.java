/*
 * Edits a cell as a grid of label and text-field pairs, one pair per element that
 * valueToCollection yields. On commit the texts are read back in panel order, converted through
 * the CellEditorValueConverter, and written into the original array or collection, or returned as
 * a single value. determineHeight reads the text fields of the current panel, so createEditingView
 * must run before it.
 */
package net.elletix.gui.table.render;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public abstract class AbstractLabeledMultilineEditor extends AbstractComplexCellEditor {

	private CellEditorValueConverter valueConverter;
	private JPanel editingPanel;
	/**
	 * A shared field that is never shown; it only measures the height of one text row.
	 */
	protected final static JTextField SAMPLE_FIELD = new JTextField();

	public AbstractLabeledMultilineEditor(CellEditorValueConverter valueConverter) {
		this.valueConverter = valueConverter;
	}

	@Override
	protected JComponent createEditingView(Object cellEditorValue) {
		Collection values = valueToCollection(cellEditorValue);

		// Two columns per row, label then field, so the panel has as many rows as the collection
		// has values.
		this.editingPanel = new JPanel(new GridLayout(values.size(), 2));
		for (Object object : values) {
			editingPanel.add(new JLabel(getLabelForValue(object)));
			// getString also records the value's class in the converter, and fromString later uses
			// that class to parse the edited text.
			JTextField textfield = new JTextField(getStringValue(object));
			editingPanel.add(textfield);
		}
		return editingPanel;
	}

	protected abstract String getLabelForValue(Object value);

	private String getStringValue(Object object) {
		return this.valueConverter.getString(object);
	}

	protected abstract Collection valueToCollection(Object object);

	@Override
	protected int determineHeight(Object contextObject) {
		// Refreshes the sample's UI so its preferred height follows the current look and feel.
		SwingUtilities.updateComponentTreeUI(SAMPLE_FIELD);
		// For example, three fields with a preferred height of 20 give 3 + 3 * 20 = 63.
		return 3 + this.getTextFields().size() * SAMPLE_FIELD.getPreferredSize().height;
	}

	private Collection<JTextField> getTextFields() {
		Collection<JTextField> fields = new ArrayList<JTextField>();
		for (Component comp : editingPanel.getComponents()) {
			if (comp instanceof JTextField) {
				fields.add((JTextField) comp);
			}
		}
		return fields;
	}

	@Override
	protected Object retrieveValueFromEditor(Object editedObject) {
		Collection<JTextField> textFields = getTextFields();
		Collection<String> values = new ArrayList<String>(textFields.size());
		for (JTextField textfield : textFields) {
			values.add(textfield.getText());
		}
		// Conversion errors are thrown out of here, and stopCellEditing catches them and keeps the
		// editor open.
		return collectionToValue(values, editedObject);
	}

	private Collection<?> convertValues(Collection<String> values) {
		Collection<Object> tempValueHolder = new ArrayList<Object>(values.size());
		for (String value : values) {
			tempValueHolder.add(valueConverter.fromString(value));
		}
		return tempValueHolder;
	}

	protected Object collectionToValue(Collection<String> values, Object value) {
		Collection<?> convertedValues = convertValues(values);
		// An array is filled in place, so its length must match the number of fields.
		if (value instanceof Object[]) {
			Object[] array = (Object[]) value;
			assert array.length == values.size() : "Fehler beim Auslesen der Werte";
			int i = 0;
			for (Object object : convertedValues) {
				array[i] = object;
				i++;
			}
			return value;
		} else if (value instanceof Collection) {
			Collection collection = (Collection) value;
			assert collection.size() == values.size();
			// A collection is emptied and refilled, so it keeps its identity but its old elements
			// are replaced.
			collection.clear();
			collection.addAll(convertedValues);
			return value;
		} else {
			assert 1 == values.size();
			// Any other value is a single value, so only the first converted entry is returned.
			return convertedValues.iterator().next();
		}
	}

}
