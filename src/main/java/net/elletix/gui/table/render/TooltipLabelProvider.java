package net.elletix.gui.table.render;

import javax.swing.JLabel;

import org.jdesktop.swingx.renderer.CellContext;
import org.jdesktop.swingx.renderer.LabelProvider;
import org.jdesktop.swingx.renderer.StringValue;

/**
 * Simple Renderer supporting tooltips.
 * 
 * 
 */
public class TooltipLabelProvider extends LabelProvider {

	public TooltipLabelProvider() {
		// Delegates to the formatter constructor with a null formatter.
		this(null);
	}

	/**
	 * @param formatter
	 *            The Util to transform values into Stringrepresentations.
	 * @param alignment
	 *            The alignment of text. May be any justification recognized by
	 *            a JLabel.
	 * @see JLabel
	 * @see SwingConstants
	 */
	public TooltipLabelProvider(final StringValue formatter, final int alignment) {
		super(formatter, alignment);
	}

	/**
	 * @param alignment
	 *            The alignment of text. May be any justification recognized by
	 *            a JLabel.
	 * @see JLabel
	 * @see SwingConstants
	 */
	public TooltipLabelProvider(final int alignment) {
		this(null, alignment);
	}

	/**
	 * @param formatter
	 *            The Util to transform values into Stringrepresentations.
	 */
	public TooltipLabelProvider(final StringValue formatter) {
		super(formatter);
	}

	@Override
	public JLabel getRendererComponent(final CellContext context) {
		final JLabel comp = super.getRendererComponent(context);

		// Set on every call, so a reused label never keeps the tooltip of the cell rendered before
		// it.
		comp.setToolTipText(getTooltipText(formatter, context));

		return comp;

	}

	/**
	 * May be overridden to provide an alternative text to be used as a
	 * tooltiptext.
	 * 
	 * @param formatter
	 *            The String-Reprensentation to display in a table cell.
	 * @param context
	 *            The context of the cell to render.
	 * @return The value to be used as a tooltiptext. Defaults to String already
	 *         displayed in cell.
	 */
	protected String getTooltipText(final StringValue formatter, final CellContext context) {
		// A null context passes a null value to the formatter instead of failing here. Subclasses
		// may return other text; the default is the cell's displayed string.
		return formatter.getString(context != null ? context.getValue() : null);
	}
}
