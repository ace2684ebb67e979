package net.cylalix.app.eyu.ui.article.api;

import io.reactivex.Flowable;

import java.util.Map;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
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

    /** Adds a collect (an article or a resource) to the user's net disk. */
    @POST("collect/add")
    Flowable<ResponseBody> addCollect(@Body Map<String, Object> params);
}
