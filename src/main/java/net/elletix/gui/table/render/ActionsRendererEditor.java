/*
 * Shows a cell holding an Action[] as a row of toolbar buttons, both when painting and when
 * editing. Each button runs a wrapper that calls the real action and then stopCellEditing, so one
 * click runs the action and ends the edit. The renderer and editor each keep their own button
 * pool, and the cell value is returned unchanged because the actions do all the work.
 */
package net.elletix.gui.table.render;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;

import net.elletix.gui.button.ToolBarButton;

public class ActionsRendererEditor extends AbstractRendererEditor {

	/**
	 * This placeholder only lets buttons be created; setAction replaces it before any button is
	 * shown.
	 */
	private static final AbstractAction DUMMY_ACTION = new AbstractAction() {

		public void actionPerformed(ActionEvent e) {
			// noop
		}
	};
	private final List<AbstractButton> buttons = new ArrayList<AbstractButton>(); // ToolBarButton komponenten
	/**
	 * The renderer's own buttons, so painting other rows leaves the editor's buttons alone.
	 */
	private final List<AbstractButton> rendererButtons = new ArrayList<AbstractButton>();

	@Override
	protected Component getTableCellRendererComponentImpl(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		return buildPanel((Action[]) value, rendererButtons);
	}

	/**
	 * Builds whichever panel editorComponent currently holds; while painting,
	 * AbstractRendererEditor has swapped in the renderer's panel.
	 */
	private JComponent buildPanel(Action[] actions, List<AbstractButton> buttons) {
		if (!(editorComponent instanceof DelegatingPanel)) {
			DelegatingPanel delegatingPanel = new DelegatingPanel();
			delegatingPanel.setOpaque(false);
			editorComponent = delegatingPanel;
		}
		JTable table = getOwnerTable();
		// The owner table is known only after a first render, so the panel may have none yet.
		if (table != null) {
			((DelegatingPanel) editorComponent).setOwnerTable(table);
		}
		// With no layout manager, the placement comes only from the setBounds calls below.
		editorComponent.setLayout(null);
		editorComponent.removeAll();

		// The pool only grows, and buttons beyond the current action count stay unused.
		if (buttons.size() < actions.length) {
			for (int i = buttons.size(); i < actions.length; i++) {
				buttons.add(new ToolBarButton(DUMMY_ACTION));
			}
		}

		CellConstraints cc = new CellConstraints();
		int col = 1;
		int width = 0;
		int height = 0;

		for (final Action action : actions) {
			AbstractAction tempAction = new AbstractAction() {

				public void actionPerformed(ActionEvent e) {
					action.actionPerformed(e);
					stopCellEditing();
				}
			};
			// The tooltip comes from NAME; an action without a NAME gets no tooltip.
			tempAction.putValue(Action.SHORT_DESCRIPTION, Objects.toString(action.getValue(Action.NAME), null));
			tempAction.putValue(Action.SMALL_ICON, action.getValue(Action.SMALL_ICON));
			AbstractButton button = buttons.get(col - 1);
			button.setAction(tempAction);

			Dimension preferredSize = button.getPreferredSize();
			editorComponent.add(button, cc.rc(1, col));

			// Each button is placed by its column and its own width: with 24-pixel buttons the
			// third one starts at x = 48.
			int x = (col - 1) * preferredSize.width;
			button.setBounds(x, 0, preferredSize.width, preferredSize.height);

			width += button.getPreferredSize().width;
			// The panel is as wide as all buttons together and as high as the last one.
			height = button.getPreferredSize().height;
			col++;
		}
		editorComponent.setPreferredSize(new Dimension(width, height));
		return editorComponent;
	}

	@Override
	protected JComponent createEditingView(Object cellEditorValue) {
		return buildPanel((Action[]) cellEditorValue, buttons);
	}

	@Override
	protected Object retrieveValueFromEditor(Object editedObject) {
		// The actions have already run, so the original array is returned as the cell value.
		return editedObject;
	}
}
