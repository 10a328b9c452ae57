/*
 * Tool bar button built from an action that shows only the icon, moves the action's name and
 * description into a tooltip and uses a hover-border UI.
 */
package net.elletix.gui.button;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.plaf.ButtonUI;

import net.elletix.gui.LemonConstants;

public class ToolBarButton extends JButton {
    public ToolBarButton(Action action) {
        super(action);
        final String name = (String) action.getValue(Action.NAME);
        final String description = (String) action.getValue(Action.SHORT_DESCRIPTION);

        if ((name != null) && (description != null)) {
            StringBuilder builder = new StringBuilder();
            builder.append("<html>");
            builder.append("<b>").append(name).append("</b>");
            builder.append("<br />");
            // Both the platform separator and plain newlines become HTML breaks, so a two-line
            // description shows as two tooltip lines under the bold name.
            builder.append(description.replaceAll(LemonConstants.NEWLINE, "<br />")
                    .replaceAll("\n", "<br />"));
            builder.append("</html>");
            setToolTipText(builder.toString());
        } else {
            setToolTipText(name != null ? name : description);
        }
    }

    @Override
    public void updateUI() {

        setUI((ButtonUI) ToolBarButtonUI.createUI(this));
    }

    @Override
    public void setText(String text) {
        // don't show text
    }
}
