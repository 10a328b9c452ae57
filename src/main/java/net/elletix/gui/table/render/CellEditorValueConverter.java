/*
 * Converts cell values to text for editors and parses edited text back. If a format is given,
 * parsing goes through it, and empty text either becomes null or fails, depending on
 * allowEmptyInput. Without a format, the class seen by the last getString call picks Integer,
 * Double or plain text.
 */
package net.elletix.gui.table.render;

import java.text.ParseException;

import net.elletix.gui.localization.Resources;

import org.apache.commons.lang.StringUtils;
import org.jdesktop.swingx.renderer.FormatStringValue;
import org.jdesktop.swingx.renderer.StringValue;

public class CellEditorValueConverter implements StringValue {

	/**
	 * Until getString sees a non-null value, fromString returns the text as is.
	 */
	private Class<?> editingClass = Object.class;
	private FormatStringValue format;
	private boolean allowEmptyInput = false;

	public CellEditorValueConverter() {
		super();
	}

	public CellEditorValueConverter(FormatStringValue format) {
		this.format = format;
	}

	public Object fromString(String string) {
		if (format != null) {
			try {
				return format.getFormat().parseObject(string);
			} catch (ParseException e) {
				// When parsing fails on empty text, null is returned only if empty input is
				// allowed.
				if (StringUtils.isEmpty(string)) {
					if (allowEmptyInput) {
						return null; // leere Eingabe ist erlaubt
					} else {
						throw new RuntimeException(Resources.get("TEXT_invalid_input"), e);
					}
				} else {
					throw new RuntimeException(Resources.get("TEXT_invalid_input"), e);
				}
			}
		}
		if (Integer.class.isAssignableFrom(editingClass)) {
			// Text that is not a number throws NumberFormatException here.
			return Integer.valueOf(string);
		} else if (Double.class.isAssignableFrom(editingClass)) {
			return Double.valueOf(string);
		}
		return string;
	}

	@Override
	public String getString(Object value) {
		if (value != null) {
			// A null value keeps the class recorded from an earlier value.
			this.editingClass = value.getClass();
		}
		if (format != null) {
			return format.getString(value);
		}
		return TO_STRING.getString(value);
	}

	public void setAllowEmptyInput(boolean allowEmptyValues) {
		this.allowEmptyInput = allowEmptyValues;
	}
}
