/*
 * Checks ReflectionPainter's rendering through a RenderingProgressListener: each test waits on a
 * latch that done releases, then checks the step counts reported. The first test also checks that
 * the owner is repainted and that a red top and a reddish reflection below it are painted. It then
 * checks that repaints stop after shutdown.
 */
package net.elletix.gui.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

import org.jdesktop.swingx.painter.MattePainter;
import org.junit.Test;

public class ReflectionPainterTest {

	/**
	 * Repaint calls are counted atomically so the count stays correct if they come from a thread
	 * other than the test's.
	 */
	private final AtomicInteger repaints = new AtomicInteger();
	private final JPanel owner = new JPanel() {
		@Override
		public void repaint() {
			repaints.incrementAndGet();
		}
	};

	private static class Progress implements ReflectionPainter.RenderingProgressListener {
		int numberOfSteps;
		final AtomicInteger steps = new AtomicInteger();
		final CountDownLatch done = new CountDownLatch(1);

		@Override
		public void setNumberOfSteps(final int numberOfSteps) {
			this.numberOfSteps = numberOfSteps;
		}

		@Override
		public void step() {
			steps.incrementAndGet();
		}

		@Override
		public void done() {
			done.countDown();
		}
	}

	private Progress render(final ReflectionPainter<JPanel> painter, final BufferedImage image) throws Exception {
		final Progress progress = new Progress();
		painter.setProgressListener(progress);
		painter.paint(image.createGraphics(), owner, image.getWidth(), image.getHeight());
		// Waiting up to 60 seconds lets rendering finish whether or not it runs on another thread;
		// the test fails if done never comes.
		assertTrue(progress.done.await(60, TimeUnit.SECONDS));
		return progress;
	}

	@Test
	public void rendersAllStepsThenPaintsTheTopAndItsReflection() throws Exception {
		final ReflectionPainter<JPanel> painter = new ReflectionPainter<JPanel>(new MattePainter<JPanel>(Color.red), owner);
		painter.setFadeIn(false);
		final BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		final Progress progress = render(painter, image);
		// Without fade-in, 190 steps are expected, each one reported through step.
		assertEquals(190, progress.numberOfSteps);
		assertEquals(190, progress.steps.get());
		assertTrue(painter.isFinished());

		// the timer shows the transparent start image, then the rippled ones
		Thread.sleep(300);
		assertTrue(repaints.get() > 0);
		painter.paint(image.createGraphics(), owner, 40, 40);
		// Row 5 lies in the top half, painted red; row 35 lies in the reflection, expected to be
		// red-tinted with red more than 30 above green.
		assertEquals(Color.red.getRGB(), image.getRGB(20, 5));
		final Color reflection = new Color(image.getRGB(20, 35));
		assertTrue(reflection.toString(), reflection.getRed() > reflection.getGreen() + 30);

		painter.shutdown();
		// After shutdown, 100 ms lets pending repaints land; the count must then stay the same for
		// the next 200 ms.
		Thread.sleep(100);
		final int count = repaints.get();
		Thread.sleep(200);
		assertEquals(count, repaints.get());
	}

	@Test
	public void fadeInRendersTheLongerSequence() throws Exception {
		final ReflectionPainter<JPanel> painter = new ReflectionPainter<JPanel>(new MattePainter<JPanel>(Color.red), owner);
		final Progress progress = render(painter, new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB));
		painter.shutdown();
		assertEquals(270, progress.numberOfSteps);
		assertEquals(270, progress.steps.get());
	}
}
