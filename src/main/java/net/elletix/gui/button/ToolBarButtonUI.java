/*
 * Look for tool bar buttons: transparent, with an empty border that turns into a thin translucent
 * line border while the mouse is over the button. One shared instance serves every button, so it
 * keeps no per-button state.
 */
package net.elletix.gui.button;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonListener;
import javax.swing.plaf.basic.BasicButtonUI;

public class ToolBarButtonUI extends BasicButtonUI {

    private static final int BORDER = 4;

    private static final Border EMPTY_BORDER = BorderFactory.createEmptyBorder(BORDER, BORDER, BORDER, BORDER);
    /**
     * Insets add up to the empty border's: 2 empty, 1 line and 1 empty on each side make 4, so the
     * button keeps its size when the border switches on hover.
     */
    private static final Border LINE_BORDER =
        BorderFactory.createCompoundBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(BORDER/2, BORDER/2, BORDER/2, BORDER/2),
                                               BorderFactory.createLineBorder(new Color(0,0,0,100))),
            BorderFactory.createEmptyBorder(1, 1, 1, 1));

    private static final BasicButtonUI buttonUI = new ToolBarButtonUI();

    public ToolBarButtonUI() {
        super();
    }

    public static ComponentUI createUI(JComponent c) {
        return buttonUI;
    }

    @Override
    protected void installDefaults(AbstractButton b) {

        // Installs only the defaults listed here instead of the basic set, reading the look and
        // feel's keys under this UI's property prefix.
        String pp = getPropertyPrefix();

        defaultTextShiftOffset = UIManager.getInt(pp + "textShiftOffset");

        LookAndFeel.installProperty(b, "opaque", Boolean.FALSE);
        b.setBorder(EMPTY_BORDER);

        LookAndFeel.installColorsAndFont(
                b, pp + "background", pp + "foreground", pp + "font");
    }

    @Override
    protected BasicButtonListener createButtonListener(AbstractButton b) {

        // show a line border only while the mouse hovers over the button
        return new BasicButtonListener(b) {
            // Each button gets its own listener bound to b, so the shared UI changes only the
            // hovered button's border.
            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
                b.setBorder(LINE_BORDER);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                super.mouseExited(e);
                b.setBorder(EMPTY_BORDER);
            }
        };
    }
}
