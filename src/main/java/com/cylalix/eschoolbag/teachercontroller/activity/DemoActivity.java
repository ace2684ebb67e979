/*
 * An empty activity that only forwards creation to the platform and shows no layout.
 */
package com.cylalix.eschoolbag.teachercontroller.activity;

import android.app.Activity;
import android.os.Bundle;

public class DemoActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
