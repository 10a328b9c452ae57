/*
 * Holds the platform's line separator, read once from the system properties.
 */
package net.elletix.gui;

public class LemonConstants {

    public static final String NEWLINE = System.getProperty("line.separator");
}
