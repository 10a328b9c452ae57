package net.elletix.gui.table.render;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import net.elletix.gui.table.TableUtil;

/**
 * Kombination aus Renderer und Editor. Startet den Editor bereits beim 1.
 * Klick.
 */
abstract public class AbstractRendererEditor extends AbstractComplexCellEditor implements TableCellRenderer {

	private JTable theTable;
	/**
	 * The component that rendering builds. It is kept apart from editorComponent, so painting other
	 * cells leaves the component of the cell being edited alone.
	 */
	private JComponent rendererComponent;

	public AbstractRendererEditor() {
		// Editing starts on the first click.
		this.clickCountToStart = 1;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		this.theTable = table;
		final JComponent editingView = editorComponent;
		editorComponent = rendererComponent;
		Component comp = getTableCellRendererComponentImpl(table, value, isSelected, hasFocus, row, column);
		// The row also grows while only rendering, so the rendered component fits.
		TableUtil.maybeAdjustRowHeight(table, row, determineHeight(value));
		rendererComponent = editorComponent;
		editorComponent = editingView;
		return comp;
	}

	protected abstract Component getTableCellRendererComponentImpl(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column);

	@Override
	protected int determineHeight(Object contextObject) {
		// Uses editorComponent's preferred size, so the panel must already be built for this
		// value.
		return editorComponent.getPreferredSize().height;
	}

	@Override
	protected JTable getOwnerTable() {
		return this.theTable;
	}
}
