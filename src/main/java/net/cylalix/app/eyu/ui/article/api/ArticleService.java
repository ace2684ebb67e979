package net.cylalix.app.eyu.ui.article.api;

/**
 * Retrofit endpoints of articles. Methods come with the screens that call them.
 */
public interface ArticleService {
}
