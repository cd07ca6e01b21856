/*
 * Shows the user's shop name and available balance, and lets the user withdraw an amount. onCreate
 * binds the views, sets the listeners and then loads the balance. findView must run before
 * setOnListener and getBalance, since both use the fields it sets. A successful withdrawal reloads
 * the balance through the same getBalance call, so the figures shown follow the server's reply.
 */
package com.pellania.yys.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;

/**
 * 我的店铺: the shop's name, the available balance and the commission withdrawal.
 */
public class YMyShopActivity extends YBaseActivity {
    private TextView mTVName, mTVBalance;
    private EditText mETMoney;
    private Button mBtnWithdraw, mBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ymy_shop);
        findView();
        setOnListener();
        getBalance();
    }

    private void getBalance() {
        YUser.getInstance().getBalance(new YResultCallback() {
            @Override
            public void result(final YResultBean bean) {
                // On success the views are set inside runOnUiThread, since the callback may not
                // arrive on the UI thread. On failure only the server's message is shown.
                if (bean.success.equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // data.text fills the shop label and data.money the balance label,
                            // with 元 appended.
                            mTVName.setText("店铺：" + bean.data.text);
                            mTVBalance.setText("可用余额：" + bean.data.money + "元");
                        }
                    });
                } else {
                    showToast(bean.msg);
                }
            }
        });
    }

    @Override
    protected void findView() {
        mTVName = (TextView) findViewById(R.id.textView1);
        mTVBalance = (TextView) findViewById(R.id.textView2);
        mETMoney = (EditText) findViewById(R.id.editText);
        mBtnWithdraw = (Button) findViewById(R.id.button1);
        mBtnBack = (Button) findViewById(R.id.button);
    }

    @Override
    protected void setOnListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount stops here with a prompt and no request; any other text goes to
                // the server as typed.
                if (isNull(mETMoney.getText().toString())) {
                    showToast("请输入提现金额");
                    return;
                }
                YUser.getInstance().shopWithdraw(mETMoney.getText().toString(), new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        if (bean.success.equals("1")) {
                            // Reloading after success shows the balance the server now reports;
                            // the amount field is not cleared.
                            getBalance();
                        }
                        // The server's message is shown on success and failure alike.
                        showToast(bean.msg);
                    }
                });
            }
        });
    }
}
