/*
 * Renders a cell as a read-only, word-wrapping text area in the table's font made bold, on a light
 * gray background with a button-style border. One instance serves every cell: each call resets its
 * preferred size, text and font and returns itself.
 */
package net.elletix.gui.table.render;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.table.TableCellRenderer;

public class MultilineColumnRenderer extends JTextArea implements TableCellRenderer {

	private static final BasicBorders.ButtonBorder BORDER = new BasicBorders.ButtonBorder(Color.gray, Color.darkGray,
			Color.lightGray, Color.white);
	/**
	 * Only measured, never shown: a label with this text gives the height of one text line.
	 */
	private static final String DUMMY = "JustAName";

	/**
	 * Create new {@link MultilineColumnRenderer}
	 */
	public MultilineColumnRenderer() {
		super();

		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);

		final int brighter = 40;
		// Each channel is light gray's red value plus 40, so the result is a neutral gray a bit
		// lighter than light gray.
		setBackground(new Color(Color.lightGray.getRed() + brighter, Color.lightGray.getRed() + brighter,
				Color.lightGray.getRed() + brighter));

	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {
		// Width 100 and height of three label lines plus 10; e.g. a 16 px label line gives 3 * 16
		// + 10 = 58 px.
		setPreferredSize(new Dimension(100, new JLabel(DUMMY).getPreferredSize().height * 3 + 10));
		// A null value shows as empty text.
		setText(value == null ? "" : value.toString());
		setFont(table.getFont().deriveFont(Font.BOLD));
		return this;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// The border is set again after the look and feel has installed its own defaults.
		setBorder(BORDER);
	}

}
