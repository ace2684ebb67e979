/*
 * Wraps chat messages whose body is a single custom element carrying JSON of the form
 * {"userAction": int, "actionParam": string}. Outgoing messages are built from a Type and payload
 * string, which become the JSON, the element and the data field. Incoming messages are decoded by
 * parse, which maps userAction, and for the two grouped actions an inner "type" field, back to a
 * Type. getSummary and the two showMessage overloads re-parse data on every call. The showMessage
 * overloads hand article, forward, resource and tip payloads to builders that fill the chat
 * bubble; their click handlers open an article, browser or resource detail screen chosen by file
 * extension.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessage extends Message {
    public static final int TYPE_TYPING = 14;
    /**
     * These userAction values are compared exactly in parse, getSummary and both showMessage
     * overloads, so changing one stops messages that carry the old value from being recognised.
     */
    public static final int TYPE_RESOURCE = 888666892;
    public static final int TYPE_ARTICLE = 888666887;
    public static final int TYPE_FORWARD = 888666885;
    public static final int TYPE_TIP = 888666884;
    public static final int TYPE_NOTIFY = 888666888;

    /**
     * Several Type values share each of these two userAction codes; the concrete Type is picked
     * from the "type" field inside actionParam when parsing.
     */
    public static final int CUSTOM_PUSH = 9999;//推送消息
    public static final int CUSTOM_WORK = 9998;//作业消息

    /**
     * The first five values map one-to-one onto a userAction constant. The four class-session
     * values all encode as CUSTOM_PUSH, and the six work values all encode as CUSTOM_WORK.
     */
    public enum Type {
        TYPING, RESOURCE, ARTICLE, FORWARD, TIP,
        PAUSE, SETTIME, OPENGROUP, CREATE,//班中消息
        WORK, CLASS, NOTICE_1, NOTICE_2, NOTICE_3, FRIENDCIRCLE//作业消息
    }

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Set directly by the Type constructor, and by parse for received messages, where it falls
     * back to TYPING.
     */
    private Type type;
    /**
     * The whole JSON payload as a string, not only actionParam; every display method parses it
     * again.
     */
    private String data;
    private String desc;

    /**
     * Precondition: element 0 must be a TIMCustomElem, otherwise the cast throws before parse
     * runs.
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        parse(elem.getData());
    }

    /**
     * actionParam is stored as a JSON string rather than a nested object, which is why every
     * reader calls new JSONObject(optString("actionParam")). For example, ARTICLE with data
     * "{\"content\":\"...\"}" yields
     * {"userAction":888666887,"actionParam":"{\"content\":\"...\"}"}.
     */
    public CustomMessage(Type type, String data) {
        this.type = type;
        try {
            message = new TIMMessage();
            JSONObject dataJson = new JSONObject();
            switch (type) {
                case TYPING:
                    // TYPING ignores the data argument and always sends the same fixed marker
                    // string.
                    dataJson.put("userAction", TYPE_TYPING);
                    dataJson.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    break;
                case RESOURCE:
                    dataJson.put("userAction", TYPE_RESOURCE);
                    dataJson.put("actionParam", data);
                    break;
                case ARTICLE:
                    dataJson.put("userAction", TYPE_ARTICLE);
                    dataJson.put("actionParam", data);
                    break;
                case FORWARD:
                    dataJson.put("userAction", TYPE_FORWARD);
                    dataJson.put("actionParam", data);
                    break;
                case TIP:
                    dataJson.put("userAction", TYPE_TIP);
                    dataJson.put("actionParam", data);
                    break;
                // These four encode identically. A receiver can tell them apart only through a
                // "type" field the caller puts inside data: 1 CREATE, 2 PAUSE, 3 OPENGROUP, 4
                // SETTIME, as read back by parse.
                case PAUSE:
                case SETTIME:
                case OPENGROUP:
                case CREATE:
                    //班中消息
                    dataJson.put("userAction", CustomMessage.CUSTOM_PUSH);
                    dataJson.put("actionParam", data);
                    break;
                // Likewise, the six work kinds are told apart only by an inner "type": 38 CLASS,
                // 91 WORK, 9 NOTICE_1, 7 NOTICE_2, 16 NOTICE_3, 99 FRIENDCIRCLE.
                case WORK:
                case NOTICE_1:
                case NOTICE_2:
                case NOTICE_3:
                case FRIENDCIRCLE:
                case CLASS:
                    //作业消息
                    dataJson.put("userAction", CustomMessage.CUSTOM_WORK);
                    dataJson.put("actionParam", data);
                    break;
                // Every current enum value has a case above. An enum value added later without a
                // case would be sent as the empty object "{}".
                default:
                    break;
            }
            String param = dataJson.toString();
            // Keeping the full JSON lets getSummary and showMessage treat a locally built message
            // exactly like a received one.
            this.data = param;
            TIMCustomElem elem = new TIMCustomElem();
            // getBytes() uses the platform default charset, which on Android is UTF-8 and so
            // matches the decoding in parse.
            elem.setData(param.getBytes());
            message.addElement(elem);
        } catch (Exception e) {
            // If an exception is thrown before data is assigned, data stays null. getSummary then
            // returns "" and the ChatAdapter overload of showMessage hides the whole row.
            Log.e(TAG, "generate json error");
        }
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    /**
     * Decodes the element bytes and sets type. Outer JSON that fails to parse, an unknown
     * userAction, or an unrecognised inner "type" all leave the TYPING default.
     */
    private void parse(byte[] data) {
        type = Type.TYPING;
        try {
            // data is assigned before the JSON is parsed, so even a malformed body is kept as raw
            // text.
            this.data = new String(data, "UTF-8");
            JSONObject object = new JSONObject(this.data);
            // optInt yields 0 when the key is missing or not numeric, and 0 matches no case.
            int pushType = object.optInt("userAction");
            switch (pushType) {
                case CustomMessage.CUSTOM_PUSH:
                    // A missing actionParam gives "", which makes this constructor throw. The
                    // catch below then leaves type as TYPING.
                    JSONObject object1 = new JSONObject(object.optString("actionParam"));
                    int tp = object1.optInt("type");
                    // For example, actionParam "{\"type\":2}" gives PAUSE, while "{\"type\":7}"
                    // matches no case here and stays TYPING.
                    switch (tp) {
                        case 1:
                            type = Type.CREATE;
                            break;
                        case 2:
                            type = Type.PAUSE;
                            break;
                        case 3:
                            type = Type.OPENGROUP;
                            break;
                        case 4:
                            type = Type.SETTIME;
                            break;
                    }
                    break;
                case CustomMessage.CUSTOM_WORK:
                    JSONObject jsonObject = new JSONObject(object.optString("actionParam"));
                    int mType = jsonObject.optInt("type");
                    // For example, an inner type of 91 gives WORK; the same value under
                    // CUSTOM_PUSH would stay TYPING.
                    switch (mType) {
                        case 38:
                            type = Type.CLASS;
                            break;
                        case 91:
                            type = Type.WORK;
                            break;
                        case 9:
                            type = Type.NOTICE_1;
                            break;
                        case 7:
                            type = Type.NOTICE_2;
                            break;
                        case 16:
                            type = Type.NOTICE_3;
                            break;
                        case 99:
                            type = Type.FRIENDCIRCLE;
                            break;
                    }
                    break;
                case CustomMessage.TYPE_ARTICLE:
                    type = Type.ARTICLE;
                    break;
                case CustomMessage.TYPE_FORWARD:
                    type = Type.FORWARD;
                    break;
                case CustomMessage.TYPE_RESOURCE:
                    type = Type.RESOURCE;
                    break;
                case CustomMessage.TYPE_TIP:
                    type = Type.TIP;
                    break;
                case CustomMessage.TYPE_TYPING:
                    type = Type.TYPING;
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "parse json error");
        }
    }

    @Override
    public String getSummary() {
        // A revoke summary, when present, takes precedence over any payload.
        String string = getRevokeSummary();
        if (string != null) {
            return string;
        }
        // A null or empty data, as left by a failed build, gives an empty summary rather than a
        // parse error.
        if (EmptyUtils.isEmpty(data)){
            return "";
        }
        try {
            JSONObject json = new JSONObject(data);
            int pushType = json.optInt("userAction");
            // Among the push and work codes, only a CUSTOM_PUSH with inner type 1 produces text.
            // CUSTOM_WORK and TYPING fall to the default "".
            switch (pushType) {
                case CustomMessage.CUSTOM_PUSH:
                    JSONObject object = new JSONObject(json.optString("actionParam"));
                    int type = object.optInt("type");
                    if (type == 1) {
                        // For example, ownerName "Li" and message "start" produce "Li-start";
                        // missing fields become "" and give "-start".
                        return object.optString("ownerName") + "-" + object.optString("message");
                    } else {
                        return "";
                    }
                case CustomMessage.TYPE_ARTICLE:
                    return "[文章]";
                case CustomMessage.TYPE_FORWARD:
                    return "[转发]";
                case CustomMessage.TYPE_RESOURCE:
                    return "[资源]";
                case CustomMessage.TYPE_TIP:
                    return "[提醒]";
                default:
                    return "";
            }
        } catch (Exception e) {
            // Any JSON failure, including an unparsable actionParam, produces an empty summary.
            return "";
        }
    }

    /**
     * 显示自定义消息
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // clearView runs before the revoke check, so even a revoked message starts from a cleared
        // holder.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)){
            return;     //已撤回消息不在需要显示内容
        }


        // With no payload, all three views become GONE and the row occupies no space.
        if (EmptyUtils.isEmpty(data)) {
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.GONE);
            return;
        }
        // Both panels are shown here; onTip hides them again and shows systemMessage instead.
        viewHolder.rightPanel.setVisibility(View.VISIBLE);
        viewHolder.leftPanel.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setVisibility(View.GONE);

        try {
            JSONObject object = new JSONObject(data);
            int pushType = object.optInt("userAction");
            // CUSTOM_PUSH, CUSTOM_WORK and TYPING add no content in this overload; only showStatus
            // runs for them.
            switch (pushType) {
                case CustomMessage.TYPE_ARTICLE:
                    onArticle(viewHolder, context, object);
                    break;
                case CustomMessage.TYPE_FORWARD:
                    onForward(viewHolder, context, object);
                    break;
                case CustomMessage.TYPE_RESOURCE:
                    onResource(viewHolder, context, object);
                    break;
                case CustomMessage.TYPE_TIP:
                    onTip(viewHolder, context, object);
                    break;
                case CustomMessage.TYPE_TYPING:
                    break;
            }
            // Runs for every userAction once data parses as JSON, but is skipped when parsing
            // throws, because control jumps to the catch.
            showStatus(viewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void save() {

    }

    /**
     * 显示自定义消息
     */
    @Override
    public void showMessage(BaseViewHolder holder, Context context) {
        // Variant for the BaseViewHolder adapter; a revoked message returns before any visibility
        // is changed.
        if (checkRevoke(holder)){
            return;     //已撤回消息不在需要显示内容
        }


        // The boolean passed to setGone is the visible flag, so the sender-side avatar, name and
        // message views appear only when data is non-empty, while systemMessage is always hidden.
        // Self messages touch the right-side views, and others touch the left avatar, sender and
        // message.
        if (message.isSelf()) {
            holder.setGone(R.id.rightAvatar, !EmptyUtils.isEmpty(data))
                    .setGone(R.id.rightMessage, !EmptyUtils.isEmpty(data))
                    .setGone(R.id.showLinear, !EmptyUtils.isEmpty(data))
                    .setGone(R.id.systemMessage, false);


        } else {
            holder.setGone(R.id.leftAvatar, !EmptyUtils.isEmpty(data))
                    .setGone(R.id.sender, !EmptyUtils.isEmpty(data))
                    .setGone(R.id.leftMessage, !EmptyUtils.isEmpty(data))
                    .setGone(R.id.systemMessage, false);
        }

        // When data is null or empty, this constructor throws and the catch swallows it, so
        // nothing more is drawn.
        try {
            JSONObject object = new JSONObject(data);
            int pushType = object.optInt("userAction");
            switch (pushType) {
                case CustomMessage.TYPE_ARTICLE:
                    onArticle(holder, context, object);
                    break;
                case CustomMessage.TYPE_FORWARD:
                    onForward(holder, context, object);
                    break;
                case CustomMessage.TYPE_RESOURCE:
                    onResource(holder, context, object);
                    break;
                case CustomMessage.TYPE_TIP:
                    onTip(holder, context, object);
                    break;
                case CustomMessage.TYPE_TYPING:
                    break;
            }
            showStatus(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the holder as Object so one builder serves both adapters, branching on instanceof when
     * attaching the view. Here actionParam is a flat JSON of file fields such as fileName,
     * fileType and fileSize.
     */
    private void onResource(final Object viewHolder, final Context mContext, JSONObject object) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.chat_item_file_view, null);

        ImageView icon = (ImageView) contentView.findViewById(R.id.icon);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextView desc = (TextView) contentView.findViewById(R.id.size);

        final GuidanceExtraBean bean ;
        try {
            JSONObject dataJson = new JSONObject(object.optString("actionParam"));
            // fileType chooses the icon. The value "url" also replaces the size text with a link
            // label.
            icon.setImageResource(Resources.getResourceIcon(dataJson.optString("fileType")));
            title.setText(dataJson.optString("fileName"));
            desc.setText(dataJson.optString("fileType"));
            bean = convertToGuidanceExtraBean(dataJson.toString());
            if ("url".equals(dataJson.optString("fileType"))){
                desc.setText("链接");
            } else {
                // The size comes from getFileSize, so a missing fileSize shows the formatted value
                // of 0.
                desc.setText(WorkExtraUtil.formetFileSize(bean.getResourceSize()));
            }

            RelativeLayout v;
            // The content view is attached only if every step above succeeded. An exception skips
            // both attaching the view and the click listener.
            if (viewHolder instanceof ChatAdapter.ViewHolder) {
                v = getBubbleView((ChatAdapter.ViewHolder) viewHolder);
                v.addView(contentView);
            } else {
                v = getBubbleView((BaseViewHolder) viewHolder);
                v.addView(contentView);
            }
            // The listener captures the final bean, so each click rebuilds a ResourcesBean from
            // the values parsed at display time.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        String extName = bean.getResourceExt();


                        ResourcesBean rb = new ResourcesBean();
                        rb.setFileExt(bean.getResourceExt());
                        rb.setTitle(bean.getResourceName());
                        rb.setResId(bean.getResourceId());
                        rb.setFid(bean.getFileFid());
                        rb.setFileLength(bean.getResourceSize());
                        rb.setDownUrl(bean.getDownloadUrl());
                        rb.setPrevUrl(bean.getFilePreUrl());
                        // Extension matching is exact and case-sensitive. Ten video extensions
                        // give FMT04, five image extensions FMT02 and mp3 FMT03. Anything else,
                        // such as "JPG" or "pdf", opens the detail screen with no format set.
                        if (isVideo(extName)) {
                            rb.setFormat("FMT04");
                        } else if (extName.equals("png")
                                || extName.equals("bmp")
                                || extName.equals("gif")
                                || extName.equals("jpg")
                                || extName.equals("jpeg")) {
                            rb.setFormat("FMT02");
                        } else if ("mp3".equals(extName)) {
                            rb.setFormat("FMT03");
                        } else if ("url".equals(extName)) {

                            // For "url" resources, fileUrl holds fileViewUrl (see
                            // convertToGuidanceExtraBean), and this branch always returns before
                            // the detail screen. Pages under /article_normal_others.html open the
                            // native article screen from the query's articleid and platformcode;
                            // any other URL opens in the in-app browser.
                            String url = bean.getFileUrl();
                            if (url.contains("/article_normal_others.html")) {
                                Map<String, String> maps = NetUtil.URLRequest(url);
                                String articleId = maps.get("articleid");
                                String platformCode = maps.get("platformcode");
                                // When either query parameter is missing, the click does nothing
                                // at all.
                                if (TextUtil.isEmpty(platformCode) || TextUtil.isEmpty(articleId)) {
                                    return;
                                }
                                ArticleDetailActivity.launchSelf(mContext, articleId, platformCode);
                            } else {
                                Intent intent = new Intent(mContext, X5BrowserActivity.class);
                                intent.putExtra("url", bean.getFileUrl());
                                mContext.startActivity(intent);
                            }
                            return;
                        }
                        ResourcesDetailDefaultActivity.launchActivity(mContext, rb, false);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Applies the same extension-to-format and URL routing as the click handlers, but to a
     * caller-supplied ResourcesBean. For "url" it reads prevUrl instead of fileUrl. Precondition:
     * fileExt must be non-null, since equals is called on it.
     */
    public void goTOResourcesDetail(ResourcesBean rb, Context context) {
        String extName = rb.getFileExt();
        if (isVideo(extName)) {
            rb.setFormat("FMT04");
        } else if (extName.equals("png")
                || extName.equals("bmp")
                || extName.equals("gif")
                || extName.equals("jpg")
                || extName.equals("jpeg")) {
            rb.setFormat("FMT02");
        } else if ("mp3".equals(extName)) {
            rb.setFormat("FMT03");
        } else if ("url".equals(extName)) {

            String url = rb.getPrevUrl();
            if (url.contains("/article_normal_others.html")) {
                Map<String, String> maps = NetUtil.URLRequest(url);
                String articleId = maps.get("articleid");
                String platformCode = maps.get("platformcode");
                if (TextUtil.isEmpty(platformCode) || TextUtil.isEmpty(articleId)) {
                    return;
                }
                ArticleDetailActivity.launchSelf(context, articleId, platformCode);
            } else {
                Intent intent = new Intent(context, X5BrowserActivity.class);
                intent.putExtra("url", rb.getPrevUrl());
                context.startActivity(intent);
            }
            return;
        }
        ResourcesDetailDefaultActivity.launchActivity(context, rb, false);
    }


    /**
     * The article payload is nested three deep: actionParam is a JSON string whose "content" is
     * another JSON string holding title, img, content and url.
     */
    private void onArticle(final Object viewHolder, final Context context, JSONObject object) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.chatting_item_article_view, null);

        ImageView icon = (ImageView) contentView.findViewById(R.id.chatting_article_iv);
        TextView title = (TextView) contentView.findViewById(R.id.chatting_article_title);
        TextView desc = (TextView) contentView.findViewById(R.id.chatting_article_content);

        String a_title = "";
        String a_img = "";
        String a_content = "";
        String url = "";
        try{
            // If either nested parse fails, the fields keep "" and the empty view is still
            // attached below, with a click that does nothing.
            JSONObject dataJson = new JSONObject(object.optString("actionParam"));
            JSONObject data = new JSONObject(dataJson.optString("content"));
            a_title = data.optString("title");
            a_img = data.optString("img");
            a_content = data.optString("content");
            url = data.optString("url");
            title.setText(a_title.trim());
            desc.setText(a_content);
            // The image loads asynchronously through the shared ImageLoader instance, using
            // options supplied by EyuApplication.
            ImageLoader.getInstance().displayImage(a_img, icon, EyuApplication.displayOptions(true, false));
        }catch (Exception e){
            e.printStackTrace();
        }


        // Unlike onResource, attaching happens outside the try, so the bubble always receives the
        // view.
        RelativeLayout v;
        if (viewHolder instanceof ChatAdapter.ViewHolder) {
            v = getBubbleView((ChatAdapter.ViewHolder) viewHolder);
            v.addView(contentView);
        } else {
            v = getBubbleView((BaseViewHolder) viewHolder);
            v.addView(contentView);
        }
        // url is reassigned above, so it is not effectively final; the anonymous listener needs
        // this final copy.
        final String a = url;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty url, for example from a failed parse, makes the click a no-op.
                if (!EmptyUtils.isEmpty(a)) {
                    Intent intent = new Intent(context, X5BrowserActivity.class);
                    intent.putExtra("url", a);
                    context.startActivity(intent);
                }

            }
        });
    }


    /**
     * Here actionParam's "content" is itself a JSON string of file fields. It feeds both the
     * background icon, through fileType, and the bean used on click.
     */
    private void onForward(final Object viewHolder, final Context mContext, JSONObject object) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.chat_item_forward_view, null);
        ImageView imgBackGround = (ImageView) contentView.findViewById(R.id.def_bg);
        ImageView icon = (ImageView) contentView.findViewById(R.id.iv_image);
        TextView title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView desc = (TextView) contentView.findViewById(R.id.size);

        GuidanceExtraBean guidanceExtraBean = null;
        try {
            JSONObject dataJson = new JSONObject(object.optString("actionParam"));
            String content = dataJson.optString("content");
            String extName = getKeyValue(content, "fileType");
            imgBackGround.setImageResource(Resources.getResourceIcon(extName));
            // convertToGuidanceExtraBean returns null only for empty content. In that case the
            // method returns before the view is attached or the listener is set.
            guidanceExtraBean = convertToGuidanceExtraBean(content);
            if (guidanceExtraBean == null) {
                return;
            }

            title.setText(guidanceExtraBean.getResourceName());
            if ("url".equals(extName)){
                desc.setText("链接");
            } else {
                desc.setText(WorkExtraUtil.formetFileSize(guidanceExtraBean.getResourceSize()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reached when the bean was built, or when an exception inside the try was caught, so a
        // parse failure still attaches a partly filled view.
        RelativeLayout v;
        if (viewHolder instanceof ChatAdapter.ViewHolder) {
            v = getBubbleView((ChatAdapter.ViewHolder) viewHolder);
            v.addView(contentView);
        } else {
            v = getBubbleView((BaseViewHolder) viewHolder);
            v.addView(contentView);
        }
        // Final copy so the anonymous listener can capture the possibly-null bean.
        final GuidanceExtraBean bean = guidanceExtraBean;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same routing as the onResource click. A null bean, which can occur only if
                // parsing threw before assignment, ignores the click.
                if (bean != null) {
                    String extName = bean.getResourceExt();


                    ResourcesBean rb = new ResourcesBean();
                    rb.setFileExt(bean.getResourceExt());
                    rb.setTitle(bean.getResourceName());
                    rb.setResId(bean.getResourceId());
                    rb.setFid(bean.getFileFid());
                    rb.setFileLength(bean.getResourceSize());
                    rb.setDownUrl(bean.getDownloadUrl());
                    rb.setPrevUrl(bean.getFilePreUrl());
                    if (isVideo(extName)) {
                        rb.setFormat("FMT04");
                    } else if (extName.equals("png")
                            || extName.equals("bmp")
                            || extName.equals("gif")
                            || extName.equals("jpg")
                            || extName.equals("jpeg")) {
                        rb.setFormat("FMT02");
                    } else if ("mp3".equals(extName)) {
                        rb.setFormat("FMT03");
                    } else if ("url".equals(extName)) {

                        String url = bean.getFileUrl();
                        if (url.contains("/article_normal_others.html")) {
                            Map<String, String> maps = NetUtil.URLRequest(url);
                            String articleId = maps.get("articleid");
                            String platformCode = maps.get("platformcode");
                            if (TextUtil.isEmpty(platformCode) || TextUtil.isEmpty(articleId)) {
                                return;
                            }
                            ArticleDetailActivity.launchSelf(mContext, articleId, platformCode);
                        } else {
                            Intent intent = new Intent(mContext, X5BrowserActivity.class);
                            intent.putExtra("url", bean.getFileUrl());
                            mContext.startActivity(intent);
                        }
                        return;
                    }
                    ResourcesDetailDefaultActivity.launchActivity(mContext, rb, false);
                }
            }
        });
    }

    /**
     * A tip is shown as a centred system line rather than a bubble, so both sender panels are
     * hidden whoever sent it.
     */
    private void onTip(ChatAdapter.ViewHolder viewHolder, Context context, JSONObject object) {
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        try {
            JSONObject dataJson = new JSONObject(object.optString("actionParam"));
            viewHolder.systemMessage.setText(dataJson.optString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides only the sender-side views that showMessage just made visible for this message, then
     * shows systemMessage.
     */
    private void onTip(BaseViewHolder viewHolder, Context context, JSONObject object) {
        if (message.isSelf()) {
            viewHolder.setGone(R.id.rightAvatar,false)
                    .setGone(R.id.rightMessage,false)
                    .setGone(R.id.showLinear,false)
                    .setGone(R.id.systemMessage,true);
        } else {
            viewHolder.setGone(R.id.leftAvatar,false)
                    .setGone(R.id.sender,false)
                    .setGone(R.id.leftMessage,false)
                    .setGone(R.id.systemMessage,true);
        }
        try {
            // The tip text is the "content" field of the JSON held in actionParam; if it is
            // missing, an empty line is shown.
            JSONObject dataJson = new JSONObject(object.optString("actionParam"));
            viewHolder.setText(R.id.systemMessage,dataJson.optString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the named string field, or "" when that field is missing or empty. For example,
     * params {"fileName":"a.pdf"} with name "fileName" gives "a.pdf", and with name "fileType"
     * gives "".
     */
    private String getKeyValue(final String params, String name) {
        // falls back to the raw params when they are empty or not valid JSON
        String resourceNameStr = params;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject != null) {
                    String resourceName = jsonObject.optString(name);
                    if (TextUtils.isEmpty(resourceName)) {
                        resourceNameStr = "";
                    } else {
                        resourceNameStr = resourceName;
                    }
                }
            } catch (JSONException e) {
                net.cylalix.app.eyu.log.Log.d("消息json异常");
            }
        }
        return resourceNameStr;
    }

    /**
     * Returns the named field as a long, or 0 when params are empty, invalid or lack the key.
     * optLong also accepts numeric strings, so "2048" gives 2048.
     */
    private long getFileSize(final String params, String name) {
        long resourceNameStr = 0;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject != null) {
                    long resourceName = jsonObject.optLong(name);
                    resourceNameStr = resourceName;
                }
            } catch (JSONException e) {
                net.cylalix.app.eyu.log.Log.d("消息json异常");
            }
        }
        return resourceNameStr;
    }


    /**
     * Returns null only for empty content; otherwise a bean is always returned. When content is
     * not valid JSON, every string field becomes the raw content (the getKeyValue fallback) and
     * the size is 0.
     */
    private GuidanceExtraBean convertToGuidanceExtraBean(final String content) {
        GuidanceExtraBean bean = null;
        if (!TextUtils.isEmpty(content)) {
            bean = new GuidanceExtraBean();
            String fileName = getKeyValue(content, "fileName");
            long fileSize = getFileSize(content, "fileSize");
            String fileViewUrl = getKeyValue(content, "fileViewUrl");
            String fileDownUrl = getKeyValue(content, "fileDownUrl");
            String filePreUrl = getKeyValue(content, "filePreUrl");
            String fileType = getKeyValue(content, "fileType");
            String resourceId = getKeyValue(content, "reSourceId");
            String fileFid = getKeyValue(content, "fileFid");
            bean.setResourceId(resourceId);
            bean.setResourceName(fileName);
            bean.setResourceSize(fileSize);
            bean.setFilePreUrl(filePreUrl);
            // fileUrl holds the view URL for "url" resources and the download URL otherwise, while
            // downloadUrl always keeps the download URL. The click handlers rely on this when
            // opening links.
            if (!"url".equals(fileType)) {
                bean.setFileUrl(fileDownUrl);
            } else {
                bean.setFileUrl(fileViewUrl);
            }
            bean.setDownloadUrl(fileDownUrl);
            bean.setResourceExt(fileType);
            bean.setFileFid(fileFid);
            Log.d("T9", " fileName = " + fileName + " fileSize = " + fileSize +
                    " fileViewUrl =" + fileViewUrl + " fileDownUrl = " + fileDownUrl  + " fileType = " + fileType);


        }
        return bean;
    }

    /**
     * Exact, lowercase comparison against ten video extensions; a null extName throws
     * NullPointerException.
     */
    private boolean isVideo(String extName) {
        return extName.equals("mp4")
                || extName.equals("avi")
                || extName.equals("rmvb")
                || extName.equals("rm")
                || extName.equals("asf")
                || extName.equals("mpg")
                || extName.equals("mpeg")
                || extName.equals("wmv")
                || extName.equals("mkv")
                || extName.equals("vob");
    }
}
