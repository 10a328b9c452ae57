/*
 * Base for actions that carry a keyboard shortcut and a tooltip text next to their name,
 * optionally with an icon; subclasses still supply actionPerformed.
 */
package net.elletix.gui.action;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class ActionWithAccelerator extends AbstractAction {

    public ActionWithAccelerator(String name, KeyStroke accelerator, String shortDescription) {
        super(name);
        this.putValue(ACCELERATOR_KEY, accelerator);
        this.putValue(SHORT_DESCRIPTION, shortDescription);
    }

    public ActionWithAccelerator(String name, KeyStroke accelerator, String shortDescription, Icon icon) {
        super(name, icon);
        this.putValue(ACCELERATOR_KEY, accelerator);
        this.putValue(SHORT_DESCRIPTION, shortDescription);
    }
}
