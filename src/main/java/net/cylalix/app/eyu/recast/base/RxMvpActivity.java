package net.cylalix.app.eyu.recast.base;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * An RxBaseActivity with a presenter: createPresenter builds it in onCreate and it is told of the
 * view (the activity, which implements V).
 */
public abstract class RxMvpActivity<V, P extends RxMvpActivity.Presenter<V>> extends RxBaseActivity {
    protected P presenter;

    /** What a presenter of such a screen offers. */
    public interface Presenter<V> {
        void attachView(V view);
    }

    @NonNull
    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
    }
}
