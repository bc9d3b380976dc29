/*
 * Small HTTP server that hands files from the disc's MIDP directory to phones on the local
 * network. run first looks for a private IPv4 address to use in serverUrl. It then accepts one
 * connection at a time: it reads the request headers, picks a file and response headers by
 * searching those headers for known names, and streams the file back. JAD descriptors are
 * rewritten line by line so their MIDlet-Jar-URL points back at this server. All state is static
 * and shared, and stop ends the loop by closing the listening socket.
 */
package dk.torletro.UkkosJourney;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;

/**
 * Handles webserver requests via IP and downloads files from the disc to the JavaME phone. It also handles the index.html view.
 * 
 */
public final class WebServer implements Runnable {

	private final static int TYPE_UNKNOWN = 0;
	private final static int TYPE_HTML_JAD = 1;
	private final static int TYPE_JAR = 2;
	
	private static int port = 4444;

	public static boolean running = false;
	/**
	 * Placeholder shown until the address lookup or a Host header replaces it.
	 */
	public static String serverUrl = "http://<IP address>:" + port;
	/**
	 * Last error message for display; it stays empty while nothing fails.
	 */
	public static String status = "";
	
	/**
	 * All header lines of the current request, joined without separators and searched by plain
	 * substring matching.
	 */
	private static String requestHeaders = "";
	private static String responseHeaders = "";
	private static String baseHeader = "";
	private static String rootPath = "";
	private static String filePath = "";
	/**
	 * URL used when rewriting JAR links: reset to localUrl for each request, then replaced by the
	 * Host header value if one is sent.
	 */
	private static String hostUrl = "";
	private static String localUrl = "";
	
	private static int responseType = TYPE_UNKNOWN;
	
	private static ServerSocket serverSocket = null;
	private static Socket clientSocket = null;

	/**
	 * The argument is not used.
	 */
	public WebServer(GameView gameView) {
	}
	
	public static void stop() {
		running = false;
		if(serverSocket != null) {
			try {
				serverSocket.close();
			} catch (Exception e) { }
		}
	}

	/**
	 * Matches if the base name plus .jad or .jar appears anywhere in the headers, request line
	 * included, and .jad is checked first. Each matching call overwrites the previous choice, so
	 * the last listed name that matches wins, and a call with no match changes nothing.
	 */
	private static void prepareFile(String fileName) {
		if (requestHeaders.indexOf(fileName + ".jad") >= 0) {
			responseType = TYPE_HTML_JAD;
			filePath = rootPath + fileName + ".jad";
			responseHeaders = baseHeader
					+ "Content-Type: text/vnd.sun.j2me.app-descriptor\r\n"
					+ "Content-Disposition: attachment; filename=\""
					+ fileName + ".jad\"\r\n";
		} else if (requestHeaders.indexOf(fileName + ".jar") >= 0) {
			responseType = TYPE_JAR;
			filePath = rootPath + fileName + ".jar";
			responseHeaders = baseHeader + "Content-Type: application/java-archive\r\n"
					+ "Content-Disposition: attachment; filename=\""
					+ fileName + ".jar\"\r\n";
		}
	}

	public final void run() {
		// Retrieve IP
		boolean lookupIp = true;
		try {
			// Probes for these classes before using them, so on a platform without them the user
			// is just asked to look the address up.
			Class.forName("java.net.NetworkInterface");
			Class.forName("java.net.InetAddress");
		} catch (Exception e) {
			lookupIp = false;
			status = "Look up IP in settings";
		}

		if (lookupIp) {
			try {
				Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
				while (interfaces.hasMoreElements()) {
					NetworkInterface networkInterface = (NetworkInterface)interfaces.nextElement();
					Enumeration iAddresses = networkInterface.getInetAddresses();
					while (iAddresses.hasMoreElements()) {
						InetAddress iAddress = (InetAddress)iAddresses.nextElement();
						String iAddressString = iAddress.getHostAddress();
						if (iAddressString.startsWith("192.168.") || iAddressString.startsWith("10.") || (iAddressString.startsWith("172.") && iAddressString.charAt(6) == '.' && iAddressString.substring(4, 6).compareTo("16") >= 0 && iAddressString.substring(4, 6).compareTo("31") <= 0)) {
							serverUrl = "http://" + iAddressString + ":" + port;
							hostUrl = serverUrl;
							localUrl = serverUrl;
						}
					}
				}
			} catch (Exception e) {
				status = "Can't lookup IP";
			}
		}

		// Start the server
		running = true;
		while (running) {
			try {
				// A new listening socket is opened for each request and closed after the reply, so
				// only one client is served at a time.
				serverSocket = new ServerSocket(port);
				clientSocket = serverSocket.accept();

				BufferedReader in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
				BufferedOutputStream out = new BufferedOutputStream(clientSocket.getOutputStream());

				// Extract headers
				requestHeaders = "";
				hostUrl = localUrl;
				String s = ".";
				// Reads until the blank line that ends the headers.
				while (!s.equals("")) {
					s = in.readLine();
					if (s.toLowerCase().startsWith("host:")) {
						// Uses the host name the client connected with, so links in rewritten
						// descriptors resolve from the client's side.
						serverUrl = "http://" + s.substring(5).trim();
						hostUrl = serverUrl;
					}
					requestHeaders = requestHeaders + s;
				}

				// Files come from the MIDP folder under the disc's virtual file system root, given
				// by the bluray.vfs.root property.
				rootPath = System.getProperty("bluray.vfs.root") + File.separator + "MIDP" + File.separator;

				baseHeader =
					"HTTP/1.0 200 OK\r\n" +
					"Server: Ukko\'s Journey Blu-ray Disc WebServer\r\n" +
					"Expires: Mon, 26 Jul 1997 05:00:00 GMT\r\n" +
					"Cache-Control: no-cache, must-revalidate," +
					"no-transform\r\n" +
					"Pragma: no-cache\r\n";

				// Reset paths
				filePath = "";
				responseHeaders = "";
				// With no match, index.html is sent as text/html but streamed as raw bytes through
				// the TYPE_JAR branch.
				responseType = TYPE_JAR;

				// Default file request
				filePath = rootPath + "index.html";
				responseHeaders = baseHeader + "Content-Type: text/html; charset=utf-8\r\n";
				
				// Prepare all files
				prepareFile("PirateDiamonds320");
				prepareFile("PirateDiamonds400");
				prepareFile("PirateDiamonds432");
				prepareFile("PirateDiamonds640");
				prepareFile("PirateDiamonds800");
				prepareFile("UkkosJourney176");
				prepareFile("UkkosJourney240");
				prepareFile("UkkosEscape128");
				prepareFile("UkkosEscape176");
				prepareFile("UkkosEscape240");
				prepareFile("Sortem128");
				prepareFile("Sortem176");
				prepareFile("Sortem240");
				
				// Prepare Zip file
				if (requestHeaders.indexOf("JavaME-MIDP-games-by-Sample-Studio.zip") >= 0) {
					// Checked after the named files, so a zip request overrides any earlier match.
					responseType = TYPE_JAR;
					String fileName = "JavaME-MIDP-games-by-Sample-Studio.zip";
					filePath = rootPath + fileName;
					responseHeaders = baseHeader
							+ "Content-Type: application/octet-stream\r\n"
							+ "Content-Disposition: attachment; filename=\""
							+ fileName + "\"\r\n";
				}

				// End response headers with an empty line.
				responseHeaders = responseHeaders + "\r\n";

				// Writing files
				out.write(responseHeaders.getBytes());
				// Descriptors are copied line by line and stop at the first empty line or at end
				// of file.
				if (responseType == TYPE_HTML_JAD) {
					s = ".";
					BufferedReader fileReader = null;
					try {
						fileReader = new BufferedReader(new FileReader(filePath));
						while (!s.equals("")) {
							s = fileReader.readLine();
							if (s == null) {
								break;
							}
							if (s.toLowerCase().startsWith("midlet-jar-url:")) {
								// Change MIDlet-Jar-URL
								s = "MIDlet-Jar-URL: " + hostUrl + "/" + s.substring(15).trim();
							}
							s = s + "\r\n";
							out.write(s.getBytes());
						}
						fileReader.close();
					} catch (Exception e) {
						status = "File error";
						try {
							fileReader.close();
						} catch (Exception e2) { }
					}
				} else if (responseType == TYPE_JAR) {
					FileInputStream fileReader = null;
					try {
						// Binary files are copied unchanged in 1 KB chunks.
						byte[] bytes = new byte[1024];
						fileReader = new FileInputStream(filePath);
						int count = 0;
						while ((count = fileReader.read(bytes, 0, bytes.length)) != -1) {
							out.write(bytes, 0, count);
						}
						fileReader.close();
					} catch (Exception e) {
						status = "File error";
						try {
							fileReader.close();
						} catch (Exception e2) { }
					}
				}

				out.flush();
				out.close();
				
				if (clientSocket != null) {
					clientSocket.close();
				}
				serverSocket.close();
				serverSocket = null;
				System.gc();
			} catch (Exception ex) {
				// On any failure both sockets are closed, and while running is true the loop
				// starts over with a new socket.
				try {
					serverSocket.close();
					clientSocket.close();
				} catch (Exception e) { }
			}
		}
	}
	
}
