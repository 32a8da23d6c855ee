/*
 * Uses the same name and ID card form as AddVisitorActivity, but stores the visitor through
 * db.save instead of calling a server. A valid entry becomes a VisitorEntity whose id comes from
 * convertRandomNo. The screen closes with RESULT_OK only if db.save does not throw.
 */
package com.talnolin.travel;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.entity.VisitorEntity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.HandyEditText;
import com.talnolin.yesanpo.R;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class AddVisitorActivity2 extends BaseActivity {

	private ActionBar mActionBar;

	private HandyEditText tv_name;
	private HandyEditText tv_idcard;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_add_visitor);

		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		mActionBar.setRightText("添加");
		mActionBar.setRightViewOnClickListener(this);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			mActionBar.setPadding(0, Utils.getStatusHeight(this), 0, 0);
		}

		tv_name = (HandyEditText) findViewById(R.id.user_name_edit);
		tv_idcard = (HandyEditText) findViewById(R.id.user_idcard_edit);

	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {
		case R.id.actionbar_right_layout:

			String name = tv_name.getEditableText().toString().trim();
			String idcard = tv_idcard.getEditableText().toString().trim();

			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idcard)) {
				Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
				return;
			}

			if (!Utils.matchIDCard(idcard)) {
				Toast.makeText(this, "身份证号不合法，请重新输入", Toast.LENGTH_SHORT).show();
				break;
			}

			addVisitor(name, idcard);

			break;

		}
	}

	private void addVisitor(String name, String idcard) {


		VisitorEntity v = new VisitorEntity(name, idcard ,0);
		v.setId(convertRandomNo());
		try {
			db.save(v);
			Toast.makeText(this , "添加成功", Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_OK);
			finish();
		} catch (DbException e) {
			// On DbException the screen stays open, and the toast appends the exception message.
			e.printStackTrace();
			Toast.makeText(this, "添加失败" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}


	}

	@Override
	public void asnycThread(Message msg) {

	}

	/**
	 * Builds an id from the current time formatted as yyyyMMddHHmmssSSSS, then appends a random
	 * number. SSSS pads milliseconds to four digits, so 7 ms becomes 0007, and the time part is 18
	 * digits long.
	 */
	public String convertRandomNo() {
		Calendar c = Calendar.getInstance();
		c.setTime(new java.util.Date());

		java.util.Date date = c.getTime();

		SimpleDateFormat date_format = new SimpleDateFormat(
				"yyyyMMddHHmmssSSSS");
		Random r = new Random();
		// nextInt(901) returns 0 to 900, so the suffix runs from 100 to 1000 inclusive. The full
		// id is therefore 21 or 22 digits long.
		int i = r.nextInt(901) + 100;
		String tmp_no = date_format.format(date) + i;

		return tmp_no;
	}
}
