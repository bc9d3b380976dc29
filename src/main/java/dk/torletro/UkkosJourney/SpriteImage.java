/*
 * Wraps a DVBBufferedImage and makes sprites from classpath PNGs or from blank canvases. Loading
 * goes through one shared MediaTracker that setOwner creates, so setOwner, called by
 * GameScreen.getGraphicsContext, must run before loadImage. Each loaded image is copied onto a
 * cleared transparent canvas so its PNG alpha survives.
 */
package dk.torletro.UkkosJourney;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;

import org.dvb.ui.DVBBufferedImage;

/**
 * Handles the initial tracking of the images needed for the game.
 *
 */
public final class SpriteImage {

	public DVBBufferedImage image = null;
	
	private static MediaTracker tracker = null;
	private static int trackerId = 0;
	private static GameScreen owner = null;

	private static Color transparent = new Color(0x00, 0x00, 0x00, 0x00);
	
	/**
	 * Each call creates a new tracker bound to the given component.
	 */
	public static void setOwner(final GameScreen screen) {
		owner = screen;
		tracker = new MediaTracker(owner);
	}
	
	private SpriteImage(final DVBBufferedImage image) {
		this.image = image;
	}
	
	/**
	 * Loads the image and waits until it's fully loaded.
	 */
	private SpriteImage(String fileName) {
		// A leading slash makes getResource resolve from the classpath root rather than from this
		// class's package.
		if (!fileName.startsWith("/")) {
			fileName = "/" + fileName;
		}

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Image originalImage = toolkit.createImage(getClass().getResource(fileName));

		tracker.addImage(originalImage, trackerId);
		try {
			// Blocks until this ID finishes loading or fails; an interruption is swallowed.
			tracker.waitForID(trackerId);
		} catch (Exception e) {
			// ignore
		}

		image = new DVBBufferedImage(originalImage.getWidth(null), originalImage.getHeight(null));
		Graphics2D graphics = image.createGraphics();
		
		graphics.setClip(new Rectangle(0, 0, image.getWidth(null), image.getHeight(null)));
		// Src writes the transparent color as it is; under SrcOver a fully transparent fill would
		// leave the canvas unchanged.
		graphics.setComposite(AlphaComposite.Src);
		graphics.setColor(transparent);
		graphics.fillRect(0, 0, image.getWidth(null), image.getHeight(null));
		// SrcOver draws the PNG with its own alpha on top of the cleared canvas.
		graphics.setComposite(AlphaComposite.SrcOver);
		graphics.drawImage(originalImage, 0, 0, null);
		graphics.dispose();

		originalImage.flush();
	}

	public static SpriteImage loadImage(final String fileName) {
		// A fresh ID for each load makes waitForID wait only for this image.
		trackerId++;
		return new SpriteImage(fileName);
	}

	/*
	 * Creates a transparent image ready for fills and draws.
	 */
	public static SpriteImage createBlank(final int width, final int height) {
		DVBBufferedImage blankImage = new DVBBufferedImage(width, height);
		
		Graphics2D graphics = blankImage.createGraphics();
		
		graphics.setClip(new Rectangle(0, 0, blankImage.getWidth(null), blankImage.getHeight(null)));
		graphics.setComposite(AlphaComposite.Src);
		graphics.setColor(transparent);
		graphics.fillRect(0, 0, blankImage.getWidth(null), blankImage.getHeight(null));
		graphics.setComposite(AlphaComposite.SrcOver);
		graphics.dispose();
		
		return new SpriteImage(blankImage);
	}
	
	public final void dispose() {
		// Clearing the field makes repeat calls do nothing.
		if(image != null) {
			image.dispose();
			image = null;
		}
	}

}
