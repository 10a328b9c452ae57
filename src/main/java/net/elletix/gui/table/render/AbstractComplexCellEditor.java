package net.elletix.gui.table.render;

import java.awt.Color;
import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import net.elletix.gui.localization.Resources;
import net.elletix.gui.table.TableUtil;

import org.apache.commons.logging.LogFactory;

/**
 * CellEditor, der eine eigene zusammengesetzte Komponente als EditingView
 * verwendet.
 */
public abstract class AbstractComplexCellEditor extends DefaultCellEditor {

	/**
	 * Setting a value rebuilds the editor component, and the returned value passes through
	 * retrieveValueFromEditor.
	 */
	private class ConvertingEditorDelegate extends EditorDelegate {

		private ConvertingEditorDelegate() {
			super(); // ausser uns benötigen wir keinen delegate
		}

		@Override
		public void setValue(Object value) {
			editorComponent = createEditingView(value);
			this.value = value;
		}

		@Override
		public Object getCellEditorValue() {
			// This conversion may throw; stopCellEditing catches it and keeps the session open.
			return retrieveValueFromEditor(this.value);
		}

		/**
		 * Unconverted start value of the session, used for height and for warning messages.
		 */
		Object getCellEditorValueOriginal() {
			return this.value;
		}
	}

	@SuppressWarnings("serial")
	private static final LineBorder LINE_BORDER_RED = new LineBorder(Color.red);
	private JTable theTable;
	private int oldHeight;

	private int editedRow;

	public AbstractComplexCellEditor() {
		// The text field only satisfies the super constructor; the delegate below replaces the
		// component on every setValue.
		super(new JTextField()); // Eingabefeld wird wieder ersetzt
		this.delegate = new ConvertingEditorDelegate();
	}

	/**
	 * Bestimmt die Größe, mit der die Zeile dargestellt wird, sobald der Editor
	 * aktiv ist.
	 * 
	 * @param contextObject Die Kontextinforamtionen, die zur Bestimmung der
	 *            Größe verwendet werden.
	 * @return Die bestimmte Zeilengröße
	 */
	protected abstract int determineHeight(Object contextObject);

	/**
	 * Ermöglicht die Konvertierung des übergebenen Wertes. <br>
	 * Darf bei unzulässigen Eingaben eine <code>Exception</code> werfen. <br>
	 * Bei einer <code>Exception</code> wird eine Warnung geloggt und das Beenden
	 * der Editiersitzung verhindert.
	 * 
	 * @param startValue Der Wert, mit dem die Editiersitzung begonnen wurde.
	 * @return Der transformierte Wert der nach außen an das CellEditingevent
	 *         übergeben wird
	 */
	protected abstract Object retrieveValueFromEditor(Object startValue);

	/**
	 * Baut die Editorkomponente basierend auf den übergebenen
	 * Initialisierungsinformationen zusammen.
	 * 
	 * @param cellEditorValue Der Ausgangswert der Zelle
	 * @return Die zusammengesetzte EditorComponente, die an
	 *         <code>getTableCellEditorComponent</code> ausgeliefert
	 *         wird.
	 */
	protected abstract JComponent createEditingView(Object cellEditorValue);

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.theTable = table;
		// Kept so cancelCellEditing can restore the height from before editing.
		this.oldHeight = table.getRowHeight(row);
		this.editedRow = row;
		// The super call runs delegate.setValue, which builds editorComponent; the border and
		// height steps must come after it.
		super.getTableCellEditorComponent(table, value, isSelected, row, column);
		editorComponent.setBorder(null);
		TableUtil.maybeAdjustRowHeight(table, row, determineHeight(value));
		return this.editorComponent;
	}

	@Override
	public void cancelCellEditing() {
		super.cancelCellEditing();
		// Small differences may remain, since maybeAdjustRowHeight only shrinks by more than its
		// limit.
		TableUtil.maybeAdjustRowHeight(this.theTable, this.editedRow, this.oldHeight);
	}

	protected void refreshRowHeight() {
		ConvertingEditorDelegate tempDelegate = (ConvertingEditorDelegate) this.delegate;
		// The height is computed from the start value, not from the edited input.
		TableUtil.maybeAdjustRowHeight(
				this.theTable,
				this.editedRow,
				determineHeight(tempDelegate.getCellEditorValueOriginal()));
	}

	@Override
	public boolean stopCellEditing() {
		// Failed conversions surface here; returning false keeps the editor open, and a red border
		// marks the component.
		try {
			return super.stopCellEditing();
		} catch (NumberFormatException nfe) {
			((JComponent) getComponent()).setBorder(LINE_BORDER_RED);
			LogFactory.getLog(getClass()).warn(
					MessageFormat.format(
							Resources.get("TEXT_not_a_valid_number"),
							((ConvertingEditorDelegate) this.delegate).getCellEditorValueOriginal()));
			return false;
		} catch (Exception e) {
			((JComponent) getComponent()).setBorder(LINE_BORDER_RED);
			LogFactory.getLog(getClass()).warn(
					MessageFormat.format(
							Resources.get("TEXT_invalid_input"),
							((ConvertingEditorDelegate) this.delegate).getCellEditorValueOriginal()));
			return false;
		}
	}

	protected JTable getOwnerTable() {
		return this.theTable;
	}
}
