/*
 * Wraps a byte stream so that reading starts after any byte-order mark: up to four bytes are
 * peeked and matched against known marks, then the rest is pushed back and decoded with the
 * matched charset or the caller's encoding.
 */
package com.jallelia.tasks.vlh;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reader that skips a leading byte-order mark and decodes with the charset it names, else with the given encoding.
 */
public class UnicodeReader extends Reader {

    /**
     * Parallel tables where BOMS[i] selects BOM_CHARSETS[i]; since the loop keeps the first match,
     * the four-byte entry that begins with the last entry's two bytes must stay ahead of it.
     */
    private static final String[] BOM_CHARSETS = {"UTF-32BE", "UTF-32LE", "UTF-8", "UTF-16BE", "UTF-16LE"};
    private static final int[][] BOMS = {
        {0x00, 0x00, 0xFE, 0xFF}, {0xFF, 0xFE, 0x00, 0x00}, {0xEF, 0xBB, 0xBF}, {0xFE, 0xFF}, {0xFF, 0xFE}};
    private final InputStreamReader reader;

    public UnicodeReader(InputStream in, String encoding) throws IOException {
        PushbackInputStream stream = new PushbackInputStream(in, 4);
        byte[] head = new byte[4];
        int read = stream.readNBytes(head, 0, head.length);
        String charset = encoding;
        int skip = 0;
        for (int i = 0; i < BOMS.length && skip == 0; i++) {
            if (startsWith(head, read, BOMS[i])) {
                charset = BOM_CHARSETS[i];
                skip = BOMS[i].length;
            }
        }
        // Pushes back every peeked byte past the mark: with a three-byte mark and four bytes read
        // only head[3] returns; with no mark, or a short or empty stream, all bytes read do.
        stream.unread(head, skip, read - skip);
        reader = new InputStreamReader(stream, charset);
    }

    private static boolean startsWith(byte[] head, int read, int[] bom) {
        if (read < bom.length) {
            return false;
        }
        for (int i = 0; i < bom.length; i++) {
            // Masking turns the signed byte into 0 to 255 to compare with the table.
            if ((head[i] & 0xFF) != bom[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int read(char[] buffer, int offset, int length) throws IOException {
        return reader.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
