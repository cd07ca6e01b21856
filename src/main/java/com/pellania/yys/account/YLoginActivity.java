/*
 * Login screen with links to registration and password recovery. On login, the typed account and
 * password go to YUser.Login. On result "1", both values are saved through SPBean under the keys
 * "username" and "password", YMainActivity is opened and this screen finishes. Any other result
 * shows the server message. findView must run before setOnListener, because the listeners are
 * attached to the views it looks up.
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
import com.pellania.yys.util.SPBean;

public class YLoginActivity extends YBaseActivity {

    /**
     * These views are assigned in findView. They are null until it runs.
     */
    Button mBtnRig, mBtnLogin;
    TextView mTVFpwd;
    EditText mETAccount;
    EditText mETPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yyslogin);
        findView();
        setOnListener();
    }

    @Override
    protected void setOnListener() {
        mBtnRig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YLoginActivity.this, YRegisterActivity.class));
            }
        });
        mTVFpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(YLoginActivity.this, YGetPwdActivity.class));
            }
        });
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are final so the anonymous callback can capture them. They are sent
                // unvalidated, so empty strings go to Login as they are.
                final String name = mETAccount.getText().toString();
                final String pwd = mETPwd.getText().toString();
                YUser.getInstance().Login(name, pwd, new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        if (bean.success.equals("1")) {
                            //保存用户名和密码
                            SPBean.save(YLoginActivity.this, "username", name);
                            // The password is stored with the same helper and in the same way as
                            // the username.
                            SPBean.save(YLoginActivity.this, "password", pwd);
                            startActivity(new Intent(YLoginActivity.this, YMainActivity.class));
                            // Finishing removes the login screen, so pressing Back from the main
                            // screen does not return here.
                            finish();
                        } else {
                            // On failure the server's msg is shown as is.
                            showToast(bean.msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void findView() {
        mBtnRig = (Button) findViewById(R.id.button);
        mBtnLogin = (Button) findViewById(R.id.button4);
        mTVFpwd = (TextView) findViewById(R.id.textView);
        mETAccount = (EditText) findViewById(R.id.editText);
        mETPwd = (EditText) findViewById(R.id.editText2);
    }
}
