package com.obsanix.ads;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the VAST video to external storage on its own thread, then shows it from the local
 * file.
 */
final class AbstractAdView$6 implements AdCallback<String> {

	String videoPath;
	
	final String videoUrl;
	
	final AbstractAdView adView;
	
	AbstractAdView$6(AbstractAdView abstractadview, String s) {
		adView = abstractadview;
		videoUrl = s;
		videoPath = "";
	}

	@Override
	public void onResult(final String path) {
		AdLog.noOp();
		try {
			// A null or empty path re-enables loading instead of showing anything.
			if ((path != null) && !path.equals("")) {
				adView.handler.post(new Runnable() {
					@Override
					public void run() {
						adView.showVpaidAd(path);
					}
				});
			} else {
				AdLog.error("Not able to download video");
				adView.loadEnabled = true;
			}
		}
		catch (Exception e)
		{
			AdLog.errorWithException("Error occured while download video", e);
			adView.loadEnabled = true;
		}
	}


	@Override
	public void prepare() {
		try {
			File folder = Environment.getExternalStorageDirectory();
			File vasFolder = new File(folder, "ap_video");

			// if the folder exists, delete the old one and create a new folder
			if (vasFolder.exists() && vasFolder.isDirectory()) {
				//rename folder name to unique name
				File destination = new File(vasFolder.getAbsolutePath() + System.currentTimeMillis());
				vasFolder.renameTo(destination);
				AdLog.noOp();
				//Delete prev folder
				DeviceInfo.deleteRecursively(destination);
				//Create new directory
				vasFolder.mkdirs();
				videoPath = vasFolder.getAbsolutePath();
			}
			else if (vasFolder.mkdirs()) { //if folder not found create a new per file
				videoPath = vasFolder.getAbsolutePath();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(videoUrl);
						URLConnection connection = url.openConnection();
						// Connecting and reading each give up after 7 seconds.
						connection.setConnectTimeout(7000);
						connection.setReadTimeout(7000);
						connection.connect();

						// Only logged; it is -1 when the server sends no length.
						int fileLength = connection.getContentLength(); 
						AdLog.info("Content-length: "+fileLength);

						// download the file 
						InputStream input = connection.getInputStream(); 
						File file = new File(videoPath, "ad_video.mp4");
						try {
							if(file.exists())
							{
								file.delete();
							}
						} catch (Exception e) {
							AdLog.noOp();
						}
						FileOutputStream output = new FileOutputStream(file);
						byte data[] = new byte[1024]; 
						int count; 
						// Copies until read returns -1; the buffer size only sets the chunk size.
						try {
							while ((count = input.read(data)) > 0) { 
								output.write(data, 0, count); 
							} 
						} finally {
							// close streams, after a failed copy too
							output.close(); 
							input.close();
						}
						onResult(file.getAbsolutePath());
						// Skips the failure callback below, so each download reaches onResult
						// exactly once.
						return;
					} catch (SocketTimeoutException e) {
						AdLog.warning("SocketTimeoutException Thrown: "+e.getMessage());
					} catch (MalformedURLException e) {
						AdLog.warning("MalformedURLException Thrown: "+e.getMessage());
					} catch (IOException e) {
						AdLog.warning("IOException Thrown: "+e.getMessage());
					} catch (Exception e) {
						AdLog.warning("Exception Thrown: "+e.getMessage());
					}
					onResult(null);
				}
			}, "abs_dwn_video").start();
			// Returns so the failure callback below runs only when setup throws before the thread
			// starts.
			return;
		} catch (Exception ex) {
			AdLog.warning("Exception Thrown: "+ex.getMessage());
		} catch (Throwable t) {
			AdLog.warning("Throwable: "+t.getMessage());
		}
		onResult(null);
	}
}
