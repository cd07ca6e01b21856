/*
 * First step of a password reset. The user enters a phone number, and a worker thread requests an
 * SMS code that is stored in the shared code field. Next then sends the phone number, the typed
 * code and code.data.sms_token to YUser.check and, on "1", opens YSetPwdActivity. While a code
 * request is in its countdown, the code button is disabled. The countdown state lives in recLen,
 * timer and task.
 */
package com.pellania.yys.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YRegularString;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;

import java.util.Timer;
import java.util.TimerTask;

public class YGetPwdActivity extends YBaseActivity {

    private Button mBtnNext, mBtnCode, mBtnBack;
    private EditText mETPhone;
    private EditText mETCode;
    /**
     * Length of the countdown in ticks. With the 1000 ms period used below, this is about sixty
     * seconds.
     */
    final int TIME = 60;
    /**
     * Decremented only on the UI thread, and reset to TIME once it drops below zero.
     */
    private int recLen = TIME;
    TimerTask task;
    Timer timer;
    /**
     * Null until a code request returns. It is written on the worker thread and read by the Next
     * click handler.
     */
    private YUser.CodeBean code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysget_pwd);
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mBtnNext = (Button) findViewById(R.id.button1);
        mBtnCode = (Button) findViewById(R.id.button2);
        mBtnBack = (Button) findViewById(R.id.button);
        mETPhone = (EditText) findViewById(R.id.editText1);
        mETCode = (EditText) findViewById(R.id.editText2);
    }

    @Override
    protected void setOnListener() {
        mBtnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mETPhone.getText().toString();
                // The empty check runs before the pattern check. On either failure a toast is
                // shown and no request is sent.
                if (isNull(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!phone.matches(YRegularString.mobile)) {
                    showToast("您输入的手机号不正确");
                    return;
                }
                // YUser.getCode returns its result directly instead of through a callback, so it
                // runs on a new thread to keep the click handler from blocking.
                new Thread(getCode).start();
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Being non-null only means a request has returned. It does not mean the request
                // succeeded.
                if (code == null) {
                    showToast("请获取验证码");
                    return;
                }
                YUser.getInstance().check(mETPhone.getText().toString(), mETCode.getText().toString(), code.data.sms_token, new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        // Any result other than "1" leaves the user on this screen without
                        // feedback from this handler.
                        if (bean.success.equals("1")) {
                            Intent intent = new Intent(YGetPwdActivity.this, YSetPwdActivity.class);
                            // YSetPwdActivity receives the reset flag, the SMS token and the phone
                            // number as username.
                            intent.putExtra("reset", true);
                            intent.putExtra("token", code.data.sms_token);
                            intent.putExtra("username", mETPhone.getText().toString());
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private Runnable getCode = new Runnable() {
        @Override
        public void run() {
            code = YUser.getInstance().getCode(mETPhone.getText().toString(), mContext, YUrl.SEND_CODE2);
            //如果成功就倒计时
            if (code.success.equals("1")) {
                timer = new Timer();
                task = new MyTimerTask();
                // The first tick runs immediately (delay 0), then one tick follows every 1000 ms.
                timer.schedule(task, 0, 1000);
            }
            // Toasts must be shown on the UI thread, so this one is posted from the worker.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, code.msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * Each tick moves to the UI thread because it changes the button. Starting at 60, the ticks
     * show 59 down to 0. On the 61st tick recLen reaches -1, so both timer and task are cancelled,
     * recLen returns to 60, and the button is re-enabled with its original label.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recLen--;
                    // The button stays disabled during the countdown, so a second code cannot be
                    // requested.
                    mBtnCode.setEnabled(false);
                    mBtnCode.setText(recLen + "");
                    if (recLen < 0) {
                        timer.cancel();
                        MyTimerTask.this.cancel();
                        recLen = TIME;
                        mBtnCode.setText("获取验证码");
                        mBtnCode.setEnabled(true);
                    }
                }
            });
        }
    }
}
