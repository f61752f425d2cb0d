/*
 * Rewrites the frame delays of a GIF file in place, dividing each by a scale factor to change
 * playback speed. changeGifSpeed maps the whole file read-write, checks the three signature bytes
 * and jumps to offset 10. From there it walks the blocks: graphic control extensions go to
 * changeDelayTime, and the skip helpers pass over other known extensions and image data. All
 * helpers move the buffer's shared position, so each must leave it just after the block it
 * handled. Changes are flushed with force() before the channel and file are closed.
 */
package com.xp.lormetec.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.xp.lormetec.log.DebugLog;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 更改gif速度工具类
 */
public class GifSpeedUtils {

	/**
	 * 从当前位置读取一个无符号的8位数据（1B）
	 */
	public static int readUnsignedByte(MappedByteBuffer buffer) {
		// Returns -1 only for a null buffer; a read past the limit throws BufferUnderflowException
		// instead.
		return buffer != null ? buffer.get() & 0xFF : -1;
	}

	/**
	 * 从指定位置读取一个无符号的8位数据（1B）
	 */
	public static int readUnsignedByteAt(MappedByteBuffer buffer, int index) {
		return buffer != null ? buffer.get(index) & 0xFF : -1;
	}

	/**
	 * skip count byte
	 * 
	 * @param count
	 */
	public static void skipBytes(int count, MappedByteBuffer buffer) {
		if (buffer != null) {
			// A target position beyond the limit or below zero makes position() throw
			// IllegalArgumentException, which the callers' catch blocks take.
			buffer.position(buffer.position() + count);
		}
	}

	/**
	 * Expects the position just after the 0xF9 label. It acts only on a block of size 4 followed
	 * by a zero terminator; any other shape is left unchanged.
	 */
	private static void changeDelayTime(MappedByteBuffer mappedByteBuffer,
			float scale) {
		try {
			int block_size = readUnsignedByte(mappedByteBuffer);
			if (block_size == 4) {
				skipBytes(4, mappedByteBuffer);
				int block_length = readUnsignedByte(mappedByteBuffer);
				if (block_length == 0) {
					DebugLog.d(
							"ImageUtils",
							DebugLog.isDebug() ? "changeDelayTime:1 pos="
									+ mappedByteBuffer.position() : "");
					// After reading the size byte, skipping four bytes and reading the terminator,
					// the delay sits at position-4 (low byte) and position-3 (high byte).
					int low = readUnsignedByteAt(mappedByteBuffer,
							mappedByteBuffer.position() - 4);
					int height = readUnsignedByteAt(mappedByteBuffer,
							mappedByteBuffer.position() - 3);
					int time = (height << 8) | low;
					// Float division cut toward zero. For example, low 10, high 0 and scale 2 give
					// time 10 and newTime 5, written back as 5 and 0. Only the low 16 bits of
					// newTime are stored.
					int newTime = (int) (time / scale);
					byte newLow = (byte) (newTime & 0xff);
					byte newHeight = (byte) ((newTime & 0xff00) >> 8);
					mappedByteBuffer.put(mappedByteBuffer.position() - 4,
							newLow);
					mappedByteBuffer.put(mappedByteBuffer.position() - 3,
							newHeight);
					DebugLog.d("ImageUtils", DebugLog.isDebug() ? "changeDelayTime:"
							+ "low=" + low + ",height=" + height + ",newLow="
							+ newLow + ",newHeight=" + newHeight : "");
					DebugLog.d(
							"ImageUtils",
							DebugLog.isDebug() ? "changeDelayTime:2 pos="
									+ mappedByteBuffer.position() : "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for an empty path, a wrong signature or any exception, including an empty file
	 * failing at the first get(). It returns true once the walk ends and the changes are forced.
	 */
	public static boolean changeGifSpeed(String path, float scale) {
		long startTime = SystemClock.uptimeMillis();
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		RandomAccessFile file = null;
		FileChannel fileChannel = null;
		try {
			file = new RandomAccessFile(path, "rw");
			long start = 0;// 起始偏移量
			long size = file.length() - start;
			fileChannel = file.getChannel();
			MappedByteBuffer buffer = fileChannel.map(
					FileChannel.MapMode.READ_WRITE, start, size);
			// The three gets move the position to 3; this early return still runs the finally
			// block.
			if (buffer.get() != 0x47 || buffer.get() != 0x49
					|| buffer.get() != 0x46) {
				return false;
			}
			DebugLog.d("ImageUtils",
					DebugLog.isDebug() ? "buffer.position()=3?" + buffer.position()
							: "");
			// Offset 10 is past the signature, version and the two 16-bit screen dimensions, at
			// the packed byte that skipGlobalColorTable reads.
			buffer.position(10);
			DebugLog.d("ImageUtils",
					DebugLog.isDebug() ? "buffer.position()=10?" + buffer.position()
							: "");
			skipGlobalColorTable(buffer);
			while (buffer.position() < buffer.limit()) {
				int block_id = readUnsignedByte(buffer);
				// 0x21 starts an extension. A label not matched below is not skipped, and the loop
				// reads the next byte as a new block id.
				if (block_id == 0x21) {
					int label = readUnsignedByte(buffer);
					if (label == 0xF9) {
						changeDelayTime(buffer, scale);
					} else if (label == 0xFE) {
						skipSubBlocks(buffer);
					} else if (label == 0x01) {
						skipPlainTextExt(buffer);
					} else if (label == 0xFF) {
						skipApplicationExt(buffer);
					}
				} else if (block_id == 0x2C) {
					// Image descriptor: skip the four 16-bit position and size fields. If the top
					// bit of packed is set, skip a local color table of 3 << (N+1) bytes; packed
					// 0x81 gives N = 1 and 12 bytes. Then skip the LZW minimum code size byte and
					// the image data sub-blocks.
					skipBytes(8, buffer);
					int packed = readUnsignedByte(buffer);
					if (packed >= 128) {
						skipBytes(3 << ((packed & 0x07) + 1), buffer);
					}
					skipBytes(1, buffer);
					skipSubBlocks(buffer);
				}
			}
			// force() writes the mapped changes to the file; clear() only resets the buffer's
			// position and limit.
			buffer.force();
			buffer.clear();
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.d("ImageUtils", DebugLog.isDebug() ? "changeGifSpeed:"
					+ "Exception=" + e : "");
			return false;
		} finally {
			if (fileChannel != null) {
				try {
					fileChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		DebugLog.d("ImageUtils", DebugLog.isDebug() ? "changeGifSpeed:" + "time="
				+ (SystemClock.uptimeMillis() - startTime) : "");
		return true;
	}

	/**
	 * skip 全局的色彩表
	 * 
	 * @param mappedByteBuffer
	 */
	private static void skipGlobalColorTable(MappedByteBuffer mappedByteBuffer) {
		// Reads the packed byte and skips the background index and aspect ratio bytes. If the top
		// bit is set, it skips 3 * 2^(N+1) table bytes; packed 0xF7 gives N = 7 and 768 bytes.
		try {
			int packed = readUnsignedByte(mappedByteBuffer);
			skipBytes(2, mappedByteBuffer);
			DebugLog.d("ImageUtils", DebugLog.isDebug() ? "changeGifSpeed:"
					+ "Global Color Table=" + packed : "");
			if (packed >= 128) {
				int pixel = packed & 0x07;
				DebugLog.d("ImageUtils", DebugLog.isDebug() ? "changeGifSpeed:"
						+ "pixel=" + pixel : "");
				int pow = (int) (3 * Math.pow(2, pixel + 1));
				mappedByteBuffer
						.position(mappedByteBuffer.position() + pow);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips length-prefixed sub-blocks up to and including the zero terminator.
	 */
	private static void skipSubBlocks(MappedByteBuffer mappedByteBuffer) {
		try {
			int block_size = readUnsignedByte(mappedByteBuffer);
			// Each size byte is followed by that many data bytes; a size of 0 ends the chain and
			// is consumed.
			while (block_size != 0) {
				skipBytes(block_size, mappedByteBuffer);
				block_size = readUnsignedByte(mappedByteBuffer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void skipPlainTextExt(MappedByteBuffer mappedByteBuffer) {
		try {
			int block_size = readUnsignedByte(mappedByteBuffer);
			// Only a 12-byte header is recognised; any other size leaves the position just after
			// the size byte.
			if (block_size == 0xC) {
				skipBytes(0xC, mappedByteBuffer);
				skipSubBlocks(mappedByteBuffer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void skipApplicationExt(MappedByteBuffer mappedByteBuffer) {
		try {
			int block_size = readUnsignedByte(mappedByteBuffer);
			// Same pattern as skipPlainTextExt, but with an 11-byte header.
			if (block_size == 0xB) {
				skipBytes(0xB, mappedByteBuffer);
				skipSubBlocks(mappedByteBuffer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
