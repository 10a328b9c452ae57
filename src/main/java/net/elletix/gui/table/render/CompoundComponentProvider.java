/*
 * A SwingX ComponentProvider that renders a cell with a single reused DelegatingPanel, which
 * subclasses fill in buildPanel. The table is taken from the first cell context and passed to the
 * panel. The provider implements the rollover interface but never enables or clicks anything; it
 * only records the hovered cell's bounds, which centerBoundsVertically then uses.
 */
package net.elletix.gui.table.render;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.renderer.CellContext;
import org.jdesktop.swingx.renderer.ComponentProvider;
import org.jdesktop.swingx.renderer.JRendererLabel;
import org.jdesktop.swingx.renderer.StringValue;

/**
 * Konfigurierbarer Renderer. Ermöglicht die Verwendung von anderen Komponenten
 * als JLabel in einer Tabelle. Ableitende Klassen bauen den Zellinhalt in
 * {@link #buildPanel(JPanel, CellContext)} auf.
 */
public abstract class CompoundComponentProvider extends ComponentProvider<JComponent> implements
		MouseAwareRolloverRenderer {

	/**
	 * Created on the first createRendererComponent call and reused after that.
	 */
	private DelegatingPanel panel;
	protected Rectangle lastCellBounds;
	private JTable ownerTable;

	protected CompoundComponentProvider() {
		this(StringValue.TO_STRING);
	}

	protected CompoundComponentProvider(StringValue formatter) {
		super(formatter, SwingConstants.LEADING);
	}

	@Override
	protected void format(CellContext context) {
		// Clears the panel first, since the same panel is rebuilt for every cell.
		this.panel.removeAll();
		this.buildPanel(this.panel, context);
	}

	protected abstract void buildPanel(JPanel panel, CellContext context);

	@Override
	protected void configureState(CellContext context) {
		if (ownerTable == null) {
			// Assumes the rendering component is a JTable, and binds it only once.
			ownerTable = (JTable) context.getComponent();
			this.panel.setOwnerTable(ownerTable);
		}
	}

	@Override
	protected void configureContent(CellContext context) {
		super.configureContent(context);
		// Revalidates so the newly added children are laid out.
		this.panel.revalidate();
	}

	@Override
	protected JPanel createRendererComponent() {
		if (this.panel == null) {
			this.panel = new DelegatingPanel();
		}
		return this.panel;
	}

	protected Rectangle centerBoundsVertically(Rectangle bounds) {
		if (lastCellBounds != null) {
			// The bounds are changed in place and relative to the cell: a 30-pixel cell with
			// 16-pixel bounds gives y = 15 - 8 = 7.
			bounds.y = ((lastCellBounds.height / 2) - (bounds.height / 2));
		}
		return bounds;
	}

	protected JLabel createLabel() {
		JRendererLabel label = new JRendererLabel();
		label.setOpaque(false);
		return label;
	}

	@Override
	public void doClick() {
	}

	@Override
	public boolean isEnabled() {
		// Rollover is always off, so clicks never reach the panel's contents.
		return false;
	}

	@Override
	public boolean isEnabled(Point mousePoint) {
		return false;
	}

	@Override
	public void doClick(Point mousePoint) {
	}

	@Override
	public void setMouseOverCell(Point cellLocation) {
		if (ownerTable != null) {
			// The point holds the column in x and the row in y; before the first render no table
			// is known and nothing is recorded.
			this.lastCellBounds = ownerTable.getCellRect(cellLocation.y,
					cellLocation.x, false);
		}
	}
}
