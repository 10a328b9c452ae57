/*
 * Loads images from class-path resources or files through one static cache keyed by URL, with no
 * eviction; every public path ends in loadImage. A default image, once set, stands in for
 * resources that cannot be found. Checked I/O errors are rethrown unchecked.
 */
package net.elletix.gui.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class ImageHelper {

    private static Map<URL, BufferedImage> imageCache = new HashMap<>();

    private static BufferedImage defaultImage = null;

    public static BufferedImage loadImageAsResource(String resourcePath) {
        return loadImageAsResource(ImageHelper.class.getClassLoader(), resourcePath);
    }

    public static BufferedImage loadImageAsResource(ClassLoader cl, String resourcePath) {
        // getResource returns null for a missing resource, which loadImage maps to the default
        // image.
        URL url = cl.getResource(resourcePath);
        return loadImage(url);
    }

    public static BufferedImage loadImageFromFile(File imgFile) {
        URL url;
        try {
            url = imgFile.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        return loadImage(url);
    }

    private static BufferedImage loadImage(URL url) {
        // Without a default image, a null URL reaches ImageIO.read, which throws for null input.
        if (url == null && defaultImage != null) {
            return defaultImage;
        }
        BufferedImage image = imageCache.get(url);
        try {
            if (image == null) {
                image = ImageIO.read(url);
                // ImageIO.read returns null when no reader fits; that null is stored but reads as
                // a miss, so the next call reads again.
                imageCache.put(url, image);
            }
            return image;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setDefaultImage(BufferedImage image) {
        defaultImage = image;
    }

}
