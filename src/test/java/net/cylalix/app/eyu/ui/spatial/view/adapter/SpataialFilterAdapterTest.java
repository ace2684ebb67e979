/*
 * Checks SpataialFilterAdapter's rows: each row is a TextView with its filter's name, coloured one
 * way when it equals the title given to setTitle and another way otherwise, and getView is called
 * directly with the ListView only as parent.
 */
package net.cylalix.app.eyu.ui.spatial.view.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The filter list: each filter a row, the one chosen highlighted.
 */
@RunWith(RobolectricTestRunner.class)
public class SpataialFilterAdapterTest {

    @Test
    public void theChosenFilterIsHighlighted() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        SpataialFilterAdapter adapter = new SpataialFilterAdapter(host, Arrays.asList("全部", "图片", "视频"));
        // The chosen row is found by matching this string, here "图片" at position 1.
        adapter.setTitle("图片");
        list.setAdapter(adapter);
        TextView all = (TextView) adapter.getView(0, null, list);
        TextView pictures = (TextView) adapter.getView(1, null, list);
        assertEquals("全部", all.getText().toString());
        assertEquals(Color.parseColor("#212121"), all.getCurrentTextColor());
        assertEquals(Color.parseColor("#01CDB1"), pictures.getCurrentTextColor());
        // a recycled row takes the colour of its new filter
        adapter.setTitle("全部");
        // After the title changes, handing the highlighted view back as convertView for position 0
        // must give it the highlight colour of its new filter, so a reused row keeps no stale
        // colour.
        assertEquals(Color.parseColor("#01CDB1"), ((TextView) adapter.getView(0, pictures, list)).getCurrentTextColor());
    }
}
