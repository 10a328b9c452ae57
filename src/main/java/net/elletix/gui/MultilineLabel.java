/*
 * Label whose text wraps onto several lines, is aligned to the top and is drawn without
 * antialiasing.
 */
package net.elletix.gui;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.painter.AbstractPainter;

public class MultilineLabel extends JXLabel {

    public MultilineLabel(String text) {
        super(text);
        AbstractPainter painter = (AbstractPainter) getForegroundPainter();
        painter.setAntialiasing(false);
        setLineWrap(true);
        setVerticalAlignment(TOP);
    }

}
