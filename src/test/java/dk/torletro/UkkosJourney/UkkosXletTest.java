/*
 * Drives one UkkosXlet through its life in fixed name order, so later tests build on earlier
 * state. For example, test2's key 425 leaves the playlist at 1 for test6. Output printed to
 * System.out is captured to count media starts, stops and closes. Frames are read by waiting on
 * GameScreen.repaintPending and painting the scene's first component. The web server is reached
 * over a local socket.
 */
package dk.torletro.UkkosJourney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.media.EndOfMediaEvent;
import javax.media.Manager;

import org.bluray.net.BDLocator;
import org.davic.media.MediaLocator;
import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.dvb.ui.DVBBufferedImage;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The game's parts in turn, from start to destroy, on one xlet started as the player starts it.
 * 
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UkkosXletTest {

	/**
	 * Replaces the disc root in test7 so the MIDP files it writes are served.
	 */
	@ClassRule
	public static TemporaryFolder disc = new TemporaryFolder();

	private static final String CHARSET = " ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789:/.<>-'";
	/**
	 * The opaque form of the panel colour GameView fills.
	 */
	private static final int PANEL = 0xFF202840;

	private static ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static UkkosXlet xlet = new UkkosXlet();
	private static HGraphicsDevice device = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
	/**
	 * The factory hands back its one scene, so this is the scene the xlet fills.
	 */
	private static HScene scene = HSceneFactory.getInstance().getFullScreenScene(device);
	private static boolean destroyed = false;

	@BeforeClass
	public static void startXlet() {
		System.setOut(new PrintStream(printed, true));
		System.setProperty("bluray.vfs.root", "src/main/disc");
		xlet.initXlet(() -> destroyed = true);
		xlet.startXlet();
	}

	private static BufferedImage nextFrame() throws Exception {
		GameScreen.repaintPending = false;
		// Waits at most 100 × 10 ms = 1 s for the run loop to flag a frame.
		for (int wait = 0; !GameScreen.repaintPending; wait++) {
			assertTrue("no frame drawn", wait < 100);
			Thread.sleep(10);
		}
		BufferedImage frame = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_ARGB);
		scene.getComponent(0).paint(frame.getGraphics());
		return frame;
	}

	private static int printedLines(String line) {
		return Collections.frequency(Arrays.asList(printed.toString().split("\n")), line);
	}

	private static void press(int type, int key) {
		// Type 401 is a press and 402 a release.
		EventManager.getInstance().dispatchUserEvent(new UserEvent(type, key));
	}

	/**
	 * Counts the pixels of a width×height rectangle that differ from argb. For example, a 27x36
	 * area with one 60-pixel glyph on a clear image gives 60.
	 */
	private static int pixelsNotIn(BufferedImage image, int x, int y, int width, int height, int argb) {
		int count = 0;
		for (int i = x; i < x + width; i++) {
			for (int j = y; j < y + height; j++) {
				count += image.getRGB(i, j) == argb ? 0 : 1;
			}
		}
		return count;
	}

	private static String get(String path, String host) throws Exception {
		// Retries a refused connection up to 100 times, 20 ms apart, because the server thread may
		// not be listening yet.
		for (int tries = 0; ; tries++) {
			try (Socket socket = new Socket("127.0.0.1", 4444)) {
				socket.getOutputStream().write(("GET " + path + " HTTP/1.0\r\nHost: " + host + "\r\n\r\n").getBytes());
				ByteArrayOutputStream response = new ByteArrayOutputStream();
				InputStream in = socket.getInputStream();
				for (int b = in.read(); b >= 0; b = in.read()) {
					response.write(b);
				}
				String text = response.toString("ISO-8859-1");
				return text.substring(text.indexOf("\r\n\r\n") + 4);
			} catch (java.net.ConnectException e) {
				if (tries == 100) {
					throw e;
				}
				Thread.sleep(20);
			}
		}
	}

	@Test
	public void test1StartShowsTheGameViewAndDrawsFrames() throws Exception {
		assertTrue(scene.getComponent(0) instanceof GameView);
		BufferedImage frame = nextFrame();
		assertTrue(printed.toString().startsWith("start bd://PLAYLIST:0\n"));
		// (85,565) lies inside the panel at (80,560) but above and left of the text at (100,580),
		// so it shows only the fill.
		assertEquals(PANEL, frame.getRGB(85, 565));
		assertEquals(0, frame.getRGB(40, 300) & 0xFFFFFF);
	}

	@Test
	public void test2OnlyRegisteredKeysReachTheScreen() {
		final List<String> keys = new ArrayList<String>();
		new GameScreen(scene) {
			public void onKeyPressed(int key) {
				keys.add("pressed " + key);
			}

			public void onKeyReleased(int key) {
				keys.add("released " + key);
			}
		};
		// Of these, only 48 pressed and released and 425 pressed are expected to arrive. GameView
		// also gets them, so SOUND:00 plays once and the playlist moves to 1.
		press(401, 48);
		press(402, 48);
		press(401, 425);
		press(401, 33);
		press(401, 0x61);
		press(400, 49);
		assertEquals(Arrays.asList("pressed 48", "released 48", "pressed 425"), keys);
		assertEquals(1, printedLines("start bd://SOUND:00"));
	}

	@Test
	public void test3TextIsDrawnAtItsPositionOnTheScreen() throws Exception {
		BufferedImage frame = nextFrame();
		assertTrue(pixelsNotIn(frame, 100, 580, 200, 36, PANEL) > 100);
		// The area above the panel must stay fully clear, which shows drawing stayed inside the
		// clip.
		assertEquals(0, pixelsNotIn(frame, 0, 0, 400, 40, 0));
	}

	@Test
	public void test3FontDrawsAtEachPositionWithItsShadingAndEffects() {
		DVBBufferedImage target = new DVBBufferedImage(200, 100);
		BitmapFont font = new BitmapFont("font", CHARSET, new GraphicsContext(target));
		font.applyShading(0x80, 0xFF0000, 0x0000FF, 0);
		font.drawText("H", 0, 0);
		font.drawText("H", 100, 50);
		int glyph = pixelsNotIn(target, 100, 50, 27, 36, 0);
		assertTrue(glyph > 50);
		// The same glyph drawn at (0,0) and (100,50) covers equal pixel counts, and together they
		// make up every drawn pixel.
		assertEquals(glyph, pixelsNotIn(target, 0, 0, 27, 36, 0));
		assertEquals(2 * glyph, pixelsNotIn(target, 0, 0, 200, 100, 0));

		List<Integer> shaded = new ArrayList<Integer>();
		for (int y = 0; y < 36; y++) {
			for (int x = 0; x < 27; x++) {
				int argb = target.getRGB(x, y);
				if (argb != 0) {
					assertEquals(0x80, argb >>> 24);
					shaded.add(argb);
				}
			}
		}
		// Pixels are collected row by row, so the first is near the top of the gradient (red) and
		// the last near the bottom (blue).
		int top = shaded.get(0), bottom = shaded.get(shaded.size() - 1);
		assertTrue(((top >> 16) & 0xFF) > 2 * (top & 0xFF));
		assertTrue((bottom & 0xFF) > 2 * ((bottom >> 16) & 0xFF));

		// With last argument 0, pixel (4,35) stays clear; with 4 it becomes opaque.
		assertEquals(0, target.getRGB(4, 35));
		font.applyShading(0xFF, 0xFFFFFF, 0xFFFFFF, 4);
		font.drawText("H", 0, 0);
		assertEquals(0xFF, target.getRGB(4, 35) >>> 24);
	}

	@Test
	public void test4SpriteImagesLoadBlankFillDrawAndDispose() {
		SpriteImage sheet = SpriteImage.loadImage("font.png");
		assertEquals(405, sheet.image.getWidth());
		assertEquals(180, sheet.image.getHeight());
		SpriteImage blank = SpriteImage.createBlank(10, 10);
		assertEquals(0, blank.image.getRGB(5, 5));

		DVBBufferedImage target = new DVBBufferedImage(20, 20);
		GraphicsContext graphics = new GraphicsContext(target);
		graphics.clip(0, 0, 5, 5);
		graphics.setColor(0xFF0000);
		graphics.fillRect(0, 0, 20, 20);
		assertEquals(0xFFFF0000, target.getRGB(4, 4));
		// The 5x5 clip stops the 20x20 fill at (4,4).
		assertEquals(0, target.getRGB(5, 5));
		graphics.clip(0, 0, 20, 20);
		graphics.drawImage(blank, 0, 0);
		// Drawing the transparent blank over the red leaves it unchanged.
		assertEquals(0xFFFF0000, target.getRGB(4, 4));
		blank.dispose();
		assertNull(blank.image);
	}

	@Test
	public void test5Sounds05To09ShareAThrottleAnd00To04HaveNone() {
		// 53, 54 and 52 are VK_5, VK_6 and VK_4. SOUND:06 comes right after SOUND:05 and is
		// dropped, while SOUND:04 plays both times.
		press(401, 53);
		press(401, 54);
		press(401, 52);
		press(401, 52);
		assertEquals(1, printedLines("start bd://SOUND:05"));
		assertEquals(0, printedLines("start bd://SOUND:06"));
		assertEquals(2, printedLines("start bd://SOUND:04"));
	}

	@Test
	public void test6VideoSwitchesPlaylistsAndLoopsTheBackgroundOnes() throws Exception {
		printed.reset();
		// The playlist is at 1 from test2, so this stops and closes 1 and starts 2.
		press(401, 425);
		assertEquals("stop bd://PLAYLIST:1\nclose bd://PLAYLIST:1\nstart bd://PLAYLIST:2\n", printed.toString());

		VideoPlayer video = new VideoPlayer();
		EndOfMediaEvent end = new EndOfMediaEvent(Manager.createPlayer(new MediaLocator(new BDLocator("bd://end"))));
		// After end of media, playlists 9 and 30 start again (two starts), while 10 does not (one
		// start).
		for (int id : new int[] { 9, 30, 10 }) {
			video.play(id);
			video.controllerUpdate(end);
			assertEquals(id == 10 ? 1 : 2, printedLines("start bd://PLAYLIST:" + id));
		}
	}

	@Test
	public void test7WebServerServesTheGamesAtItsAddress() throws Exception {
		// A request with no closing blank line followed by a half-close must be answered by
		// closing the connection, well within the 2 s timeout.
		try (Socket hungUp = new Socket("127.0.0.1", 4444)) {
			hungUp.getOutputStream().write("GET / HTTP/1.0\r\n".getBytes());
			hungUp.shutdownOutput();
			hungUp.setSoTimeout(2000);
			assertEquals(-1, hungUp.getInputStream().read());
		}
		assertEquals(new String(Files.readAllBytes(new File("src/main/disc/MIDP/index.html").toPath())), get("/", "ukko.test:4444"));
		// The address shown on screen is taken from the Host header of the request.
		assertEquals("http://ukko.test:4444", WebServer.serverUrl);

		File midp = disc.newFolder("MIDP");
		try (FileOutputStream jad = new FileOutputStream(new File(midp, "Sortem128.jad"))) {
			jad.write("MIDlet-Name: Sortem\nMIDlet-Jar-URL: Sortem128.jar\n".getBytes());
		}
		try (FileOutputStream jar = new FileOutputStream(new File(midp, "Sortem128.jar"))) {
			jar.write(new byte[] { 'P', 'K', 0, (byte)0xFF });
		}
		System.setProperty("bluray.vfs.root", disc.getRoot().getPath());
		// The descriptor's lines come back ending in CRLF, with the JAR URL made absolute using
		// the request's Host.
		assertEquals("MIDlet-Name: Sortem\r\nMIDlet-Jar-URL: http://phone.test:4444/Sortem128.jar\r\n", get("/Sortem128.jad", "phone.test:4444"));
		assertEquals("PK\0\u00FF", get("/Sortem128.jar", "phone.test:4444"));
		assertEquals("", WebServer.status);
		// A missing file yields an empty body and sets the status, which GameView then draws.
		assertEquals("", get("/Sortem176.jad", "phone.test:4444"));
		assertEquals("File error", WebServer.status);
	}

	@Test
	public void test8LifecycleReleasesTheDeviceAndStopsTheGame() throws Exception {
		xlet.pauseXlet();
		xlet.startXlet();
		nextFrame();
		assertSame(xlet, device.getClient());
		xlet.release(device);
		assertNull(device.getClient());

		xlet.destroyXlet(true);
		// Destroying empties the scene, so the run loop's getParent() check fails and no new frame
		// is flagged in the following 200 ms.
		assertEquals(0, scene.getComponentCount());
		assertTrue(destroyed);
		Thread.sleep(200);
		GameScreen.repaintPending = false;
		Thread.sleep(200);
		assertFalse(GameScreen.repaintPending);
		try {
			new Socket("127.0.0.1", 4444).close();
			fail("the web server still listens");
		} catch (java.net.ConnectException e) {
		}
	}

}
