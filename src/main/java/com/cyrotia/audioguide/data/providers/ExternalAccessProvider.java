/*
 * Link in a provider chain that serves media from the file system and hands the request to the
 * next link when a file is not found. Ids beginning with the local prefix from NetworkUtils are
 * opened as full paths, while other ids resolve to base path, then type subpath, then id.
 * getFileDescriptor builds on getInputStream and copies in-memory streams into a temporary file so
 * that it can still return a descriptor.
 */
package com.cyrotia.audioguide.data.providers;

import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.cyrotia.audioguide.data.ResourceType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import environment.NetworkUtils;

import app.util2.MiscUtils;

public class ExternalAccessProvider extends AbstractAccessProviderChain {

	/**
	 * Prefix for relative ids; it is concatenated with no separator, so it must end with one, as
	 * the expansion provider ensures.
	 */
	private String basePath;

	@Override
	public FileDescriptor getFileDescriptor(ResourceType defVideo, String mediaId) throws IOException{
	
		FileInputStream in = null;
		InputStream ui = getInputStream(defVideo, mediaId);
		
		// A FileInputStream already has a descriptor; a byte array stream has none and must be
		// written to a file first.
		if (ui instanceof FileInputStream){
			in = (FileInputStream) ui;
		}
		else if (ui instanceof ByteArrayInputStream){
			
			String tempFilePath = null;
			
			// Video and audio use fixed file names under the app's external data directory, so
			// each call overwrites the previous temp file; other types return null.
			if (ResourceType.Video == defVideo){
				
				tempFilePath = Environment.getExternalStorageDirectory()
						.toString() + File.separator + "Android" + File.separator + "data" + File.separator
						+ "com.cyrotia.audioguide" + File.separator + "tempvideo.mp4";
			}
			else if (ResourceType.Audio == defVideo){
				tempFilePath = Environment.getExternalStorageDirectory()
						.toString() + File.separator + "Android" + File.separator + "data" + File.separator
						+ "com.cyrotia.audioguide" + File.separator + "tempaudio.mp4";
			}
			else return null;
			
			OutputStream output = new FileOutputStream(tempFilePath);
			try {
				
		    int read = MiscUtils.ZERO;
		    byte[] bytes = new byte[4096];
		 
		    // Copies in 4096-byte chunks until read returns -1; the finally block closes the
		    // output even if a read fails.
		    while ((read = ui.read(bytes)) != -1) {
		        output.write(bytes, 0, read);
		    }
			} finally {
		    output.close();
			}
		    
		    in = new FileInputStream(tempFilePath);
			
		}
		if (null != in){
			return in.getFD();
		}
		return null;
	}

	@Override
	public InputStream getInputStream(ResourceType type, String id) throws IOException {
		
		InputStream result = null;
		boolean recall = false;
		
		// A null or empty id returns null without asking the next link.
		if ((null!=id)&&(!id.isEmpty())){
			try{
				if (id.startsWith(""+NetworkUtils.getLocalPrefix())){
					result = new FileInputStream(id);
				}
				else{
					result = new FileInputStream(basePath + type.getSubPath() + id);
				}
			}
			catch (FileNotFoundException ex){
				recall = true;
			}
		}
		
		// Only FileNotFoundException leads to delegation; with no next link the result stays null.
		if (recall && next != null){
			result = next.getInputStream(type, id);
		}
		
		return result;
	}
	
	@Override
	public InputStream getInputStream(ResourceType defVideo, String mediaId, ImageView processing) throws IOException{
		InputStream result = null;
		boolean recall = false;
		
		if ((null!=mediaId)&&(!mediaId.isEmpty())){
			try{
				if (mediaId.startsWith(""+NetworkUtils.getLocalPrefix())){
					result = new FileInputStream(mediaId);
				}
				else{
					result = new FileInputStream(basePath + defVideo.getSubPath() + mediaId);
				}
			}
			catch (FileNotFoundException ex){
				recall = true;
			}
		}
		
		if (recall && next != null){
			result = next.getInputStream(defVideo, mediaId, processing);
		}
		
		return result;
	}
	
	@Override
	public InputStream getInputStream(ResourceType defVideo, String mediaId, boolean mobile) throws IOException{
		InputStream result = null;
		boolean recall = false;
		
		if ((null!=mediaId)&&(!mediaId.isEmpty())){
			try{
				if (mediaId.startsWith(""+NetworkUtils.getLocalPrefix())){
					result = new FileInputStream(mediaId);
				}
				else{
					result = new FileInputStream(basePath + defVideo.getSubPath() + mediaId);
				}
			}
			catch (FileNotFoundException ex){
				recall = true;
			}
		}
		
		// The mobile flag is not passed on, because delegation uses the two-argument overload.
		if (recall && next != null){
			result = next.getInputStream(defVideo, mediaId);
		}
		
		return result;
	}

	public String getBasePath() {
		return basePath;
	}

	@Override
	public Uri getUri(ResourceType type, String id) {
		// Uses the same base path rule as getInputStream, but has no local-prefix case and does
		// not check that the file exists.
		return Uri.fromFile(new File(basePath + type.getSubPath() + id));
	}
	
	public void setBasePath(String p) {
		this.basePath = p;
	}
	
}
