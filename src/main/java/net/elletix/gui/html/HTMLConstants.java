/*
 * Supplies fixed HTML tag strings and builds img tags, so callers can compose markup by plain
 * string concatenation.
 */
package net.elletix.gui.html;

import java.net.URL;

public class HTMLConstants {

    public static final String PRE = "<pre>";

    public static final String PRE_END = "</pre>";

    public static final String HTML = "<html>";

    public static final String HTML_END = "</html>";

    public static final String BR = "<br />";

    public static final String B = "<b>";

    public static final String B_END = "</b>";

    public static final String U = "<u>";

    public static final String U_END = "</u>";

    public static final String img(URL url) {
        return img(url, null, null);
    }

    /**
     * Width and height are written verbatim, each only when non-null; for example URL u, width
     * "16" and null height give <img src="u" width="16" />. No value is escaped.
     */
    public static final String img(URL url, String width, String height) {
        StringBuilder tempBuffer = new StringBuilder();
        tempBuffer.append("<img src=\"");
        // append(Object) writes the URL's toString, so a null url becomes the text null.
        tempBuffer.append(url);
        tempBuffer.append("\"");
        if (width != null) {
            tempBuffer.append(" width=\"");
            tempBuffer.append(width);
            tempBuffer.append("\"");
        }
        if (height != null) {
            tempBuffer.append(" height=\"");
            tempBuffer.append(height);
            tempBuffer.append("\"");
        }
        tempBuffer.append(" />");
        return tempBuffer.toString();
    }

}
