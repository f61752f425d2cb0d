/*
 * Wraps an output stream with buffering and keeps a running total of the bytes handed to
 * whole-array writes.
 */
package com.tencent.open.utils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class Util$TBufferedOutputStream extends BufferedOutputStream {
    /**
     * Hides BufferedOutputStream's protected buffer count, so the buffering is unaffected; only
     * write(byte[]) adds to this total.
     */
    private int count;

    public Util$TBufferedOutputStream(OutputStream outputStream) {
        super(outputStream);
        this.count = 0;
    }

    // Counts the bytes passed in whole-array writes
    @Override
    public void write(byte[] bArr) throws IOException {
        super.write(bArr);
        this.count += bArr.length;
    }
}
