package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.entity.JyUser;

/**
 * Reads a parent's children (the JSON list the sign-in gives) as users.
 */
public class JyUserPaserManager {

    public static List<JyUser> parser(String childs) {
        if (TextUtils.isEmpty(childs)) {
            return null;
        }
        return Arrays.asList(new Gson().fromJson(childs, JyUser[].class));
    }
}
