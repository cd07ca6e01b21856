/*
 * Password entry that follows code verification, in register mode or reset mode depending on the
 * "reset" extra. Username, token and invite come from the launching intent. Submit requires both
 * fields to match. Reset mode calls resetPwd and closes on success. Register mode calls Register
 * and, on success, Login with the same credentials, then saves them and calls
 * YSetManager.finishAll before opening the main screen.
 */
package com.pellania.yys.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YMainActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.set.YSetManager;
import com.pellania.yys.util.SPBean;

public class YSetPwdActivity extends YBaseActivity {

	private Button mBtnBack, mBtnSubmit;
	private EditText mEtpwd1, mEtpwd2;
	private TextView mTVTitle;
	/**
	 * password1 is the confirmation field; password is the value that gets sent.
	 */
	private String username, token, invite, password1, password;

	boolean isReset = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yset_pwd);

		username = getIntent().getStringExtra("username");
		token = getIntent().getStringExtra("token");
		invite = getIntent().getStringExtra("invite");

		// Defaults to false, so register mode applies when the extra is absent, as from
		// YRegisterActivity.
		isReset = getIntent().getBooleanExtra("reset", false);

		findView();
		setOnListener();
	}

	@Override
	protected void findView() {
		mBtnBack = (Button) findViewById(R.id.button);
		mEtpwd1 = (EditText) findViewById(R.id.editText);
		mEtpwd2 = (EditText) findViewById(R.id.editText2);
		mTVTitle = (TextView) findViewById(R.id.textView2);
		mBtnSubmit = (Button) findViewById(R.id.button1);
	}

	@Override
	protected void setOnListener() {

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password1 = mEtpwd1.getText().toString();
				password = mEtpwd2.getText().toString();
				// Only equality is checked, so two empty fields pass.
				if (password1.equals(password)) {

					if (isReset) {
						YUser.getInstance().resetPwd(username, password, token,
								new YResultCallback() {
									@Override
									public void result(YResultBean bean) {
										// The server message is shown on both success and failure;
										// the screen closes only on success.
										if (bean.success.equals("1"))
											finish();
										showToast(bean.msg);
									}
								});
					} else {
						YUser.getInstance().Register(username, password,
								invite, token, new YResultCallback() {
							@Override
							public void result(YResultBean bean) {

								if (bean.success.equals("1")) {

									// Logging in right after registering lets the main screen open
									// already signed in.
									YUser.getInstance().Login(username,
											password, new YResultCallback() {
												@Override
												public void result(
														YResultBean bean) {

													if (bean.success
															.equals("1")) {

														// Credentials are stored only after login succeeds;
														// a failed login shows no message here.
														SPBean.save(mContext,
																"username",
																username);
														SPBean.save(mContext,
																"password",
																password);

														YSetManager.finishAll();
														startActivity(new Intent(
																mContext,
																YMainActivity.class));
														finish();
													}
												}
											});
									// The registration message is shown right away, without
									// waiting for the login result.
									showToast(bean.msg);
								} else
									showToast(bean.msg);

							}
						});
					}
				} else
					showToast("密码输入不一致");

			}

		});

	}
}
