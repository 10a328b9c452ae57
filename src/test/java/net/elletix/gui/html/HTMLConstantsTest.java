/*
 * Checks that HTMLConstants.img writes a self-closing img tag with the URL as src. Width and
 * height are added in that order, and only for arguments that are non-null.
 */
package net.elletix.gui.html;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

public class HTMLConstantsTest {

	@Test
	public void imgLeavesOutMissingWidthAndHeight() throws Exception {
		final URL url = new URL("file:/icons/a.png");
		assertEquals("<img src=\"file:/icons/a.png\" />", HTMLConstants.img(url));
		assertEquals("<img src=\"file:/icons/a.png\" width=\"16\" />", HTMLConstants.img(url, "16", null));
		assertEquals("<img src=\"file:/icons/a.png\" height=\"8\" />", HTMLConstants.img(url, null, "8"));
		assertEquals("<img src=\"file:/icons/a.png\" width=\"16\" height=\"8\" />", HTMLConstants.img(url, "16", "8"));
	}
}
