package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.article.moudle.BaseResult;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit endpoints of the discovery columns. Methods come with the screens that call them.
 */
public interface FindService {
    /** The icon of a class or school: the answer is the picture's URL as plain text. */
    @GET
    Flowable<ResponseBody> getImags(@Url String url);

    @POST
    Flowable<BaseResult> uploadImgs(@Url String url, @Body RequestBody file);
}
