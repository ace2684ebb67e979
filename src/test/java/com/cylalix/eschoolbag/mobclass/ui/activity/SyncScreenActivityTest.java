/*
 * Checks both tiles of the screen-sync menu against a ClassroomPc. open, which
 * ProjectionActivity260Test also uses, connects through MobClassTest and builds SyncScreenActivity
 * from the intent that the tools screen started. The first test expects the PC tile to send
 * RemoteController and open SDLActivity with the PC's address and three consecutive ports, and the
 * phone tile to open ProjectionActivity260. The second test sets an older PC version and expects
 * an upgrade toast, with no command sent and no activity started.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import static net.cylalix.app.eyu.AppDriver.nextStarted;
import static net.cylalix.app.eyu.AppDriver.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.MobClassTest;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.xplayer.SDLActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import classroompc.ClassroomPc;

@RunWith(RobolectricTestRunner.class)
public class SyncScreenActivityTest {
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
     * Package-private and taking the PC as an argument, so other tests in this package can reuse
     * it with their own PC.
     */
    static SyncScreenActivity open(ClassroomPc pc) {
        ToolsActivity tools = MobClassTest.connect(pc);
        tools.findViewById(R.id.btn_sync_screen).performClick();
        return Robolectric.buildActivity(SyncScreenActivity.class, nextStarted(tools)).setup().get();
    }

    @Test
    public void pcControlOpensTheRemoteDesktopAtThePcsPortsAndProjectPhoneOpensProjection() {
        SyncScreenActivity sync = open(pc);
        sync.findViewById(R.id.layout_pc).performClick();
        Intent desktop = nextStarted(sync);
        assertEquals(SDLActivity.class.getName(), desktop.getComponent().getClassName());
        // The cast unboxes the Integer so assertEquals(long, long) is chosen; an int with an
        // Integer would match both that and the Object overload, and the call would not compile.
        assertEquals(CommandProtocol.RemoteController, (int) pc.receivedCommands().get(pc.receivedCommands().size() - 1));
        // The address comes in remote1 and the ports in remote2 to remote4, 5900 to 5902.
        assertEquals("127.0.0.1", desktop.getStringExtra("remote1"));
        assertEquals(5900, desktop.getIntExtra("remote2", 0));
        assertEquals(5901, desktop.getIntExtra("remote3", 0));
        assertEquals(5902, desktop.getIntExtra("remote4", 0));

        sync.findViewById(R.id.layout_phone).performClick();
        assertEquals(ProjectionActivity260.class.getName(), nextStarted(sync).getComponent().getClassName());
    }

    @Test
    public void anOlderPcIsAskedToUpgradeInsteadOfControlled() throws Exception {
        // This version is below the minimum that the toast names; finally restores the shared PC's
        // default.
        pc.setVersion("2.5.5.0");
        try {
            SyncScreenActivity sync = open(pc);
            int sent = pc.receivedCommands().size();
            sync.findViewById(R.id.layout_pc).performClick();
            assertEquals("请将电脑端升级到2.6.0.0或以上版本", ShadowToast.getTextOfLatestToast());
            // A command sent from another thread could arrive late, so the test waits 300 ms
            // before checking that the count did not grow.
            Thread.sleep(300);
            assertEquals(sent, pc.receivedCommands().size());
            assertNull(shadowOf(sync).getNextStartedActivity());
        } finally {
            pc.setVersion("2.6.2.0");
        }
    }
}
