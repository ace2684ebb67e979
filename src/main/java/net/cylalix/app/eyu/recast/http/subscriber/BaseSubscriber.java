package net.cylalix.app.eyu.recast.http.subscriber;

import android.content.Context;

import com.cylalix.app.log.Log;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Subscriber for one server answer: the answer goes to doOnNext; an error is logged. The context,
 * when given, is the screen the call belongs to.
 */
public abstract class BaseSubscriber<T> implements Subscriber<T> {
    private Context context;

    public BaseSubscriber() {
    }

    public BaseSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        doOnNext(t);
    }

    public abstract void doOnNext(T t);

    @Override
    public void onError(Throwable t) {
        Log.e("BaseSubscriber", String.valueOf(t));
    }

    @Override
    public void onComplete() {
    }
}
