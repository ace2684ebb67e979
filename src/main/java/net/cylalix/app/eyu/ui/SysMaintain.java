/*
 * Maintenance notice screen that shows the desc extra text and sends the user to the login page
 * when the back button is pressed.
 */
package net.cylalix.app.eyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import net.cylalix.app.eyu.R;

public class SysMaintain extends BaseActivity {

	@BindView(R.id.tv_maintaintip)
	TextView tvMaintaintip;
	@BindView(R.id.btn_back)
	ImageButton btnBack;

	private String sMaintainsTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmaintain);
		ButterKnife.bind(this);
		sMaintainsTips = getIntent().getStringExtra("desc");
		// An empty or missing desc keeps whatever text the layout provides.
		if(!TextUtil.isEmpty(sMaintainsTips)){
			tvMaintaintip.setText(sMaintainsTips);
		}
	}

	@OnClick({ R.id.btn_back, 2131758818})
	public void onViewClicked(View view) {
		// Only btn_back has a case; clicks from the other bound id do nothing.
		switch (view.getId()) {
		case R.id.btn_back:
			// Calling finish after starting the login page keeps this screen off the back stack.
			Intent intent = new Intent(this, LoginNewActivity.class);
			startActivity(intent);
			SysMaintain.this.finish();
			break;
		}
	}
}
