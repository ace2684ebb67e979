/*
 * Builds the placeholder views shown when a list has nothing to display, each by inflating a
 * layout with no parent and filling in its text and, in some variants, its icon. All methods are
 * static and share no state. createListNoDiscussView also decides whether an "add" control is
 * visible. For the class-group type this is settled by an asynchronous queryClassAuth request. For
 * other types it depends on the current user's type. Tapping the control opens
 * ClassCreateOftenGroupActivity with the caller's arguments.
 */
package net.cylalix.app.eyu.recast.module.resource.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.utils.HttpActions;

public class EmptyViewUtil {

    /**
     * Uses a fixed "no data yet" message and delegates to the two-argument overload.
     */
    public static View createListEmptyView(Context context) {
        return createListEmptyView(context, "暂无数据哦");
    }

    public static View createListEmptyView(Context context, String emptytext) {
        // Inflating with a null root leaves the layout's own root layout params unapplied, so the
        // container the caller adds this view to decides its size.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.rc_resource_empty_view,
                null);
        TextView text = (TextView) emptyView.findViewById(R.id.tv_empty_text);
        text.setText(emptytext);
        return emptyView;
    }

    /**
     * Reuses the empty-view layout but replaces the icon with the loading_anim drawable and shows
     * a "loading, please wait" message.
     */
    public static View createDataLoadView(Context context) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.rc_resource_empty_view,
                null);
        ImageView im = (ImageView) emptyView.findViewById(R.id.iv_icon);
        im.setImageResource(R.drawable.loading_anim);
        TextView text = (TextView) emptyView.findViewById(R.id.tv_empty_text);
        text.setText("正在加载，请稍候...");
        return emptyView;
    }

    /**
     * icon is a drawable resource id passed straight to setImageResource, replacing the layout's
     * default image.
     */
    public static View createListEmptyView(Context context, String emptytext, int icon) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.rc_resource_empty_view,
                null);
        TextView text = (TextView) emptyView.findViewById(R.id.tv_empty_text);
        ImageView iv_icon = ((ImageView) emptyView.findViewById(R.id.iv_icon));
        text.setText(emptytext);
        iv_icon.setImageResource(icon);
        return emptyView;
    }

    /**
     * The text-only layout must still contain tv_empty_text, or findViewById returns null and
     * setText throws.
     */
    public static View createListTextEmptyView(Context context, String emptytext) {
        View emptyView = LayoutInflater.from(context).inflate(
                R.layout.rc_resource_empty_textview, null);
        TextView text = (TextView) emptyView.findViewById(R.id.tv_empty_text);
        text.setText(emptytext);
        return emptyView;
    }


    /**
     * Every argument except masterId is captured for the click handler and forwarded unchanged to
     * enterIn. masterId only decides the isMaster flag sent with the permission query.
     */
    public static View createListNoDiscussView(final Context context,
                                               final String classId,final int type,final String name,
                                               final ArrayList<Contact> list,final int classType,String masterId){
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_no_discuss_data, null);

        final View view = emptyView.findViewById(R.id.add);
        // Starts hidden so that, in the class branch, nothing shows until the server grants
        // permission. A null result or a non-success code leaves the control hidden.
        view.setVisibility(View.GONE);
        JyUser jyUser= EyuApplication.I.getJyUser();
        if(type == ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_CLASS){
            HashMap<String, Object> imCreatParams = new HashMap<>();
            imCreatParams.put("operatePersonId",  jyUser.getPersonid());
            imCreatParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            imCreatParams.put("schoolId", jyUser.getOrgid());
            imCreatParams.put("classId", classId);
            imCreatParams.put("classId", classId);
            imCreatParams.put("classType", classType);
            // isMaster is "1" only when masterId is non-empty and equals the current user's person
            // id. For example, a null masterId or another person's id sends "0".
            if(!TextUtils.isEmpty(masterId)){
                if(masterId.equals(jyUser.getPersonid())){
                    imCreatParams.put("isMaster", "1");
                }else{
                    imCreatParams.put("isMaster", "0");
                }

            }else{
                imCreatParams.put("isMaster", "0");
            }
            imCreatParams.put("userType", jyUser.getUsertype());
            // The request runs on the io scheduler and the result arrives on the main thread,
            // which the callback needs because it changes view visibility. The view is returned
            // before any response arrives.
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryClassAuth(imCreatParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<QueryAuthResp>() {

                        @Override
                        public void doOnNext(QueryAuthResp result) {
                            if (result == null) {
                                return;
                            }
                            // This literal has the same value as ITimService.RESPONSE_OK. Any
                            // other result code returns early and leaves the visibility unchanged.
                            if (!"000000".equals(result.result)) {
                                return;
                            }
                            boolean ableSendMessage = result.ableSendMessage;
                            if (ableSendMessage) {
                                view.setVisibility(View.VISIBLE);

                            } else {
                                view.setVisibility(View.GONE);
                            }
                        }

                    });

        }else{
            // No request is made for the other types. The control shows for any user whose type
            // string matches neither STUDENT nor PARENT.
            if (!UserType.STUDENT.toString().equals(jyUser.getUsertype())
                    && !UserType.PARENT.toString()
                    .equals(jyUser.getUsertype())) {
                view.setVisibility(View.VISIBLE);

            } else {
                view.setVisibility(View.GONE);
            }

        }

        // The listener is attached in both branches, but a GONE view receives no taps, so it fires
        // only once the control has been made visible.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassCreateOftenGroupActivity.enterIn(context, classId, type, name, list, classType);

            }
        });
        return emptyView;
    }

}
