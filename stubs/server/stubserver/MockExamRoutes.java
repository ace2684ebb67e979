package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's mock-exam taking (SingSound service, under /singsound/v1/): starting a
 * paper (a paid one for a VIP only) hands out its pages from the data file's "paperContents" and
 * opens a record (the task id sent, else a new one; result id, end time) in the "records" list;
 * each page's answers are stored on that record,
 * and the last page ("complete" 1) finishes it. Answers after the end time, for an unknown task or
 * a finished record are refused.
 */
final class MockExamRoutes {

    private MockExamRoutes() {
    }

    static void register(SchoolServer s) {
        s.route("/singsound/v1/mockexam/paper", r -> {
            String personid = SingSoundRoutes.person(r);
            if (s.user(personid) == null) {
                return SingSoundRoutes.invalid();
            }
            String paperId = r.param("paper_id");
            JsonObject content = SingSoundRoutes.sing(s).getAsJsonObject("paperContents").getAsJsonObject(paperId);
            JsonObject paper = null;
            for (JsonElement e : SingSoundRoutes.sing(s).getAsJsonArray("papers")) {
                if (SchoolServer.str(e.getAsJsonObject(), "id").equals(paperId)) {
                    paper = e.getAsJsonObject();
                }
            }
            if (paper == null || content == null) {
                return refuse("试卷不存在");
            }
            if (paper.get("free").getAsInt() != 1 && SingSoundRoutes.vip(s.user(personid)) != 1) {
                return refuse("该试卷仅限VIP用户");
            }
            long totalTime = content.get("total_time").getAsLong();
            long end = System.currentTimeMillis() + totalTime * 1000;
            JsonObject record = new JsonObject();
            record.addProperty("personid", personid);
            record.addProperty("paper", paperId);
            record.addProperty("finished", 0);
            // a homework's exam is taken under the homework's task
            record.addProperty("task_id", r.param("task_id").isEmpty() ? UUID.randomUUID().toString() : r.param("task_id"));
            record.addProperty("result_id", UUID.randomUUID().toString());
            record.addProperty("end", end);
            record.add("submits", new JsonArray());
            synchronized (s.data()) {
                SingSoundRoutes.sing(s).getAsJsonArray("records").add(record);
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("id", paperId);
            detail.add("name", paper.get("name"));
            detail.addProperty("total_time", totalTime);
            JsonObject data = new JsonObject();
            data.add("paper_detail_data", detail);
            data.add("paper_page_list", JsonParser.parseString(content.get("pages").toString().replace("{base}", s.baseUrl())));
            data.add("task_id", record.get("task_id"));
            data.add("result_id", record.get("result_id"));
            data.addProperty("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(end)));
            return SingSoundRoutes.status(data);
        });
        s.route("/singsound/v1/mockexam/submit", r -> {
            String personid = SingSoundRoutes.person(r);
            if (s.user(personid) == null) {
                return SingSoundRoutes.invalid();
            }
            Map<String, String> form = form(r.raw);
            synchronized (s.data()) {
                JsonObject record = null;
                for (JsonElement e : SingSoundRoutes.sing(s).getAsJsonArray("records")) {
                    JsonObject o = e.getAsJsonObject();
                    if (SchoolServer.str(o, "personid").equals(personid) && SchoolServer.str(o, "task_id").equals(form.get("task_id"))
                            && SchoolServer.str(o, "result_id").equals(form.get("result_id"))) {
                        record = o;
                    }
                }
                if (record == null) {
                    return refuse("考试不存在");
                }
                if (record.get("finished").getAsInt() == 1) {
                    return refuse("试卷已提交");
                }
                if (System.currentTimeMillis() > record.get("end").getAsLong()) {
                    return refuse("考试时间已结束");
                }
                JsonObject submit = new JsonObject();
                JsonObject answers = new JsonObject();
                for (String key : new String[]{"time", "complete", "request_id", "record_id", "connect_id"}) {
                    submit.addProperty(key, form.get(key));
                }
                for (int i = 0; form.containsKey("answers[" + i + "][problem_id]"); i++) {
                    answers.addProperty(form.get("answers[" + i + "][problem_id]"), form.get("answers[" + i + "][result]"));
                }
                submit.add("answers", answers);
                record.getAsJsonArray("submits").add(submit);
                if ("1".equals(form.get("complete"))) {
                    record.addProperty("finished", 1);
                }
            }
            return SingSoundRoutes.status(new JsonPrimitive(""));
        });
    }

    /** The fields of a form body (application/x-www-form-urlencoded). */
    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new HashMap<>();
        try {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
                            new String(URLDecoder.decode(pair.substring(i + 1), "ISO-8859-1").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return fields;
    }

    private static JsonObject refuse(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1003);
        o.addProperty("msg", msg);
        return o;
    }
}
