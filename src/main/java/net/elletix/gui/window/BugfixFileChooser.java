package net.elletix.gui.window;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

public class BugfixFileChooser extends JFileChooser {

    public BugfixFileChooser(File f) {
        super(f);
    }

    public BugfixFileChooser() {

    }

    @Override
    protected void setUI(ComponentUI newUI) {
        // The Windows file chooser UI may fail with a NullPointerException here;
        // in that case fall back to the Metal UI.
        try {
            super.setUI(newUI);
        } catch (NullPointerException e) {

            // Only the Windows chooser UI gets the fallback; any other NullPointerException is
            // rethrown.
            if (!newUI.getClass().getName().equals("com.sun.java.swing.plaf.windows.WindowsFileChooserUI")) {
                throw e;
            }
            try {
                // Clears the half-installed UI first; if that also throws, the field is reset
                // directly.
                super.setUI(null);
            } catch (NullPointerException ee) {
                ui = null;
            }
            super.setUI(new MetalFileChooserUI(this));
        }

    }

}
