/*
 * Uploads a photo file as a multipart request on an IO thread and reports the outcome to the
 * attached IArticleView on the main thread, tagged with the caller's which number. attachView must
 * run before an answer arrives, since the callbacks read the view field at that moment.
 */
package net.cylalix.app.eyu.ui.article.presenter;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Article calls for a screen; the answers go to the attached IArticleView.
 */
public class ArticlePresenter {
    private final Context context;
    private IArticleView view;

    public ArticlePresenter(Context context) {
        this.context = context;
    }

    public void attachView(IArticleView view) {
        this.view = view;
    }

    /** Uploads a photo; onSuccess gets the SpatialPostPhotoBean, a failure onFail. */
    public void uploadPostPhoto(String path, final int which) {
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).uploadPhoto(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SpatialPostPhotoBean>(context) {
                    @Override
                    public void doOnNext(SpatialPostPhotoBean bean) {
                        // onComplete follows only a successful upload; a failure gets onFail
                        // alone.
                        view.onSuccess(bean, which);
                        view.onComplete();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber's error handling runs first; the screen then gets
                        // the throwable's text, its class name followed by its message.
                        super.onError(t);
                        view.onFail(String.valueOf(t), which);
                    }
                });
    }
}
