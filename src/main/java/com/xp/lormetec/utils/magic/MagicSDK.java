/*
 * Wraps a native library that holds one bitmap in a static ByteBuffer and applies skin smoothing
 * or whitening to it. storeBitmap must run first; after that, initBeauty and the setters operate
 * on the stored data, and getBitmap reads the result back. release frees the buffer, uninitializes
 * the native side and clears the singleton.
 */
package com.xp.lormetec.utils.magic;

import android.graphics.Bitmap;
import android.os.Handler;

import java.nio.ByteBuffer;

public class MagicSDK {
	private static final String TAG = MagicSDK.class.getSimpleName();
	private static MagicSDK instance = null;
	public interface OnProcessedListener {
		void onProcessed();
	}
	private Handler handler = null;
	private OnProcessedListener listener;
	private boolean busy = false;
	
	
	public static MagicSDK getInstance(){
		if(instance==null)
			instance = new MagicSDK ();
		return instance;
	}
	

	/**
	 * This field is static, so the stored data is shared by every instance, including one created
	 * after release.
	 */
	private  static ByteBuffer storedData = null;
	
	public void setSkinSmooth(float param){
		if(storedData == null)
			return;
		// Values outside 0 to 10 are ignored without any feedback. After a valid step, the handler
		// receives message 0 and the listener is notified.
		if(param>10 || param<0)
			return ;
		jniStartSkinSmooth(param);
		if(this.handler!=null)
			this.handler.sendEmptyMessage(0);
		if(this.listener!=null)
			this.listener.onProcessed();
	}
	

	public  void storeBitmap(Bitmap bitmap,boolean isbitMapRecycle){
		// Any earlier stored data is freed before it is replaced. The bitmap is recycled only
		// after the native store call has returned.
		if(storedData != null)
			freeBitmapData();
		storedData = jniStoreBitmapData(bitmap);
		if(isbitMapRecycle)
			bitmap.recycle();
	}
	
 	public void initBeauty(){
		if(storedData==null)
			return ;
		jniInitMagicBeauty(storedData);
	}
 	
	public  void  setWhiteSkin(float param ) {
		if(storedData == null)
			return;
		// Whitening accepts only values from 0 to 5; anything else is silently ignored.
		if(param>5 || param<0)
			return ;
		jniStartWhiteSkin(param);
		if(this.handler!=null)
			this.handler.sendEmptyMessage(0);
		if(this.listener!=null)
			this.listener.onProcessed();
	}
	
	public  void  uninitBeauty() {
		jniUninitMagicBeauty();
	}
	
	
	public  void freeBitmapData(){
		if(storedData==null)
			return ;
		jniFreeBitmapData(storedData);
		storedData = null;
	}
	public Bitmap getBitmap(){
		return storedData ==null? null:jniGetBitmapFromStoredBitmapData(storedData);
	}
	
	private MagicSDK(){
	}
	
	public void release(){
		freeBitmapData();
		uninitBeauty();
		instance = null;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Cleans up only if data remains and release has already cleared the singleton.
		if(storedData!=null && instance==null){
			freeBitmapData();
			uninitBeauty();
		}
	}

	static{
		System.loadLibrary("MagicSDK");
	}
	private native Bitmap jniGetBitmapFromStoredBitmapData(ByteBuffer bitmapBuffer);
	private native ByteBuffer jniStoreBitmapData(Bitmap bitmap) ;
	private native void jniFreeBitmapData(ByteBuffer buffer);
	private native void jniInitMagicBeauty(ByteBuffer buffer);
	private native void jniUninitMagicBeauty();
	private native void jniStartWhiteSkin(float param);
	private native void jniStartSkinSmooth(float param);

}
