package net.cylalix.app.eyu.ui.article.api;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit endpoints of articles. Methods come with the screens that call them.
 */
public interface ArticleService {
    @Multipart
    @POST("upload")
    Flowable<SpatialPostPhotoBean> uploadPhoto(@Part MultipartBody.Part file);
}
