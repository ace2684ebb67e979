/*
 * Subclasses supply the request through request(), usually a JSON POST that post() builds from the
 * values stored by setUserInfo, and execute() sends it asynchronously on the shared OkHttp client.
 * Each execute() first cancels the object's previous call, so one object has at most one live call
 * at a time. OkHttp's callback hands the parsed reply, or null on a transport failure, to
 * answer(). answer() hops to the main thread and turns it into one listener call, unless that call
 * was cancelled or no listener is set.
 */
package com.cylalix.eschoolbag.teachercontroller.authorize;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.cylalix.app.eyu.utils.HttpActions;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One call of the platform's classroom authorisation API for a user (the five values of the host
 * app's sign-in), answered on the main thread: success with the answer's data as JSON, failure
 * when the platform refuses, network error when it can't be reached. A cancelled call answers
 * nothing.
 */
abstract class AuthRequest {
    /**
     * One client is shared by every request object of every subclass, so all calls use the same
     * connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    static final String AUTH_URL = HttpActions.BASE + "classroom/auth/";

    protected String guid, account, password, userPlatformCode, loginPlatformCode;
    private AuthMainActivity.OnAuthListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This holds the latest call started by execute(), and cancelRequest() cancels only this one.
     */
    private Call call;

    public void setUserInfo(String guid, String account, String password, String userPlatformCode,
                            String loginPlatformCode) {
        this.guid = guid;
        this.account = account;
        this.password = password;
        this.userPlatformCode = userPlatformCode;
        this.loginPlatformCode = loginPlatformCode;
    }

    public void setOnAuthListener(AuthMainActivity.OnAuthListener listener) {
        this.listener = listener;
    }

    /** The request of this call. */
    protected abstract Request request();

    /** A POST of the user's values as JSON. */
    protected Request post(String path) {
        JsonObject body = new JsonObject();
        body.addProperty("guid", guid);
        body.addProperty("account", account);
        body.addProperty("password", password);
        body.addProperty("userPlatformCode", userPlatformCode);
        body.addProperty("loginPlatformCode", loginPlatformCode);
        return new Request.Builder().url(AUTH_URL + path).post(RequestBody.create(JSON, body.toString())).build();
    }

    public void execute() {
        cancelRequest();
        // The call is kept in a final local as well as the field, so each callback checks its own
        // call and not whatever a later execute() stored.
        final Call current = client.newCall(request());
        call = current;
        current.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                answer(current, null);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                JsonObject answer = null;
                try {
                    // A body that is not JSON, is JSON but not an object, or is missing throws a
                    // runtime exception. It becomes an empty object, which answer() reports as
                    // onFailure because it has no code.
                    answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                } catch (RuntimeException notJson) {
                    answer = new JsonObject();
                }
                answer(current, answer);
            }
        });
    }

    /**
     * This runs on the main thread via the handler, so the listener is always called there and the
     * cancel check reflects the state at delivery time.
     */
    private void answer(final Call current, final JsonObject answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current.isCanceled() || listener == null) {
                    return;
                }
                if (answer == null) {
                    listener.onNetError();
                } else if (answer.has("code") && "000000".equals(answer.get("code").getAsString())) {
                    // For example, {"code":"000000","data":{"scan":"x"}} passes the text
                    // {"scan":"x"}, and a matching code with no data field passes the text "null".
                    listener.onSuccess(String.valueOf(answer.get("data")));
                } else {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * This only marks the last call cancelled, and its reply is then dropped in answer(); before
     * any execute() it does nothing.
     */
    public void cancelRequest() {
        if (call != null) {
            call.cancel();
        }
    }
}
