/*
 * Checks that DirChooser, built with no argument or with the temporary directory as its start,
 * lets the user pick directories only, with file selection disabled in both cases.
 */
package net.elletix.gui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import javax.swing.JFileChooser;

import net.elletix.gui.Edt;

import org.junit.Test;

public class DirChooserTest {

	@Test
	public void selectsDirectoriesOnly() throws Exception {
		Edt.run(() -> {
			final File start = new File(System.getProperty("java.io.tmpdir"));
			for (final DirChooser chooser : new DirChooser[] { new DirChooser(), new DirChooser(start) }) {
				assertEquals(JFileChooser.DIRECTORIES_ONLY, chooser.getFileSelectionMode());
				assertFalse(chooser.isFileSelectionEnabled());
			}
		});
	}
}
