/*
 * Checks that DelegatePainter paints a red MattePainter at the given 30 by 20 size. Pixel 29,19 is
 * red, while 30,19 and 29,20, just past the edges, keep the black of a fresh image.
 */
package net.elletix.gui.painter;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.jdesktop.swingx.painter.MattePainter;
import org.junit.Test;

public class DelegatePainterTest {

	@Test
	public void delegatePaintsAtTheGivenSize() {
		final BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		final DelegatePainter<Object> painter = new DelegatePainter<Object>(new MattePainter<Object>(Color.red));
		painter.paint(image.createGraphics(), null, 30, 20);
		assertEquals(Color.red.getRGB(), image.getRGB(29, 19));
		assertEquals(Color.black.getRGB(), image.getRGB(30, 19));
		assertEquals(Color.black.getRGB(), image.getRGB(29, 20));
	}
}
