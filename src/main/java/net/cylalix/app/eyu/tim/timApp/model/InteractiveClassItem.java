/*
 * Holds one interactive class entry parsed from a custom message's JSON payload, plus the SDK
 * locator and timestamp of the carrying message.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;

import org.json.JSONObject;

public class InteractiveClassItem {
    public String fromid;
    public String fromrealname;
    public long time;
    public String title;
    public String picurl;
    public String category;
    public String categoryname;
    public List<InteractiveClass> msg;
    public long sendtime;
    public int type;
    public TIMMessageLocator locator;

    /**
     * Parses the "actionParam" string inside the message data as this type with Gson. It then
     * overwrites locator and time from the TIM message. Any exception is swallowed, so the result
     * is null when parsing fails before assignment.
     */
    public static InteractiveClassItem convert(CustomMessage customMessage) {
        InteractiveClassItem interactiveClassItem = null;
        try{
            String data = customMessage.getData();
            JSONObject jsonObject = new JSONObject(data);
            String appJsonObject = jsonObject.optString("actionParam");
            interactiveClassItem = MGson.newGson().fromJson(appJsonObject,InteractiveClassItem.class);
            TIMMessage timMessage = customMessage.getMessage();
            TIMMessageExt timMessageExt = new TIMMessageExt(timMessage);
            interactiveClassItem.locator = timMessageExt.getMessageLocator();
            interactiveClassItem.time = timMessage.timestamp();
        }catch (Exception e){
        }
        return interactiveClassItem;
    }
}
