/*
 * Starts a download service with comma-separated URL and file-name lists plus a destination
 * directory, and stops it later. The static intent marks a run in progress and is also the handle
 * passed to stopService. Until StopBackgroundDownload clears it, further start calls are ignored.
 */
package com.pridatro.backgrounddownloader;

import android.app.Activity;
import android.content.Intent;

public class BackgroundDownloader {


	//intent keys
	public static String URL_LIST_EXTRA = "urlList";
	public static String FILE_LIST_EXTRA = "fileList";
	public static String DEST_PATH_EXTRA = "destPath";
	
	private static Intent  s_serviceIntent = null;

	
	public static void StartBackgroundDownload(Activity mainActivity, String csvUrlList, String csvFileList, String destPath)
	{
		if(s_serviceIntent == null )
		{
			// Entries pair by index, so both lists need the same count; "a.zip,b.zip" gives two
			// names.
			String[] urlList = csvUrlList.split(",");
			String[] fileList = csvFileList.split(",");
			//call the background service with intent
			s_serviceIntent = new Intent(mainActivity, BgDownloadService.class);
			s_serviceIntent.putExtra(URL_LIST_EXTRA, urlList);
			s_serviceIntent.putExtra(FILE_LIST_EXTRA, fileList);
			s_serviceIntent.putExtra(DEST_PATH_EXTRA, destPath);
			mainActivity.startService(s_serviceIntent);
		}
	}
	
	public static void StopBackgroundDownload(Activity mainActivity)
	{	
		if( mainActivity != null )
		{
			if( s_serviceIntent != null )
			{
				mainActivity.stopService(s_serviceIntent);
				// Clearing the intent lets a later start call launch a new run.
				s_serviceIntent = null;
			}
		}
	}
}
