package dk.torletro.UkkosJourney;

/**
 * Creates a bitmap font image with one or more lines with text from a PNG image.
 * 
 */
public final class BitmapFont {

	private SpriteImage image = null;
	private SpriteImage buffer = null;
	
	private int[] pixels = null;
	
	private StringBuffer text = null;
	private String charset = null;
	
	private int columns = 15;
	private int lineCount;
	private int effectFlags;
	private int cellHeight;
	private int fadeWidth;
	private int cellWidth;
	private int fillColor;
	private int shadowColor;
	private int imageWidth;

	private GraphicsContext graphics = null;
	
	public BitmapFont(String fileName, String charset, GraphicsContext graphics) {
		this.graphics = graphics;
		this.charset = charset;
		
		text = new StringBuffer();
		text.append(charset);
		lineCount = text.length() / columns;
		if ((lineCount * columns) < text.length()) {
			lineCount++;
		}

		effectFlags = 0;
		fillColor = 0xFFFFFF;
		shadowColor = 0xFFFFFF;
		
		try {
			image = SpriteImage.loadImage(fileName + ".png");

			cellHeight = image.image.getHeight() / lineCount;
			imageWidth = image.image.getWidth();
			cellWidth = imageWidth / columns;
			fadeWidth = ((cellWidth / 3) << 1);

			pixels = new int[cellHeight * imageWidth * lineCount];
			
			applyTint(0, fillColor, shadowColor);
		} catch (Exception e) {
			// ignore
		}
	}

	private void applyEffects() {
		image.image.getRGB(0, 0, imageWidth, cellHeight * lineCount, pixels, 0, imageWidth);

		// Bold
		if ((effectFlags & 1) != 0) {
			int boldFactor = 3;
			int step = fadeWidth >> boldFactor;

			for (int y = cellHeight * lineCount - 1; y >= 0; y--) {
				int[] opt = new int[imageWidth];
				for (int x = imageWidth - 1; x >= 0; x--) {
					for (int i = 0; i <= step; i++) {
						if (x + i > 0 && x + i < opt.length)
							opt[x + i] |= pixels[y * imageWidth + x];
					}
				}
				for (int x = imageWidth - 1; x >= 0; x--) {
					pixels[y * imageWidth + x] = opt[x];
				}
			}
		}
		
		// Slant
		if ((effectFlags & 2) != 0) {
			int slantStyle = 2;
			int step = fadeWidth >> slantStyle;
			
			int skipEvery = cellHeight / step;
			int skipEveryCounter = 0;
			int skipTotal = 0;
			for (int y = cellHeight - 1; y >= 0; y--) {
				skipEveryCounter++;
				if (skipEveryCounter == skipEvery) {
					skipTotal++;
					skipEveryCounter = 0;
				}
				for (int j = lineCount - 1; j >= 0; j--) {
					int[] opt = new int[imageWidth];
					for (int x = imageWidth - 1; x >= 0; x--) {
						if (x + skipTotal > 0 && x + skipTotal < opt.length)
							opt[x + skipTotal] = pixels[y * imageWidth + x + imageWidth * cellHeight * j];
					}
					for (int x = imageWidth - 1; x >= 0; x--) {
						pixels[y * imageWidth + x + imageWidth * cellHeight * j] = opt[x];
					}
				}
			}
		}
		
		// Underline
		if ((effectFlags & 4) != 0) {
			int step = cellWidth;			
			for (int x = imageWidth - 1; x >= 0; x--) {
				if (step <= fadeWidth) {
					for (int j = lineCount - 1; j >= 0; j--) {
						for (int w = cellHeight / 20; w >= 0; w--) {
							pixels[(cellHeight - 1) * imageWidth + x + imageWidth * cellHeight * j - w * imageWidth - 0] = 0xFFFFFFFF;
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
				if (step <= fadeWidth) {
					for (int j = lineCount - 1; j >= 0; j--) {
						for (int w = cellHeight / 20; w >= 0; w--) {
							pixels[(cellHeight * 3 / 5) * imageWidth + x + imageWidth * cellHeight * j + w * imageWidth + 0] = 0xFFFFFFFF;
						}
					}
				}
				step--;
				if (step == 0)
					step = cellWidth;
			}
		}
		
	}

	private void applyTint(int effects, int topColor, int bottomColor) {
		effectFlags = effects;
		fillColor = topColor & 0x00FFFFFF;
		shadowColor = bottomColor & 0x00FFFFFF;
		
		applyEffects();

		int skrStep = (((fillColor >> 16) & 0xFF) - ((shadowColor >> 16) & 0xFF)) / cellHeight;
		int sguStep = (((fillColor >> 8) & 0xFF) - ((shadowColor >> 8) & 0xFF)) / cellHeight;
		int sbuStep = (((fillColor >> 0) & 0xFF) - ((shadowColor >> 0) & 0xFF)) / cellHeight;
		int mask = 0xFF000000 | shadowColor;
		int maskX = 0;
		for (int x = (pixels.length / lineCount) - 1; x >= 0; x--) {
			for (int j = lineCount - 1; j >= 0; j--) {
				pixels[x + j * cellHeight * imageWidth] &= mask;
			}
			maskX++;
			if (maskX == imageWidth) {
				maskX = 0;
				mask = 0xFF000000 | ((((mask >> 16) & 0xFF) + skrStep) << 16) | ((((mask >> 8) & 0xFF) + sguStep) << 8) | (((mask >> 0) & 0xFF) + sbuStep);
			}
		}

		try {
			buffer = SpriteImage.createBlank(imageWidth, cellHeight * lineCount);
			buffer.image.setRGB(0, 0, imageWidth, cellHeight * lineCount, pixels, 0, imageWidth);
		} catch (Exception e) {
			// ignore
		}
	}

	public final void applyShading(int alpha, int topColor, int bottomColor, int effects) {
		effectFlags = effects;
		fillColor = topColor;
		shadowColor = bottomColor;

		applyEffects();

		int skrStep = (((fillColor >> 16) & 0xFF) - ((shadowColor >> 16) & 0xFF)) / cellHeight;
		int sguStep = (((fillColor >> 8) & 0xFF) - ((shadowColor >> 8) & 0xFF)) / cellHeight;
		int sbuStep = (((fillColor >> 0) & 0xFF) - ((shadowColor >> 0) & 0xFF)) / cellHeight;
		int mask = shadowColor;
		int maskX = 0;
		for (int x = (pixels.length / lineCount) - 1; x >= 0; x--) {
			for (int j = lineCount - 1; j >= 0; j--) {
				int pixelAlpha = pixels[x + j * cellHeight * imageWidth] >>> 24;
				if (pixelAlpha > 0) {
					int r = ((((pixels[x + j * cellHeight * imageWidth] & mask) >> 16) & 0xFF & 0xFF) * pixelAlpha / 256), g = ((((pixels[x + j * cellHeight
							* imageWidth] & mask) >> 8)
							& 0xFF & 0xFF) * pixelAlpha / 256), b = (((pixels[x + j * cellHeight * imageWidth]
							& mask & 0xFF) & 0xFF) * pixelAlpha / 256);
					int ik = 256 - pixelAlpha;
					int m = 0;
					int rb = ((m >> 16) & 0xFF) & 0xFF, gb = ((m >> 8) & 0xFF) & 0xFF, bb = (m & 0xFF) & 0xFF;
					rb = rb * ik / 256;
					gb = gb * ik / 256;
					bb = bb * ik / 256;
					pixels[x + j * cellHeight * imageWidth] = (alpha << 24) | ((r + rb) << 16) | ((g + gb) << 8) | (b + bb);
				}
			}
			maskX++;
			if (maskX == imageWidth) {
				maskX = 0;
				mask = 0xFF000000 | ((((mask >> 16) & 0xFF) + skrStep) << 16) | ((((mask >> 8) & 0xFF) + sguStep) << 8) | (((mask >> 0) & 0xFF) + sbuStep);
			}
		}

		try {
			if (buffer != null) {
				buffer.dispose();
			}
			buffer = SpriteImage.createBlank(imageWidth, cellHeight * lineCount);
			buffer.image.setRGB(0, 0, imageWidth, cellHeight * lineCount, pixels, 0, imageWidth);
		} catch (Exception e) {
			// ignore
		}
	}

	public final int getFadeWidth() {
		return fadeWidth;
	}

	public final int getCellHeight() {
		return cellHeight;
	}

	public final void drawText(String text, int col, int row) {
		StringBuffer toBeDrawn = new StringBuffer();
		toBeDrawn.append(text);
		int x = col + (text.length() * fadeWidth - fadeWidth);
		int y = row;
		for (int i = toBeDrawn.length() - 1; i >= 0; i--) {
			graphics.clip(x, y, cellWidth - 1, cellHeight);
			int xi = charset.indexOf(toBeDrawn.charAt(i)) * cellWidth;
			graphics.drawImage(buffer, x - xi % imageWidth, y - cellHeight * (xi / imageWidth));
			x -= fadeWidth;
		}
	}

}
