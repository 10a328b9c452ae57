package net.elletix.gui.localization;

import java.util.ResourceBundle;

/**
 * Texts of the library, from the bundle net/elletix/gui/localization/texts.properties.
 */
public class Resources {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("net.elletix.gui.localization.texts");

	public static String get(final String key) {
		return BUNDLE.getString(key);
	}
}
