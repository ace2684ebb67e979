/*
 * Tests the class QR screen, opened through ClassQrCodeInfoActivity.enterIn for class c001 while
 * teacher01 is signed in. The first test reads the pixels of the drawn bitmap and decodes them
 * with ZXing's QRCodeReader to check the invite link's parameters. The second test saves the
 * picture and checks both the written file and the media-scan broadcast.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The class QR screen, opened as its callers open it (enterIn with the class).
 */
@RunWith(RobolectricTestRunner.class)
public class ClassQrCodeInfoActivityTest {

    private ClassQrCodeInfoActivity screen;

    @Before
    public void open() {
        AppDriver.signIn("teacher01");
        ClassEntity c = new ClassEntity();
        c.setClassId("c001");
        c.setClassName("Class 3 (2)");
        c.setClassCode("300302");
        // The link's classType=0 is checked against this value.
        c.selectedClassType = 0;
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClassQrCodeInfoActivity.enterIn(caller, c);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        screen = Robolectric.buildActivity(ClassQrCodeInfoActivity.class, intent).setup().get();
    }

    @After
    public void drain() {
        AppDriver.drain();
    }

    @Test
    public void showsTheClassAndAQrCodeOfItsInviteLink() throws Exception {
        assertEquals("Class 3 (2)", ((TextView) screen.findViewById(R.id.qr_name)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qr_img)).getDrawable()).getBitmap();
        // Copies ARGB pixels row by row with a stride equal to the width, the layout that
        // RGBLuminanceSource reads.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // The decoded link is used as the failure message. personId=t001 is the signed-in
        // teacher01, and classId and classCode are the entity's values.
        assertTrue(link, link.contains("invite/addClassView?") && link.contains("personId=t001")
                && link.contains("classId=c001&classCode=300302&classType=0"));
    }

    @Test
    public void saveWritesTheQrPictureAndAsksTheMediaScannerToIndexIt() {
        screen.findViewById(R.id.save_qr).performClick();
        // The file name is built from the class code and placed under classnotice in the app's
        // files directory.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "classnotice/class_qr_300302.jpg");
        assertTrue(saved.length() > 0);
        // The first broadcast the application sent is expected to be the media-scan request.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }
}
