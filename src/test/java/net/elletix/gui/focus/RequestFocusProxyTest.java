/*
 * Checks that RequestFocusProxy, installed on a panel for a field, asks the field for focus on the
 * first paint only and once more after reset. Calls are counted through a field whose requestFocus
 * only increments requests.
 */
package net.elletix.gui.focus;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.elletix.gui.Edt;

import org.junit.Test;

public class RequestFocusProxyTest {

	private int requests;

	@Test
	public void requestsFocusOnTheFirstPaintAndAgainAfterReset() throws Exception {
		Edt.run(() -> {
			final JTextField field = new JTextField() {
				@Override
				public void requestFocus() {
					requests++;
				}
			};
			final JPanel panel = new JPanel();
			panel.add(field);
			final RequestFocusProxy<JTextField> proxy = RequestFocusProxy.installOn(panel, field);
			// The proxy is given a size before it is painted into an off-screen image.
			proxy.getProxy().setSize(100, 30);
			final Graphics graphics = new BufferedImage(100, 30, BufferedImage.TYPE_INT_RGB).getGraphics();

			proxy.getProxy().paint(graphics);
			proxy.getProxy().paint(graphics);
			assertEquals(1, requests);
			proxy.reset();
			proxy.getProxy().paint(graphics);
			assertEquals(2, requests);
		});
	}
}
