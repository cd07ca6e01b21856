/*
 * Lets a logged-in user set a new password. The two new entries must match before YUser.changePwd
 * sends the old and new passwords. On success the new value is written under "password" through
 * SPBean and the screen closes, and the server's msg is shown in both cases.
 */
package com.pellania.yys.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.util.SPBean;

/**
 * 重置密码: old password, new password and its confirmation. The saved password follows the new
 * one, so the next start logs in with it.
 */
public class YChangePwdActivity extends YBaseActivity {

    private EditText mEtOld, mEtPwd1, mEtPwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ychange_pwd);
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mEtOld = (EditText) findViewById(R.id.editText);
        mEtPwd1 = (EditText) findViewById(R.id.editText2);
        mEtPwd2 = (EditText) findViewById(R.id.editText3);
    }

    @Override
    protected void setOnListener() {
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final so the reply callback saves exactly the value that was sent.
                final String password = mEtPwd1.getText().toString();
                // A mismatch stops here with a toast, and no request goes out.
                if (!password.equals(mEtPwd2.getText().toString())) {
                    showToast("密码输入不一致");
                    return;
                }
                YUser.getInstance().changePwd(mEtOld.getText().toString(), password, new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        if (bean.success.equals("1")) {
                            // Saved only after the server accepts the change, so the stored
                            // password does not get ahead of the account's.
                            SPBean.save(mContext, "password", password);
                            finish();
                        }
                        showToast(bean.msg);
                    }
                });
            }
        });
    }
}
