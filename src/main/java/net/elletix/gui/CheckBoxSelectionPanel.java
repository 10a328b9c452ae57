/*
 * Builds a panel with a wrapping description on top, a scrollable check-box list below it and, to
 * the list's right, buttons that tick all, none or the inverse. The list is filled from the given
 * values and pre-ticked from the given collection before layout. Results are read back as the
 * list's live set of ticked values.
 */
package net.elletix.gui;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.elletix.gui.localization.Resources;

public class CheckBoxSelectionPanel<T> extends JPanel {

    private final CheckBoxList<T> list;

    /**
     * Static, so the button actions reach the list through this class's own field, not the outer
     * panel's.
     */
    static class ButtonPanel extends JPanel {

        /**
         * Field initialisers run before the constructor assigns list; this works because
         * actionPerformed reads the field later, at click time.
         */
        private final AbstractButton allButton =
                new JButton(new AbstractAction(Resources.get("TEXT_selection_all")) {
                    public void actionPerformed(ActionEvent e) {
                        list.selectAll();
                    }
                });

        private final AbstractButton noneButton =
                new JButton(new AbstractAction(Resources.get("TEXT_selection_none")) {
                    public void actionPerformed(ActionEvent e) {
                        list.clearSelection();
                    }
                });

        private final AbstractButton invertButton =
                new JButton(new AbstractAction(Resources.get("TEXT_selection_invert")) {
                    public void actionPerformed(ActionEvent e) {
                        list.invertSelection();
                    }
                });
        final CheckBoxList<?> list;

        ButtonPanel(final CheckBoxList<?> list) {
            super();
            this.list = list;

            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(Resources.get("TEXT_selection")),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)));

            // Three rows, one column and 5 pixels between buttons, so all three buttons get the
            // same size.
            setLayout(new GridLayout(3, 1, 0, 5));
            this.add(allButton);
            this.add(noneButton);
            this.add(invertButton);
        }
    }

    public CheckBoxSelectionPanel(final List<T> values, final Collection<T> preselectedValues, final String description) {
        list = new CheckBoxList<T>(
                values
        );
        list.setSelectedValues(preselectedValues);
        final MultilineLabel descriptionLabel = new MultilineLabel(description);

        // Three columns: the growing list, a 7dlu gap and the buttons; the last row grows and
        // fills, so the list takes the spare height.
        final FormLayout layout = new FormLayout(
                "pref:grow, 7dlu, pref",

                "pref, 7dlu, pref, 7dlu, fill:pref:grow");

        final DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);

        CellConstraints cc = new CellConstraints();

        int row = 1;
        builder.append(descriptionLabel, 3);

        row = row + 2;
        builder.nextLine();
        builder.appendRelatedComponentsGapRow();
        builder.nextLine();

        // Spans rows 3 to 5 in column 1, so the list reaches the growing row, while the button
        // panel at row 3, column 3 keeps its preferred height.
        builder.add(new JScrollPane(list), cc.rchw(row, 1, 3, 1));
        builder.add(new ButtonPanel(list), cc.rc(row, 3));
    }

    public Collection<T> getSelectedValues() {
        return list.getSelections();
    }
}
