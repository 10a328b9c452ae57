/*
 * Checks how renderers affect the table: the multiline renderer's one-label-per-element panel and
 * the row height it sets, the grow and shrink rule of TableUtil.maybeAdjustRowHeight, and the
 * tooltip that label providers put on the rendered label.
 */
package net.elletix.gui.table.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.elletix.gui.Edt;
import net.elletix.gui.table.GenericTable;
import net.elletix.gui.table.Item;
import net.elletix.gui.table.TableConfiguration;
import net.elletix.gui.table.TableUtil;

import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.junit.Test;

public class CellRenderersTest {

	@Test
	public void multilineRendererShowsOneLabelPerElementAndGrowsTheRow() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = Item.table(new TableConfiguration(), new Item("apple", 3, "a", "b", "c"),
					new Item("fig", 1));
			table.getColumnExt("tags").setCellRenderer(new MultiLineCellRenderer());
			// Rows may be reordered by the default sort, so apple's model row is converted to its
			// view row.
			final int row = table.convertRowIndexToView(0);

			final JPanel panel = (JPanel) table.prepareRenderer(table.getCellRenderer(row, 3), row, 3);
			assertEquals(3, panel.getComponentCount());
			final List<String> texts = new ArrayList<String>();
			int height = 0;
			for (final Component label : panel.getComponents()) {
				texts.add(((JLabel) label).getText());
				height += label.getPreferredSize().height;
			}
			assertEquals(java.util.Arrays.asList("a", "b", "c"), texts);
			// Preparing the renderer sets the row height to the sum of the label heights.
			assertEquals(height, table.getRowHeight(row));
		});
	}

	@Test
	public void rowHeightGrowsAlwaysAndShrinksOnlyByMoreThanTheLimit() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = Item.table(new TableConfiguration(), new Item("apple", 3));
			final int base = table.getRowHeight();
			// Growing is always applied. From base + 40, a drop of 13 pixels is ignored while a
			// drop of 14 is applied.
			TableUtil.maybeAdjustRowHeight(table, 0, base + 40);
			assertEquals(base + 40, table.getRowHeight(0));
			TableUtil.maybeAdjustRowHeight(table, 0, base + 27);
			assertEquals(base + 40, table.getRowHeight(0));
			TableUtil.maybeAdjustRowHeight(table, 0, base + 26);
			assertEquals(base + 26, table.getRowHeight(0));
			// A request below the table's base height leaves the row as it is.
			TableUtil.maybeAdjustRowHeight(table, 0, base - 20);
			assertEquals(base + 26, table.getRowHeight(0));

			// While a cell is being edited, the row height is not changed.
			assertTrue(table.editCellAt(0, 1));
			TableUtil.maybeAdjustRowHeight(table, 0, base);
			assertEquals(base + 26, table.getRowHeight(0));
		});
	}

	@Test
	public void tooltipIsTheShownText() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = Item.table(new TableConfiguration(), new Item("apple", 3));
			JLabel label = (JLabel) table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
			assertEquals("apple", label.getToolTipText());

			// With a converter, the label text and its tooltip are both the converted text, here
			// "<apple>".
			table.getColumnExt("name").setCellRenderer(
					new DefaultTableRenderer(new TooltipLabelProvider(value -> "<" + value + ">")));
			label = (JLabel) table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
			assertEquals("<apple>", label.getText());
			assertEquals("<apple>", label.getToolTipText());
		});
	}
}
