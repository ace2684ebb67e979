/*
 * Builds the collect request from the signed-in user's identity and session codes plus the chosen
 * resource's id, course and title.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * Request body of collecting a textbook resource: who collects which resource.
 */
public class CollectionResBody {
    private String userId;
    private String userSessionId;
    private String platformCode;
    private String loginPlatformCode;
    private String resId;
    private String courseId;
    private String title;

    /**
     * Every field is copied at construction and there are no setters, so the body never changes
     * after it is built. Both arguments must be non-null.
     */
    public CollectionResBody(JyUser user, ResourcesBean res) {
        userId = user.getPersonid();
        userSessionId = user.getUsessionid();
        platformCode = user.getPlatformCode();
        loginPlatformCode = user.getLoginPlatformCode();
        resId = res.getResId();
        courseId = res.getCourseId();
        title = res.getTitle();
    }
}
