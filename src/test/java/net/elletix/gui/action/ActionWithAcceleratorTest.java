/*
 * Checks that the values given to ActionWithAccelerator reach the components built from it. A menu
 * item takes the name and key stroke, and a button takes the description as tooltip together with
 * the icon.
 */
package net.elletix.gui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import net.elletix.gui.Edt;

import org.junit.Test;

public class ActionWithAcceleratorTest {

	@Test
	public void acceleratorTooltipAndIconReachButtonsAndMenuItems() throws Exception {
		Edt.run(() -> {
			final KeyStroke key = KeyStroke.getKeyStroke("control S");
			final Icon icon = new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB));
			final ActionWithAccelerator action = new ActionWithAccelerator("Save", key, "Saves the file", icon) {
				// The action body is empty because only the properties the action carries are
				// under test.
				@Override
				public void actionPerformed(final ActionEvent e) {
				}
			};
			final JMenuItem item = new JMenuItem(action);
			assertEquals("Save", item.getText());
			assertEquals(key, item.getAccelerator());
			final JButton button = new JButton(action);
			assertEquals("Saves the file", button.getToolTipText());
			assertEquals(icon, button.getIcon());

			// The constructor without an icon must still set the accelerator and leave the item
			// with no icon.
			final JMenuItem plain = new JMenuItem(new ActionWithAccelerator("Open", key, "Opens") {
				@Override
				public void actionPerformed(final ActionEvent e) {
				}
			});
			assertEquals(key, plain.getAccelerator());
			assertNull(plain.getIcon());
		});
	}
}
