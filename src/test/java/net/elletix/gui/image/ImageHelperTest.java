/*
 * Checks that ImageHelper reads a PNG file and returns the same image object when that file is
 * loaded again. It also checks that a resource path that does not exist yields the image set as
 * default.
 */
package net.elletix.gui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageHelperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void loadsFilesOnceAndFallsBackToTheDefaultImage() throws Exception {
		final File file = folder.newFile("seven.png");
		ImageIO.write(new BufferedImage(7, 3, BufferedImage.TYPE_INT_ARGB), "png", file);
		final BufferedImage image = ImageHelper.loadImageFromFile(file);
		assertEquals(7, image.getWidth());
		assertSame(image, ImageHelper.loadImageFromFile(file));

		final BufferedImage fallback = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		ImageHelper.setDefaultImage(fallback);
		try {
			assertSame(fallback, ImageHelper.loadImageAsResource("no/such/image.png"));
		} finally {
			// Clearing the default in finally keeps the fallback from staying set for later tests.
			ImageHelper.setDefaultImage(null);
		}
	}
}
