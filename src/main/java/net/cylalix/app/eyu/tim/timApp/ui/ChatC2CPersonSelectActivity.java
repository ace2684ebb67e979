package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Choosing a person to chat with (plainest form): the title it is given ("title") and the names
 * of the people offered ("contacts"); a tap on one opens the one-to-one chat with that person.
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
        setContentView(R.layout.activity_plain_list);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        final ArrayList<Contact> contacts = (ArrayList<Contact>) getIntent().getSerializableExtra("contacts");
        ArrayList<String> names = new ArrayList<>();
        for (Contact c : contacts) {
            names.add(c.getName());
        }
        ListView list = (ListView) findViewById(R.id.lv_items);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact c = contacts.get(position);
                // the chat identity is the platform code and the person id, the user's code when
                // the contact has none
                JyUser jyUser = EyuApplication.I.getJyUser();
                String identity = (EmptyUtils.isEmpty(c.getLoginPlatformCode()) ? jyUser.getLoginPlatformCode()
                        : c.getLoginPlatformCode()) + c.getPersonId();
                ChatActivity.navToChat(ChatC2CPersonSelectActivity.this, identity, c.getName(), TIMConversationType.C2C, null);
            }
        });
    }
}
