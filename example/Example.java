/*
 * Builds and shows a Swing window in which four Fruit rows sit in a GenericTable, with a filter
 * field and Undo and Redo buttons above the table. All construction runs in one invokeLater task
 * on the event thread. Each document change in the field turns its text into filter words for the
 * table. The two toolbar actions call the shared UndoManagerSingleton, and both actions are handed
 * to that manager after they are created. Column headers are the localizer keys with the text-name
 * prefix cut off.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.elletix.gui.button.ToolBarButton;
import net.elletix.gui.table.GenericTable;
import net.elletix.gui.table.GenericTableModel;
import net.elletix.gui.table.TableConfiguration;
import net.elletix.gui.table.annotation.DefaultSortColumn;
import net.elletix.gui.table.annotation.Editable;
import net.elletix.gui.table.render.GenericStringEditor;
import net.elletix.gui.table.render.MultiLineCellRenderer;
import net.elletix.gui.table.render.MultilineCellEditor;
import net.elletix.gui.undo.UndoManagerSingleton;

/**
 * One window with a GenericTable over a small model class, a filter field and Undo / Redo buttons.
 */
public class Example {

	/**
	 * Row type for the table; instances are ordered by id through compareTo.
	 */
	public static class Fruit implements Comparable<Fruit> {
		@DefaultSortColumn
		private Integer id;
		@Editable
		private String name;
		@Editable
		private Integer amount;
		@Editable
		private List<String> colours;

		public Fruit(final Integer id, final String name, final Integer amount, final String... colours) {
			this.id = id;
			this.name = name;
			this.amount = amount;
			// The varargs are copied into an ArrayList because Arrays.asList alone gives a
			// fixed-size view, which would reject adding or removing colours.
			this.colours = new ArrayList<String>(Arrays.asList(colours));
		}

		public Integer getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public void setName(final String name) {
			this.name = name;
		}

		public Integer getAmount() {
			return amount;
		}

		public void setAmount(final Integer amount) {
			this.amount = amount;
		}

		public List<String> getColours() {
			return colours;
		}

		public void setColours(final List<String> colours) {
			this.colours = colours;
		}

		@Override
		public int compareTo(final Fruit o) {
			// A null id on either side makes Integer.compareTo throw NullPointerException.
			return id.compareTo(o.id);
		}
	}

	private static ImageIcon icon(final String text) {
		// A transparent 36 by 16 image with the text drawn from x 2 on baseline 12; text too long
		// for that width is cut off at the right edge.
		final BufferedImage image = new BufferedImage(36, 16, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.darkGray);
		graphics.drawString(text, 2, 12);
		graphics.dispose();
		return new ImageIcon(image);
	}

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(() -> {
			final List<Fruit> fruits = Arrays.asList(new Fruit(1, "apple", 12, "red", "green"), new Fruit(2, "banana", 6,
					"yellow"), new Fruit(3, "fig", 20, "purple", "green"), new Fruit(4, "pear", 3, "green", "yellow",
					"red"));
			final GenericTable<Fruit> table = new GenericTable<Fruit>(new TableConfiguration(), Fruit.class);
			// Keys are the prefix followed by the field name, as GenericTableTest's headers show,
			// so each header here is the bare field name, such as amount.
			table.setModel(new GenericTableModel<Fruit>(fruits, Fruit.class, "example",
					key -> key.substring(GenericTableModel.ColumnNameLocalizer.TEXT_COLNAME_PREFIX.length())));
			table.getColumnExt("amount").setCellEditor(GenericStringEditor.create());
			table.getColumnExt("colours").setCellRenderer(new MultiLineCellRenderer());
			table.getColumnExt("colours").setCellEditor(new MultilineCellEditor());

			final JTextField filter = new JTextField(20);
			filter.getDocument().addDocumentListener(new DocumentListener() {
				private void update() {
					// Trimming first keeps split from yielding an empty leading word; for "  red
					// fig " the words are red and fig, and a blank field passes null.
					final String text = filter.getText().trim();
					table.setFilterWords(text.isEmpty() ? null : text.split("\\s+"));
				}

				@Override
				public void insertUpdate(final DocumentEvent e) {
					update();
				}

				@Override
				public void removeUpdate(final DocumentEvent e) {
					update();
				}

				@Override
				public void changedUpdate(final DocumentEvent e) {
					update();
				}
			});

			final UndoManagerSingleton undoManager = UndoManagerSingleton.instance();
			final Action undo = new AbstractAction("Undo", icon("Undo")) {
				@Override
				public void actionPerformed(final ActionEvent e) {
					undoManager.undo();
				}
			};
			final Action redo = new AbstractAction("Redo", icon("Redo")) {
				@Override
				public void actionPerformed(final ActionEvent e) {
					undoManager.redo();
				}
			};
			final JToolBar toolBar = new JToolBar();
			toolBar.add(new ToolBarButton(undo));
			toolBar.add(new ToolBarButton(redo));
			undoManager.addUndoAction(undo);
			undoManager.addRedoAction(redo);
			toolBar.addSeparator();
			toolBar.add(filter);

			final JFrame frame = new JFrame("elletix-gui example");
			// Closing the window ends the whole program.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(toolBar, BorderLayout.NORTH);
			frame.add(new JScrollPane(table), BorderLayout.CENTER);
			frame.pack();
			frame.setVisible(true);
		});
	}
}
