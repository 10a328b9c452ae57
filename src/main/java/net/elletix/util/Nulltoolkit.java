package net.elletix.util;

public class Nulltoolkit {

	/**
	 * Null when both are non-null; otherwise a null sorts before a non-null and two nulls are
	 * equal.
	 */
	public static Integer compareNull(final Object o1, final Object o2) {
		if (o1 == null) {
			return o2 == null ? 0 : -1;
		}
		return o2 == null ? 1 : null;
	}

	/**
	 * Null-safe equality; two nulls are equal.
	 */
	public static boolean equals(final Object o1, final Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}
}
