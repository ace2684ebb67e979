package classroompc;

import static com.cylalix.eschoolbag.mobclass.service.CommandProtocol.*;

import com.cylalix.eschoolbag.interactiveclassroom.protobuf.model.RemoteControlNetParams;
import com.cylalix.eschoolbag.interactiveclassroom.protobuf.model.TeacherHeartBeatProtos;
import com.cylalix.eschoolbag.service.CommandProtocol;
import com.cylalix.eschoolbag.service.mainsocket.MainSocket;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the classroom PC software (a host program, not rebuilt): the peer of the teacher's
 * remote over TCP on 127.0.0.1. Every message either way is one frame (MainSocket's: a 4-byte
 * length and a JSON command). It answers a connect with its heartbeat (a class and its pupils),
 * the group-award commands with its groups' scores, and the page keys with its page state; it
 * keeps every command it receives, in order, for tests to read. For the newer remote's tools it
 * gives its version and its pupils' groups in the heartbeat, picks a pupil in every group for a
 * random pick, takes pupils' answers in a race-to-answer round (vote), and answers a projection
 * with its live port and a remote-desktop request with its address and ports.
 */
public class ClassroomPc {
    public static final int MIN_GROUP_COUNT = 2;

    private final String className;
    private final List<String> pupils;
    private final ServerSocket server;
    private final List<JsonObject> received = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<Socket> links = Collections.synchronizedList(new ArrayList<Socket>());
    /** the groups' scores, in group order */
    protected final List<Integer> groups = new ArrayList<>();
    protected int pageCount = 12;
    protected int pageIndex;
    protected String version = "2.6.2.0";
    protected int livePort = 8554;
    protected int[] remoteDesktopPorts = {5900, 5901, 5902};
    /** the group index of each pupil, as the last heartbeat gave it */
    private final List<Integer> pupilGroups = new ArrayList<>();
    /** the last random pick: group id to pupil id */
    private final Map<String, String> picks = new LinkedHashMap<>();
    private final Random random = new Random();
    private boolean answering;
    private final JsonArray voters = new JsonArray();

    public ClassroomPc(String className, List<String> pupils) throws IOException {
        this.className = className;
        this.pupils = pupils;
        for (int i = 0; i < 4; i++) {
            groups.add(0);
        }
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread("ClassroomPc-accept") {
            @Override
            public void run() {
                try {
                    while (true) {
                        final Socket link = server.accept();
                        links.add(link);
                        new Thread("ClassroomPc-link") {
                            @Override
                            public void run() {
                                serve(link);
                            }
                        }.start();
                    }
                } catch (IOException closed) {
                    // stopped
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /**
     * The QR code the PC shows: its classroom address with flag 1 and the Base64 of the protobuf
     * ScanCode listing these IPv4 hosts and its port.
     */
    public String qrCode(String ssid, String... hosts) {
        RemoteControlNetParams.ScanCode.Builder code = RemoteControlNetParams.ScanCode.newBuilder().setServerPort(port());
        for (String host : hosts) {
            long ip = 0;
            String[] parts = host.split("\\.");
            for (int i = 3; i >= 0; i--) {
                ip = (ip << 8) | Integer.parseInt(parts[i]);
            }
            code.addLocalNetSettings(RemoteControlNetParams.LocalNetSettings.newBuilder()
                    .setHostAddress(ip).setSsid(ssid).setEncryptKey(""));
        }
        return "http://classroom.example/remote?1?" + Base64.getEncoder().encodeToString(code.build().toByteArray());
    }

    /** The commands received so far, oldest first. */
    public List<JsonObject> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The command numbers received so far, oldest first. */
    public List<Integer> receivedCommands() {
        List<Integer> commands = new ArrayList<>();
        for (JsonObject command : received()) {
            commands.add(command.get("command").getAsInt());
        }
        return commands;
    }

    /** The PC software's version the heartbeat gives, e.g. "2.5.5.0". */
    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /** The last random pick: group id to the id of the pupil picked in it. */
    public synchronized Map<String, String> picks() {
        return new LinkedHashMap<>(picks);
    }

    /**
     * Pupils press their answer buttons, in this order, during a race-to-answer round; the PC
     * sends the remote all who answered in the round. Outside a round nothing happens.
     */
    public synchronized void vote(String... pupilNames) {
        if (!answering) {
            return;
        }
        for (String name : pupilNames) {
            JsonObject voter = new JsonObject();
            voter.addProperty("stuId", "s" + (pupils.indexOf(name) + 1));
            voter.addProperty("stuName", name);
            voters.add(voter);
        }
        JsonObject data = new JsonObject();
        data.add("list", voters.deepCopy());
        data.addProperty("selectedStudentId", voters.get(0).getAsJsonObject().get("stuId").getAsString());
        byte[] frame = command(UniqueAnswerVoters, data).toString().getBytes(StandardCharsets.UTF_8);
        synchronized (links) {
            for (Socket link : links) {
                synchronized (link) {
                    try {
                        MainSocket.writeFrame(link.getOutputStream(), frame);
                    } catch (IOException closed) {
                        // a link that is going away
                    }
                }
            }
        }
    }

    public void stop() throws IOException {
        server.close();
        synchronized (links) {
            for (Socket link : links) {
                link.close();
            }
        }
    }

    private void serve(Socket link) {
        try {
            while (true) {
                JsonObject command = JsonParser.parseString(
                        new String(MainSocket.readFrame(link.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
                received.add(command);
                JsonElement answer;
                synchronized (this) {
                    answer = answer(command.get("command").getAsInt(), command.get("data"));
                }
                // an array is sent as one frame per element
                JsonArray frames = new JsonArray();
                if (answer instanceof JsonArray) {
                    frames = answer.getAsJsonArray();
                } else if (answer != null) {
                    frames.add(answer);
                }
                synchronized (link) {
                    for (JsonElement frame : frames) {
                        MainSocket.writeFrame(link.getOutputStream(), frame.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (IOException | RuntimeException closed) {
            // the remote went away
            links.remove(link);
        }
    }

    /** The answer to one command, or null for none. */
    protected JsonElement answer(int command, JsonElement data) throws IOException {
        switch (command) {
            case CommandProtocol.RemoteConnect:
                JsonObject rev = new JsonObject();
                rev.addProperty("remoteStarted", true);
                rev.addProperty("pulseInfo", pulseInfo());
                return rev;
            case CommandProtocol.AddOneGroup:
                groups.add(0);
                return groupAwards();
            case CommandProtocol.RemoveOneGroup:
                if (groups.size() > MIN_GROUP_COUNT) {
                    groups.remove(groups.size() - 1);
                }
                return groupAwards();
            case CommandProtocol.OpenGroupAwards:
                return groupAwards();
            case CommandProtocol.NextPage:
                return pageInfo(Math.min(pageIndex + 1, pageCount - 1));
            case CommandProtocol.LastPage:
                return pageInfo(Math.max(pageIndex - 1, 0));
            case CommandProtocol.PageIndex:
                return pageInfo(data.getAsInt());
            case RandomGroup:
                return randomPick();
            case StartUniqueView:
                answering = true;
                while (voters.size() > 0) {
                    voters.remove(0);
                }
                return null;
            case StopUniqueAnswer:
                answering = false;
                return null;
            case StartProjection:
                JsonObject live = new JsonObject();
                live.addProperty("port", livePort);
                live.addProperty("pixelWidth", data.getAsJsonObject().get("width").getAsInt());
                live.addProperty("pixelHeight", data.getAsJsonObject().get("height").getAsInt());
                return command(Live, live);
            case RemoteController:
                JsonObject desktop = new JsonObject();
                desktop.addProperty("used", true);
                desktop.addProperty("ip", server.getInetAddress().getHostAddress());
                desktop.addProperty("videoPort", remoteDesktopPorts[0]);
                desktop.addProperty("eventPort", remoteDesktopPorts[1]);
                desktop.addProperty("reservePort", remoteDesktopPorts[2]);
                return command(RemoteControllerInfo, desktop);
            default:
                return null;
        }
    }

    /** One pupil picked at random in every group that has pupils, one frame per group. */
    private JsonArray randomPick() {
        Map<Integer, List<Integer>> members = new LinkedHashMap<>();
        for (int i = 0; i < pupilGroups.size(); i++) {
            if (!members.containsKey(pupilGroups.get(i))) {
                members.put(pupilGroups.get(i), new ArrayList<Integer>());
            }
            members.get(pupilGroups.get(i)).add(i);
        }
        picks.clear();
        JsonArray frames = new JsonArray();
        for (Map.Entry<Integer, List<Integer>> group : members.entrySet()) {
            List<Integer> in = group.getValue();
            JsonObject pick = new JsonObject();
            pick.addProperty("groupID", "g" + (group.getKey() + 1));
            pick.addProperty("studentID", "s" + (in.get(random.nextInt(in.size())) + 1));
            picks.put(pick.get("groupID").getAsString(), pick.get("studentID").getAsString());
            frames.add(command(RandomGroupResult, pick));
        }
        return frames;
    }

    /** The heartbeat: 8 header bytes (body length, then 0) and the protobuf gzipped twice, in Base64. */
    private String pulseInfo() throws IOException {
        TeacherHeartBeatProtos.TeacherHeartBeat.Builder beat = TeacherHeartBeatProtos.TeacherHeartBeat.newBuilder()
                .setIsAuthorized(true).setClassName(className).setServerPort(port()).setVersion(version);
        pupilGroups.clear();
        for (int i = 0; i < pupils.size(); i++) {
            // the pupils are dealt round the groups
            int group = i % groups.size();
            pupilGroups.add(group);
            beat.addStudents(TeacherHeartBeatProtos.Student.newBuilder()
                    .setStudentId("s" + (i + 1)).setStudentName(pupils.get(i))
                    .setGroupId("g" + (group + 1)).setGroupName("第" + (group + 1) + "组"));
        }
        byte[] body = gzip(gzip(beat.build().toByteArray()));
        return Base64.getEncoder().encodeToString(
                ByteBuffer.allocate(8 + body.length).putInt(body.length).putInt(0).put(body).array());
    }

    private JsonObject groupAwards() {
        JsonObject data = new JsonObject();
        data.addProperty("minGroupCount", MIN_GROUP_COUNT);
        JsonArray scores = new JsonArray();
        for (int score : groups) {
            scores.add(score);
        }
        data.add("groupAwardsList", scores);
        return command(CommandProtocol.GroupAwards, data);
    }

    private JsonObject pageInfo(int index) {
        pageIndex = index;
        JsonObject data = new JsonObject();
        data.addProperty("count", pageCount);
        data.addProperty("index", pageIndex);
        data.addProperty("video", true);
        data.addProperty("pic", true);
        return command(CommandProtocol.PageInfo, data);
    }

    private static JsonObject command(int command, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("command", command);
        o.add("data", data);
        return o;
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }
}
