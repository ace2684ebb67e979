package net.cylalix.app.eyu.ui.article.moudle;

/**
 * The body of a cloud-coin account query: whose account.
 */
public class AdmireRequest {
    public String userId;
}
