/*
 * Renders a cell through a MultilineProvider, which lays out one component per element of the
 * value, and then asks for the table row to be tall enough for those components. The height is
 * computed from the rendered component before it is returned to the table.
 */
package net.elletix.gui.table.render;

import java.awt.Component;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTable;

import net.elletix.gui.table.TableUtil;

import org.jdesktop.swingx.renderer.ComponentProvider;

/**
 * Provide an Copmponent in a gridlayout for every value object. The object will
 * be transfered to the 'delegaterenderers'.
 * 
 * 
 */
public class MultiLineCellRenderer extends ExtendedTableRenderer {

	public MultiLineCellRenderer() {
		this(null);
	}

	public MultiLineCellRenderer(final Map<Class<?>, ComponentProvider<?>> providers) {
		super(new MultilineProvider(providers));
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		final Component tempComp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		int height = tempComp.getPreferredSize().height;

		// A panel from the provider stacks its children in one grid column, so the needed height
		// is the sum of their preferred heights; e.g. three labels of 16 px give 48 px.
		if (tempComp instanceof JPanel) {
			height = 0;
			for (final Component comp : ((JPanel) tempComp).getComponents()) {
				height += comp.getPreferredSize().height;
			}
		}

		// Hands the needed height for this row to TableUtil.maybeAdjustRowHeight while rendering.
		TableUtil.maybeAdjustRowHeight(table, row, height);
		return tempComp;
	}

}
