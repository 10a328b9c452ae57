/*
 * Shows a list of values as check boxes and keeps the ticked values in its own set, apart from
 * Swing's row selection. A custom selection model turns clicks and ranges into changes of that
 * set. The cell renderer reads the same set to draw each tick, so each change is followed by a
 * repaint. Select-all, clear and invert rewrite the set directly.
 */
package net.elletix.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.apache.commons.collections.CollectionUtils;

public class CheckBoxList<T> extends JList {

    /**
     * Draws every row with this one check box, ticked and highlighted when the shared set holds
     * the row's value; Swing's own isSelected flag is ignored.
     */
    private static class CheckBoxListCellRenderer<T> extends JCheckBox implements ListCellRenderer {

        private final Collection<T> selectedValues;

        public CheckBoxListCellRenderer(final Collection<T> selectedValues) {
            super();
            setOpaque(true);
            this.selectedValues = selectedValues;
        }

        public Component getListCellRendererComponent(final JList list, final Object value,
                                                      final int index, final boolean isSelected,
                                                      final boolean cellHasFocus) {

            setBackground(list.getBackground());
            setText(value.toString());
            final boolean selected = selectedValues.contains(value);
            setSelected(selected);

            if (selected) {
                setBackground(list.getSelectionBackground());
            }

            return this;
        }
    }

    /**
     * Keeps the constructor's order, so row indexes from the selection model map straight to
     * values through subList.
     */
    private final List<T> allValues = new ArrayList<T>();
    /**
     * Shared by reference with the renderer; being a HashSet, equal values in the list share one
     * tick.
     */
    private final Collection<T> selectedValues = new HashSet<T>();

    public CheckBoxList(List<T> values) {
        super();
        allValues.addAll(values);

        final DefaultListModel model = new DefaultListModel();
        for (T value : values) {
            model.addElement(value);
        }

        setModel(model);
        setCellRenderer(new CheckBoxListCellRenderer(selectedValues));

        setSelectionModel(new DefaultListSelectionModel() {
            @Override
            public void setSelectionInterval(int index0, int index1) {

                // Puts the ends in order, so dragging upward from row 5 to row 2 gives start 2 and
                // end 5, and rows 2 through 5 are hit.
                int start = index0;
                int end = index1;
                if (index0 > index1) {
                    start = index1;
                    end = index0;
                }

                final Collection<T> hitValues = new ArrayList<T>();
                hitValues.addAll(allValues.subList(start, end+1));

                // a single click toggles the value, a range replaces the selection. Only a mouse
                // press sets value-is-adjusting, so moving through the rows with the keys selects
                // one row and leaves the ticks alone.
                boolean invert = (start - end) == 0;

                if (!invert) {
                    selectedValues.clear();
                    selectedValues.addAll(hitValues);
                } else if (getValueIsAdjusting()) {
                    for (T value: hitValues) {
                        if (selectedValues.contains(value)) {
                            selectedValues.remove(value);
                        } else {
                            selectedValues.add(value);
                        }
                    }
                }

                super.setSelectionInterval(start, end);
                // The repaint is needed because the renderer reads only the set, whose changes
                // raise no Swing selection event.
                CheckBoxList.this.repaint();
            }
        });
    }

    /**
     * Returns the live set, not a copy, so callers see later ticks and can change it.
     */
    public Collection<T> getSelections() {
        return selectedValues;
    }

    public void setSelectedValues(Collection<T> preselectedValues) {
        selectedValues.clear();
        selectedValues.addAll(preselectedValues);
        repaint();
    }

    /**
     * Clears both Swing's row selection and the ticks.
     */
    @Override
    public void clearSelection() {
        super.clearSelection();
        selectedValues.clear();
        repaint();
    }

    public void selectAll() {
        selectedValues.clear();
        selectedValues.addAll(allValues);
        repaint();
    }

    public void invertSelection() {
        // Copies the ticks before clearing, since the set is emptied before the subtraction; with
        // values A, B, C and A ticked, B and C end up ticked.
        final Collection<T> originalSelection = new ArrayList<T>(selectedValues);
        selectedValues.clear();
        selectedValues.addAll(CollectionUtils.subtract(allValues, originalSelection));
        repaint();
    }
}
