package net.elletix.gui.painter;

import com.jhlabs.image.MarbleFilter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JPanel;

import org.jdesktop.swingx.painter.AbstractAreaPainter;
import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.jdesktop.swingx.painter.ImagePainter;
import org.jdesktop.swingx.painter.MattePainter;

/**
 * This painter paints a mirror under the AbstractAreaPainter delegate. The
 * reflection images are rendered in a background thread.
 */
public class ReflectionPainter<T extends Component> extends AbstractLayoutPainter<T> {

    /**
     * Bit flags for setRenderingPaintmode, combined with OR. For example, 0b11 paints both the
     * original and the reflection.
     */
    public static final int RENDERING_PAINTMODE_NOTHING = 0;

    public static final int RENDERING_PAINTMODE_ORIGINAL = 0b01;

    public static final int RENDERING_PAINTMODE_REFLECTION = 0b10;

    private int renderingPaintmode = RENDERING_PAINTMODE_NOTHING;

    private float alpha_threshold = 0.3f;

    private int rippleSize = 13;

    private static final float LOOP_LIMIT = 4.0f;

    private static final float HARD_LIMIT = 13.5f;

    /**
     * xValue runs from 0 to HARD_LIMIT in steps of 0.05. That gives about 80 fade-in images up to
     * LOOP_LIMIT, then 9.5 / 0.05 = 190 loop images.
     */
    private static final float LOOP_RANGE = HARD_LIMIT - LOOP_LIMIT;

    private static final float step = 0.05f;

    /**
     * The filter to create the corresponding ripple effect.
     */
    private final MarbleFilter filter = new MarbleFilter();

    private float alpha = 0.0f;

    private float xValue = 0.0f;

    private float plateau = 0.0f;

    private float lastXValue = 0.0f;

    /**
     * Field initializers run in declaration order, so fadeIn is still false here and the capacity
     * is 190. setFadeIn() does not resize this queue.
     */
    private BlockingQueue<BufferedImage> imageCache = new ArrayBlockingQueue<>(numberOfSteps());

    private BlockingQueue<BufferedImage> imageCacheLoop = new ArrayBlockingQueue<BufferedImage>(numberOfLoopSteps());

    /**
     * Holds loop images already shown while the renderer is still filling imageCacheLoop.
     */
    private BlockingQueue<BufferedImage> intermediateImageCacheLoop = new ArrayBlockingQueue<BufferedImage>(
            numberOfLoopSteps());

    private AtomicBoolean finished = new AtomicBoolean(false);

    private AtomicBoolean firstCacheDone = new AtomicBoolean(false);

    private BufferedImage lastImage;

    private Component componentOwner;

    /**
     * This is a daemon timer, so it does not keep the JVM alive. shutdown() cancels it.
     */
    private final Timer timer = new Timer("ReflectionPainterAnimation", true);

    private Thread thread;

    private final AbstractAreaPainter<T> topPainter;

    private boolean fadeIn = true;

    /**
     * The painter to paint the image in the component
     */
    private final ImagePainter<T> bottomPainter;

    /**
     * Whether or not to fill the background of the image
     */
    private boolean fillBackground = true;

    /**
     * The area that needs to be painted. The size determines how big the image
     * will be that will be reflected. Is initialized in the
     * {@link #doPaint(Graphics2D, Component, int, int)} method
     */
    private Dimension paintArea;

    /**
     * The delegate painter to paint the image Part.
     */
    private final MattePainter<T> delegatePainter;

    /**
     * The original vertical alignment of the top painter. Since we are
     * flipping the image, the painter is aligned to the base while reflecting
     */
    private VerticalAlignment oldTopPainterAlignment;

    /**
     * The location of the refection line on the component
     */
    private float reflectionLineLocation = 0.5f;

    /**
     * The fill color of the reflection area, default of light blue
     */
    private final Color bottomBackgroundColor = new Color(235, 235, 255);

    private RenderingProgressListener progressListener;

    /**
     * @param painter
     *        the painter to be used to paint onto the image
     */
    public ReflectionPainter(final AbstractAreaPainter<T> painter, Component owner) {
        this.topPainter = painter;
        // Draws the matte fill first, then the original painter on top of it.
        this.delegatePainter = new MattePainter<T>() {
            @Override
            public void doPaint(Graphics2D g, T component, int width, int height) {
                super.doPaint(g, component, width, height);
                painter.paint(g, component, width, height);
            }
        };
        this.componentOwner = owner;

        bottomPainter = new ImagePainter<T>();
        // The old alignment is saved before BOTTOM is forced, so that setAlignToXAxis(false) can
        // restore it.
        oldTopPainterAlignment = painter.getVerticalAlignment();
        // because we are flipping the image
        // we need to change the alignment
        setAlignToXAxis(true);
    }

    /**
     * sets the alignment on the top painter. If the reflection is enabled, then
     * the painter should be set to align to the x axis while the picture is
     * loaded. If it is not enabled, then it should be set to the original
     * 
     * @param align
     *        true if to align, false if restore the original alignment
     */
    public void setAlignToXAxis(boolean align) {
        if (align) {
            topPainter.setVerticalAlignment(VerticalAlignment.BOTTOM);
        } else {
            topPainter.setVerticalAlignment(oldTopPainterAlignment);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean shouldUseCache() {
        // The content changes on every timer tick, so a cached image would be stale.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doPaint(Graphics2D g, T observer, int width, int height) {
        // Example: a height of 300 with the default 0.5 gives 150 for the original and the same
        // 150 for the reflection below it.
        int topHeight = (int) (height * reflectionLineLocation);

        // The size is fixed on the first paint. Later resizes do not change the rendered images,
        // and fill settings made after this point are not applied here.
        if (paintArea == null) {
            paintArea = new Dimension(width, topHeight);

            if (fillBackground) {
                bottomPainter.setFillPaint(bottomBackgroundColor);
                delegatePainter.setFillPaint(new GradientPaint(new Point2D.Float(0, 0), new Color(180, 180, 180),
                        new Point2D.Float(0, paintArea.height), Color.white));
            } else {
                bottomPainter.setFillPaint(null);
                delegatePainter.setFillPaint(null);
            }
        }
        // Only the first call starts the timer and the renderer. It must come after the paintArea
        // setup above, because the renderer reads paintArea.
        start();
        // Once rendering has finished, both parts are painted whatever the mode.
        if ((renderingPaintmode & RENDERING_PAINTMODE_ORIGINAL) != 0 || isFinished()) {
            Graphics g2 = g.create(0, 0, width, topHeight);
            delegatePainter.paint((Graphics2D) g2, observer, width, topHeight);
            g2.dispose();
        }
        if ((renderingPaintmode & RENDERING_PAINTMODE_REFLECTION) != 0 || isFinished()) {
            Graphics g2 = g.create(0, topHeight, width, topHeight);
            bottomPainter.paint((Graphics2D) g2, observer, width, topHeight);
            g2.dispose();
        }

    }

    /**
     * Sets the next reflection image on the bottom painter.
     */
    public void update() {
        bottomPainter.setImage(getNextImage());
    }

    /**
     * Performs a "step".
     * 
     * @param g
     *        the graphics of the image to prepare for the next reflection
     */
    private void step(Graphics2D g) {
        // The composite uses the alpha computed in the previous step. The very first image is
        // therefore drawn with alpha 0.
        if (alpha < 1.0f) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        }

        float xScale = xValue + rippleSize;
        // During fade-in, alpha rises linearly to alpha_threshold at xValue 4, e.g. 0.15 at xValue
        // 2 with the default 0.3. plateau keeps the last fade-in scale for the loop section.
        if (xValue <= LOOP_LIMIT) {
            filter.setXScale(xScale);
            plateau = xScale;

            // fade in
            alpha = alpha_threshold * (xValue / LOOP_LIMIT);
        } else {
            // loop section
            if (lastXValue == 0.0f) {
                // Records where the loop section begins, so that localX starts at 0.
                lastXValue = xValue;
            }

            alpha = alpha_threshold;

            // One full sine period spans LOOP_RANGE (9.5), so the scale ends back at plateau and
            // the loop joins up. The amplitude 1 / factor is about 1.51.
            double factor = (Math.PI * 2) / LOOP_RANGE;
            float localX = xValue - lastXValue;
            double scaledX = localX * factor;
            double sin = 1.0 / factor * Math.sin(scaledX);
            xScale = (float) (sin + plateau);
        }
        // The scale and translate below map y to height - y, so the top painter's output is drawn
        // upside down.
        filter.setXScale(xScale);
        filter.setYScale(2.5f);
        filter.setAmount(3.0f);

        // Flip the image
        g.scale(1, -1);
        // now translate the flip image back on to the image
        g.translate(0, -paintArea.getHeight());

    }

    public boolean isFinished() {
        return finished.get();
    }

    /**
     * Number of images reported to the progress listener: 13.5 / 0.05 = 270 with fade-in, 9.5 /
     * 0.05 = 190 without.
     */
    private int numberOfSteps() {
        if (fadeIn) {
            return 270;
        } else {
            return 190;
        }
    }

    private int numberOfLoopSteps() {
        return 190;
    }

    private void start() {
        // Prevents a second timer and renderer from starting. Calling setFadeIn() after this point
        // has no effect.
        if (thread == null) {

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    update();
                    componentOwner.repaint();
                }
            };

            // 1000 / 20 = 50 ms, about 20 frames per second. Each tick swaps the image and
            // repaints the owner.
            timer.schedule(task, 0, 1000 / 20);

            // Without fade-in, rendering starts at LOOP_LIMIT. That first step still takes the
            // fade-in branch and sets plateau.
            if (!fadeIn) {
                xValue = LOOP_LIMIT;
            }

            thread = new Thread("ReflectionPainterRenderer") {

                @Override
                public void run() {

                    // The top painter is given this sized panel instead of the owner component.
                    JPanel dummy = new JPanel();
                    dummy.setVisible(true);
                    int width = paintArea.width;
                    int height = paintArea.height;
                    dummy.setSize(width, height);

                    AbstractPainter<T> tempPainter = new AbstractPainter<T>() {
                        @Override
                        protected boolean shouldUseCache() {
                            return false;
                        }

                        @Override
                        protected void doPaint(Graphics2D g, T component, int width, int height) {
                            topPainter.paint(g, component, width, height);
                        }
                    };

                    tempPainter.setFilters(new BufferedImageOp[] { filter });

                    if (progressListener != null) {
                        progressListener.setNumberOfSteps(numberOfSteps());
                    }

                    /**
                     * We run the thread that creates all flipped images in 'advance'
                     * to do the HEAVY weight work in the 'background'
                     */
                    while (xValue <= HARD_LIMIT) {
                        // Each step renders into a fresh image. offer() drops the image without
                        // notice if the queue is full.
                        BufferedImage tempImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                        Graphics2D graphics = (Graphics2D) tempImage.getGraphics();
                        step(graphics);

                        tempPainter.paint(graphics, (T) dummy, width, height);

                        // Fade-in images are shown once. Loop images are recycled by
                        // getNextImage().
                        if (xValue <= LOOP_LIMIT) {
                            imageCache.offer(tempImage);
                        } else {
                            imageCacheLoop.offer(tempImage);
                            // Signals that at least one loop image exists, so getNextImage may
                            // switch queues.
                            firstCacheDone.set(true);
                        }
                        xValue += step;
                        if (progressListener != null) {
                            progressListener.step();
                        }
                    }
                    // From now on, doPaint paints both parts regardless of mode, and getNextImage
                    // puts loop images back for reuse. Set before done(), so a listener sees it.
                    finished.set(true);
                    if (progressListener != null) {
                        progressListener.done();
                    }

                }
            };
            thread.start();
        }
    }

    /**
     * Called from the timer thread. Before rendering finishes, and without the reflection flag, it
     * returns a plain background image (or null) so the queues are not drained early.
     */
    public BufferedImage getNextImage() {
        boolean paintDuringRender = (renderingPaintmode & RENDERING_PAINTMODE_REFLECTION) != 0;
        if (!paintDuringRender && !isFinished()) {
            if (fillBackground) {
                BufferedImage tempImage = new BufferedImage(paintArea.width, paintArea.height,
                        BufferedImage.TYPE_4BYTE_ABGR);
                Graphics2D graphics = (Graphics2D) tempImage.getGraphics();
                graphics.setColor(bottomBackgroundColor);
                graphics.fillRect(0, 0, paintArea.width, paintArea.height);
                return tempImage;
            } else {
                return null;
            }
        }

        /**
         * The cache contains as many images as we animate. Since we are animating forever,
         * we must recycle these images. To do this, we keep animating over them and add them back
         * to the cache for later use
         */
        BufferedImage tempImage = null;
        try {
            // Switches to the loop queue only when the fade-in queue is empty and a loop image
            // exists. When those two hold, the last clause always holds too.
            if (firstCacheDone.get() && imageCache.isEmpty()
                    && (paintDuringRender || (!firstCacheDone.get() || imageCache.isEmpty()))) {
                tempImage = imageCacheLoop.poll(100, TimeUnit.MILLISECONDS);
                // While rendering continues, shown images wait in the intermediate queue. Once
                // rendering is done they go back in order ahead of the current image, so the loop
                // images cycle indefinitely.
                if (isFinished() && tempImage != null) {
                    if (!intermediateImageCacheLoop.isEmpty()) {
                        intermediateImageCacheLoop.drainTo(imageCacheLoop);
                    }
                    imageCacheLoop.offer(tempImage);
                } else if (tempImage != null) {
                    intermediateImageCacheLoop.offer(tempImage);
                }
            } else {
                // The 100 ms wait lets the renderer catch up. A timeout yields null, and the last
                // image is shown again.
                tempImage = imageCache.poll(100, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            // Ignore error, no Problem
        }

        if (tempImage == null) {
            // No new image available, keep showing the last one
            tempImage = lastImage;
        } else {
            lastImage = tempImage;
        }
        return tempImage;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /**
     * @param b
     *        whether or not to fill the background, defaults to true
     */
    public void setFillBackground(boolean b) {
        fillBackground = b;
    }

    /**
     * set the alpha value for the ripple
     */
    public void setAlpha(float alpha) {
        this.alpha_threshold = alpha;
    }

    /**
     * @param rippleSize
     *        set the size for the ripple
     */
    public void setRippleSize(int rippleSize) {
        this.rippleSize = rippleSize;
    }

    /**
     * @param reflectionLineLocation
     *        the location of the reflection line. 0 is at the very
     *        top of the component, 1 is at the very bottom. defaults to 0.5
     */
    public void setReflectionLineLocation(float reflectionLineLocation) {
        this.reflectionLineLocation = reflectionLineLocation;
    }

    /**
     * @param mode
     *        set paint of original and reflections, <li>00 : nothing is
     *        painted, can be used to force an update during the loading, since
     *        otherwise repainting will be skipped during rendering <li>01 :
     *        only original <li>10 : only reflections <li>11 : both are painted
     */
    public void setRenderingPaintmode(int mode) {
        this.renderingPaintmode = mode;
    }

    public void setProgressListener(RenderingProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Stops the timer used for a periodic update. Must call this to clean up
     * resources for the timer
     */
    public void shutdown() {
        // The renderer thread is not stopped here. It ends on its own after passing HARD_LIMIT.
        timer.cancel();
    }

    public static interface RenderingProgressListener {

        public void setNumberOfSteps(int numberOfSteps);

        public void step();

        public void done();

    }

}
