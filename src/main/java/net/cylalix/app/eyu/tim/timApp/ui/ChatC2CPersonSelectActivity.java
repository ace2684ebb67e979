package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Choosing a person to chat with (plainest form): the title it is given ("title") and the names
 * of the people offered ("contacts").
 */
public class ChatC2CPersonSelectActivity extends BaseActivity {

    public static void launchSelf(Activity activity, int type, String title, ArrayList<Contact> contacts, String extra) {
        Intent intent = new Intent(activity, ChatC2CPersonSelectActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("contacts", contacts);
        intent.putExtra("extra", extra);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        StringBuilder names = new StringBuilder();
        for (Contact c : (ArrayList<Contact>) getIntent().getSerializableExtra("contacts")) {
            names.append(c.getName()).append('\n');
        }
        ((TextView) findViewById(R.id.tv_content)).setText(names);
    }
}
