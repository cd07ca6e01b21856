/*
 * Withdrawal screen that shows the available fee and the user's tixian text. The cash button opens
 * a confirmation popup when the user has an Alipay account. Without one it opens YMyDataActivity
 * with "tx" set to true. The popup asks YUser.tixian about the typed amount and shows the returned
 * fee, and its button then submits YUser.cash. A successful submit for a user with an openid shows
 * a second popup before closing; every other result finishes the activity at once. View changes
 * made from callbacks are posted with runOnUiThread.
 */
package com.pellania.yys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;

public class YCashActivity extends YBaseActivity {

    private Button mBtnCash;
    private EditText etMoney;
    private TextView mTVYue;
    private PopupWindow popupWindow;
    private View popupView;
    private TextView mTVCash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ycash);
        findView();
        setOnListener();
        // Runs after findView so mTVYue is bound; the label text is followed by the fee from the
        // current user info.
        mTVYue.setText("可提现余额：" + YUser.getInstance().getUserInfo().getFee());
    }

    @Override
    protected void findView() {
        mBtnCash = (Button) findViewById(R.id.button7);
        etMoney = (EditText) findViewById(R.id.editText);
        mTVYue = (TextView) findViewById(R.id.textView10);
        mTVCash = (TextView) findViewById(R.id.textViewCash);
        // The tixian text is only read when user info is present.
        if (YUser.getInstance().getUserInfo() != null) {
            mTVCash.setText(YUser.getInstance().getUserInfo().tixian);
        }
    }

    @Override
    protected void setOnListener() {
        mBtnCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Alipay field sends the user to the profile screen, with "tx" true,
                // instead of the popup.
                if (!YUser.getInstance().getUserInfo().getAlipay().equals(""))
                    showPop(v);
                else {
                    Intent intent = new Intent(mContext, YMyDataActivity.class);
                    intent.putExtra("tx", true);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPop(View v) {
        // When isNull holds for the typed amount, no popup opens and no request is sent.
        if (isNull(etMoney.getText().toString()))
            return;
        popupView = getLayoutInflater().inflate(R.layout.pop_cash, null);
        // The last argument makes the popup focusable; with outside touches enabled, a tap outside
        // it dismisses it.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        Button button = (Button) popupView.findViewById(R.id.button);
        final TextView money = (TextView) popupView.findViewById(R.id.textView2);
        // The query starts as soon as the popup is shown; on success its textView2 gets data.fee,
        // otherwise the server message is shown as a toast.
        YUser.getInstance().tixian(etMoney.getText().toString(), new YResultCallback() {
            @Override
            public void result(final YResultBean resultBean) {
                super.result(resultBean);
                if (resultBean.success.equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            money.setText(String.valueOf(resultBean.data.fee));
                        }
                    });
                } else {
                    showToast(resultBean.msg);
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the amount in the text box when the popup button is tapped, the same
                // amount the earlier query used.
                YUser.getInstance().cash(etMoney.getText().toString(), new YResultCallback() {
                    @Override
                    public void result(YResultBean resultBean) {
                        if (resultBean.success.equals("1")) {
                            if (!YUser.getInstance().getUserInfo().getOpenid().equals("")) {
                                // showTXPop posts its own work to the UI thread because it is
                                // called from this callback.
                                showTXPop();
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                        // The message is shown for every outcome, after the finish or second popup
                        // has been requested.
                        showToast(resultBean.msg);
                    }
                });
                // The confirmation popup closes right away, without waiting for the cash result.
                popupWindow.dismiss();
            }
        });
    }

    private void showTXPop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View view = getLayoutInflater().inflate(R.layout.pop_tx, null);
                final PopupWindow pWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                pWindow.setTouchable(true);
                pWindow.setOutsideTouchable(true);
                // Anchored to the decor view, since the first popup and its button have already
                // been dismissed.
                pWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                Button button = (Button) view.findViewById(R.id.button2);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity is finished first and the popup dismissed after it, so the
                        // window is not left open.
                        finish();
                        pWindow.dismiss();
                    }
                });
            }
        });
    }
}
