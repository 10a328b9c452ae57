/*
 * Moves keyboard focus only among text components, combo boxes and check boxes, in the order a
 * depth-first walk of the container tree meets them. Each query rebuilds the shared list from
 * scratch before reading it, so the order follows the current component tree. Focus stops at the
 * ends instead of wrapping around.
 */
package net.elletix.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class InputCompontFocusTraversalPolicy extends FocusTraversalPolicy {

    private final List<Component> inputComponents = new ArrayList<Component>();

    private void grabInputComponents(final Container container) {

        for (Component comp : container.getComponents()) {
            if (isInputComponent(comp)) inputComponents.add(comp);
            // Recursion also enters components already collected, so text components nested inside
            // them are added too.
            if (comp instanceof Container) grabInputComponents((Container)comp);
        }

    }

    private boolean isInputComponent(Component comp) {

        return (
                (comp instanceof JTextComponent)
                        || (comp instanceof JComboBox)
                        || (comp instanceof JCheckBox)
        );
    }

    private int getComponentIndex(final Container aContainer, final Component aComponent) {
        inputComponents.clear();
        grabInputComponents(aContainer);

        int index = inputComponents.indexOf(aComponent);
        // A component missing from the list counts as the first one, so moving forward from it
        // gives the second input and moving back gives null.
        if (index < 0) index = 0;
        return index;
    }

/*
inputComponents
list of components (recursively searched) comprising the inputs
 */

    @Override
    public Component getComponentAfter(Container aContainer, Component aComponent) {
        int index = getComponentIndex(aContainer, aComponent) + 1;
        // Past the last input this returns null instead of wrapping to the first.
        if (index >= inputComponents.size()) {
            return null;
        } else {
            return inputComponents.get(index);
        }
    }

    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent) {
        int index = getComponentIndex(aContainer, aComponent) - 1;
        if (index < 0) {
            return null;
        } else {
            return inputComponents.get(index);
        }
    }

    @Override
    public Component getDefaultComponent(Container aContainer) {
        // Default focus goes to the first input found.
        return getFirstComponent(aContainer);
    }

    @Override
    public Component getFirstComponent(Container aContainer) {
        inputComponents.clear();
        grabInputComponents(aContainer);
        if (inputComponents.isEmpty()) {
            return null;
        }
        return inputComponents.get(0);
    }

    @Override
    public Component getLastComponent(Container aContainer) {
        inputComponents.clear();
        grabInputComponents(aContainer);
        if (inputComponents.isEmpty()) {
            return null;
        }
        return inputComponents.get(inputComponents.size()-1);
    }
}
