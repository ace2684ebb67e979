package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Creating a discussion group (plainest form): its title and the class, school or organisation
 * it is for ("name").
 */
public class ClassCreateOftenGroupActivity extends BaseActivity {
    public static final int CREATE_GROUP_TYPE_FOR_CLASS = 1;
    public static final int CREATE_GROUP_TYPE_FOR_SCHOOL = 2;
    public static final int CREATE_GROUP_TYPE_FOR_MESSAGE = 3;

    public static void enterIn(Context context, String id, int type, String name, ArrayList<Contact> members, int classType) {
        Intent intent = new Intent(context, ClassCreateOftenGroupActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("members", members);
        intent.putExtra("classType", classType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.tv_title)).setText("创建讨论组");
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("name"));
    }
}
