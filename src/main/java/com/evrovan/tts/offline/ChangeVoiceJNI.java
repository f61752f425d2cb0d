/*
 * Loads the native "cvoff" library and applies voice effects to audio files. changeVoice reads the
 * whole input file into memory and passes it, with parallel effect and parameter arrays, to the
 * native process call. It writes the returned bytes to the output path and returns their duration
 * in milliseconds, read from the WAV header. Any exception while reading, processing or saving is
 * logged and gives 0.
 */
package com.evrovan.tts.offline;

import android.os.SystemClock;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.AppFileDirs;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class ChangeVoiceJNI {
	private static final String TAG = "ChangeVoiceJNI";

	static {
		// Loading in the static initializer means the library is in place before any native method
		// of this class can be called.
		AppUtils.loadLibrary2("cvoff");
		DebugLog.print(TAG, DebugLog.isEnabled() ? "ChangeVoiceJNI:loadlib" : "");
	}

	public static native boolean init();

	public static native byte[] process(byte[] raw_wave, int[] effects, float[] params);

	public static native boolean release();

	/**
	 * Widens a byte to its unsigned value, so (byte)0xC8 becomes 200 instead of -56.
	 */
	public static final int bytes2ToInt(byte bit) {
		return bit & 0xff;
	}

	/**
	 * 按小端序读取下标 [start, len) 的字节
	 */
	public static int bytes2ToInt(byte[] array, int start, int len) {
		if (array == null || array.length == 0) {
			return Integer.MIN_VALUE;
		}
		int res = 0;
		// Little-endian: byte i adds its unsigned value times 256^(i-start), so bytes 0x80 0x3E
		// from index 28 give 128 + 62*256 = 16000.
		for (int i = start; i < len; i++) {
			res = res + (int) Math.pow(2, 8 * (i - start)) * bytes2ToInt(array[i]);
		}
		return res;
	}

	public static long changeVoice(String raw, String out, int effect, float param) {
		long res;
		DebugLog.print(TAG, DebugLog.isEnabled() ? "changeVoice:type=" + effect + ",para=" + param + ",output=" + out + ",input=" + raw : "");
		// One effect and its parameter become one-element arrays, so both overloads use the same
		// native path.
		int[] types = new int[] { effect };
		float[] paramsArray = new float[] { param };
		res = changeVoice(raw, out, types, paramsArray);
		return res;
	}

	public static long changeVoice(String raw, String out, int[] effects, float[] params) {
		DebugLog.print(TAG, DebugLog.isEnabled() ? "changeVoice:" : "");
		long start = SystemClock.uptimeMillis();
		try {
			long res;
			File f = new File(raw);
			long length = f.length();
			DebugLog.print(TAG, DebugLog.isEnabled() ? "changeVoice:fileSize=" + length : "");
			FileInputStream fis = new FileInputStream(f);
			DataInputStream dis = new DataInputStream(fis);
			// The buffer is sized from File.length(), so the whole input is held in memory before
			// the native call.
			byte[] buffer = new byte[(int) length];
			dis.read(buffer, 0, (int) length);
			dis.close();
			long start1 = SystemClock.uptimeMillis();
			byte[] buffer2 = process(buffer, effects, params);
			DebugLog.print(TAG, DebugLog.isEnabled() ? "changeVoice:process time=" + (SystemClock.uptimeMillis() - start1) : "");
			AppFileDirs.saveBytes(out, buffer2);
			DebugLog.print(TAG, DebugLog.isEnabled() ? "changeVoice time=" + (SystemClock.uptimeMillis() - start) : "");
			// The duration comes from the processed output bytes, not from the input file.
			res = ChangeVoiceJNI.getWavLength(buffer2);
			return res;
		} catch (Exception e) {
			DebugLog.print(TAG, DebugLog.isEnabled() ? e.toString() : "");
		}
		return 0;
	}

	/**
	 * 根据WAV文件头计算音频时长（毫秒）
	 */
	public static long getWavLength(byte[] fileBytes) {
		long st_time = SystemClock.uptimeMillis();
		// Input of 44 bytes or fewer cannot hold audio data after the header, so its duration is
		// 0.
		if (null == fileBytes || fileBytes.length <= 44) {
			DebugLog.print(TAG, DebugLog.isEnabled() ? "getWavLength:time=" + (SystemClock.uptimeMillis() - st_time) : "");
			return 0;
		}
		// With len exclusive, these calls combine bytes 28-31 and 40-43.
		int byteRate = ChangeVoiceJNI.bytes2ToInt(fileBytes, 28, 32);
		int waveSize = ChangeVoiceJNI.bytes2ToInt(fileBytes, 40, 44);
		DebugLog.print(TAG, DebugLog.isEnabled() ? "getWavLength:waveSize=" + waveSize + ",byteRate=" + byteRate : "");
		// Multiplying in long before dividing keeps millisecond precision: 32000 data bytes at
		// 16000 bytes per second give 2000 ms.
		long len = (long) waveSize * 1000 / byteRate;
		DebugLog.print(TAG, DebugLog.isEnabled() ? "getWavLength:len=" + len : "");
		return len;
	}
}
