/*
 * Cell editor for values edited as text in a JTextComponent wrapped by a RequestFocusProxy; the
 * proxy is what the table shows as the editor. When editing starts, the converter turns the value
 * into text, or getDefaultValue supplies text for null, and the proxy is reset. On commit the
 * trimmed text is turned back into a value by the converter. Width and height come from the
 * proxy's preferred size.
 */
package net.elletix.gui.table.render;

import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.elletix.gui.focus.RequestFocusProxy;

/**
 * Generic Editor for string based objects.
 */
public class GenericStringEditor<T extends JTextComponent> extends AbstractComplexCellEditor implements ColumnWidthAdjuster {
	private CellEditorValueConverter converter;
	private RequestFocusProxy<T> focusproxy;

	public static GenericStringEditor<JTextField> create() {
		return new GenericStringEditor<JTextField>(new JTextField(), new CellEditorValueConverter());
	}

	public static GenericStringEditor<JTextField> create(CellEditorValueConverter converter) {
		return new GenericStringEditor<JTextField>(new JTextField(), converter);
	}

	public static GenericStringEditor<JTextField> create(CellEditorValueConverter converter, final Callable<String> defaultValueGetter) {
		return new GenericStringEditor<JTextField>(new JTextField(), converter) {

			@Override
			protected String getDefaultValue() {
				try {
					return defaultValueGetter.call();
				} catch (Exception e) {
					// Checked exceptions from the getter are wrapped, because getDefaultValue
					// cannot declare them.
					throw new RuntimeException(e);
				}
			}

		};
	}

	public static <T extends JTextComponent> GenericStringEditor<T> create(T textComponent, CellEditorValueConverter converter) {
		return new GenericStringEditor<T>(textComponent, converter);
	}

	private GenericStringEditor(T textcomponent, CellEditorValueConverter converter) {
		// The table shows the proxy, while text is read and written through the component the
		// proxy reports as the one to focus.
		focusproxy = RequestFocusProxy.installOn(textcomponent);
		editorComponent = focusproxy.getProxy();
		this.converter = converter;
	}

	/**
	 * when value is null editor will be empty.
	 * 
	 * Overwrite to return default value instead
	 */
	protected String getDefaultValue() {
		return "";
	}

	@Override
	public int getDesiredWidth() {
		return editorComponent.getPreferredSize().width;
	}

	@Override
	protected JComponent createEditingView(Object value) {
		if (value == null) {
			getTextcomponent().setText(getDefaultValue());
		} else {
			getTextcomponent().setText(converter.getString(value));
		}
		this.focusproxy.reset();
		return editorComponent;
	}

	@Override
	protected int determineHeight(Object value) {
		return editorComponent.getPreferredSize().height;
	}

	@Override
	protected Object retrieveValueFromEditor(Object editedObject) {
		// Leading and trailing whitespace is dropped before conversion, so "  42 " reaches the
		// converter as "42".
		return converter.fromString(getTextcomponent().getText().trim());
	}

	private JTextComponent getTextcomponent() {
		return focusproxy.getComponentToFocus();
	}
}
