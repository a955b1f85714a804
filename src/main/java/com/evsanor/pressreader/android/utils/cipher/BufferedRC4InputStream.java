package com.evsanor.pressreader.android.utils.cipher;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A buffered stream that RC4-decrypts what it reads with the given key. Marks are not supported,
 * since the key stream cannot be rewound.
 */
public class BufferedRC4InputStream extends BufferedInputStream {
    private final int[] state = new int[256];
    private int x;
    private int y;

    public BufferedRC4InputStream(InputStream in, int size, byte[] key) {
        super(in, size);
        if (key == null || key.length == 0) {
            throw new IllegalArgumentException("RC4 needs a key");
        }
        for (int i = 0; i < 256; i++) {
            state[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + state[i] + (key[i % key.length] & 0xff)) & 0xff;
            swap(i, j);
        }
    }

    private void swap(int i, int j) {
        int t = state[i];
        state[i] = state[j];
        state[j] = t;
    }

    private int nextKeyByte() {
        x = (x + 1) & 0xff;
        y = (y + state[x]) & 0xff;
        swap(x, y);
        return state[(state[x] + state[y]) & 0xff];
    }

    @Override
    public synchronized int read() throws IOException {
        int b = super.read();
        return b < 0 ? b : (b ^ nextKeyByte()) & 0xff;
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        int count = super.read(b, off, len);
        for (int i = 0; i < count; i++) {
            b[off + i] = (byte) (b[off + i] ^ nextKeyByte());
        }
        return count;
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        long skipped = super.skip(n);
        for (long i = 0; i < skipped; i++) {
            nextKeyByte();
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public synchronized void mark(int readlimit) {
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new IOException("mark/reset not supported");
    }
}
