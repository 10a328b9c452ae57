/*
 * Formats a single value, an Object array or a Collection as text, with one line per element
 * joined by LemonConstants.NEWLINE. Each element is formatted by the StringValue registered for
 * its runtime class, found by checking the exact class, then its direct interfaces, then the
 * superclass chain. Object.class is always registered, so that walk ends at Object for any class.
 */
package net.elletix.gui.renderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.elletix.gui.LemonConstants;

import org.jdesktop.swingx.renderer.StringValue;

public class ListStringValue implements StringValue {
	private Map<Class<?>, StringValue> formatters = new HashMap<Class<?>, StringValue>();

	public ListStringValue() {
		this(null);
	}

	public ListStringValue(Map<Class<?>, StringValue> customFormatters) {
		if (customFormatters != null) {
			// The caller's map is kept as the live formatter table, and the Object.class default
			// below is put into that same map.
			this.formatters = customFormatters;
		}
		if (!formatters.containsKey(Object.class)) {
			formatters.put(Object.class, StringValue.TO_STRING);
		}
	}

	/**
	 * Primitive arrays are not Object[], so they become a one-element list, and so does null,
	 * giving a list holding one null.
	 */
	public static Collection<?> objectToCollection(Object value) {
		if (value instanceof Object[]) {
			return Arrays.asList((Object[]) value);
		} else if (value instanceof Collection<?>) {
			return (Collection<?>) value;
		} else {
			ArrayList<Object> tempList = new ArrayList<Object>();
			tempList.add(value);
			return tempList;
		}
	}

	@Override
	public String getString(Object value) {
		Collection<?> tempList = objectToCollection(value);

		StringBuffer buffer = new StringBuffer();
		// An empty array or collection skips the loop and yields an empty string.
		for (Iterator iterator = tempList.iterator(); iterator.hasNext();) {
			Object temp = iterator.next();
			// Null elements use the Object.class formatter, which receives the null itself.
			Class<?> tempClass = Object.class;
			if (temp != null) {
				tempClass = temp.getClass();
			}
			StringValue individualValueFormatter = getFormatterForClass(tempClass);
			buffer.append(individualValueFormatter.getString(temp));
			// The separator goes only between elements, so ["a","b"] becomes "a", NEWLINE, "b"
			// with no trailing newline.
			if (iterator.hasNext()) {
				buffer.append(LemonConstants.NEWLINE);
			}
		}
		return buffer.toString();
	}

	// Looks up the class itself, then its direct interfaces, then walks up the superclass chain.
	private StringValue getFormatterForClass(Class<?> valueClass) {
		StringValue formatter = formatters.get(valueClass);
		if (formatter != null) {
			return formatter;
		}
		for (Class<?> clazz : valueClass.getInterfaces()) {
			formatter = formatters.get(clazz);
			if (formatter != null) {
				return formatter;
			}
		}
		// Interfaces are checked only as direct interfaces at each level, not their
		// superinterfaces.
		return getFormatterForClass(valueClass.getSuperclass());
	}
}
