/*
 * Builds the matching Message subclass for a raw SDK message. Only the first element's type
 * decides the class. Text and Face both become a text message, and an unlisted type yields null,
 * so callers must handle a null result.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

public class MessageFactory {

    private MessageFactory() {
    }


    /**
     * 将TIMMessage转为（Message）消息
     */
    public static Message getMessage(TIMMessage message) {
        Message res;
        // The type comes from element 0 only; later elements of a mixed message do not affect the
        // choice.
        TIMElem elem = message.getElement(0);
        switch (elem.getType()) {
            case Text:
            case Face:
                res = new TextMessage(message);
                break;
            case Image:
                res = new ImageMessage(message);
                break;
            case Sound:
                res = new VoiceMessage(message);
                break;
            case Video:
                res = new VideoMessage(message);
                break;
            case GroupTips:
                res = new GroupTipMessage(message);
                break;
            case File:
                res = new FileMessage(message);
                break;
            case Custom:
                res = new CustomMessage(message);
                break;
            case UGC:
                res = new UGCMessage(message);
                break;
            case Location:
                res = new LocationMessage(message);
                break;
            default:
                // Unlisted element types produce null instead of throwing.
                res = null;
                break;
        }
        return res;
    }
}
