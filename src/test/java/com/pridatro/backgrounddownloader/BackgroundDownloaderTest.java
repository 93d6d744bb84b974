/*
 * Tests BackgroundDownloader under Robolectric against a local HTTP server on a free loopback port
 * that serves two small text bodies and records each path requested. Before each download the test
 * fakes the network through the ConnectivityManager shadow. The download helper then starts the
 * download, builds the service from the started intent, runs that intent on the test thread, and
 * calls stop. Files go under a directory that does not exist yet, so any file that is read back
 * also proves its parent directories were made.
 */
package com.pridatro.backgrounddownloader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pridatro.okra.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Handlers run on the server's threads while the test thread reads this list, so it needs a
	 * thread-safe list.
	 */
	private final List<String> requested = new CopyOnWriteArrayList<>();
	private HttpServer server;
	private Activity activity;
	private File dest;
	/**
	 * Volatile because the "/big" handler calls onDestroy on this from a server thread.
	 */
	private volatile BgDownloadService service;

	@Before
	public void setUp() throws IOException {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Deliberately not created; the downloader must make the path itself.
		dest = new File(tmp.getRoot(), "not/made/yet");
		// Port 0 takes any free port, which url() reads back; backlog 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/one.txt", "first file");
		serve("/two.txt", "second file");
		server.start();
	}

	@After
	public void tearDown() {
		// A start left unstopped would make the next start be ignored (see
		// aSecondStartIsIgnoredUntilTheStop), so each test ends with a stop.
		BackgroundDownloader.StopBackgroundDownload(activity);
		server.stop(0);
	}

	private void serve(String path, String body) {
		server.createContext(path, exchange -> {
			requested.add(path);
			byte[] bytes = body.getBytes(UTF_8);
			// The length must be the byte count, not the character count, so it is taken from the
			// UTF-8 bytes.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** A URL whose server sends part of the body, then resets the connection. */
	private static String resetMidBody() throws IOException {
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// The listener is closed after its one accept, so this URL serves a single connection.
			try (ServerSocket closing = listener; Socket socket = listener.accept()) {
				// Takes in the request before replying so the client is waiting on the response.
				socket.getInputStream().read(new byte[4096]);
				OutputStream out = socket.getOutputStream();
				// Promises 1000 bytes but sends only the 4 of "part".
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\npart".getBytes(UTF_8));
				out.flush();
				Thread.sleep(200);
				// With linger on and a timeout of 0, closing the socket sends a reset instead of a
				// normal end of stream.
				socket.setSoLinger(true, 0);
			} catch (IOException | InterruptedException ignored) {
			}
		}).start();
		return "http://127.0.0.1:" + listener.getLocalPort() + "/reset";
	}

	private static ConnectivityManager manager() {
		return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
	}

	private static void network(boolean wifiAvailable, boolean wifiConnected, boolean mobileAvailable, boolean mobileConnected) {
		ConnectivityManager manager = manager();
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifiAvailable, wifiConnected));
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobileAvailable, mobileConnected));
	}

	private static NetworkInfo info(int type, boolean available, boolean connected) {
		// The connected flag sets both the detailed and the plain state; available is passed on
		// unchanged.
		return ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, available,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** Starts a download as the game's script does, then runs the started intent through the service as Android would. */
	private Intent download(String urls, String files) {
		BackgroundDownloader.StartBackgroundDownload(activity, urls, files, dest.getPath());
		Intent intent = shadowOf(activity).getNextStartedService();
		service = Robolectric.buildService(BgDownloadService.class, intent).create().get();
		// Runs the download synchronously, so every file is written or skipped when this returns.
		service.onHandleIntent(intent);
		// Without this stop the next download() call would start no service.
		BackgroundDownloader.StopBackgroundDownload(activity);
		return intent;
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dest, name).toPath()), UTF_8);
	}

	@Test
	public void downloadsEachUrlIntoItsFileAndLeavesNoneForAFailedUrl() throws IOException {
		network(true, true, false, false);
		// URLs and names pair by position: "/missing" has no context and gets a 404, and the third
		// URL is reset partway through its body.
		Intent intent = download(url("/one.txt") + "," + url("/missing") + "," + resetMidBody() + "," + url("/two.txt"),
				"one.txt,missing.txt,reset.txt,sub/two.txt");

		// The intent must name a service that the manifest declares.
		assertNotNull(activity.getPackageManager().resolveService(intent, 0));
		assertEquals("first file", read("one.txt"));
		assertFalse(new File(dest, "missing.txt").exists());
		assertFalse(new File(dest, "reset.txt").exists());
		assertEquals("second file", read("sub/two.txt"));
	}

	@Test
	public void wifiDecidesWhenAvailableElseMobileData() throws IOException {
		// Wifi is available but not connected, so nothing downloads even though mobile data is
		// connected.
		network(true, false, true, true);
		download(url("/one.txt"), "one.txt");
		assertFalse(new File(dest, "one.txt").exists());

		network(false, false, false, false);
		download(url("/one.txt"), "one.txt");
		assertFalse(new File(dest, "one.txt").exists());

		// A wifi-only tablet off wifi has no mobile network info at all.
		shadowOf(manager()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		download(url("/one.txt"), "one.txt");
		assertFalse(new File(dest, "one.txt").exists());

		network(false, false, true, true);
		download(url("/one.txt"), "one.txt");
		assertEquals("first file", read("one.txt"));

		// Nor has a phone without wifi any wifi network info.
		shadowOf(manager()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		download(url("/two.txt"), "two.txt");
		assertEquals("second file", read("two.txt"));
	}

	@Test
	public void aSecondStartIsIgnoredUntilTheStop() {
		BackgroundDownloader.StartBackgroundDownload(activity, url("/one.txt"), "one.txt", dest.getPath());
		Intent started = shadowOf(activity).getNextStartedService();
		BackgroundDownloader.StartBackgroundDownload(activity, url("/two.txt"), "two.txt", dest.getPath());
		// The second start is dropped while the first is running.
		assertNull(shadowOf(activity).getNextStartedService());

		BackgroundDownloader.StopBackgroundDownload(activity);
		assertSame(started, shadowOf(activity).getNextStoppedService());

		BackgroundDownloader.StartBackgroundDownload(activity, url("/two.txt"), "two.txt", dest.getPath());
		// The new start carries only its own URL, split from the comma list into a String array.
		assertArrayEquals(new String[] {url("/two.txt")},
				shadowOf(activity).getNextStartedService().getStringArrayExtra(BackgroundDownloader.URL_LIST_EXTRA));
	}

	@Test
	public void aStopMidDownloadLeavesNoFileAndEndsTheList() throws InterruptedException {
		// Promises 2000 bytes, sends half, then stops the service mid-body; the rest may fail to
		// write once the client has gone, hence the ignored exception.
		server.createContext("/big", exchange -> {
			exchange.sendResponseHeaders(200, 2000);
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[1000]);
			out.flush();
			service.onDestroy();
			try {
				out.write(new byte[1000]);
				out.close();
			} catch (IOException ignored) {
			}
		});
		network(true, true, false, false);
		download(url("/big") + "," + url("/one.txt"), "big.bin,one.txt");

		assertFalse(new File(dest, "big.bin").exists());
		// A stop ends the whole list, so the second URL is never requested.
		assertFalse(requested.contains("/one.txt"));
		// The service's looper thread must end within 5 seconds after the stop.
		Thread worker = ReflectionHelpers.<Looper>getField(service, "mServiceLooper").getThread();
		worker.join(5000);
		assertFalse(worker.isAlive());
	}
}
