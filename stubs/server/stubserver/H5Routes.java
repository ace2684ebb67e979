package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's H5 site of the English practice (the app info's h5_url,
 * {base}singsound/h5): one page whose hash route ("#/homework", "#/practice", ...) names what it
 * shows, and whose buttons call the app through window.WebNativeBridge (play and pause a word's
 * audio, start, stop and cancel an evaluation, download the audios, open a paper, its report and the
 * VIP centre); and the audio files of the data file's "h5" record under /singsound/h5/audio/.
 */
final class H5Routes {
    private H5Routes() {
    }

    static void register(SchoolServer s) {
        s.route("/singsound/h5/", r -> page(s));
        for (JsonElement e : s.data().getAsJsonObject("h5").getAsJsonArray("audios")) {
            JsonObject audio = e.getAsJsonObject();
            s.route("/singsound/h5/audio/" + SchoolServer.str(audio, "name"), r -> SchoolServer.str(audio, "content"));
        }
    }

    /** The address of an audio file of the H5 site. */
    static String audioUrl(SchoolServer s, String name) {
        return s.baseUrl() + "singsound/h5/audio/" + name;
    }

    private static String page(SchoolServer s) {
        StringBuilder urls = new StringBuilder();
        for (JsonElement e : s.data().getAsJsonObject("h5").getAsJsonArray("audios")) {
            urls.append(urls.length() == 0 ? "" : ",").append('"')
                    .append(audioUrl(s, SchoolServer.str(e.getAsJsonObject(), "name"))).append('"');
        }
        String first = audioUrl(s, SchoolServer.str(s.data().getAsJsonObject("h5").getAsJsonArray("audios")
                .get(0).getAsJsonObject(), "name"));
        return "<html><head><meta charset=\"utf-8\"><script>\n"
                + "var B = window.WebNativeBridge;\n"
                + "function show(t) { document.getElementById('out').textContent = JSON.stringify(t); }\n"
                + "function onDuration(d) { show(d); }\n"
                + "function onResult(r) { show(r); }\n"
                + "function onDownloaded(p) { show(p); }\n"
                + "</script></head><body>\n"
                + "<h3 id=\"route\"></h3><script>document.getElementById('route').textContent = location.hash;</script>\n"
                + "<button onclick='B.playRecord(JSON.stringify({callBack:\"onDuration\",tokenId:\"0\",url:\"" + first + "\",type:\"1\"}))'>play</button>\n"
                + "<button onclick='B.pauseRecord()'>pause</button>\n"
                + "<button onclick='B.startRecord(JSON.stringify({refText:\"apple\",coreType:\"en.word.score\",callBack:\"onResult\"}))'>record</button>\n"
                + "<button onclick='B.stopRecord()'>stop</button>\n"
                + "<button onclick='B.cancelRecord()'>cancel</button>\n"
                + "<button onclick='B.downloadUrls(JSON.stringify({url:[" + urls + "],h5Param:\"unit1\",callBack:\"onDownloaded\"}))'>download</button>\n"
                + "<button onclick='B.homeToExam(JSON.stringify({id:\"mx001\",taskId:\"t1\",taskName:\"unit 1\"}))'>exam</button>\n"
                + "<button onclick='B.homeToExamDetails(JSON.stringify({resultId:\"r1\"}))'>report</button>\n"
                + "<button onclick='B.h5EnterVipCenter(\"{}\")'>vip</button>\n"
                + "<pre id=\"out\"></pre></body></html>";
    }
}
