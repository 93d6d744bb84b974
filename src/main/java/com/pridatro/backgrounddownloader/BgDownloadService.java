package com.pridatro.backgrounddownloader;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BgDownloadService extends IntentService {

	private String[] m_urlList;
	private String[] m_fileList;
	private String m_destPath;
	private volatile boolean m_stopService = false;
	
	//class to check network connectivity 
	private ConnectivityManager m_connManager; 
	
	public BgDownloadService(){
		super(BgDownloadService.class.getName());
	}
	
	/**
	 * Runs on the worker thread; the downloads go one after another in list order.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		//get the connectivity manager
		m_connManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		
		//get the url list and file list.
		m_urlList = intent.getStringArrayExtra(BackgroundDownloader.URL_LIST_EXTRA);
		m_fileList = intent.getStringArrayExtra(BackgroundDownloader.FILE_LIST_EXTRA);
		m_destPath = intent.getStringExtra(BackgroundDownloader.DEST_PATH_EXTRA);
		
		// The destination folder is created first so every file in the loop can be opened for
		// writing.
		File destPathFile = new File(m_destPath);
		if( destPathFile != null )
		{
			if(!destPathFile.exists())
			{
				destPathFile.mkdirs();
			}
		}
		
		//Start downloading the files required from server.
		for( int i=0; i< m_urlList.length && (m_stopService == false); i++)
		{
			String url = m_urlList[i];
			// fileList must have at least as many entries as urlList or this index throws.
			String filePath = m_destPath + File.separator + m_fileList[i];
			//start downloading the file
			DownloadFile(url, filePath);
		}
	}

	/**
	 * Returns true only when the bytes written are at least the server's declared length; any
	 * failure returns false.
	 */
	private boolean DownloadFile(String urlString, String destinationPath)
	{
		boolean bRetVal = false;
		File outputFile = new File(destinationPath);
				
		if( outputFile != null )
		{
			//delete if it exists as a directory
			if( (outputFile.exists()) && (outputFile.isDirectory()))
			{
				outputFile.delete();
			}
			
			//check if directory exists, create one if it does not.
			String destPath = destinationPath.substring(0, destinationPath.lastIndexOf(File.separator));
			File dirPath = new File(destPath);
			if( dirPath != null )
			{
				if(!dirPath.exists())
				{
					dirPath.mkdirs();
				}
			}
		}
		//Get the server state - is there any network.
		if(CheckConnectionStatus())
		{
			HttpURLConnection conn = null;
		    InputStream inputstream = null;
		    FileOutputStream fos = null;
		    
			try
			{
				URL url = new URL(urlString); 
			    conn = (HttpURLConnection) url.openConnection(); 
			    conn.setConnectTimeout(30000);
			    conn.setReadTimeout(30000);
			    conn.setInstanceFollowRedirects(true);

			    // Reading the stream sends the request, so an HTTP error or timeout lands in the
			    // outer catch; the finally block still disconnects.
			    inputstream = conn.getInputStream();
			    // This is -1 when the server gives no length, and then any written size counts as
			    // complete.
			    int filesize = conn.getContentLength();

			    fos = new FileOutputStream(outputFile.getPath());

			    try
			    {
				    int bufferSize = 4096;
				    byte[] abtBuffer = new byte[bufferSize];
				    int bytesRead = 0;
				    // Setting the stop flag mid-read leaves a short file, which the size check
				    // below deletes.
				    while (((bytesRead = inputstream.read(abtBuffer, 0, bufferSize)) != -1) && (m_stopService == false )) { 
				        fos.write(abtBuffer, 0, bytesRead); 
				    }

				    // A truncated or stopped download is removed so a partial file is never left
				    // under the final name.
				    if( (outputFile.length() < filesize) )
				    {
				    	outputFile.delete(); //invalid file size. So delete it.
				    	bRetVal = false;
				    }
				    else
				    {
				    	bRetVal = true;
				    }
			    }
			    catch(Exception e)
			    {
			    	//a read error removes the partial file; the download is reported as failed
			    	outputFile.delete();
			    }
			} 
			catch(Exception e)
			{ 
			    e.printStackTrace(); 
			} 
			finally 
			{ 
			    if(inputstream != null) 
			    { 
			        try 
			        { 
			        	inputstream.close(); 
			        } 
			        catch (IOException e) 
			        { 
			            e.printStackTrace(); 
			        } 

			    } 

			    if(fos != null) 
			    { 
			        try 
			        { 
			           fos.close(); 
			        } 
			        catch (IOException e) 
			        { 
			          e.printStackTrace(); 
			        } 
			    } 

			    if(conn != null) 
			    { 
			        conn.disconnect(); 
			    } 
			}
		}
		
		return bRetVal;
	}
	
	/**
	 * Wifi takes precedence: when wifi is available, its connected state decides even if mobile
	 * data is connected.
	 */
	private boolean CheckConnectionStatus()
	{
		boolean retVal = true;
		
		NetworkInfo wifiInfo = m_connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
	    NetworkInfo mobileInfo = m_connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 
	    
	    if( wifiInfo != null && wifiInfo.isAvailable() )
	    {
	    	retVal = wifiInfo.isConnected();
	    }
	    else if( mobileInfo != null && mobileInfo.isAvailable() )
	    {
	    	retVal = mobileInfo.isConnected();
	    }
	    else
	    {
	    	retVal = false;
	    }
		
		return retVal; 
	}
	
	@Override
	public void onDestroy()
	{
		// Sets the flag the download loops read to stop early, then quits the worker thread.
		m_stopService = true;
		super.onDestroy();
	}
}
