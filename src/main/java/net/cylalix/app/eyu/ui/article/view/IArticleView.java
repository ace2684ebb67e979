package net.cylalix.app.eyu.ui.article.view;

/**
 * What an ArticlePresenter reports to its screen; which is the caller's request number.
 */
public interface IArticleView {
    void onLoad();

    void onSuccess(Object result, int which);

    void onFail(String strMsg, int which);

    void onComplete();
}
