/*
 * Callers set the source Observable and the callback, then call subscribe, which needs the source
 * set first. Results arrive on the main thread. Status 1000 sends the data to onSuccess, and any
 * other status sends the status as text, the msg and false to onFailure. A stream error sends
 * "-1", a fixed no-network message and true.
 */
package com.ixnevel.corelib.core.network;

import android.app.Activity;
import android.content.Context;

import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.entity.BaseEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 一次Retrofit请求：在IO线程请求，主线程回调；status为1000时成功。界面已关闭时不再回调。
 */
public class RetrofitRequestManager<T> {
    private final Context mContext;
    private Observable<BaseEntity<T>> mSourceObservable;
    private ObserverCallback<T> mObserverCallback;

    public RetrofitRequestManager(Context context) {
        mContext = context;
    }

    public void setSourceObservable(Observable<BaseEntity<T>> sourceObservable) {
        mSourceObservable = sourceObservable;
    }

    public void setObserverCallback(ObserverCallback<T> observerCallback) {
        mObserverCallback = observerCallback;
    }

    /**
     * Nothing here stops the request itself, so after the screen closes it still completes and
     * only the callback is skipped.
     */
    public void subscribe() {
        mSourceObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity<T>>() {
                    @Override
                    public void accept(BaseEntity<T> entity) {
                        if (isClosed() || mObserverCallback == null) {
                            return;
                        }
                        // For example, status 1000 calls onSuccess(data), and status 401 calls
                        // onFailure("401", msg, false).
                        if (entity.status == 1000) {
                            mObserverCallback.onSuccess(entity.data);
                        } else {
                            mObserverCallback.onFailure(String.valueOf(entity.status), entity.msg, false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        if (!isClosed() && mObserverCallback != null) {
                            mObserverCallback.onFailure("-1", "网络连接不可用，请检查网络", true);
                        }
                    }
                });
    }

    private boolean isClosed() {
        // A context that is not an Activity, such as the application, never counts as closed.
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }
}
