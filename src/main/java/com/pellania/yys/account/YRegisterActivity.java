/*
 * Registration screen that gets an SMS code and then hands off to password setup. Tapping the code
 * button validates the phone and runs getCode on a new thread, which stores the response in code
 * and, on success, starts a one-second Timer countdown on the button. The register button reads
 * that shared code field and calls YUser.check with the typed code and the response's sms_token.
 * On success it opens YSetPwdActivity with the phone, token and invite code.
 */
package com.pellania.yys.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YProtocolActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YRegularString;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;

import java.util.Timer;
import java.util.TimerTask;

public class YRegisterActivity extends YBaseActivity {

	private Button mBtnBack, mBtnGetCode, mBtnRes;
	String phone;
	private TextView mTVProtocal;
	private EditText mETPhone, mETCode, mETInviteCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yysregister);

		findView();
		setOnListener();
	}

	@Override
	protected void findView() {
		mTVProtocal = (TextView) findViewById(R.id.textView3);
		mBtnBack = (Button) findViewById(R.id.button);
		// The orange span is appended so only the agreement title is coloured, while the whole
		// text view is clickable.
		mTVProtocal.setText("点击按钮\"注册\"\n即表示您同意《");
		SpannableString spText = new SpannableString("注册协议");
		spText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8800")), 0,
				spText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTVProtocal.append(spText);
		mTVProtocal.append("》");
		mBtnGetCode = (Button) findViewById(R.id.button2);
		mBtnRes = (Button) findViewById(R.id.button3);

		mETPhone = (EditText) findViewById(R.id.editText1);
		mETCode = (EditText) findViewById(R.id.editText2);
		mETInviteCode = (EditText) findViewById(R.id.editText3);

	}

	@Override
	protected void setOnListener() {

		mTVProtocal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, YProtocolActivity.class);
				intent.putExtra("html", YUrl.PROTOCAL);
				startActivity(intent);
			}
		});

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone is kept in a field here, but getCode reads the edit text again on its
				// own thread.
				phone = mETPhone.getText().toString();
				if (isNull(phone)) {
					showToast("请输入手机号");
					return;
				}

				if (!phone.matches(YRegularString.mobile)) {
					showToast("您输入的手机号不正确");
					return;
				}

				// The request blocks, so it runs off the UI thread; each valid tap starts another
				// thread.
				new Thread(getCode).start();

			}
		});

		mBtnRes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// code stays null until a getCode run has returned, so registering before
				// requesting a code stops here.
				if (code == null) {
					showToast("请获取验证码");
					return;
				}

				// A "0" result means the code request failed, so the server message is shown
				// instead of verifying.
				if (code.success.equals("0")) {
					Toast.makeText(mContext, code.msg, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				YUser.getInstance().check(mETPhone.getText().toString(),
						mETCode.getText().toString(), code.data.sms_token,
						new YResultCallback() {

							@Override
							public void result(YResultBean bean) {

								if (bean.success.equals("1")) {
									Intent i = new Intent(mContext,
											YSetPwdActivity.class);
									i.putExtra("username", mETPhone.getText()
											.toString());
									// The same token from the code response goes to the next
									// screen so it can submit it with the password.
									i.putExtra("token", code.data.sms_token);
									i.putExtra("invite", mETInviteCode.getText()
											.toString());
									startActivity(i);
								} else
									showToast(bean.msg);
							}
						});

			}
		});

	}

	/**
	 * Latest code response, written by the getCode thread and read by the register click handler.
	 */
	private YUser.CodeBean code;

	// 在后台线程请求验证码，成功后开始倒计时
	private Runnable getCode = new Runnable() {

		@Override
		public void run() {
			code = YUser.getInstance().getCode(mETPhone.getText().toString(),
					mContext, YUrl.SEND_CODE);

			// The countdown starts only on success; the message is shown either way, posted to the
			// UI thread because this runs on a worker thread.
			if (code.success.equals("1")) {
				timer = new Timer();
				task = new MyTimerTask();
				// No initial delay, so the first tick runs at once and later ones follow every
				// 1000 ms.
				timer.schedule(task, 0, 1000);
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Toast.makeText(mContext, code.msg, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	};

	TimerTask task;
	Timer timer;

	Handler handler = new Handler();
	final int TIME = 60; // 倒计时60秒
	/**
	 * Remaining seconds, shared across ticks and reset to TIME when a countdown ends so the next
	 * starts from 60.
	 */
	private int recLen = TIME;

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// recLen only changes here on the UI thread. Ticks show 59, 58, down to 0; the
					// 61st tick sets -1, which triggers the reset below.
					recLen--;
					mBtnGetCode.setEnabled(false);
					mBtnGetCode.setText(recLen + "");

					if (recLen < 0) { // 倒计时结束
						// Both the timer and this task are cancelled so no further ticks queue up.
						timer.cancel();
						MyTimerTask.this.cancel();

						recLen = TIME;
						mBtnGetCode.setText("获取验证码");
						mBtnGetCode.setEnabled(true);

					}
				}
			});

		}

	}

}
