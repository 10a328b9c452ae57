package net.elletix.lang.reflection;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reflection helpers for model classes: the fields that make up a model's columns and their bean
 * properties.
 */
public class ModelHelper {

	public static final Object[] EMPTY_METHOD_PARAMETER_ARRAY = new Object[0];

	private static final Comparator<Field> FIELD_NAME_COMPARATOR = new Comparator<Field>() {
		@Override
		public int compare(final Field o1, final Field o2) {
			return o1.getName().compareTo(o2.getName());
		}
	};

	/**
	 * The non-static fields of the class and its superclasses, sorted by name. The sort is stable,
	 * so every call gives the same order.
	 */
	public static List<Field> getSortedFields(final Class<?> clazz) {
		final List<Field> fields = new ArrayList<Field>();
		for (Class<?> tempClass = clazz; tempClass != null; tempClass = tempClass.getSuperclass()) {
			for (final Field field : tempClass.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					fields.add(field);
				}
			}
		}
		Collections.sort(fields, FIELD_NAME_COMPARATOR);
		return fields;
	}

	/**
	 * The bean property of that name. Its write method is null when the class has no setter.
	 */
	public static PropertyDescriptor findPropertyDescriptor(final String name, final Class<?> clazz)
			throws IntrospectionException {
		for (final PropertyDescriptor descriptor : Introspector.getBeanInfo(clazz).getPropertyDescriptors()) {
			if (descriptor.getName().equals(name)) {
				return descriptor;
			}
		}
		throw new IntrospectionException("No property " + name + " in " + clazz.getName());
	}

	/**
	 * The declared field of that name in the class or its nearest superclass that has one; null if
	 * none has.
	 */
	public static Field findField(final Class<?> clazz, final String name) {
		for (Class<?> tempClass = clazz; tempClass != null; tempClass = tempClass.getSuperclass()) {
			try {
				return tempClass.getDeclaredField(name);
			} catch (final NoSuchFieldException e) {
				// go on with the superclass
			}
		}
		return null;
	}
}
