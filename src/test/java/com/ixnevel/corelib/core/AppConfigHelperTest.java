/*
 * Tests AppConfigHelper, the singleton that makes sure base and user info exist before a module
 * runs, against the shared school server. Each test resets the singleton's "instance" field so it
 * starts with no state, as in a new process. Observers add their result codes to a list, and the
 * tests wait on that list or on the configuration it changes. One test gets a real practice token
 * and runs the full fetch, then checks that a second call is served from stored info. The other
 * points the helper at a port nothing listens on.
 */
package com.ixnevel.corelib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.PreferencesManager;
import com.singsound.mrouter.core.UserInfoConfigs;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AppConfigHelperTest {

    /**
     * Synchronised because the helper may report from a background thread while runUntil reads the
     * list on the test thread.
     */
    private final List<Integer> results = Collections.synchronizedList(new ArrayList<Integer>());
    private SchoolServer server;

    @Before
    public void setUp() {
        server = AppDriver.server();
        // a new process: no helper state yet
        AppDriver.resetSingleton(AppConfigHelper.class, "instance");
    }

    /** The practice token the platform gives the person (as SSoundActivity fetches it). */
    private String token(String personid) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "sound/loginToken")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"personid\":\"" + personid + "\"}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("loginToken").getAsString();
        }
    }

    @Test
    public void fetchesBaseAndUserInfoOnceAndUpdatesTheConfiguration() throws Exception {
        BuildConfigs.getInstance().setAppId("YOUR_SSOUND_APP_ID");
        BuildConfigs.getInstance().setAccessToken(token("s001"));
        // Clears stored user info so the student id below can only come from this fetch.
        UserInfoConfigs.getInstance().cleaner();
        AppConfigHelper.instance().makeSureUserInfoExist(results::add);
        assertTrue(AppDriver.runUntil(() -> "s001".equals(UserInfoConfigs.getInstance().getStudentId())));
        // Exactly one callback with code 0 for the first call.
        assertEquals(Arrays.asList(0), results);
        assertTrue(PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).hasBaseInfo());
        assertEquals(server.baseUrl() + "singsound/v1/", AppConfigs.NATIVE_URL);
        assertEquals(server.baseUrl() + "singsound/v2/", AppConfigs.NATIVE_URL2);
        assertEquals(server.baseUrl() + "singsound/h5/#", AppConfigs.H5_URL);
        assertEquals("c001", UserInfoConfigs.getInstance().getClassId());

        // once completed, the stored info answers without asking the server again
        int count = server.requests().size();
        AppConfigHelper.instance().makeSureInfoExist(results::add, false);
        assertEquals(Arrays.asList(0, 0), results);
        assertFalse(server.requests().subList(count, server.requests().size()).contains("/singsound/baseinfo/v2"));
    }

    @Test
    public void withoutNetworkTheObserverGetsNoNet() throws Exception {
        int port;
        // Port 0 makes the system choose a free port. Closing the socket right away leaves that
        // port with no listener, so the helper's request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        AppConfigHelper.instance().setAppInfoUrl("http://localhost:" + port + "/");
        AppConfigHelper.instance().makeSureInfoExist(results::add, false);
        assertTrue(AppDriver.runUntil(() -> !results.isEmpty()));
        assertEquals(Arrays.asList(AppConfigHelper.TYPE_NO_NET), results);
        // A failed fetch leaves no base info behind.
        assertFalse(AppConfigHelper.instance().hasBaseInfo());
    }
}
