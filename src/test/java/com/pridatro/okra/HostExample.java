package com.pridatro.okra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridatro.backgrounddownloader.BackgroundDownloader;
import com.pridatro.backgrounddownloader.BgDownloadService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start: Robolectric hosts the plug-in as Android and the game would. It launches MainActivity,
 * then makes the game script's calls to BackgroundDownloader with the system properties urls, files
 * and dest, and prints what was downloaded. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.printf("MainActivity started, system UI flags 0x%x%n",
				activity.findViewById(android.R.id.content).getSystemUiVisibility());

		// The device is on wifi.
		ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
		// Wifi connected, so the download is allowed.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		// The properties files and dest must be set; an unset files gives null and the split below
		// throws.
		String files = System.getProperty("files");
		String dest = System.getProperty("dest");
		BackgroundDownloader.StartBackgroundDownload(activity, System.getProperty("urls"), files, dest);

		// Android's part: start the service with the intent, then wait until it stops itself.
		Intent intent = shadowOf(activity).getNextStartedService();
		ServiceController<BgDownloadService> service = Robolectric.buildService(BgDownloadService.class, intent);
		// Flags 0 and start id 1.
		service.create().startCommand(0, 1);
		// Polls once a second, at most 600 times, so gives up after about ten minutes if the
		// service never stops itself.
		for (int waited = 0; waited < 600 && !shadowOf(service.get()).isStoppedBySelf(); waited++) {
			Thread.sleep(1000);
		}

		for (String name : files.split(",")) {
			File file = new File(dest, name);
			System.out.println(file + (file.isFile() ? ": " + file.length() + " bytes" : ": missing"));
		}

		BackgroundDownloader.StopBackgroundDownload(activity);
		// Destroyed after the stop so the service's thread ends before the test does.
		service.destroy();
	}
}
