/*
 * Keeps one shared TCP link from the remote to the classroom PC. connect and sendData both queue
 * their work on the single writer thread, so a send queued after a connect runs only once that
 * connect attempt has finished. A successful connect starts a reader thread that reads frames in a
 * loop and routes each one by its command number to one of two EventBus libraries. The volatile
 * link field is shared by these threads; close or a failed read sets it to null, and after that
 * sends are dropped.
 */
package com.cylalix.eschoolbag.service.mainsocket;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLive;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRemotecontroller;
import com.cylalix.eschoolbag.mobclass.service.model.RandomGroupData;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoterStudentId;
import com.cylalix.eschoolbag.service.CommandProtocol;
import com.cylalix.eschoolbag.service.model.command.EventGroupAwards;
import com.cylalix.eschoolbag.service.model.command.EventPageInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ypy.eventbus.EventBus;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The remote's TCP link with the classroom PC once a class is logged in. Every message either way
 * is one frame: a 4-byte big-endian length, then the bytes (a JSON CommandData). Writes go out in
 * order on one worker thread; a reader thread posts what the PC sends on the EventBus.
 */
public class MainSocket {
    private static final String TAG = "MainSocket";
    /**
     * Connect timeout in milliseconds, also used by ScanConnectThread for its probes.
     */
    public static final int CONNECT_TIMEOUT = 3000;
    /**
     * Created lazily and shared by everything that calls getSocket, including the service that
     * closes it.
     */
    private static MainSocket socket;

    /**
     * A single thread, so frames go out in the order sendData was called and two frames never
     * interleave on the stream.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final Gson gson = new Gson();
    /**
     * Volatile because the writer thread, the reader thread and callers of close and isConnected
     * all read or write it.
     */
    private volatile Socket link;

    public static synchronized MainSocket getSocket() {
        if (socket == null) {
            socket = new MainSocket();
        }
        return socket;
    }

    /** Connects to the PC (closing any link before), then reads what it sends. */
    public void connect(final String ip, final int port) {
        // The old link is closed at once on the caller's thread, which makes its reader fail and
        // end; the new connect then runs on the writer thread.
        close();
        writer.execute(new Runnable() {
            @Override
            public void run() {
                final Socket s = new Socket();
                try {
                    // Blocks for up to 3000 ms. On failure link stays null, because close just
                    // cleared it, and no reader is started.
                    s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                    // Set only once connected, so any send queued behind this task finds the link.
                    link = s;
                } catch (IOException e) {
                    Log.d(TAG, "connect " + ip + ":" + port + " failed: " + e);
                    return;
                }
                // Reading blocks, so it runs on its own thread and leaves the writer free for
                // sends. The reader keeps its own socket s rather than the field, so later it can
                // tell whether it still owns the link.
                new Thread("MainSocket-reader") {
                    @Override
                    public void run() {
                        read(s);
                    }
                }.start();
            }
        });
    }

    /** Sends one frame to the PC; dropped when there is no link. */
    public void sendData(final byte[] data) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                // Read once into a local so that a close on another thread cannot turn it null
                // between the check and the write; a write to an already closed socket ends in an
                // IOException, which is only logged.
                Socket s = link;
                if (s == null) {
                    Log.d(TAG, "sendData: not connected");
                    return;
                }
                try {
                    writeFrame(s.getOutputStream(), data);
                } catch (IOException e) {
                    Log.d(TAG, "sendData: " + e);
                }
            }
        });
    }

    /** Whether a link with the PC is up. */
    public boolean isConnected() {
        // True from a successful connect until close or a failed read; it sends nothing to test
        // the connection.
        return link != null;
    }

    public void close() {
        // The field is cleared before the socket is closed, so sends queued after this see no
        // link; closing makes the reader's blocked read throw, which ends that thread.
        Socket s = link;
        link = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void read(Socket s) {
        try {
            InputStream in = s.getInputStream();
            // Loops until something throws: EOFException when the PC closes the link, a socket
            // error, or a RuntimeException from bad JSON or a non-numeric command in dispatch.
            while (true) {
                dispatch(new String(readFrame(in), StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "link closed: " + e);
            // The field is cleared only if it still holds this socket; after a reconnect it holds
            // the new one, which this old reader must not drop.
            if (link == s) {
                link = null;
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Posts the PC's answers that screens wait for, as their event types. */
    private void dispatch(String json) {
        JsonObject command = JsonParser.parseString(json).getAsJsonObject();
        // A message without a command field becomes -1 and falls through to default, where it is
        // logged and ignored.
        switch (command.has("command") ? command.get("command").getAsInt() : -1) {
            // The data object is parsed into the event class and posted on the com.ypy EventBus
            // imported above.
            case CommandProtocol.GroupAwards:
                EventBus.getDefault().post(gson.fromJson(command.get("data"), EventGroupAwards.class));
                break;
            case CommandProtocol.PageInfo:
                EventBus.getDefault().post(gson.fromJson(command.get("data"), EventPageInfo.class));
                break;
            // the newer remote's tools listen on EventBus 3
            case com.cylalix.eschoolbag.mobclass.service.CommandProtocol.RandomGroupResult:
                postToTools(gson.fromJson(command.get("data"), RandomGroupData.class));
                break;
            case com.cylalix.eschoolbag.mobclass.service.CommandProtocol.UniqueAnswerVoters:
                postToTools(gson.fromJson(command.get("data"), VoterStudentId.class));
                break;
            case com.cylalix.eschoolbag.mobclass.service.CommandProtocol.Live:
                postToTools(gson.fromJson(command.get("data"), EventLive.class));
                break;
            case com.cylalix.eschoolbag.mobclass.service.CommandProtocol.RemoteControllerInfo:
                postToTools(gson.fromJson(command.get("data"), EventRemotecontroller.class));
                break;
            default:
                Log.d(TAG, "unhandled: " + json);
        }
    }

    /**
     * Posts on the org.greenrobot EventBus, a different bus from the com.ypy one, so only that
     * bus's subscribers receive these events.
     */
    private static void postToTools(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * writeInt writes the length as 4 big-endian bytes, so a 12-byte payload goes out as 00 00 00
     * 0C followed by the 12 bytes, 16 bytes in all; flush sends the frame at once.
     */
    public static void writeFrame(OutputStream out, byte[] data) throws IOException {
        DataOutputStream dout = new DataOutputStream(out);
        dout.writeInt(data.length);
        dout.write(data);
        dout.flush();
    }

    /**
     * Reads the 4-byte length, then blocks until that many bytes have arrived; readFully throws
     * EOFException if the stream ends first.
     */
    public static byte[] readFrame(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] data = new byte[din.readInt()];
        din.readFully(data);
        return data;
    }
}
