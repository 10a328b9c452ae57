/*
 * Checks the hyperlink renderers on a one-row Item table: a plain link, a compound link with an
 * icon beside the text, and links inside the multiline renderer. Preparing a renderer sets the
 * action's target from the cell value. renderer.doClick then takes a point inside the cell and is
 * expected to run the action only when that point is on a link. Each run is recorded in the shared
 * clicked list.
 */
package net.elletix.gui.table.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.Icon;

import net.elletix.gui.Edt;
import net.elletix.gui.table.GenericTable;
import net.elletix.gui.table.Item;
import net.elletix.gui.table.TableConfiguration;

import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.renderer.ComponentProvider;
import org.junit.Test;

public class HyperlinkTest {

	/**
	 * Receives one entry per action run, so tests can check which target a click reached.
	 */
	private final List<Object> clicked = new ArrayList<Object>();
	private final GenericTable<Item> table = Item.table(new TableConfiguration(), new Item("apple", 3, "red", "green"));

	private ExtendedLinkAction<Object> action() {
		// The long description of a target is "about " followed by the value.
		return new ExtendedLinkAction<Object>(table, value -> "about " + value) {
			@Override
			public void actionPerformed(final ActionEvent event) {
				// A click through a link records the action's current target; any other event
				// source is recorded as it is.
				clicked.add(event.getSource() instanceof JXHyperlink ? getTarget() : event.getSource());
			}
		};
	}

	/**
	 * Lays the renderer out in a renderer pane of the table, at the cell, as painting does.
	 */
	private Container render(final int column, final ExtendedTableRenderer renderer) {
		// The renderer is also set on the column, so the table's later prepareRenderer calls use
		// it.
		table.getColumnExt(column).setCellRenderer(renderer);
		final Container panel = (Container) table.prepareRenderer(renderer, 0, column);
		// Placing the panel in a CellRendererPane inside the table, with the cell's bounds, gives
		// its children real positions for the click tests to aim at.
		final CellRendererPane pane = new CellRendererPane();
		table.add(pane);
		pane.add(panel);
		panel.setBounds(table.getCellRect(0, column, false));
		panel.doLayout();
		return panel;
	}

	@Test
	public void compoundLinkRunsItsActionOnlyWhenTheLinkIsClicked() throws Exception {
		Edt.run(() -> {
			final ExtendedLinkAction<Object> action = action();
			final ExtendedTableRenderer renderer = new ExtendedTableRenderer(new CompoundHyperlinkProvider(action));
			final Container panel = render(1, renderer);
			final JXHyperlink link = (JXHyperlink) panel.getComponent(0);
			final Icon icon = link.getIcon();
			// The compound provider puts a 16-pixel icon on the link and uses the long description
			// as the link's tooltip.
			assertEquals(16, icon.getIconWidth());
			assertEquals("about apple", link.getToolTipText());
			assertEquals("apple", action.getTarget());

			final Rectangle bounds = link.getBounds();
			// A point near the right edge of the cell, beside the link, runs nothing; a point
			// inside the link runs the action with target apple.
			renderer.doClick(new Point(table.getCellRect(0, 1, false).width - 2, bounds.y + 2));
			assertTrue(clicked.isEmpty());
			renderer.doClick(new Point(bounds.x + 2, bounds.y + 2));
			assertEquals("apple", clicked.get(0));
		});
	}

	@Test
	public void plainLinkTakesTheCellValueAsTarget() throws Exception {
		Edt.run(() -> {
			final ExtendedLinkAction<Object> action = action();
			final ExtendedTableRenderer renderer = new ExtendedTableRenderer(new ExtendedHyperlinkProvider<Object>(action));
			final Component link = table.prepareRenderer(renderer, 0, 1);
			assertEquals("apple", action.getTarget());
			// Unlike the compound link, the plain link's tooltip is the value itself, while the
			// description still goes to the action.
			assertEquals("about apple", action.getLongDescription());
			assertEquals("apple", ((JXHyperlink) link).getToolTipText());
			renderer.doClick(new Point(1, 1));
			assertEquals("apple", clicked.get(0));
		});
	}

	@Test
	public void clonedLinkProvidersForwardTheirOwnTarget() throws Exception {
		Edt.run(() -> {
			final Map<Class<?>, ComponentProvider<?>> providers = new HashMap<Class<?>, ComponentProvider<?>>();
			// The provider is registered once for String elements, yet each element's link is
			// expected to keep its own target.
			providers.put(String.class, new ExtendedHyperlinkProvider<Object>(action()));
			final MultiLineCellRenderer renderer = new MultiLineCellRenderer(providers);
			final Container panel = render(3, renderer);
			final Rectangle second = panel.getComponent(1).getBounds();
			final Rectangle cell = table.getCellRect(0, 3, true);

			// The mouse is moved over the second element before the rollover cell is set and the
			// cell is rendered again.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 3, cell.y + second.y + 2, 0,
					false));
			renderer.setMouseOverCell(new Point(3, 0));
			table.prepareRenderer(renderer, 0, 3);
			// Clicking the second element must record green, that element's own target, not the
			// last value rendered.
			renderer.doClick(new Point(3, second.y + 2));
			assertEquals("green", clicked.get(0));
		});
	}

	@Test
	public void multilineLinkClickGoesToTheElementAtThePointGiven() throws Exception {
		Edt.run(() -> {
			final Map<Class<?>, ComponentProvider<?>> providers = new HashMap<Class<?>, ComponentProvider<?>>();
			providers.put(String.class, new CompoundHyperlinkProvider(action()));
			final MultiLineCellRenderer renderer = new MultiLineCellRenderer(providers);
			final Container panel = render(3, renderer);
			final Container first = (Container) panel.getComponent(0);
			first.doLayout();
			final Rectangle link = first.getComponent(0).getBounds();
			final Rectangle cell = table.getCellRect(0, 3, true);

			// The mouse rests over the second element, but the click point lies on the first
			// element's link and the click goes to red, so the point passed to doClick decides.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 3, cell.y
					+ panel.getComponent(1).getY() + 2, 0, false));
			renderer.setMouseOverCell(new Point(3, 0));
			table.prepareRenderer(renderer, 0, 3);
			renderer.doClick(new Point(link.x + 2, link.y + 2));
			assertEquals("red", clicked.get(0));
		});
	}
}
