/*
 * Exercises the cell editors of the render package against a one- or two-row Item table: the
 * string editor with its converter, the multiline and labeled multiline editors, the checkbox
 * editor and the actions editor. Most tests open an editor through editCellAt, change the text or
 * selection in the component it returns, commit with stopCellEditing and read the result back from
 * the Item. The labeled, checkbox and actions editors are instead called directly with a value.
 * CellEditorValueConverter is also tested on its own, once with a date format and once with no
 * format.
 */
package net.elletix.gui.table.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.table.TableColumn;

import net.elletix.gui.Edt;
import net.elletix.gui.localization.Resources;
import net.elletix.gui.table.GenericTable;
import net.elletix.gui.table.Item;
import net.elletix.gui.table.TableConfiguration;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.renderer.FormatStringValue;
import org.junit.Test;

public class CellEditorsTest {

	/**
	 * Apple has two tags, red and green, and the multiline and checkbox tests rely on their
	 * positions.
	 */
	private final Item apple = new Item("apple", 3, "red", "green");

	/**
	 * The editors hand the table a JXLayer, so the text field is the layer's view.
	 */
	private static JTextField field(final Component editor) {
		return (JTextField) ((JXLayer<?>) editor).getView();
	}

	/**
	 * Keeps only direct JTextField children, so labels or other components in the panel do not
	 * shift the indices the tests use.
	 */
	private static List<JTextField> fields(final Container panel) {
		final List<JTextField> fields = new ArrayList<JTextField>();
		for (final Component component : panel.getComponents()) {
			if (component instanceof JTextField) {
				fields.add((JTextField) component);
			}
		}
		return fields;
	}

	@Test
	public void stringEditorTrimsConvertsAndWidensTheColumn() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = Item.table(new TableConfiguration(), apple);
			table.getColumnExt("price").setCellEditor(GenericStringEditor.create());
			final TableColumn column = table.getColumnExt("price");
			final int minWidth = column.getMinWidth();
			final int maxWidth = column.getMaxWidth();

			// Column 2 is price, and the field shows the Integer 3 as text.
			assertTrue(table.editCellAt(0, 2));
			assertEquals("3", field(table.getEditorComponent()).getText());
			// While editing, the column's minimum width is raised to the editor's preferred width;
			// after the edit, both the minimum and the maximum width must be back to what they
			// were.
			assertEquals(table.getEditorComponent().getPreferredSize().width, column.getMinWidth());
			// Surrounding spaces are trimmed before conversion, so " 7 " is stored as Integer 7.
			field(table.getEditorComponent()).setText(" 7 ");
			assertTrue(table.getCellEditor().stopCellEditing());
			assertEquals(Integer.valueOf(7), apple.getPrice());
			assertEquals(minWidth, column.getMinWidth());
			assertEquals(maxWidth, column.getMaxWidth());
		});
	}

	@Test
	public void invalidNumberKeepsTheEditorOpenWithARedBorder() throws Exception {
		final List<String> warnings = new ArrayList<String>();
		final Handler handler = new Handler() {
			@Override
			public void publish(final LogRecord record) {
				warnings.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		// The handler goes on the root logger so the editor's warning is captured whatever logger
		// it uses; the finally block removes it so later tests log as before.
		Logger.getLogger("").addHandler(handler);
		try {
			Edt.run(() -> {
				final GenericTable<Item> table = Item.table(new TableConfiguration(), apple);
				table.getColumnExt("price").setCellEditor(GenericStringEditor.create());
				assertTrue(table.editCellAt(0, 2));
				field(table.getEditorComponent()).setText("x7");
				// "x7" fails to parse, so the commit is refused, the editor stays open with a red
				// line border, and the price keeps its old value 3.
				assertFalse(table.getCellEditor().stopCellEditing());
				assertTrue(table.isEditing());
				assertEquals(Color.red, ((LineBorder) ((JComponent) table.getEditorComponent()).getBorder()).getLineColor());
				assertEquals(Integer.valueOf(3), apple.getPrice());
			});
		} finally {
			Logger.getLogger("").removeHandler(handler);
		}
		// Exactly one warning is logged, and it names the value the cell had before the edit.
		assertEquals(Arrays.asList("Not a valid number (was 3)"), warnings);
	}

	@Test
	public void stringEditorShowsTheDefaultValueForNull() throws Exception {
		Edt.run(() -> {
			final Item nothing = new Item("nothing", null);
			final GenericTable<Item> table = Item.table(new TableConfiguration(), nothing);
			// The supplier gives the text shown when the cell value is null, here "0" for a
			// missing price.
			table.getColumnExt("price").setCellEditor(GenericStringEditor.create(new CellEditorValueConverter(), () -> "0"));
			assertTrue(table.editCellAt(0, 2));
			assertEquals("0", field(table.getEditorComponent()).getText());
		});
	}

	@Test
	public void converterUsesTheFormatAndTheEmptyInputRule() throws Exception {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		final CellEditorValueConverter converter = new CellEditorValueConverter(new FormatStringValue(format));
		assertEquals(format.parse("2020-01-02"), converter.fromString("2020-01-02"));
		assertEquals("2020-01-02", converter.getString(format.parse("2020-01-02")));
		// While empty input is not allowed, both the empty string and unparsable text throw a
		// RuntimeException whose message is the localized invalid-input text.
		for (final String input : new String[] { "", "soon" }) {
			try {
				converter.fromString(input);
				throw new AssertionError("no exception for " + input);
			} catch (final RuntimeException e) {
				assertEquals(Resources.get("TEXT_invalid_input"), e.getMessage());
			}
		}
		// Once empty input is allowed, "" converts to null instead of throwing.
		converter.setAllowEmptyInput(true);
		assertNull(converter.fromString(""));

		// A converter without a format is first given a Double to format, and the text it then
		// parses is expected back as the Double 2.5.
		final CellEditorValueConverter plain = new CellEditorValueConverter();
		plain.getString(1.5d);
		assertEquals(2.5d, plain.fromString("2.5"));
	}

	@Test
	public void multilineEditorWritesTheEditedListBack() throws Exception {
		Edt.run(() -> {
			final Item fig = new Item("fig", 1);
			final GenericTable<Item> table = Item.table(new TableConfiguration(), apple, fig);
			table.getColumnExt("tags").setCellEditor(new MultilineCellEditor());
			// Column 3 is tags, and the editor shows one text field per list element.
			assertTrue(table.editCellAt(0, 3));
			final List<JTextField> fields = fields((Container) ((JXLayer<?>) table.getEditorComponent()).getView());
			assertEquals(2, fields.size());
			assertEquals("green", fields.get(1).getText());
			fields.get(1).setText("blue");
			assertTrue(table.getCellEditor().stopCellEditing());
			assertEquals(Arrays.asList("red", "blue"), apple.getTags());

			// Fig has no tags, so committing its editor unchanged writes back an empty list.
			assertTrue(table.editCellAt(1, 3));
			assertTrue(table.getCellEditor().stopCellEditing());
			assertEquals(Collections.emptyList(), fig.getTags());

			// On a single Integer value the same editor shows one field, and the text "7" comes
			// back converted to Integer 7.
			table.getColumnExt("price").setCellEditor(new MultilineCellEditor());
			assertTrue(table.editCellAt(0, 2));
			fields((Container) ((JXLayer<?>) table.getEditorComponent()).getView()).get(0).setText("7");
			assertTrue(table.getCellEditor().stopCellEditing());
			assertEquals(Integer.valueOf(7), apple.getPrice());
		});
	}

	@Test
	public void labeledEditorWritesConvertedValuesBack() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = Item.table(new TableConfiguration(), apple);
			// Called directly rather than through editCellAt; every value gets the label "n", and
			// the cell value is used as the collection as it is.
			final AbstractLabeledMultilineEditor editor = new AbstractLabeledMultilineEditor(new CellEditorValueConverter()) {
				@Override
				protected String getLabelForValue(final Object value) {
					return "n";
				}

				@Override
				protected Collection valueToCollection(final Object object) {
					return (Collection) object;
				}
			};
			final List<Integer> sizes = new ArrayList<Integer>(Arrays.asList(1, 2));
			final Container panel = (Container) editor.getTableCellEditorComponent(table, sizes, true, 0, 3);
			fields(panel).get(0).setText("5");
			assertTrue(editor.stopCellEditing());
			// The edited first field "5" is converted to an Integer, giving [5, 2].
			assertEquals(Arrays.asList(5, 2), editor.getCellEditorValue());
		});
	}

	/**
	 * Offers red, blue and green, uses each value as its own id, shows it upper-cased and sorts
	 * alphabetically, so the checkboxes run blue, green, red.
	 */
	private static class ColorEditor extends AbstractMultiCheckboxRendererEditor<String> {
		@Override
		protected Collection<? extends String> getValues() {
			return Arrays.asList("red", "blue", "green");
		}

		@Override
		protected String valuetoId(final String value) {
			return value;
		}

		@Override
		protected String displayText(final String value) {
			return value.toUpperCase();
		}

		@Override
		protected String idToValue(final String id) {
			return id;
		}

		@Override
		protected void sort(final List<String> values) {
			Collections.sort(values);
		}
	}

	@Test
	public void checkboxEditorReturnsTheValueKindItWasGiven() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = Item.table(new TableConfiguration(), apple);
			final ColorEditor editor = new ColorEditor();
			// Given a String array holding red, the first checkbox is BLUE. Ticking it makes the
			// result a String array of blue and red in no fixed order, hence the sort before
			// comparing.
			Container panel = (Container) editor.getTableCellEditorComponent(table, new String[] { "red" }, true, 0, 3);
			assertEquals("BLUE", ((JCheckBox) panel.getComponent(0)).getText());
			((JCheckBox) panel.getComponent(0)).setSelected(true);
			assertTrue(editor.stopCellEditing());
			final String[] array = (String[]) editor.getCellEditorValue();
			Arrays.sort(array);
			assertArrayEquals(new String[] { "blue", "red" }, array);

			// The same editor is given a List of red and green; rendering another cell with a
			// different value in between must not change the editing state.
			panel = (Container) editor.getTableCellEditorComponent(table, Arrays.asList("red", "green"), true, 0, 3);
			editor.getTableCellRendererComponent(table, Arrays.asList("blue"), false, false, 0, 3);
			((JCheckBox) panel.getComponent(2)).setSelected(false);
			assertTrue(editor.stopCellEditing());
			assertEquals(new HashSet<String>(Arrays.asList("green")), editor.getCellEditorValue());
		});
	}

	@Test
	public void actionsEditorRunsTheClickedAction() throws Exception {
		Edt.run(() -> {
			final GenericTable<Item> table = Item.table(new TableConfiguration(), apple);
			final List<String> ran = new ArrayList<String>();
			final Action[] actions = new Action[2];
			for (int i = 0; i < 2; i++) {
				final String name = "action" + i;
				// The first action has no name and the second is named action1; each records its
				// own name when it runs.
				actions[i] = new AbstractAction(i == 0 ? null : name) {
					@Override
					public void actionPerformed(final ActionEvent e) {
						ran.add(name);
					}
				};
			}
			final ActionsRendererEditor editor = new ActionsRendererEditor();
			final Container panel = (Container) editor.getTableCellEditorComponent(table, actions, true, 0, 3);
			// Rendering a cell with a one-action array must leave the editor's two buttons
			// untouched.
			editor.getTableCellRendererComponent(table, new Action[] { actions[0] }, false, false, 0, 3);
			assertEquals(2, panel.getComponentCount());
			// A button's tooltip is its action's name, so the unnamed action has none.
			assertNull(((AbstractButton) panel.getComponent(0)).getToolTipText());
			assertEquals("action1", ((AbstractButton) panel.getComponent(1)).getToolTipText());
			((AbstractButton) panel.getComponent(1)).doClick();
			assertEquals(Arrays.asList("action1"), ran);
			// Clicking runs only that button's action, and the editor value is still the array of
			// actions it was given.
			assertArrayEquals(actions, (Object[]) editor.getCellEditorValue());
		});
	}
}
