/*
 * Renders text from a PNG glyph atlas laid out 15 cells per row, in charset order. The constructor
 * sizes the cells from the image and the charset length, then calls applyTint to build a processed
 * copy of the atlas. applyShading rebuilds that copy with effects, a vertical color gradient and a
 * fixed alpha. Both rebuilds start again from the untouched atlas through applyEffects, so
 * settings never stack. drawText then blits one cell of the processed buffer per character through
 * the shared GraphicsContext.
 */
package dk.torletro.UkkosJourney;

/**
 * Creates a bitmap font image with one or more lines with text from a PNG image.
 * 
 */
public final class BitmapFont {

	/**
	 * Source atlas as loaded; never written to, so every rebuild starts from it.
	 */
	private SpriteImage image = null;
	/**
	 * Processed atlas that drawText draws from; replaced on each rebuild.
	 */
	private SpriteImage buffer = null;
	
	private int[] pixels = null;
	
	private StringBuffer text = null;
	private String charset = null;
	
	private int columns = 15;
	private int lineCount;
	private int effectFlags;
	private int cellHeight;
	private int glyphWidth;
	private int cellWidth;
	private int topColor;
	private int bottomColor;
	private int imageWidth;

	private GraphicsContext graphics = null;
	
	public BitmapFont(String fileName, String charset, GraphicsContext graphics) {
		this.graphics = graphics;
		this.charset = charset;
		
		text = new StringBuffer();
		text.append(charset);
		// Ceiling division of the charset length by columns: 40 characters give 40 / 15 = 2, and
		// since 2 * 15 = 30 < 40 the count rises to 3 lines.
		lineCount = text.length() / columns;
		if ((lineCount * columns) < text.length()) {
			lineCount++;
		}

		effectFlags = 0;
		topColor = 0xFFFFFF;
		bottomColor = 0xFFFFFF;
		
		try {
			image = SpriteImage.loadImage(fileName + ".png");

			cellHeight = image.image.getHeight() / lineCount;
			imageWidth = image.image.getWidth();
			cellWidth = imageWidth / columns;
			// The advance between characters is two thirds of the cell, rounded down: a 30 pixel
			// cell gives (30 / 3) << 1 = 20, so neighbouring cells overlap by 10 pixels when
			// drawn.
			glyphWidth = ((cellWidth / 3) << 1);

			pixels = new int[cellHeight * imageWidth * lineCount];
			
			// Builds the first buffer as plain white with no effects. If loading or this step
			// throws, buffer stays null and GraphicsContext.drawImage skips every draw.
			applyTint(0, topColor, bottomColor);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Effect bits are 1 bold, 2 slant, 4 underline and 8 strike through; any combination is
	 * applied in that order to a fresh copy of the atlas.
	 */
	private void applyEffects() {
		image.image.getRGB(0, 0, imageWidth, cellHeight * lineCount, pixels, 0, imageWidth);

		// Bold
		if ((effectFlags & 1) != 0) {
			int boldFactor = 3;
			// Bold smears each pixel right by glyphWidth >> 3 columns, OR-ing into a fresh row.
			// With glyphWidth 20 the step is 2, so a pixel covers its own column and the next two.
			int step = glyphWidth >> boldFactor;

			for (int y = cellHeight * lineCount - 1; y >= 0; y--) {
				int[] row = new int[imageWidth];
				for (int x = imageWidth - 1; x >= 0; x--) {
					for (int i = 0; i <= step; i++) {
						if (x + i > 0 && x + i < row.length)
							row[x + i] |= pixels[y * imageWidth + x];
					}
				}
				for (int x = imageWidth - 1; x >= 0; x--) {
					pixels[y * imageWidth + x] = row[x];
				}
			}
		}
		
		// Slant
		if ((effectFlags & 2) != 0) {
			int slantStyle = 2;
			int step = glyphWidth >> slantStyle;
			
			// The right shift grows by one pixel every skipEvery rows, counting up from the bottom
			// of a cell. With cellHeight 40 and glyphWidth 20 the step is 5 and skipEvery is 8, so
			// rows 39 to 33 stay put and row 0 moves 5 pixels.
			int skipEvery = cellHeight / step;
			int skipEveryCounter = 0;
			int skipTotal = 0;
			for (int y = cellHeight - 1; y >= 0; y--) {
				skipEveryCounter++;
				if (skipEveryCounter == skipEvery) {
					skipTotal++;
					skipEveryCounter = 0;
				}
				// Row y of every text line gets the same shift, so all lines slant alike; columns
				// left empty on the left become fully transparent.
				for (int j = lineCount - 1; j >= 0; j--) {
					int[] row = new int[imageWidth];
					for (int x = imageWidth - 1; x >= 0; x--) {
						if (x + skipTotal > 0 && x + skipTotal < row.length)
							row[x + skipTotal] = pixels[y * imageWidth + x + imageWidth * cellHeight * j];
					}
					for (int x = imageWidth - 1; x >= 0; x--) {
						pixels[y * imageWidth + x + imageWidth * cellHeight * j] = row[x];
					}
				}
			}
		}
		
		// Underline
		if ((effectFlags & 4) != 0) {
			// step counts down from cellWidth as x walks left, so only the columns of each cell
			// where it is at most glyphWidth are filled. With cellWidth 30 and glyphWidth 20, the
			// rightmost 10 columns of every cell stay clear.
			int step = cellWidth;			
			for (int x = imageWidth - 1; x >= 0; x--) {
				if (step <= glyphWidth) {
					for (int j = lineCount - 1; j >= 0; j--) {
						// The line is cellHeight / 20 + 1 rows thick and opaque white, on the
						// bottom rows of each text line, so the later tint colors it like the
						// glyphs.
						for (int w = cellHeight / 20; w >= 0; w--) {
							pixels[(cellHeight - 1) * imageWidth + x + imageWidth * cellHeight * j - w * imageWidth] = 0xFFFFFFFF;
						}
					}
				}
				step--;
				if (step == 0)
					step = cellWidth;
			}
		}
		
		// Strike through
		if ((effectFlags & 8) != 0) {
			int step = cellWidth;
			for (int x = imageWidth - 1; x >= 0; x--) {
				if (step <= glyphWidth) {
					for (int j = lineCount - 1; j >= 0; j--) {
						for (int w = cellHeight / 20; w >= 0; w--) {
							// Same column pattern as the underline, starting three fifths down the
							// cell and growing downward.
							pixels[(cellHeight * 3 / 5) * imageWidth + x + imageWidth * cellHeight * j + w * imageWidth] = 0xFFFFFFFF;
						}
					}
				}
				step--;
				if (step == 0)
					step = cellWidth;
			}
		}
		
	}

	/**
	 * Colors glyphs by AND-ing each pixel with a per-row mask, so white atlas pixels take the mask
	 * color fully and keep their own alpha.
	 */
	private void applyTint(int effects, int topColor, int bottomColor) {
		effectFlags = effects;
		this.topColor = topColor & 0x00FFFFFF;
		this.bottomColor = bottomColor & 0x00FFFFFF;
		
		applyEffects();

		// Per-row change of each channel, truncated toward zero: top 0xFF0000 over bottom 0x0000FF
		// with cellHeight 32 gives redStep 7 and blueStep -7.
		int redStep = (((topColor >> 16) & 0xFF) - ((bottomColor >> 16) & 0xFF)) / cellHeight;
		int greenStep = (((topColor >> 8) & 0xFF) - ((bottomColor >> 8) & 0xFF)) / cellHeight;
		int blueStep = (((topColor >> 0) & 0xFF) - ((bottomColor >> 0) & 0xFF)) / cellHeight;
		int mask = 0xFF000000 | bottomColor;
		int maskX = 0;
		// x walks one line's pixels backwards, so the mask starts at the bottom color on a cell's
		// bottom row and moves toward the top color after every imageWidth pixels. The inner loop
		// repeats each offset for every line, giving all lines the same gradient.
		for (int x = (pixels.length / lineCount) - 1; x >= 0; x--) {
			for (int j = lineCount - 1; j >= 0; j--) {
				pixels[x + j * cellHeight * imageWidth] &= mask;
			}
			maskX++;
			if (maskX == imageWidth) {
				maskX = 0;
				mask = 0xFF000000 | ((((mask >> 16) & 0xFF) + redStep) << 16) | ((((mask >> 8) & 0xFF) + greenStep) << 8) | (((mask >> 0) & 0xFF) + blueStep);
			}
		}

		try {
			buffer = SpriteImage.createBlank(imageWidth, cellHeight * lineCount);
			buffer.image.setRGB(0, 0, imageWidth, cellHeight * lineCount, pixels, 0, imageWidth);
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Rebuilds the buffer with the given effect bits and gradient, then scales each visible
	 * pixel's color by its own alpha and puts the alpha argument in the top byte. Fully
	 * transparent pixels are left as they are.
	 */
	public final void applyShading(int alpha, int topColor, int bottomColor, int effects) {
		effectFlags = effects;
		this.topColor = topColor;
		this.bottomColor = bottomColor;

		applyEffects();

		int redStep = (((topColor >> 16) & 0xFF) - ((bottomColor >> 16) & 0xFF)) / cellHeight;
		int greenStep = (((topColor >> 8) & 0xFF) - ((bottomColor >> 8) & 0xFF)) / cellHeight;
		int blueStep = (((topColor >> 0) & 0xFF) - ((bottomColor >> 0) & 0xFF)) / cellHeight;
		int mask = bottomColor;
		int maskX = 0;
		for (int x = (pixels.length / lineCount) - 1; x >= 0; x--) {
			for (int j = lineCount - 1; j >= 0; j--) {
				int pixelAlpha = pixels[x + j * cellHeight * imageWidth] >>> 24;
				if (pixelAlpha > 0) {
					int r = ((((pixels[x + j * cellHeight * imageWidth] & mask) >> 16) & 0xFF) * pixelAlpha / 256), g = ((((pixels[x + j * cellHeight
							* imageWidth] & mask) >> 8)
							& 0xFF) * pixelAlpha / 256), b = (((pixels[x + j * cellHeight * imageWidth]
							& mask) & 0xFF) * pixelAlpha / 256);
					int inverseAlpha = 256 - pixelAlpha;
					// The background is fixed at black, so the inverse-alpha terms are always zero
					// and the result is the color premultiplied by its alpha: a 0xFF channel at
					// alpha 128 becomes 255 * 128 / 256 = 127.
					int background = 0;
					int rb = (background >> 16) & 0xFF, gb = (background >> 8) & 0xFF, bb = background & 0xFF;
					rb = rb * inverseAlpha / 256;
					gb = gb * inverseAlpha / 256;
					bb = bb * inverseAlpha / 256;
					pixels[x + j * cellHeight * imageWidth] = (alpha << 24) | ((r + rb) << 16) | ((g + gb) << 8) | (b + bb);
				}
			}
			maskX++;
			if (maskX == imageWidth) {
				maskX = 0;
				mask = 0xFF000000 | ((((mask >> 16) & 0xFF) + redStep) << 16) | ((((mask >> 8) & 0xFF) + greenStep) << 8) | (((mask >> 0) & 0xFF) + blueStep);
			}
		}

		try {
			// Frees the previous buffer before replacing it.
			if (buffer != null) {
				buffer.dispose();
			}
			buffer = SpriteImage.createBlank(imageWidth, cellHeight * lineCount);
			buffer.image.setRGB(0, 0, imageWidth, cellHeight * lineCount, pixels, 0, imageWidth);
		} catch (Exception e) {
			// ignore
		}
	}

	public final int getGlyphWidth() {
		return glyphWidth;
	}

	public final int getCellHeight() {
		return cellHeight;
	}

	public final void drawText(String text, int col, int row) {
		// Draws right to left, starting at the last character's slot: three characters drawn from
		// col 100 with glyphWidth 20 start at x = 140.
		int x = col + (text.length() * glyphWidth - glyphWidth);
		int y = row;
		for (int i = text.length() - 1; i >= 0; i--) {
			// The clip limits the blit to one cell at x,y, and it stays set on the shared context
			// after the method returns.
			graphics.clip(x, y, cellWidth - 1, cellHeight);
			// Treats the cells as one long strip: with imageWidth 450 and cellWidth 30, index 17
			// gives 510, which is column 60 of atlas row 1. The whole atlas is then drawn at x -
			// 60, y - cellHeight.
			int offset = charset.indexOf(text.charAt(i)) * cellWidth;
			graphics.drawImage(buffer, x - offset % imageWidth, y - cellHeight * (offset / imageWidth));
			x -= glyphWidth;
		}
	}

}
