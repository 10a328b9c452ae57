/*
 * Checks ToolBarButton's tooltip, empty text and hover border. The buttons are built from a
 * counting action, and synthetic mouse events are dispatched straight to them on the event thread.
 */
package net.elletix.gui.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.elletix.gui.Edt;

import org.junit.Test;

public class ToolBarButtonTest {

	/**
	 * Counts action calls for every button; the click check resets it before counting.
	 */
	private static int fired;

	private static ToolBarButton button(final String name, final String description) {
		final Action action = new AbstractAction(name) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				fired++;
			}
		};
		action.putValue(Action.SHORT_DESCRIPTION, description);
		return new ToolBarButton(action);
	}

	@Test
	public void tooltipShowsTheBoldNameOverTheDescription() throws Exception {
		Edt.run(() -> {
			for (final String description : new String[] { "one\ntwo", "one\r\ntwo" }) {
				final String tip = button("Save", description).getToolTipText();
				// Expects the name in bold over the description, with each line break turned into
				// a br tag. The \s* lets a leftover \r before the tag pass, so both \n and \r\n
				// descriptions match.
				assertTrue(tip, tip.matches("<html><b>Save</b><br />one\\s*<br />two</html>"));
			}
			// With only one of name and description set, the tooltip is that string alone, without
			// HTML.
			assertEquals("Save", button("Save", null).getToolTipText());
			assertEquals("Saves", button(null, "Saves").getToolTipText());
			assertEquals("", button("Save", "Saves").getText());
		});
	}

	@Test
	public void borderShowsOnlyWhileTheMouseIsOver() throws Exception {
		Edt.run(() -> {
			final ToolBarButton button = button("Save", null);
			assertTrue(button.getBorder() instanceof EmptyBorder);
			assertFalse(button.isOpaque());
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
			assertTrue(button.getBorder() instanceof CompoundBorder);
			// While the mouse is over the button, the border's insets are expected to total 4 on
			// every side.
			assertEquals(button.getBorder().getBorderInsets(button), new EmptyBorder(4, 4, 4, 4).getBorderInsets());
			button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
			assertTrue(button.getBorder() instanceof EmptyBorder);

			// Giving the button a real size puts the events' point 1,1 inside it.
			button.setSize(button.getPreferredSize());
			fired = 0;
			// Press, leave, then release: leaving between press and release is expected to cancel
			// the click, so fired stays 0.
			for (final int id : new int[] { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_EXITED,
					MouseEvent.MOUSE_RELEASED }) {
				button.dispatchEvent(new MouseEvent(button, id, 0, MouseEvent.BUTTON1_DOWN_MASK, 1, 1, 1, false,
						MouseEvent.BUTTON1));
			}
			assertEquals(0, fired);
		});
	}
}
