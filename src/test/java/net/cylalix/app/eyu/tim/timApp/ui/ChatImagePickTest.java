/*
 * Checks that picking images from the device in the chat's image picker sends them into the chat
 * as image bubbles. The fake `Media` provider is registered and filled with three image files
 * before the chat opens, so the picker reads them from it. The test signs in, opens a one-to-one
 * chat, records the message count, and clicks the image button. It then ticks two rows in the
 * picker, confirms, and waits for two new image bubbles after the recorded count. Every controller
 * the test builds goes into `open`, so `tearDown` can shut it down whether the test passed or
 * failed.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessageStatus;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.cylalix.app.eyu.AppDriver;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The image picker, as the chat's image button opens it, picking from the device's images. */
@RunWith(RobolectricTestRunner.class)
public class ChatImagePickTest {

    /**
     * Holds controllers in the order they were built; `tearDown` pauses, stops and destroys each
     * one, then calls `AppDriver.drain`.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        AppDriver.drain();
    }

    /** The device's MediaStore: the rows put in, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Rows are kept in insertion order, and `query` walks them backwards.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, selection, args and sort order are ignored, and columns follow the projection.
            // A column that a row never set comes back null. After inserting first, second and
            // third, the cursor holds third, second, first.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = new Object[projection.length];
                for (int j = 0; j < projection.length; j++) {
                    row[j] = rows.get(i).get(projection[j]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the row's 1-based insertion position, so the third insert returns the
            // given uri with /3 appended.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void imagesTickedInThePickerArriveInTheChatAsImageBubbles() throws Exception {
        // This must come before the inserts below so that the resolver routes
        // `MediaStore.AUTHORITY` to `Media`.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        for (String name : new String[]{"first.png", "second.png", "third.png"}) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(f.toPath(), png);
            ContentValues v = new ContentValues();
            // Only the file path column is stored; any other projected column reads back as null.
            v.put(MediaStore.Images.Media.DATA, f.getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, AppDriver.signIn("teacher01")).setup();
        open.add(main);
        // Opening the chat before the IM login has finished would leave no logged-in user to send
        // as.
        assertTrue(AppDriver.runUntil(() -> EyuApplication.im_login_success && TIMManager.getInstance().getLoginUser() != null));
        ChatActivity.navToChat(main.get(), "330101t002", "赵磊", TIMConversationType.C2C, null);
        // `navToChat` only starts the activity; the controller is built from the intent that
        // `nextStarted` returns for `main`.
        ActivityController<ChatActivity> chatController = Robolectric.buildActivity(ChatActivity.class, AppDriver.nextStarted(main.get())).setup();
        open.add(chatController);
        ChatActivity chat = chatController.get();

        // other tests may have chatted with 赵磊 before: the two images come after what is there
        AppDriver.drain();
        // Idling the looper lets earlier history load, so that `before` counts it and the new
        // bubbles are found at `before` and `before + 1`.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int before = chat.adapter.getCount();
        chat.findViewById(R.id.btn_image).performClick();
        ActivityController<ImagesSelectorActivity> picker = Robolectric.buildActivity(ImagesSelectorActivity.class, AppDriver.nextStarted(chat)).setup();
        open.add(picker);
        ListView list = picker.get().findViewById(R.id.lv_items);
        // All three inserted files are listed, newest first, because `Media.query` reverses
        // insertion order.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("third.png", list.getAdapter().getItem(0));
        // first and third ticked
        for (int i : new int[]{0, 2}) {
            // Positions 0 and 2 are third.png and first.png, so two images are ticked.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        picker.get().findViewById(R.id.btn_ok).performClick();
        assertTrue(picker.get().isFinishing());

        // Waiting on the later message's send status makes sure both sends have gone through, not
        // just that the rows were added.
        assertTrue(AppDriver.runUntil(() -> chat.adapter.getCount() == before + 2
                && chat.adapter.getItem(before + 1).getMessage().status() == TIMMessageStatus.SendSucc));
        for (int i = before; i < before + 2; i++) {
            // Each new row is inflated fresh, and its `rightMessage` container must end up holding
            // an `ImageView` as its first child.
            ViewGroup bubble = (ViewGroup) chat.adapter.getView(i, null, chat.mListView.getRefreshableView()).findViewById(R.id.rightMessage);
            assertTrue(AppDriver.runUntil(() -> bubble.getChildCount() > 0 && bubble.getChildAt(0) instanceof ImageView));
        }
    }
}
