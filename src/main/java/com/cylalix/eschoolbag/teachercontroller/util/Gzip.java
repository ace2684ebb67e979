/*
 * Decompresses an in-memory gzip buffer into a new byte array, copying 4 KB at a time.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip decompression.
 */
public class Gzip {

    public static byte[] unGZip(byte[] data) throws IOException {
        // Data without a valid gzip header throws IOException here.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
