package com.cylalix.eschoolbag.mobclass.util;

import com.cylalix.eschoolbag.service.model.CommandData;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * One command for the classroom PC as the bytes of its JSON CommandData.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static byte[] getByte(int command) {
        return getByte(command, null);
    }

    public static byte[] getByte(int command, Object data) {
        return gson.toJson(new CommandData(command, data)).getBytes(StandardCharsets.UTF_8);
    }
}
