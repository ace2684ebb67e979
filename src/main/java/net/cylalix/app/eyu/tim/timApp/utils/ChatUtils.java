/*
 * Looks up users by person id in two layers. getOtherUserInfo asks the IM relation service,
 * sending the logged-in user's platform code, and keeps each user found in an in-memory map.
 * getUserInfo converts that result to a JyUser and also stores it in EyuApplication.userMap, where
 * screens read names. A cache hit answers on the calling thread before the method returns. Network
 * answers arrive on the main thread.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Looks up users by person id on the server (kept once found), for names and titles in the chat.
 */
public class ChatUtils {
    /**
     * One shared instance, so the cache is shared by every caller for the life of the process.
     */
    private static final ChatUtils instance = new ChatUtils();
    /**
     * Holds only lookups that found a user; a miss or failure is not stored, so it is asked again
     * next time. It is written only on the main thread.
     */
    private final Map<String, OtherUser> cache = new HashMap<>();

    public interface CallBack<T> {
        void doNext(T data);
    }

    public static ChatUtils getInstance() {
        return instance;
    }

    /** The user as a JyUser (name and type), or null when not found. */
    public void getUserInfo(String personId, final CallBack<JyUser> callBack) {
        getOtherUserInfo(personId, new CallBack<OtherUser>() {
            @Override
            public void doNext(OtherUser user) {
                JyUser jyUser = null;
                if (user != null) {
                    // The conversion writes the OtherUser to JSON and parses that as a JyUser.
                    // Fields with matching JSON names carry over, and the rest keep their
                    // defaults.
                    jyUser = new Gson().fromJson(new Gson().toJson(user), JyUser.class);
                    // The map key is the user's own personid, not the id that was asked for.
                    EyuApplication.userMap.put(user.getPersonid(), jyUser);
                }
                // The callback always gets exactly one answer, which is null when the user was not
                // found.
                callBack.doNext(jyUser);
            }
        });
    }

    public void getOtherUserInfo(final String personId, final CallBack<OtherUser> callBack) {
        // A hit answers at once, on the caller's thread.
        if (cache.containsKey(personId)) {
            callBack.doNext(cache.get(personId));
            return;
        }
        // With no logged-in user, an empty platform code is sent.
        JyUser me = EyuApplication.I.getJyUser();
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .getOtherUserInfoById(personId, me == null ? "" : me.getPlatformCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        OtherUser user = null;
                        try {
                            // The body is parsed as a JSON object and the user is read from its
                            // "data" object. If "data" is missing or is not an object, the result
                            // is null and nothing is cached.
                            JSONObject data = new JSONObject(result.string()).optJSONObject("data");
                            if (data != null) {
                                user = new Gson().fromJson(data.toString(), OtherUser.class);
                                cache.put(personId, user);
                            }
                        } catch (Exception e) {
                            // Any failure while reading or parsing gives null, so the callback
                            // still fires.
                            user = null;
                        }
                        callBack.doNext(user);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base error handling runs first; then the caller gets null so it is
                        // not left waiting.
                        super.onError(t);
                        callBack.doNext(null);
                    }
                });
    }
}
