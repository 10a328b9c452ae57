package net.elletix.gui.table;

import java.util.Collection;
import java.util.List;

/**
 * Row source for GenericTable. getItemAt takes a model row index, not a view index.
 */
public interface GenericTableModelDataProvider<T> {

	public List<T> getData();

	public void addAll(Collection<T> items);

	public void removeAll(Collection<T> items);

	/**
	 * Returns the object owning the data of this model.
	 */

	public Object getDataOwner();

	public T getItemAt(int row);

	public Class<T> getModelClass();

	public void refresh(Collection<T> items);

}
