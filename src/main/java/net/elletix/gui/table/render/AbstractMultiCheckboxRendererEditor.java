package net.elletix.gui.table.render;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.jdesktop.swingx.renderer.JRendererCheckBox;

/**
 * Renderer/Editor, der eine Checkbox je Option in einem Standard Panel
 * anordnet. Sowohl Renderer (nicht interaktiv) als auch Editor (interaktiv)
 * arbeiten mit dieser Klasse
 * 
 * @param <T> Der (abstrakte) Elementtyp der anzubietenden Optionen
 */
public abstract class AbstractMultiCheckboxRendererEditor<T> extends AbstractRendererEditor {

	/**
	 * Set by toCollection on every render and edit; it decides whether a Collection or an array is
	 * returned.
	 */
	Class<?> originalCollectionClass;
	/**
	 * Only set for array values; it serves as the type template for the returned array.
	 */
	T[] originalArray;

	@Override
	public Component getTableCellRendererComponentImpl(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Collection<T> values = toCollection(value);
		this.buildPanel(values);
		editorComponent.setBackground(table.getBackground());
		return this.editorComponent;
	}

	private Collection<T> toCollection(Object value) {
		// A null value throws NullPointerException here.
		this.originalCollectionClass = value.getClass();
		Collection<T> values;
		if (value instanceof Collection) {
			values = (Collection<T>) value;
		} else if (value instanceof Object[]) {
			this.originalArray = (T[]) value;
			values = Arrays.asList(this.originalArray);
		} else {
			throw new IllegalStateException("value is not a list type");
		}
		return values;
	}

	@Override
	protected JComponent createEditingView(Object value) {
		return buildPanel(toCollection(value));
	}

	@Override
	protected Object retrieveValueFromEditor(Object editedObject) {
		// The result is a HashSet, so the order, duplicates and concrete type of the start
		// collection are lost.
		Collection<T> values = new HashSet<T>();
		for (Component component : editorComponent.getComponents()) {
			// The panel holds only checkboxes, as built by buildPanel.
			JCheckBox box = (JCheckBox) component;
			if (box.isSelected()) {
				// The name holds the id from valuetoId, so idToValue must reverse it.
				String objectId = box.getName();
				values.add(idToValue(objectId));
			}
		}

		if (Collection.class.isAssignableFrom(originalCollectionClass)) {
			return values;
		} else {
			// typsicheres Array
			return values.toArray(Arrays.copyOf(originalArray, 0));
		}
	}

	/**
	 * Legt das Panel bei Bedarf an, erzeugt für jede Option eine Checkbox und
	 * markiert die ausgewählten Optionen.
	 * 
	 * @param values Die ausgewählten Optionen
	 * @return Das aufgebaute Panel
	 */
	private JComponent buildPanel(Collection<T> values) {
		// One panel is reused across edits and another across renders (see AbstractRendererEditor);
		// each is rebuilt completely each time.
		if (!(editorComponent instanceof JPanel)) {
			editorComponent = new JPanel();
			editorComponent.setBackground(null);
		}
		editorComponent.removeAll();
		// Sorting a copy leaves the collection from getValues unchanged.
		List<T> tempValues = new ArrayList<T>(getValues());
		this.sort(tempValues);
		editorComponent.setLayout(new GridLayout(tempValues.size(), 1));
		int width = 0;
		int height = 0;

		for (T value : tempValues) {
			final JCheckBox checkBox = new JRendererCheckBox();
			// Selection depends on equals of the options against the current values.
			checkBox.setSelected(values.contains(value));
			checkBox.setText(displayText(value));
			checkBox.setName(valuetoId(value));
			checkBox.setBackground(null);
			checkBox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Each click ends editing, so every toggle is committed at once.
					stopCellEditing();
				}
			});
			editorComponent.add(checkBox);
			width = Math.max(width, checkBox.getPreferredSize().width);
			height += checkBox.getPreferredSize().height;

		}
		// The widest box by the summed heights; determineHeight turns this into the row height.
		editorComponent.setPreferredSize(new Dimension(width, height));
		return this.editorComponent;
	}

	/**
	 * Liefert die auszuzeigenden Optionen
	 * 
	 * @return Die zur Auswahl stehenden Optionen
	 */
	protected abstract Collection<? extends T> getValues();

	/**
	 * Liefert die Identifikation für das übergebene Option-Objekt
	 * 
	 * @param value Element, für das der Identifikationseintrag geliefert
	 *            werden soll
	 * @return Identifikation des gegebenen Objektes
	 */
	protected abstract String valuetoId(T value);

	/**
	 * Liefert den anzuzeigenden Text einer Option
	 */
	protected abstract String displayText(T value);

	protected abstract T idToValue(String id);

	/**
	 * Sortiert die übergebene Liste der Optionen.
	 */
	protected abstract void sort(List<T> values);
}
