/*
 * Reads a video file through MediaMetadataRetriever to get one frame or its width and height. Both
 * methods catch failures, release the retriever in finally, and return a fallback: null for the
 * frame, zeros for the size.
 */
package com.xp.lormetec.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class VideoUtils {
	public static Bitmap getVideoFrame(String pathName) throws IOException {  
	    Bitmap bitmap = null;  
	    MediaMetadataRetriever metadataRetriever=null;  
	    try {
	    	metadataRetriever = new MediaMetadataRetriever();
		    metadataRetriever.setDataSource(pathName);  
		    // With no argument, getFrameAtTime returns a frame the retriever chooses, or null if
		    // none can be obtained.
		    bitmap = metadataRetriever.getFrameAtTime();  
		}catch (Exception e) {  
		    e.printStackTrace();  
		} finally {  
		    if(metadataRetriever != null){  
		        // A failure to release is only logged, so the result found above is still
		        // returned.
		        try { metadataRetriever.release(); } catch (Exception e) { e.printStackTrace(); }
		    }  
		}  
	    return bitmap;  
	}  
	
	public static int[] getVideoSize(String path) {
        MediaMetadataRetriever retriever = null;  
        String sWidth ="",sHeight=""; 
        // Starts as {0, 0}. If parsing the width fails, both stay 0; if only the height fails, the
        // width is already set.
        int[] size = new int[2];
        try {  
            retriever = new MediaMetadataRetriever();  
            retriever.setDataSource(path);  
            sWidth = retriever.  
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);  
            sHeight = retriever.  
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);  
            // Integer.valueOf throws on a null or non-numeric value, and the catch then leaves the
            // fallback size.
            size[0] = Integer.valueOf(sWidth);
            size[1] = Integer.valueOf(sHeight);
        } catch(Exception ex) {  
            ex.printStackTrace();  
        } finally {  
            if(retriever != null) {  
                try { retriever.release(); } catch (Exception e) { e.printStackTrace(); }
            }  
        }  
        return size;
    }  
}
