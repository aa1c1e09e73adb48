/*
 * Gives each thread its own reusable 1 MiB byte buffer, falling back to 100 KiB when that
 * allocation runs out of memory.
 */
package com.dorrono.android.lib.downloader.manager;

final class ByteBufferLocal extends ThreadLocal<byte[]> {
    @Override
    protected byte[] initialValue() {
        try {
            return new byte[1024 * 1024];
        } catch (OutOfMemoryError oom) {
            return new byte[100 * 1024];
        }
    }
}
