/*
 * Gives the app a lazily built, shared OkHttpClient with a 15-second connect timeout and a
 * 30-second read timeout. It then turns that client into Retrofit services that parse JSON with
 * Gson and return RxJava 2 types.
 */
package net.cylalix.app.eyu.recast.http;

import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.recast.module.api.converter.HeaderInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One OkHttp client for the whole app, carrying HeaderInterceptor; Retrofit instances are built
 * on it for each base address.
 */
public class RetrofitClient {
    private static RetrofitClient instance;
    private final OkHttpClient client;

    private RetrofitClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .build();
    }

    /**
     * The class lock makes concurrent first calls create only one instance; every later call
     * returns that same instance.
     */
    public static synchronized RetrofitClient getInstanse() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    /** The app's client, which carries HeaderInterceptor. */
    public OkHttpClient client() {
        return client;
    }

    /**
     * Each call builds a new Retrofit object, but all of them share the one client, so every base
     * URL gets the same headers and timeouts.
     */
    public Retrofit initRetrofitModule(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
