/*
 * Drives the phone-projection screen end to end against a ClassroomPc that is started once for the
 * class and stopped after it. The test reaches the screen through SyncScreenActivityTest.open and
 * a click on the phone tile, then picks high quality. It grants the capture request and then
 * starts the ScreenBroadcastService that the activity asked for, using Robolectric. It then checks
 * the start command and data the PC received, the static fields the service exposes, that quality
 * changes are refused while streaming, that stopping finishes the activity and sends the stop
 * command, and that reopening keeps the quality.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import static net.cylalix.app.eyu.AppDriver.nextStarted;
import static net.cylalix.app.eyu.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import classroompc.ClassroomPc;

@RunWith(RobolectricTestRunner.class)
public class ProjectionActivity260Test {
    /**
     * Shared by every test in the class; it is created in startPc and stopped in stopPc, so tests
     * see the state earlier tests left on the PC.
     */
    private static ClassroomPc pc;

    @BeforeClass
    public static void startPc() throws Exception {
        pc = new ClassroomPc("Class 4 (1)", Arrays.asList("Wang Fang", "Zhao Lei"));
    }

    @AfterClass
    public static void stopPc() throws Exception {
        pc.stop();
    }

    /**
     * Casts the found view to TextView, so an id naming another kind of view throws
     * ClassCastException, and an id absent from the layout gives a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The click makes sync start an activity, and nextStarted takes that intent, so the projection
     * screen gets the extras the app itself passes; setup then runs create, start and resume.
     */
    private static ProjectionActivity260 open(SyncScreenActivity sync) {
        sync.findViewById(R.id.layout_phone).performClick();
        return Robolectric.buildActivity(ProjectionActivity260.class, nextStarted(sync)).setup().get();
    }

    @Test
    public void theGrantedCaptureStreamsToThePcsLivePortUntilStopAndTheQualityIsKept() {
        SyncScreenActivity sync = SyncScreenActivityTest.open(pc);
        ProjectionActivity260 projection = open(sync);
        assertEquals("开始投屏", text(projection, R.id.tv_start));
        projection.findViewById(R.id.tv_quality_high).performClick();
        assertTrue(projection.findViewById(R.id.tv_quality_high).isSelected());
        assertFalse(projection.findViewById(R.id.tv_quality_low).isSelected());

        // the system's capture dialog grants the screen (the services the login started are passed over)
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
        // The loop above has emptied the queue of services started at login, so the only service
        // queued later is the stream. The click requests screen capture, and the request is
        // answered with RESULT_OK just as the user's consent would be.
        projection.findViewById(R.id.tv_start).performClick();
        ShadowActivity.IntentForResult grant = shadowOf(projection).getNextStartedActivityForResult();
        shadowOf(projection).receiveResult(grant.intent, Activity.RESULT_OK, new Intent());
        // The service start follows the result asynchronously, so runUntil polls for it; peek
        // leaves the intent queued for the get below.
        assertTrue(runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null));
        // the system starts the stream service
        Intent stream = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ScreenBroadcastService.class.getName(), stream.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is built from the captured
        // intent and given onCreate and onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(ScreenBroadcastService.class, stream).create().startCommand(0, 1);

        // isRecordOn is static service state, read together with the tip text so the wait ends
        // only once both the service and the screen report streaming.
        assertTrue(runUntil(() -> ScreenBroadcastService.isRecordOn && "正在投屏".equals(text(projection, R.id.tv_tips))));
        List<JsonObject> received = pc.received();
        // The newest message the PC received is taken as the start command; its data must carry
        // width 1440.
        JsonObject start = received.get(received.size() - 1);
        assertEquals(CommandProtocol.StartProjection, start.get("command").getAsInt());
        assertEquals(1440, start.getAsJsonObject("data").get("width").getAsInt());
        // The stream goes to port 8554 on the PC's address, and isHighBitrate reflects the high
        // quality chosen before the grant.
        assertEquals("tcp://127.0.0.1:8554", ScreenBroadcastService.url);
        assertTrue(ScreenBroadcastService.isHighBitrate);
        assertEquals("结束投屏", text(projection, R.id.tv_start));
        // While streaming, picking another quality is refused with a toast.
        projection.findViewById(R.id.tv_quality_low).performClick();
        assertEquals("请先结束投屏再切换画质", ShadowToast.getTextOfLatestToast());

        // The same button now stops the stream: the activity finishes, and asynchronously
        // isRecordOn clears and StopProjection becomes the PC's newest command.
        projection.findViewById(R.id.tv_start).performClick();
        assertTrue(projection.isFinishing());
        assertTrue(runUntil(() -> !ScreenBroadcastService.isRecordOn
                && pc.receivedCommands().get(pc.receivedCommands().size() - 1) == CommandProtocol.StopProjection));

        // the next opening starts with the kept choice
        ProjectionActivity260 again = open(sync);
        // The reopened screen still has high selected, so the choice outlives the activity
        // instance, and the button is back at its idle label.
        assertTrue(again.findViewById(R.id.tv_quality_high).isSelected());
        assertEquals("开始投屏", text(again, R.id.tv_start));
    }
}
