/*
 * Wraps the space service's comment and forward calls. Each method builds a request map, runs the
 * call on the io scheduler and delivers the result on the main thread to the single callback given
 * at construction. A reply with code "000000" counts as success. Any other code is a failure
 * carrying the server's msg, and a transport error is a failure with a fixed network message. The
 * callback interface also declares praise, delete and comment-fetch events, which neither method
 * raises.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;

/**
 * Sends the actions on a space post (comment, forward) to the space service and reports the
 * outcome to its callback on the main thread.
 */
public class SpatialHomeAdapterPresenter {
    private final HomeAdapterPresenterCallback callback;

    public SpatialHomeAdapterPresenter(HomeAdapterPresenterCallback callback) {
        this.callback = callback;
    }

    public void sendComment(String id, String pCommentId, final String content, String usessionid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        // pCommentId goes out as pId, the comment being replied to.
        map.put("pId", pCommentId);
        map.put("content", content);
        map.put("u", usessionid);
        // The started event fires synchronously before the request, so the UI can show the comment
        // at once. Success then supplies the server's comment id and failure the reason, both
        // keyed by the same content text.
        callback.onSendCommentStarted(content);
        HttpApi.Instanse().getDongTaiService().sendComment(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>() {
                    @Override
                    public void doOnNext(HashMap<String, Object> result) {
                        if ("000000".equals(result.get("code"))) {
                            // String.valueOf turns a missing commentId into the text "null" rather
                            // than null, so the callback always gets a string.
                            callback.onSendCommentSuccessed(content, String.valueOf(result.get("commentId")));
                        } else {
                            callback.onSendCommentFailed(content, String.valueOf(result.get("msg")));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError runs the base subscriber's own handling before the
                        // callback is told.
                        super.onError(t);
                        callback.onSendCommentFailed(content, "网络错误，请稍后再试");
                    }
                });
    }

    public void sendForward(String id, String desc, String usessionid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("desc", desc);
        map.put("u", usessionid);
        // Unlike commenting, forwarding has no started event; callers learn of it only through
        // success or failure.
        HttpApi.Instanse().getDongTaiService().sendForward(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<HashMap<String, Object>>() {
                    @Override
                    public void doOnNext(HashMap<String, Object> result) {
                        if ("000000".equals(result.get("code"))) {
                            callback.onSendForwardSuccessed();
                        } else {
                            callback.onSendForwardFailed(String.valueOf(result.get("msg")));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        callback.onSendForwardFailed("网络错误，请稍后再试");
                    }
                });
    }

    public interface HomeAdapterPresenterCallback {
        void onCancelPraiseEnd();

        void onSendPraiseStarted(SpatialBean bean);

        void onSendPraiseSuccessed(SpatialBean bean);

        void onSendPraiseFailed(SpatialBean bean, String errorMessage);

        void onDelSpatailStarted(SpatialBean bean);

        void onDelSpatailSuccessed(SpatialBean bean);

        void onDelSpatailFailed(SpatialBean bean, String errorMessage);

        void onSendCommentStarted(String content);

        void onSendCommentSuccessed(String content, String commentId);

        void onSendCommentFailed(String content, String errorMessage);

        void onSendForwardSuccessed();

        void onSendForwardFailed(String message);

        void onGetCommentStarted();

        void onGetCommentSuccessed(String commentId);

        void onGetCommentFailed(String errorMessage);
    }
}
