/*
 * File chooser set so only directories can be selected, with or without a starting directory.
 */
package net.elletix.gui.window;

import java.io.File;

import javax.swing.JFileChooser;

public class DirChooser extends BugfixFileChooser {

	public DirChooser() {
		setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	}

	public DirChooser(File f) {
		super(f);
		setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	}

}
