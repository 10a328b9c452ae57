/*
 * Deep-copies an object by writing it with an ObjectOutputStream into an in-memory byte array and
 * reading a new object graph back from those bytes.
 */
package net.elletix.lang;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Cloner {

	/**
	 * Deep copy through Java serialization; a failure comes back as a RuntimeException.
	 */
	public static Object clone(final Object object) {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// Closing flushes the stream, so every written byte is in the array before toByteArray
			// reads it.
			out.close();
			final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
			return in.readObject();
		} catch (final IOException e) {
			throw new RuntimeException(e);
		} catch (final ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
