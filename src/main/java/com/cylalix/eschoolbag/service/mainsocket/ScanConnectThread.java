/*
 * Runs one probe of a classroom PC on its own thread. It connects within MainSocket's timeout,
 * optionally writes a RemoteConnect frame, reads one frame with a 5-second read timeout, closes
 * the socket and reports the text or an error to the listener. Another thread can call closeThead
 * to cut the probe short; the closed flag then stops the listener from being called. The socket is
 * closed on every path, and the lasting link belongs to MainSocket.
 */
package com.cylalix.eschoolbag.service.mainsocket;

import android.util.Log;

import com.cylalix.eschoolbag.service.CommandProtocol;
import com.cylalix.eschoolbag.service.model.CommandData;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * One connect attempt to a scanned classroom PC address: connects, sends the connect command (when
 * asked to), and hands the PC's first answer to the listener, or reports a network error.
 */
public class ScanConnectThread extends Thread {
    private static final String TAG = "ScanConnectThread";
    /**
     * Milliseconds to wait for the PC's answer; a read that runs past it throws
     * SocketTimeoutException, which is reported as a net error.
     */
    private static final int READ_TIMEOUT = 5000;

    private String ip;
    private int port;
    /**
     * False unless setComnConntent(true) is called; in that case the probe only connects and then
     * waits for the PC to send first.
     */
    private boolean comnConntent;
    private OnScanConnectThreadListener listener;
    /**
     * Volatile because closeThead closes it from another thread.
     */
    private volatile Socket socket;
    /**
     * Set by closeThead on another thread and checked before each callback, so a cancelled probe
     * reports nothing.
     */
    private volatile boolean closed;

    public interface OnScanConnectThreadListener {
        void onResult(String result);

        void onNetError();
    }

    /**
     * ip, port and the listener must be set before start(), because run reads them without any
     * locking.
     */
    public ScanConnectThread(String ip, int port, OnScanConnectThreadListener listener) {
        setIpPort(ip, port);
        this.listener = listener;
    }

    public void setIpPort(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /** Whether the connect command is sent once connected. */
    public void setComnConntent(boolean comnConntent) {
        this.comnConntent = comnConntent;
    }

    public void setOnScanConnectThreadListener(OnScanConnectThreadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String result;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), MainSocket.CONNECT_TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT);
            if (comnConntent) {
                MainSocket.writeFrame(socket.getOutputStream(), new Gson().toJson(
                        new CommandData(CommandProtocol.RemoteConnect, null)).getBytes(StandardCharsets.UTF_8));
            }
            result = new String(MainSocket.readFrame(socket.getInputStream()), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, ip + ":" + port + " " + e);
            // A closeThead call lands here too, because closing the socket makes a blocked connect
            // or read throw; the closed check then hides that error from the listener.
            close();
            if (!closed && listener != null) {
                listener.onNetError();
            }
            return;
        }
        // Closed on success as well, because only one answer is read; the listener receives the
        // raw JSON text.
        close();
        if (!closed && listener != null) {
            listener.onResult(result);
        }
    }

    /** Ends the attempt: closes the connection and reports nothing more. */
    public void closeThead() {
        closed = true;
        close();
    }

    private void close() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
