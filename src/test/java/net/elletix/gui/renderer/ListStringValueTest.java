/*
 * Checks that ListStringValue formats an array or list one element per line, joined with
 * LemonConstants.NEWLINE. It picks a formatter by element class and formats a lone value by
 * itself.
 */
package net.elletix.gui.renderer;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.elletix.gui.LemonConstants;

import org.jdesktop.swingx.renderer.StringValue;
import org.junit.Test;

public class ListStringValueTest {

	@Test
	public void formatsOneElementALineWithAFormatterPerClass() {
		final Map<Class<?>, StringValue> formatters = new HashMap<Class<?>, StringValue>();
		formatters.put(Integer.class, value -> "#" + value);
		formatters.put(CharSequence.class, value -> "'" + value + "'");
		formatters.put(Number.class, value -> "n" + value);
		final ListStringValue format = new ListStringValue(formatters);
		final String nl = LemonConstants.NEWLINE;

		// The 1 takes the Integer formatter rather than the Number one, 2.5 falls to Number and
		// "a" to CharSequence. The true has no formatter and prints as is.
		assertEquals("#1" + nl + "'a'" + nl + "n2.5" + nl + "true", format.getString(new Object[] { 1, "a", 2.5, true }));
		assertEquals("#1" + nl + "#2", format.getString(Arrays.asList(1, 2)));
		assertEquals("'single'", format.getString("single"));
		assertEquals("", format.getString(Arrays.asList()));
		assertEquals("x", new ListStringValue().getString("x"));
	}
}
