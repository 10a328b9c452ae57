/*
 * Tests CheckBoxList and CheckBoxSelectionPanel on the event thread through Edt.run. The first
 * test expects a single-row click inside a value-adjusting bracket to toggle that row's tick. A
 * keyboard move is expected to leave the ticks alone, and a plain range selection to replace them.
 * The second test finds the panel's buttons by their text and checks what each one does to the
 * selected values.
 */
package net.elletix.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class CheckBoxListTest {

	private final List<String> values = Arrays.asList("a", "b", "c", "d");

	private static HashSet<String> set(final String... values) {
		return new HashSet<String>(Arrays.asList(values));
	}

	/**
	 * A click as the list's UI makes it (its mouse handler needs a display): one row selected while
	 * the value is adjusting.
	 */
	private static void click(final CheckBoxList<String> list, final int row) {
		list.setValueIsAdjusting(true);
		list.setSelectionInterval(row, row);
		list.setValueIsAdjusting(false);
	}

	@Test
	public void clickTogglesAndRangeReplacesTheTicks() throws Exception {
		Edt.run(() -> {
			final CheckBoxList<String> list = new CheckBoxList<String>(values);
			list.setSelectedValues(Arrays.asList("a", "d"));
			// Starting from a and d ticked, clicking row 1 adds b; clicking row 3 then removes d,
			// leaving a and b.
			click(list, 1);
			assertEquals(set("a", "b", "d"), list.getSelections());
			click(list, 3);
			assertEquals(set("a", "b"), list.getSelections());
			// Moving up from row 3 by key selects row 2 but is expected to leave the ticks
			// unchanged.
			list.getActionMap().get("selectPreviousRow").actionPerformed(new ActionEvent(list, 0, null));
			assertEquals(2, list.getSelectedIndex());
			assertEquals(set("a", "b"), list.getSelections());
			// Outside an adjusting bracket the interval replaces the ticks with rows 2 and 3,
			// whichever end is given first.
			list.setSelectionInterval(3, 2);
			assertEquals(set("c", "d"), list.getSelections());
			list.setSelectionInterval(0, 1);
			assertEquals(set("a", "b"), list.getSelections());

			list.invertSelection();
			assertEquals(set("c", "d"), list.getSelections());
			list.selectAll();
			assertEquals(set("a", "b", "c", "d"), list.getSelections());
			list.clearSelection();
			assertEquals(set(), list.getSelections());
		});
	}

	/**
	 * Depth-first search through nested containers for the first button whose text equals the
	 * given text; null when none matches.
	 */
	private static AbstractButton button(final Container container, final String text) {
		for (final Component component : container.getComponents()) {
			if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
				return (AbstractButton) component;
			}
			if (component instanceof Container) {
				final AbstractButton found = button((Container) component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void selectionPanelButtonsChangeTheSelectedValues() throws Exception {
		Edt.run(() -> {
			final CheckBoxSelectionPanel<String> panel = new CheckBoxSelectionPanel<String>(values,
					Collections.singletonList("b"), "Pick some letters");
			assertEquals(set("b"), panel.getSelectedValues());

			// Inverting the lone b ticks the other three.
			button(panel, "Invert").doClick();
			assertEquals(set("a", "c", "d"), panel.getSelectedValues());
			button(panel, "None").doClick();
			assertEquals(set(), panel.getSelectedValues());
			final AbstractButton all = button(panel, "All");
			all.doClick();
			assertEquals(set("a", "b", "c", "d"), panel.getSelectedValues());
			// The buttons' parent panel is expected to carry a compound border whose outer part is
			// titled Selection.
			final CompoundBorder border = (CompoundBorder) ((JPanel) all.getParent()).getBorder();
			assertEquals("Selection", ((TitledBorder) border.getOutsideBorder()).getTitle());
		});
	}
}
