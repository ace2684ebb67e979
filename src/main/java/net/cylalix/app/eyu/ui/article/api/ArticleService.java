package net.cylalix.app.eyu.ui.article.api;

import io.reactivex.Flowable;

import java.util.HashMap;

import net.cylalix.app.eyu.ui.article.moudle.AdmireRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit endpoints of articles. Methods come with the screens that call them.
 */
public interface ArticleService {
    /** A cloud-coin account; the path (with its query) is relative to the service's base. */
    @POST
    Flowable<HashMap<String, Object>> getUserAccount(@Url String url, @Body AdmireRequest request);
}
