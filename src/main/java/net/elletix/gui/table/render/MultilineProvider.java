/*
 * Renders a collection value as one child component per element, stacked in a single-column grid
 * panel, and passes rollover queries and clicks to the child under the mouse. Each element
 * position gets its own provider, looked up by element class and cloned from the first one on
 * demand, so elements of one class do not share a renderer component. configureState records the
 * owning table and cell context, setMouseOverCell records the hovered cell, and doClick and
 * isEnabled rebuild the components from the table's current value at that cell before hit-testing
 * them.
 */
package net.elletix.gui.table.render;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

import net.elletix.gui.renderer.ListStringValue;
import net.elletix.gui.table.GenericTable;
import net.elletix.lang.Cloner;
import net.elletix.lang.reflection.ModelHelper;
import net.elletix.util.Pair;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.renderer.CellContext;
import org.jdesktop.swingx.renderer.ComponentProvider;
import org.jdesktop.swingx.renderer.StringValue;
import org.jdesktop.swingx.rollover.RolloverRenderer;

/**
 * Provide an Copmponent in a gridlayout for every value object. The object will
 * be transfered to the 'delegaterenderers'.
 * 
 * 
 */
@SuppressWarnings("unchecked")
class MultilineProvider extends ComponentProvider<JComponent> implements MouseAwareRolloverRenderer {

	/**
	 * Per class, a list of providers indexed by element position: index 0 is the provider passed
	 * in, later entries are clones added by getComponentProviderForClass.
	 */
	private Map<Class<?>, List<ComponentProvider<?>>> copiedProviders = new HashMap<Class<?>, List<ComponentProvider<?>>>();
	/**
	 * One panel reused for every cell: created lazily in createRendererComponent and refilled in
	 * format.
	 */
	private DelegatingPanel labelPanel;
	/**
	 * Column (x) and row (y) of the hovered cell; createContext reads it, so setMouseOverCell must
	 * run before doClick or isEnabled.
	 */
	private Point lastCellGridPoint;
	/**
	 * Used only for its point in the cell when createContext builds a fresh context.
	 */
	private ExtendedCellContext lastCellContext;
	private GenericTable<?> ownerTable;

	public MultilineProvider() {
		this(null);
	}

	/**
	 * @param providers
	 *            The providers for the contained objects.
	 */
	public MultilineProvider(Map<Class<?>, ComponentProvider<?>> providers) {
		// The caller's map is kept and gains a TooltipLabelProvider for Object.class if it lacks
		// one, so every class lookup ends at a provider.
		if (providers == null) {
			providers = new HashMap<Class<?>, ComponentProvider<?>>();
		}
		if (!providers.containsKey(Object.class)) {
			providers.put(Object.class, new TooltipLabelProvider());
		}
		final Map<Class<?>, StringValue> tempFormatters = new HashMap<Class<?>, StringValue>();
		for (final Class<?> clazz : providers.keySet()) {
			final List<ComponentProvider<?>> tempList = new ArrayList<ComponentProvider<?>>();
			final ComponentProvider<?> componentProvider = providers.get(clazz);

			tempList.add(componentProvider);
			copiedProviders.put(clazz, tempList);

			// The string formatters of all providers are combined into a ListStringValue used as
			// this provider's own string value.
			tempFormatters.put(clazz, providers.get(clazz).getStringValue());
		}

		setStringValue(new ListStringValue(tempFormatters));
	}

	@Override
	protected void configureState(final CellContext context) {
		if (context instanceof ExtendedCellContext) {
			lastCellContext = (ExtendedCellContext) context;
		}
		// Only a GenericTable owner is recorded; createContext and the rebuilt link actions use
		// ownerTable. This relies on labelPanel having been made by createRendererComponent.
		if (context.getComponent() instanceof GenericTable) {
			ownerTable = (GenericTable) context.getComponent();
			labelPanel.setOwnerTable(ownerTable);
		}
	}

	@Override
	protected JPanel createRendererComponent() {
		if (labelPanel == null) {
			labelPanel = new DelegatingPanel(new GridLayout());
		}
		return labelPanel;
	}

	@Override
	protected void format(final CellContext context) {
		// Children from the previously rendered cell are removed before the current elements are
		// added.
		labelPanel.removeAll();

		final Collection<Pair<ComponentProvider<?>, JComponent>> providers = getProviders(context);
		// An empty or missing value still gets one grid row, because GridLayout rejects a row
		// count of 0 while its column count is 0.
		int size = providers.size();
		if (size == 0) {
			size = 1;
		}
		((GridLayout) labelPanel.getLayout()).setRows(size);

		for (final Pair<ComponentProvider<?>, JComponent> providerPair : providers) {
			final JComponent tempComp = providerPair.getSecond();
			if (tempComp instanceof JXLabel) {
				((AbstractPainter<JXLabel>) ((JXLabel) tempComp).getForegroundPainter()).setAntialiasing(false);

			}
			// Children are made transparent so the panel's background shows through.
			tempComp.setOpaque(false);

			labelPanel.add(tempComp);
		}
	}

	private ComponentProvider<?> getComponentProviderForClass(final Class<?> type, final int index,
			final Object value) {
		// Same lookup order as the editor: exact class, declared interfaces, then superclass,
		// ending at the Object.class entry.
		List<ComponentProvider<?>> providers = copiedProviders.get(type);
		if (providers == null) {
			for (final Class<?> clazz : type.getInterfaces()) {
				providers = copiedProviders.get(clazz);
				if (providers != null) {
					break;
				}
			}
		}
		if (providers == null) {
			return getComponentProviderForClass(type.getSuperclass(), index, value);
		}
		// Missing positions up to index are filled with clones of the provider at position 0; e.g.
		// asking for index 2 when one provider exists adds clones at 1 and 2.
		if (providers.size() <= index) {
			for (int i = providers.size(); i <= index; i++) {
				// equal templates
				providers.add(cloneProvider(providers.get(0), value));
			}
		}
		return providers.get(index);
	}

	/**
	 * Hardcoded-knowledge that there's an (enclosed?) action in the provider :~
	 */
	private ComponentProvider<?> cloneProvider(final ComponentProvider<?> provider, final Object value) {
		ComponentProvider<?> clone = null;
		// Hyperlink providers are rebuilt rather than cloned: their linkAction is read by
		// reflection and wrapped in a new ExtendedLinkAction bound to ownerTable that delegates
		// the description and the action, with the event source set to the new action's target.
		if (provider instanceof ExtendedHyperlinkProvider) {
			final ExtendedLinkAction action = getLinkAction(provider);
			final ExtendedLinkAction tempAction = new ExtendedLinkAction(ownerTable, action.tooltipProvider) {

				@Override
				public String getLongDescription() {
					return action.getLongDescription();
				}

				@Override
				public void actionPerformed(final ActionEvent e) {
					action.actionPerformed(new ActionEvent(getTarget(), e.getID(), e.getActionCommand(), e.getModifiers()));
				}
			};
			clone = new ExtendedHyperlinkProvider(tempAction);
		} else if (provider instanceof CompoundHyperlinkProvider) {
			final CompoundHyperlinkProvider providerRef = ((CompoundHyperlinkProvider) provider);
			final ExtendedLinkAction action = getLinkAction(provider);
			final ExtendedLinkAction tempAction = new ExtendedLinkAction(ownerTable, action.tooltipProvider) {

				@Override
				public String getLongDescription() {
					return action.getLongDescription();
				}

				@Override
				public void actionPerformed(final ActionEvent e) {
					action.actionPerformed(new ActionEvent(getTarget(), e.getID(), e.getActionCommand(), e.getModifiers()));
				}
			};
			clone = new CompoundHyperlinkProvider(tempAction, providerRef.textProvider, providerRef.tooltipProvider);
		} else {
			// Any other provider is copied through Cloner.clone.
			clone = (ComponentProvider<?>) Cloner.clone(provider);
		}
		return clone;
	}

	/**
	 * Reads the field named linkAction found by ModelHelper.findField on the provider's class;
	 * reflection errors are rethrown unchecked.
	 */
	private ExtendedLinkAction getLinkAction(final ComponentProvider provider) {
		try {
			final Field linkActionField = ModelHelper.findField(provider.getClass(), "linkAction");
			linkActionField.setAccessible(true);
			return (ExtendedLinkAction) linkActionField.get(provider);
		} catch (final SecurityException e) {
			throw new RuntimeException(e);
		} catch (final IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (final IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private ExtendedCellContext createContext() {
		final ExtendedCellContext tempContext = new ExtendedCellContext();
		final int row = lastCellGridPoint.y;
		final int column = lastCellGridPoint.x;
		// The value is read from the table at the hovered cell, row from y and column from x, so
		// clicks use the current model value.
		final Object value = ownerTable.getValueAt(row, column);
		Point pointInCell = null;
		if (lastCellContext != null) {
			pointInCell = lastCellContext.getPointInCell();
		}
		tempContext.installContext(ownerTable, value, row, column, ownerTable.isCellSelected(row, column), true, true,
				true, pointInCell);
		return tempContext;
	}

	private Collection<Pair<ComponentProvider<?>, JComponent>> getProviders(final CellContext context) {

		try {
			if (context == null) {
				return Collections.EMPTY_LIST;
			}
			final Collection<Pair<ComponentProvider<?>, JComponent>> providers = new ArrayList<Pair<ComponentProvider<?>, JComponent>>();
			// The cell value is cast to Collection; any exception here, a failed cast included, is
			// rethrown wrapped in a RuntimeException.
			final Collection values = (Collection) context.getValue();
			if (values == null || values.isEmpty()) {
				return Collections.EMPTY_LIST;
			}
			int i = 0;
			// One context object is reinstalled for each element and used by that element's
			// provider before the next element overwrites it.
			final ExtendedCellContext tempContext = new ExtendedCellContext();
			Point pointInCell = null;
			if (context instanceof ExtendedCellContext) {
				pointInCell = ((ExtendedCellContext) context).getPointInCell();
			}
			for (final Object value : values) {
				tempContext.installContext((JTable) context.getComponent(), value, context.getRow(),
						context.getColumn(), context.isSelected(), context.isFocused(), context.isExpanded(),
						context.isLeaf(), pointInCell);
				Class<?> tempClass = Object.class;
				if (value != null) {
					tempClass = value.getClass();
				}

				// Position i takes the i-th provider of the class, so two strings in one cell
				// render with separate component instances.
				final ComponentProvider<?> tempProvider = getComponentProviderForClass(tempClass, i, value);
				providers.add(new Pair<ComponentProvider<?>, JComponent>(tempProvider, tempProvider
						.getRendererComponent(tempContext)));
				i++;
			}

			return providers;
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void doClick() {
		final ExtendedCellContext tempContext = createContext();
		for (final Pair<ComponentProvider<?>, JComponent> providerPair : getProviders(tempContext)) {
			if (providerPair.getFirst() instanceof RolloverRenderer) {
				final JComponent tempComp = providerPair.getSecond();
				// Hit test uses the point recorded in lastCellContext; the first rollover child
				// containing it is clicked and the search stops.
				if (tempComp.getBounds().contains(tempContext.getPointInCell())) {
					((RolloverRenderer) providerPair.getFirst()).doClick();
					return;
				}
			}
		}
	}

	public void doClick(final Point mousePoint) {
		final ExtendedCellContext tempContext = createContext();
		for (final Pair<ComponentProvider<?>, JComponent> providerPair : getProviders(tempContext)) {
			// Only a mouse-aware child whose bounds contain the point gets the click, with the
			// point made relative to that child; with no match, falls back to doClick().
			if (providerPair.getFirst() instanceof MouseAwareRolloverRenderer) {
				final MouseAwareRolloverRenderer tempRolloverRenderer = (MouseAwareRolloverRenderer) providerPair
						.getFirst();
				final JComponent tempComp = providerPair.getSecond();
				final Rectangle tempBounds = tempComp.getBounds();
				if (tempBounds.contains(mousePoint)) {
					tempRolloverRenderer.doClick(convertMousePoint(mousePoint, tempBounds));
					return;
				}
			}
		}
		doClick();
	}

	/**
	 * True as soon as any element's provider is a RolloverRenderer that reports enabled.
	 */
	public boolean isEnabled() {
		final ExtendedCellContext tempContext = createContext();
		for (final Pair<ComponentProvider<?>, JComponent> providerPair : getProviders(tempContext)) {
			if (providerPair.getFirst() instanceof RolloverRenderer) {
				if (((RolloverRenderer) providerPair.getFirst()).isEnabled()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isEnabled(Point mousePoint) {
		final ExtendedCellContext tempContext = createContext();
		for (final Pair<ComponentProvider<?>, JComponent> providerPair : getProviders(tempContext)) {
			if (providerPair.getFirst() instanceof MouseAwareRolloverRenderer) {
				final JComponent component = providerPair.getSecond();
				final Rectangle compbounds = component.getBounds();
				if (compbounds.contains(mousePoint)) {
					// Only y is shifted into the child, since children sit in one grid column;
					// e.g. (5, 40) over a child at y 30 becomes (5, 10).
					mousePoint = new Point(mousePoint.x, mousePoint.y - compbounds.y);

					if (((MouseAwareRolloverRenderer) providerPair.getFirst()).isEnabled(mousePoint)) {
						return true;
					}
				}
			}
		}
		// When no mouse-aware child under the point is enabled, any enabled rollover child still
		// makes the whole cell enabled.
		return isEnabled();
	}

	/**
	 * The rollover controller passes the cell with column as x and row as y.
	 */
	public void setMouseOverCell(final Point cellLocation) {
		lastCellGridPoint = cellLocation;

	}

	/**
	 * Same conversion as in isEnabled(Point): x is kept, y becomes relative to the child's top.
	 */
	private Point convertMousePoint(final Point mousePoint, final Rectangle tempBounds) {
		return new Point(mousePoint.x, mousePoint.y - tempBounds.y);
	}

}
