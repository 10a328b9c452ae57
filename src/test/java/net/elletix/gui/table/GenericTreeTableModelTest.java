/*
 * Checks how GenericTreeTableModel derives its columns from a bean class and its tree structure
 * from SwingX tree table nodes. The model is built over a root with two children, with Item as the
 * column source and a function that upper-cases each resource key, so the test can see which key
 * each column name came from.
 */
package net.elletix.gui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.junit.Test;

public class GenericTreeTableModelTest {

	@Test
	public void columnsComeFromTheSortedFieldsAndChildrenFromTheNodes() {
		final DefaultMutableTreeTableNode root = new DefaultMutableTreeTableNode("root");
		final DefaultMutableTreeTableNode second = new DefaultMutableTreeTableNode("second");
		root.add(new DefaultMutableTreeTableNode("first"));
		root.add(second);
		final GenericTreeTableModel<DefaultMutableTreeTableNode> model = new GenericTreeTableModel<DefaultMutableTreeTableNode>(
				root, Item.class, key -> key.toUpperCase());

		// There are four columns, one per Item field: index 2 is price and index 3 is tags, and
		// their column classes are the field types Integer and List.
		assertEquals(4, model.getColumnCount());
		assertEquals("TEXT_COLUMNNAME.PRICE", model.getColumnName(2));
		assertEquals(Integer.class, model.getColumnClass(2));
		assertEquals(java.util.List.class, model.getColumnClass(3));
		assertEquals(2, model.getChildCount(root));
		assertEquals(second, model.getChild(root, 1));
		assertEquals(1, model.getIndexOfChild(root, second));
		// A null parent is treated as a leaf, giving zero children and a null child for any index.
		assertEquals(0, model.getChildCount(null));
		assertNull(model.getChild(null, 0));
	}
}
