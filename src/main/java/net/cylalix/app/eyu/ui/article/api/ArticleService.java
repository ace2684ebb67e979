package net.cylalix.app.eyu.ui.article.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of articles. Methods come with the screens that call them.
 */
public interface ArticleService {
    /** Adds a collect (an article or a resource) to the user's net disk. */
    @POST("collect/add")
    Flowable<ResponseBody> addCollect(@Body Map<String, Object> params);
}
