/*
 * Shows the shop introduction and a name field for opening a shop. onCreate binds the views and
 * listeners, then asks the server for the introduction text. The open button sends the typed name;
 * on success it starts YMyShopActivity and finishes this screen, so going back does not return to
 * the form.
 */
package com.pellania.yys.shop;

import android.content.Intent;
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
 * 开店: the shop intro and the form that opens the user's shop; then the user's own shop opens.
 */
public class YShopActivity extends YBaseActivity {
    private TextView mTVIntro;
    private EditText mETName;
    private Button mBtnOpen, mBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yshop);
        findView();
        setOnListener();
        // The introduction is requested once per creation. On failure the text view keeps the
        // layout's text, and no message is shown.
        YUser.getInstance().shop(new YResultCallback() {
            @Override
            public void result(final YResultBean bean) {
                if (bean.success.equals("1")) {
                    // The view is set on the UI thread, since the callback may come from another
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTVIntro.setText(bean.data.text);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void findView() {
        mTVIntro = (TextView) findViewById(R.id.textView1);
        mETName = (EditText) findViewById(R.id.editText);
        mBtnOpen = (Button) findViewById(R.id.button1);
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
        mBtnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name shows a prompt and sends nothing.
                if (isNull(mETName.getText().toString())) {
                    showToast("请输入店铺名称");
                    return;
                }
                YUser.getInstance().openShop(mETName.getText().toString(), new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        if (bean.success.equals("1")) {
                            startActivity(new Intent(mContext, YMyShopActivity.class));
                            // Finishing takes this screen off the back stack, so back from the
                            // shop screen goes past it.
                            finish();
                        }
                        // The server's message is shown whether opening the shop succeeded or not.
                        showToast(bean.msg);
                    }
                });
            }
        });
    }
}
