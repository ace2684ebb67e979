/*
 * Holds one process-wide HttpApi that hands out Retrofit service proxies, each built by
 * RetrofitClient.initRetrofitModule with a base URL followed by create for the interface. Services
 * with a fixed base URL are created on first request and cached in fields, while services whose
 * base URL is passed in are built afresh on every call. Base URLs come from HttpActions constants
 * or from the user object stored under eyu.user. resetInstanse drops the singleton so the next
 * Instanse call starts with empty caches, and the static bindLifeCycle helpers run a Flowable's
 * work on the io scheduler, deliver results on the main thread and end it with an Android
 * lifecycle.
 */
package net.cylalix.app.eyu.recast.module.api;

import android.text.TextUtils;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.RxFragment;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.RetrofitClient;
import net.cylalix.app.eyu.recast.module.api.service.CourseCenterService;
import net.cylalix.app.eyu.recast.module.api.service.GatewayService;
import net.cylalix.app.eyu.recast.module.api.service.SSoundService;
import net.cylalix.app.eyu.tim.api.ITimService;
import net.cylalix.app.eyu.ui.app.choose.ChooseAPi;
import net.cylalix.app.eyu.ui.app.choose.DeptApi;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.register.api.IBindService;
import net.cylalix.app.eyu.ui.register_new.api.IRegisterService;
import net.cylalix.app.eyu.ui.spatial.api.SpatailService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.DongTaiService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.FindService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.FlowerService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.MicroAppService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.SearchService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.UserLevelService;
import net.cylalix.app.eyu.utils.HttpActions;

public class HttpApi {
    /**
     * Created lazily by Instanse and set back to null by resetInstanse.
     */
    private static HttpApi httpApi;

    private GatewayService gatewayService;

    private SpatailService spatailService;

    private CourseCenterService courseCenterService;

    private SearchService searchService;

    private UserLevelService userLevelService;

    private FlowerService flowerService;

    private SSoundService sSoundService;

    private FindService findService;

    private ChooseAPi chooseAPi;

    private DeptApi deptApi;

    private MicroAppService microAppService;

    private DongTaiService dongTaiService;


    public SSoundService getsSoundService() {
        String url = HttpActions.SOUND;
        // The service is built only once; later calls return the same proxy even if the base URL
        // has changed since.
        if (sSoundService == null) {
            sSoundService = RetrofitClient.getInstanse().initRetrofitModule(url).create(SSoundService.class);
        }
        return sSoundService;
    }

    public FindService getFindService() {
        String url = HttpActions.COLUMN_URL;
        if (findService == null) {
            findService = RetrofitClient.getInstanse().initRetrofitModule(url).create(FindService.class);
        }
        return findService;
    }

    public ChooseAPi getChooseApi(JyUser user) {
        // user must not be null; its URL is read on every call, but only the first call's value is
        // used to build the cached proxy.
        String url = user.getAamifUrl() + HttpActions.AAM_DEPT_QUERY;
        if (chooseAPi == null) {
            chooseAPi = RetrofitClient.getInstanse().initRetrofitModule(url).create(ChooseAPi.class);
        }
        return chooseAPi;
    }

    public DeptApi getDeptApi() {
        String url = HttpActions.EDU_MESSAGER;
        if (deptApi == null) {
            deptApi = RetrofitClient.getInstanse().initRetrofitModule(url).create(DeptApi.class);
        }
        return deptApi;
    }

    public FlowerService getFlowerService() {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = HttpActions.FLOWER;
        if (flowerService == null) {
            flowerService = RetrofitClient.getInstanse().initRetrofitModule(url).create(FlowerService.class);
        }
        return flowerService;
    }

    public GatewayService getCmsGatewayService(){
        // Delegates to createCmsGatewayService only when no proxy is cached, so the gateway URL is
        // read from the stored user once per HttpApi instance or until resetInstanse clears it.
        if(gatewayService == null) {
            gatewayService = createCmsGatewayService();
        }
        return gatewayService;
    }

    public CourseCenterService getCourseCenterService() {
        if (courseCenterService == null) {
            courseCenterService = createCourseCenterService();
        }
        return courseCenterService;
    }

    public SpatailService getSpatailService() {
        // Follows the same lazy pattern; resetInstanse also clears this field, so a changed space
        // URL takes effect after a reset.
        if (spatailService == null) {
            spatailService = createSpatailService();
        }
        return spatailService;
    }

    public SearchService getSearchService() {
        String url = HttpActions.FIND_URL;
        if (searchService == null) {
            searchService = RetrofitClient.getInstanse().initRetrofitModule(url).create(SearchService.class);
        }
        return searchService;
    }

    public UserLevelService getUserLevelService(){
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String url = HttpActions.USER_LEVEL;
        // A non-empty space URL on the stored user replaces the default, then a slash is appended
        // when missing, e.g. a base ending in level becomes level/, while an empty result is left
        // as is; as with the other cached services, this URL only matters on the first call.
        if(user != null && !TextUtils.isEmpty(user.getSpaceUrl()))
            url = user.getSpaceUrl();
        if(!TextUtils.isEmpty(url) && (! url.endsWith("/")))
            url = url + "/";
        if (userLevelService == null) {
            userLevelService = RetrofitClient.getInstanse().initRetrofitModule(url).create(UserLevelService.class);
        }
        return userLevelService;
    }

    public MicroAppService getMicroAppService() {
        String url = HttpActions.HOME_APP;
        if (microAppService == null) {
            microAppService = RetrofitClient.getInstanse().initRetrofitModule(url).create(MicroAppService.class);
        }
        return microAppService;
    }

    public ArticleService getArticleService(String baseUrl){
        // A slash is appended only to a non-empty base not already ending in one; null or empty
        // passes through unchanged, and a new proxy is built on each call with nothing cached.
        if(!TextUtils.isEmpty(baseUrl) && (! baseUrl.endsWith("/")))
            baseUrl = baseUrl + "/";
        ArticleService articleService = createArticleService(baseUrl);
        return articleService;
    }

    public IRegisterService getRegisterService(String baseUrl){
        if(!TextUtils.isEmpty(baseUrl) && (! baseUrl.endsWith("/")))
            baseUrl = baseUrl + "/";
        IRegisterService registerService = RetrofitClient.getInstanse().initRetrofitModule(baseUrl).create(IRegisterService.class);
        return registerService;
    }

    public net.cylalix.app.eyu.ui.register.api.IRegisterService getRegisterService2(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl) && (!baseUrl.endsWith("/")))
            baseUrl = baseUrl + "/";
        net.cylalix.app.eyu.ui.register.api.IRegisterService registerService = RetrofitClient.getInstanse().initRetrofitModule(baseUrl).create(net.cylalix.app.eyu.ui.register.api.IRegisterService.class);
        return registerService;
    }

    public DongTaiService getDongTaiService() {
        String url = HttpActions.SPATIAL+"/";
        if (dongTaiService == null) {
            dongTaiService = RetrofitClient.getInstanse().initRetrofitModule(url).create(DongTaiService.class);
        }
        return dongTaiService;
    }

    private GatewayService createCmsGatewayService(){
        String baseUrl = HttpActions.HOST_CMS_GATEWAY;
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Any stored user's gateway URL replaces the default even when empty, unlike the space URL
        // check in createSpatailService, and no trailing slash is added here.
        if(user != null)
            baseUrl = user.getCmsGatewayUrl();
        return RetrofitClient.getInstanse().initRetrofitModule(baseUrl).create(GatewayService.class);
    }

    private CourseCenterService createCourseCenterService() {
        String baseUrl = HttpActions.HOST_WORK;
        return RetrofitClient.getInstanse().initRetrofitModule(baseUrl).create(CourseCenterService.class);
    }

    /**
     * A non-empty space URL from the stored user replaces the default, and a trailing slash is
     * added when missing.
     */
    private SpatailService createSpatailService(){
        String baseUrl = HttpActions.SPATIAL;
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        if(user != null && !TextUtils.isEmpty(user.getSpaceUrl()))
            baseUrl = user.getSpaceUrl();
        if(!TextUtils.isEmpty(baseUrl) && (! baseUrl.endsWith("/")))
            baseUrl = baseUrl + "/";
        return RetrofitClient.getInstanse().initRetrofitModule(baseUrl).create(SpatailService.class);
    }

    public ITimService getTimService(String baseUrl){
        if(!TextUtils.isEmpty(baseUrl) && (! baseUrl.endsWith("/")))
            baseUrl = baseUrl + "/";
        ITimService timService = RetrofitClient.getInstanse().initRetrofitModule(baseUrl).create(ITimService.class);
        return timService;
    }

    public IBindService getBindService(String baseUrl){
        if(!TextUtils.isEmpty(baseUrl) && (! baseUrl.endsWith("/")))
            baseUrl = baseUrl + "/";
        IBindService bindService = RetrofitClient.getInstanse().initRetrofitModule(baseUrl).create(IBindService.class);
        return bindService;
    }

    private ArticleService createArticleService(String baseUrl){
        return RetrofitClient.getInstanse().initRetrofitModule(baseUrl).create(ArticleService.class);
    }

    private HttpApi() {

    }

    public static HttpApi Instanse() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (httpApi == null) {
            synchronized (HttpApi.class) {
                if (httpApi == null) {
                    httpApi = new HttpApi();
                }
            }
        }
        return httpApi;
    }

    public static void resetInstanse(){
        if (httpApi != null) {
            // Clearing the two user-dependent services on the old object makes any caller still
            // holding it rebuild them with the current user's URLs; the other cached services on
            // that object are kept.
            httpApi.gatewayService = null;
            httpApi.spatailService = null;
            httpApi = null;
        }
    }

    /**
     * 封装的线程调度器
     */
    @SuppressWarnings("unchecked")
    public static <T> Flowable<T> bindLifeCycle(LifecycleProvider mLifecycle, Flowable<T> flowable) {
        // subscribeOn puts the upstream work on the io scheduler and observeOn hands each item to
        // the Android main thread; any lifecycle binding below is applied after both.
        Flowable<T> result = flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // Without a lifecycle the stream still gets its schedulers but is never cancelled
        // automatically.
        if(mLifecycle == null)
            return result;

        // Activities and fragments are unsubscribed on their DESTROY event; either fragment base
        // class matches the second branch, and any other provider falls back to bindToLifecycle.
        if(mLifecycle instanceof RxAppCompatActivity)
            result = result.compose(mLifecycle.bindUntilEvent(ActivityEvent.DESTROY));
        else if (mLifecycle instanceof RxFragment || mLifecycle instanceof com.trello.rxlifecycle2.components.support.RxFragment)
            result = result.compose(mLifecycle.bindUntilEvent(FragmentEvent.DESTROY));
        else
            result = result.compose(mLifecycle.bindToLifecycle());
        return result;
    }

    public static <T> Flowable<T> bindLifeCycle(Object object, Flowable<T> flowable){
        // An object that is not a LifecycleProvider, including null, gets only the io and
        // main-thread schedulers.
        return  (object != null && object instanceof LifecycleProvider) ? bindLifeCycle((LifecycleProvider)object, flowable)
                : flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
