/*
 * Thin drawing wrapper around one Graphics2D created from the given image. Every call draws into
 * that image, and a clip set by one caller stays in force for the next.
 */
package dk.torletro.UkkosJourney;

import java.awt.Color;
import java.awt.Graphics2D;

import org.dvb.ui.DVBBufferedImage;

/**
 * Handles clipping and drawing of images.
 * 
 */
public final class GraphicsContext {
	
	private Graphics2D graphics = null;
	
	public GraphicsContext(DVBBufferedImage image) {
		graphics = image.createGraphics();
	}
	
	public final void clip(final int x, final int y, final int width, final int height) {
		graphics.setClip(x, y, width, height);
	}
	
	public final void setColor(final int argb) {
		// Color(int) uses only the low 24 bits, so fills are always opaque whatever the top byte
		// holds.
		graphics.setColor(new Color(argb));
	}
	
	public final void fillRect(final int x, final int y, final int width, final int height) {
		graphics.fillRect(x, y, width, height);
	}
	
	public final void drawImage(final SpriteImage image, final int x, final int y) {
		// Null images, such as a font buffer whose load failed, are skipped without drawing.
		if (image != null) {
			graphics.drawImage(image.image, x, y, null);
		}
	}

}
