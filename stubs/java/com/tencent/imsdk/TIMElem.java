package com.tencent.imsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Tencent IM's TIMElem: one element of a message. Elements that carry a file keep
 * the sender's local path as their stored copy; "downloading" copies that file.
 */
public abstract class TIMElem {

    public abstract TIMElemType getType();

    /** The local file this element sends, or null when it sends none. */
    String localFile() {
        return null;
    }

    /** Called when the message is sent, after it got its unique id. */
    void onSend(TIMMessage msg) {
    }

    /** Copies a stored file to path, then tells cb on the main thread. */
    static void download(String from, String path, TIMCallBack cb) {
        int code = 0;
        if (from == null || !new File(from).isFile()) {
            code = 6004;
        } else if (path == null) {
            code = 6017;
        } else {
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(path)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                code = 6004;
            }
        }
        TIMManager.getInstance().reply(cb, code);
    }
}
