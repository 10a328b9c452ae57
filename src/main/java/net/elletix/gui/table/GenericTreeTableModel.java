/*
 * Turns a tree of TreeTableNode objects into a SwingX tree table whose columns come from the
 * fields that ModelHelper.getSortedFields returns for a class. Each column's header, type and
 * index follow that field list, while the cell values come from the nodes themselves.
 */
package net.elletix.gui.table;

import java.lang.reflect.Field;
import java.util.List;

import net.elletix.lang.reflection.ModelHelper;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

@SuppressWarnings("serial")
public class GenericTreeTableModel<T extends TreeTableNode> extends DefaultTreeTableModel {

	private final String[] columnnames;
	private List<Field> sortedFieldList;

	@SuppressWarnings("unchecked")
	public GenericTreeTableModel(T root, Class<?> clazz, GenericTableModel.ColumnNameLocalizer localizer) {
		super(root);
		// The field order fixes the column order, so each node's getValueAt(column) must use the
		// same order.
		this.sortedFieldList = ModelHelper.getSortedFields(clazz);
		this.columnnames = new String[this.sortedFieldList.size()];
		for (int i = 0; i < this.sortedFieldList.size(); i++) {
			// Each header is looked up under a key built from the field name, such as
			// "TEXT_columnname.amount" for a field named amount.
			this.columnnames[i] = localizer.getText("TEXT_columnname." + sortedFieldList.get(i).getName());
		}
	}

	@Override
	public int getColumnCount() {
		return columnnames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnnames[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// The column type is the declared field type, which the table can use to pick renderers
		// and editors.
		return sortedFieldList.get(column).getType();
	}

	@Override
	public Object getValueAt(Object node, int column) {
		return ((TreeTableNode) node).getValueAt(column);
	}

	@Override
	public Object getChild(Object parent, int index) {
		// A null parent has no children, so null is returned instead of casting.
		if (parent == null) {
			return null;
		}

		return ((TreeTableNode) parent).getChildAt(index);
	}

	@Override
	public int getChildCount(Object parent) {
		if (parent == null) {
			return 0;
		}

		return ((TreeTableNode) parent).getChildCount();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (parent == null) {
			return 0;
		}

		return ((TreeTableNode) parent).getIndex((TreeTableNode) child);
	}
}
