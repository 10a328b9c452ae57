/*
 * A JXTable that lists objects of one model class with one column per field, and adds undoable
 * cell edits, per-column filters, stored column settings and focus movement inside editors that
 * hold several components. Each column's identifier is the name of its field, and that name is the
 * key to the column's ColumnConfiguration in the shared TableConfiguration. Filters, sorting and
 * widths are passed through ColumnConfiguration's static helpers. An edit runs in order:
 * editCellAt records the cell, its old value and the column widths; setCellEditor may widen the
 * column; editingStopped or editingCanceled then posts the undo entry and restores the widths.
 */
package net.elletix.gui.table;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import net.elletix.gui.InputCompontFocusTraversalPolicy;
import net.elletix.gui.localization.Resources;
import net.elletix.gui.table.render.ColumnWidthAdjuster;
import net.elletix.gui.table.render.MouseAwareRolloverProducer;
import net.elletix.gui.table.render.MouseAwareTableRolloverController;
import net.elletix.gui.table.render.TooltipLabelProvider;
import net.elletix.gui.undo.AbstractNamedUndoableEdit;
import net.elletix.gui.undo.UndoManagerSingleton;
import net.elletix.lang.reflection.ModelHelper;
import net.elletix.util.Nulltoolkit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.rollover.RolloverProducer;
import org.jdesktop.swingx.rollover.TableRolloverController;
import org.jdesktop.swingx.table.TableColumnExt;

public class GenericTable<T extends Comparable<T>> extends JXTable {

	/**
	 * Words from setFilterWords, kept so refreshFilters and writeTableConfig can reapply or store
	 * them.
	 */
	private String[] currentFilterWords;
	protected final TableConfiguration configuration;
	private final Class<T> modelClass;
	private MouseEvent lastMouseEvent;
	/**
	 * A single extra listener called by tableChanged; setTableModelListener replaces it rather
	 * than adding another.
	 */
	private TableModelListener tableModelListener;

	/**
	 * Wraps the action bound to a focus traversal key. With no editor active it runs the original
	 * action, such as moving to another cell. If a traversal key was pressed during an edit within
	 * the last 5000 ms, it also starts editing the newly selected cell. While editing it moves
	 * focus among the editor's own components, and runs the original action only once focus would
	 * leave the editor.
	 */
	private final class DisableActionOnCellEditingAction extends AbstractAction {
		/**
		 * Zero until the first press during an edit, so before that the time difference is far
		 * above 5000 and a plain press never starts an edit.
		 */
		private long lastEditActionTimeStamp;
		private final Action delegate;
		private final JTable table;
		/**
		 * Either KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS or BACKWARD_TRAVERSAL_KEYS; it
		 * chooses between getComponentAfter and getComponentBefore.
		 */
		private final int focusTraversalKeyId;

		DisableActionOnCellEditingAction(final JTable table, final Action delegate, final int focusTraversalKeyId) {
			this.delegate = delegate;
			this.table = table;
			this.focusTraversalKeyId = focusTraversalKeyId;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			final TableCellEditor tempCellEditor = table.getCellEditor();
			if (tempCellEditor == null) {
				delegate.actionPerformed(e);
				// Example: a press during an edit at 10000 ms and this press at 13000 ms are 3000
				// ms apart, so editing starts on the cell just moved to; a press at 16000 ms would
				// not start an edit.
				if (System.currentTimeMillis() - lastEditActionTimeStamp <= 5000) {
					table.editCellAt(table.getSelectedRow(), getSelectedColumn());
				}
			} else {
				lastEditActionTimeStamp = System.currentTimeMillis();
				// editorComp is the JTable field that holds the active editor's component; only a
				// Container has children to move focus between.
				if (editorComp instanceof Container) {
					final Container container = (Container) editorComp;
					FocusTraversalPolicy tempFocusTraversalPolicy = container.getFocusTraversalPolicy();
					if (tempFocusTraversalPolicy == null) {
						// Container.getFocusTraversalPolicy gives null for a container that is not
						// a focus cycle root; InputCompontFocusTraversalPolicy then decides the
						// order.
						tempFocusTraversalPolicy = new InputCompontFocusTraversalPolicy();
					}

					if (focusTraversalKeyId == KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS) {
						final Component componentAfter = tempFocusTraversalPolicy.getComponentAfter(container,
								KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
						// No component remains in this direction, so the original action moves to
						// the next cell and editing restarts there at once.
						if (componentAfter != null) {
							componentAfter.requestFocus();
						} else {
							delegate.actionPerformed(e);
							table.editCellAt(table.getSelectedRow(), getSelectedColumn());
						}
					} else if (focusTraversalKeyId == KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS) {
						final Component componentBefore = tempFocusTraversalPolicy.getComponentBefore(container,
								KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
						if (componentBefore != null) {
							componentBefore.requestFocus();
						} else {
							delegate.actionPerformed(e);
							table.editCellAt(table.getSelectedRow(), getSelectedColumn());
						}
					}
				}
			}
		}
	}

	public GenericTable(final TableConfiguration configuration, final Class<T> modelClass) {
		this.configuration = configuration;
		this.modelClass = modelClass;
		// Cells render through TooltipLabelProvider. Because of
		// setAutoStartEditOnKeyStroke(false), typing alone does not start an edit.
		setDefaultRenderer(Object.class, new DefaultTableRenderer(new TooltipLabelProvider()));
		setEditable(true);
		setRowHeightEnabled(true);
		setColumnControlVisible(true);
		setAutoStartEditOnKeyStroke(false);

		// For each default forward or backward traversal key bound in the UI input map, the
		// table's action map gets a DisableActionOnCellEditingAction that wraps the bound action.
		// The AWTKeyStroke is rebuilt as a KeyStroke with the same code and modifiers, because the
		// input map is keyed by KeyStroke. Keys with no binding are left as they are.
		final InputMap uiInputMap = SwingUtilities.getUIInputMap(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		if (uiInputMap != null) {
			final Map<Integer, Set<AWTKeyStroke>> tempFocusTraversalKeys = new HashMap<Integer, Set<AWTKeyStroke>>();
			tempFocusTraversalKeys.put(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, KeyboardFocusManager
					.getCurrentKeyboardFocusManager().getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
			tempFocusTraversalKeys.put(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, KeyboardFocusManager
					.getCurrentKeyboardFocusManager().getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

			for (final Map.Entry<Integer, Set<AWTKeyStroke>> keyStrokeEntry : tempFocusTraversalKeys.entrySet()) {
				for (final AWTKeyStroke keyStroke : keyStrokeEntry.getValue()) {
					final Object originalActionKey = uiInputMap.get(KeyStroke.getKeyStroke(keyStroke.getKeyCode(), keyStroke
							.getModifiers()));
					if (originalActionKey != null) {
						final Action originalAction = getActionMap().get(originalActionKey);
						getActionMap().put(
								originalActionKey,
								new DisableActionOnCellEditingAction(this, originalAction, keyStrokeEntry.getKey()
										.intValue()));
					}
				}
			}
		}

		// Stores each press for getLastPressedPoint.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				lastMouseEvent = e;
			}
		});
	}

	/**
	 * Comparator set on every column in createDefaultColumnsFromModel. Nulls go to
	 * Nulltoolkit.compareNull first. Two Strings compare through a Collator for the default
	 * locale. When one value is an instance of the other's class, compareTo decides. Two
	 * Collections place an empty one after a non-empty one and otherwise compare their first
	 * elements by these same rules; for example, [] against ["a"] gives 1. Anything else compares
	 * by toString through the Collator.
	 */
	private static final Comparator listEnabledComparator = new Comparator() {
		private final Collator collator = Collator.getInstance();

		@SuppressWarnings({ "unchecked" })
		@Override
		public int compare(final Object o1, final Object o2) {
			final Integer maybeResult = Nulltoolkit.compareNull(o1, o2);
			if (maybeResult != null) {
				return maybeResult.intValue();
			}
			if (o1.getClass() == String.class && o2.getClass() == String.class) {
				return collator.compare((String) o1, (String) o2);
			} else if (o1.getClass().isInstance(o2) && o1 instanceof Comparable) {
				final Comparable c1 = (Comparable) o1;
				return c1.compareTo(o2);
			} else if (o2.getClass().isInstance(o1) && o2 instanceof Comparable) {
				final Comparable c2 = (Comparable) o2;
				// Negated because c2.compareTo(o1) orders o2 against o1, the reverse of what
				// compare must return.
				return -c2.compareTo(o1);
			} else if (o1 instanceof Collection && o2 instanceof Collection) {
				final Collection coll1 = (Collection) o1;
				final Collection coll2 = (Collection) o2;
				if (coll1.isEmpty() && !coll2.isEmpty()) {
					return 1;
				} else if (coll2.isEmpty() && !coll1.isEmpty()) {
					return -1;
				} else if (coll1.isEmpty() && coll2.isEmpty()) {
					return 0;
				} else {
					return compare(coll1.iterator().next(), coll2.iterator().next());
				}

			} else {
				return collator.compare(o1.toString(), o2.toString());
			}
		}
	};

	/**
	 * Replaces any highlighters already set with one striping highlighter in the given colour.
	 */
	protected void setAlternationColor(final Color alternationColor) {
		setHighlighters(new Highlighter[] { HighlighterFactory.createSimpleStriping(alternationColor) });
	}

	@Override
	public void createDefaultColumnsFromModel() {
		super.createDefaultColumnsFromModel();

		// The columns just built follow the order of the model's fields from
		// ModelHelper.getSortedFields, so column i takes the name of field i. That name is the key
		// used by getColumnConfiguration and by the restored configuration. If the model is not a
		// GenericTableModelDataProvider, getGenericModel's fallback still reports modelClass.
		final Class<T> tempClass = getGenericModel().getModelClass();
		if (tempClass != null) {
			final List<Field> sortedFields = ModelHelper.getSortedFields(tempClass);
			for (int i = 0; i < getColumnCount(); i++) {
				final TableColumnExt column = getColumnExt(i);
				column.setIdentifier(sortedFields.get(i).getName());
				column.setComparator(listEnabledComparator);
			}
		}
	}

	/**
	 * Returns the installed model when it is a GenericTableModelDataProvider. Otherwise each call
	 * returns a new, empty GenericTableModel for modelClass with a fresh owner object and no
	 * localizer, so items added to it never appear in the table.
	 */
	public GenericTableModelDataProvider<T> getGenericModel() {
		final TableModel tempModel = getModel();
		if (tempModel instanceof GenericTableModelDataProvider) {
			return (GenericTableModelDataProvider<T>) tempModel;
		}
		return new GenericTableModel<T>(new ArrayList<T>(), modelClass, new Object(), null);
	}

	@Override
	public void setModel(final TableModel newModel) {
		// JTable's constructor already calls setModel before configuration is assigned, which is
		// why readTableConfig checks for null. Later calls reapply the stored column settings to
		// the new columns.
		super.setModel(newModel);
		readTableConfig();
	}

	private void readTableConfig() {
		if (configuration != null) {
			ColumnConfiguration.restoreColumnConfiguration(this, configuration, modelClass);
		}
	}

	/**
	 * Stores the column settings, including the current filter words, and then the sort column,
	 * into configuration.
	 */
	public void writeTableConfig() {
		ColumnConfiguration.setColumnConfigurations(configuration, this, currentFilterWords);
		ColumnConfiguration.setSortedColumn(configuration, this);
	}

	/**
	 * Walks the rows in view order and maps each to its model row, so the result holds only the
	 * visible items, in the order they are sorted and filtered on screen.
	 */
	public List<T> getDataFiltered() {
		final List<T> data = new ArrayList<T>();
		final int nRows = getRowCount();
		for (int i = 0; i < nRows; i++) {
			data.add(getGenericModel().getItemAt(convertRowIndexToModel(i)));
		}

		return data;
	}

	/**
	 * True when any column configuration has a non-null filter; the filter words are not
	 * considered.
	 */
	protected boolean hasColumnFilters() {
		final Object found = CollectionUtils.find(configuration.getColumnConfigurations(), new Predicate() {
			@Override
			public boolean evaluate(final Object input) {
				final ColumnConfiguration tempConfig = (ColumnConfiguration) input;
				if (tempConfig.getFilter() != null) {
					return true;
				}
				return false;
			}
		});
		if (found != null) {
			return true;
		}
		return false;

	}

	protected void removeFilter(final int columnIndex) {
		final ColumnConfiguration columnConfiguration = getColumnConfiguration(columnIndex);
		columnConfiguration.setFilter(null);
		refreshFilters();
	}

	/**
	 * columnIndex is a view index; the column's identifier, a field name, selects its
	 * configuration.
	 */
	private ColumnConfiguration getColumnConfiguration(final int columnIndex) {
		final TableColumnExt columnExt = getColumnExt(columnIndex);
		final String fieldName = columnExt.getIdentifier().toString();
		return configuration.getColumnConfiguration(fieldName);
	}

	/**
	 * Replaces the column's filter with one built from the given values, then reapplies all
	 * filters.
	 */
	public void setColumnFilter(final int columnIndex, final Collection<?> values) {
		final ColumnConfiguration columnConfiguration = getColumnConfiguration(columnIndex);
		final ColumnConfiguration.FilterDefinition filterdef = new ColumnConfiguration.FilterDefinition(values);
		columnConfiguration.setFilter(filterdef);
		refreshFilters();
	}

	public void setFilterWords(final String[] words) {
		currentFilterWords = words;
		refreshFilters();
	}

	public void refreshFilters() {
		// Runs after each filter change and passes both the column filters in configuration and
		// the current filter words to ColumnConfiguration.applyFilters.
		ColumnConfiguration.applyFilters(configuration, this, currentFilterWords);
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		// The header tooltip shows the title of the column under the mouse. Past the last column,
		// getColumnIndexAtX gives -1 and the tooltip is an empty string.
		return new JXTableHeader(columnModel) {
			@Override
			public String getToolTipText(final MouseEvent e) {
				final Point p = e.getPoint();
				final int index = columnModel.getColumnIndexAtX(p.x);
				if (index != -1) {
					return GenericTable.this.getColumnExt(index).getTitle();
				}
				return "";
			}
		};
	}

	/**
	 * Point of the last mouse press, in table coordinates. lastMouseEvent stays null until the
	 * first press, so a press must have happened before this is called.
	 */
	public Point getLastPressedPoint() {
		return lastMouseEvent.getPoint();
	}

	/**
	 * State of the current edit, set in editCellAt and read when editing stops or is cancelled:
	 * the view row and column, the old value and the column's widths. The value -1 means no edit
	 * has happened yet.
	 */
	private int lastEditedColumn = -1;
	private int lastEditedRow = -1;
	private int lastMinColumnWidth;
	private int lastPrefColumnWidth;
	private int lastMaxColumnWidth;
	private Object oldCellValue;
	/**
	 * True while the active editor is a ColumnWidthAdjuster; removeEditor does nothing while it is
	 * set.
	 */
	private boolean isEditingWithColumnAdjustment = false;

	@Override
	public void removeEditor() {
		// Removal is ignored during an adjusting edit, so the editor stays while its column is
		// resized. editingStopped and editingCanceled clear the flag before calling super, so
		// their own removal goes through.
		if (!isEditingWithColumnAdjustment) {
			final TableCellEditor tempEditor = getCellEditor();
			// The cancel comes after super.removeEditor, which detaches the table as the editor's
			// listener and calls setCellEditor(null). The editor can then reset without calling
			// editingCanceled here again.
			super.removeEditor();
			tempEditor.cancelCellEditing();
		}
	}

	public void setTableModelListener(final TableModelListener listener) {
		tableModelListener = listener;
	}

	@Override
	public void tableChanged(final TableModelEvent e) {

		// The table handles the event first, so the extra listener sees the table already updated.
		super.tableChanged(e);
		if (tableModelListener != null) {
			tableModelListener.tableChanged(e);
		}
	}

	protected TableRolloverController<JXTable> createLinkController() {
		return new MouseAwareTableRolloverController();
	}

	protected RolloverProducer createRolloverProducer() {
		return new MouseAwareRolloverProducer();
	}

	@Override
	public boolean editCellAt(final int row, final int column, final EventObject e) {
		// View indices out of range are refused before any state changes.
		if (row < 0 || row >= getRowCount() || column < 0 || column >= getColumnCount()) {
			return false;
		}
		// These are saved before super.editCellAt because that call installs the editor through
		// setCellEditor. setCellEditor reads lastEditedColumn and may change the widths saved
		// here.
		oldCellValue = getValueAt(row, column);
		final TableColumn tempcol = getColumn(column);
		lastMinColumnWidth = tempcol.getMinWidth();
		lastPrefColumnWidth = tempcol.getPreferredWidth();
		lastMaxColumnWidth = tempcol.getMaxWidth();
		lastEditedColumn = column;
		lastEditedRow = row;
		return super.editCellAt(row, column, e);
	}

	@Override
	public void setCellEditor(final TableCellEditor anEditor) {
		// A ColumnWidthAdjuster editor sets the column's minimum to its desired width and its
		// maximum to twice that; for example, desired 120 gives a range of 120 to 240. Any other
		// editor, including null on removal, clears the flag.
		if (anEditor instanceof ColumnWidthAdjuster) {
			isEditingWithColumnAdjustment = true;
			final ColumnWidthAdjuster adjuster = (ColumnWidthAdjuster) anEditor;
			final TableColumn column = getColumn(lastEditedColumn);
			final int desiredWidth = adjuster.getDesiredWidth();
			column.setMinWidth(desiredWidth);
			column.setMaxWidth(desiredWidth * 2);
		} else {
			isEditingWithColumnAdjustment = false;
		}
		super.setCellEditor(anEditor);
	}

	@Override
	public void editingStopped(final ChangeEvent e) {
		// row and column are the model indexes of the cell whose editing began, so undo and redo
		// reach that cell after sorting, filtering or moving columns. The undo entry is named from
		// TEXT_edit_x with the column title and is posted only if the value changed.
		final TableCellEditor tempCellEditor = (TableCellEditor) e.getSource();
		final int column = convertColumnIndexToModel(lastEditedColumn);
		final int row = convertRowIndexToModel(lastEditedRow);
		final String undoEventName = MessageFormat.format(Resources.get("TEXT_edit_x"), getColumnExt(lastEditedColumn).getTitle());
		final Object newValue = tempCellEditor.getCellEditorValue();
		// The old and new values are held in final locals, so this undo entry keeps them when
		// later edits overwrite oldCellValue.
		final Object oldValue = oldCellValue;
		if (!Nulltoolkit.equals(newValue, oldValue)) {
			final UndoableEdit editEvent = new AbstractNamedUndoableEdit(undoEventName) {
				@Override
				protected void performUndo() throws CannotUndoException {
					GenericTable.this.getModel().setValueAt(oldValue, row, column);
				}

				@Override
				protected void performRedo() throws CannotRedoException {
					GenericTable.this.getModel().setValueAt(newValue, row, column);
				}
			};

			UndoManagerSingleton.instance().postEdit(editEvent);
		}
		// Cleared before super.editingStopped, which writes the value to the model and calls
		// removeEditor; while the flag is set, removeEditor would leave the editor in place.
		isEditingWithColumnAdjustment = false;
		super.editingStopped(e);
		// Runs after the editor is removed, so the column goes back to the widths saved in
		// editCellAt.
		maybeRestoreWidth(tempCellEditor);

	}

	@Override
	public void editingCanceled(final ChangeEvent e) {
		// Cleared first for the same reason as in editingStopped: super.editingCanceled removes
		// the editor.
		isEditingWithColumnAdjustment = false;
		super.editingCanceled(e);
		maybeRestoreWidth((TableCellEditor) e.getSource());
	}

	/**
	 * Puts back the minimum, maximum and preferred width saved in editCellAt.
	 */
	private void maybeRestoreWidth(final TableCellEditor cellEditor) {
		// The minimum is restored before the maximum because TableColumn never lets the maximum
		// fall below the minimum. For example, with an adjusted minimum of 120 and saved limits of
		// 15 to 100, setting the maximum first would leave it at 120. The preferred width comes
		// last so it stays within the restored limits.
		if (cellEditor instanceof ColumnWidthAdjuster) {
			final TableColumn column = getColumn(lastEditedColumn);
			column.setMinWidth(lastMinColumnWidth);
			column.setMaxWidth(lastMaxColumnWidth);
			column.setPreferredWidth(lastPrefColumnWidth);
		}
	}

	@Override
	// Keeps the currently selected row while the row height is being adjusted.
	public void changeSelection(final int rowIndex, final int columnIndex, final boolean toggle, final boolean extend) {
		// An unset client property becomes the string "null", which parses as false, so normal
		// selection applies.
		final boolean adjustingRowHeight = Boolean.parseBoolean(String.valueOf(
				getClientProperty(TableUtil.CLIENT_PROPERTY_TABLE_IS_ROW_HEIGHT_ADJUSTING)));
		if (adjustingRowHeight) {
			super.changeSelection(getSelectedRow(), columnIndex, toggle, extend);
		} else {
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
		}
	}

}
