/*
 * Checks that a MultilineLabel with a maximum line span of 60 wraps a ten-word text to more than
 * twice the height of a single line and aligns it to the top.
 */
package net.elletix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingConstants;

import org.junit.Test;

public class MultilineLabelTest {

	@Test
	public void wrapsItsTextFromTheTop() throws Exception {
		Edt.run(() -> {
			final String text = "one two three four five six seven eight nine ten";
			final MultilineLabel label = new MultilineLabel(text);
			// The height of a one-word label serves as the single-line measure.
			final int oneLine = new MultilineLabel("one").getPreferredSize().height;
			label.setMaxLineSpan(60);
			assertTrue(label.getPreferredSize().height > 2 * oneLine);
			assertEquals(SwingConstants.TOP, label.getVerticalAlignment());
		});
	}
}
