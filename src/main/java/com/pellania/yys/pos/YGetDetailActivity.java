/*
 * Shows one item's claim details and takes the user through choosing an address, confirming and
 * paying the deposit. onCreate reads the item and a pay flag from the intent, asks YPOS for the
 * checkout order and fills the views from the response. The claim button needs a non-empty
 * addressid; popTips then opens a tips popup and a deposit popup, and confirming the deposit calls
 * toPay. toPay either pays an existing order or creates one with buy2. If the server reports the
 * order as paid, the success popup opens directly; otherwise Alipay runs on a worker thread and
 * reports back through mHandler, which opens the same popup on success.
 */
package com.pellania.yys.pos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pellania.yys.AuthResult;
import com.pellania.yys.PayResult;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;
import com.pellania.yys.cs.CSHelper;
import com.pellania.yys.goods.AddrEntity;
import com.pellania.yys.goods.YAddrListActivity;
import com.pellania.yys.goods.YOrder2Bean;
import com.pellania.yys.mine.YMallActivity;

import java.util.HashMap;
import java.util.Map;

public class YGetDetailActivity extends YBaseActivity {
    private TextView mTVAddr, mTVName, mTVType, mTVPrice, mTVDeposit, mTVDeposit2;
    private ImageView mIV;
    private Button mBtnGet, btnBack;
    private ConstraintLayout constraint;
    private YPosEntity posBean;
    private PopupWindow mPop;
    private View popupView;
    /**
     * True when this screen pays an existing order. The address view is then disabled and filled
     * from the order, and toPay calls pay with orderid instead of buy2.
     */
    private boolean pay;
    private AddrEntity addr;
    /**
     * An empty addressid means no address is chosen yet, and the claim button refuses to continue.
     * tips1 and tips2 start empty, so the tips popup never shows "null" if it opens before
     * checkout returns.
     */
    private String addressid = "", address,tips1="",tips2="";
    /**
     * Amount shown as the sum to pay and in the deposit popup; it stays empty until checkout
     * succeeds.
     */
    private String total = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yget_detail);
        // YPOSActivity passes its item info under "pos"; its id keys checkout and buy2, and its
        // orderid keys pay.
        posBean = (YPosEntity) getIntent().getExtras().getSerializable("pos");
        addr = (AddrEntity) getIntent().getExtras().getSerializable("addr");
        // An absent extra reads as false, which selects the buy2 path in toPay.
        pay = getIntent().getBooleanExtra("pay", false);
        getGoods();
        findView();
        setOnListener();
    }

    private void getGoods() {
        // The response is parsed as YOrder2Bean. A success value of "1" fills the views; any other
        // value only toasts msg.
        YPOS.getInstance().checkout(posBean.id, new YResultCallback() {
            @Override
            public void result(String s) {
                super.result(s);
                YOrder2Bean res = new Gson().fromJson(s, YOrder2Bean.class);
                if (res.success.equals("1")) {
                    final YPosEntity pos = res.data.getOrder();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateView(pos);
                            // The order's own address, when present, becomes the selected address,
                            // so claiming works without the picker. In pay mode this is the only
                            // place addressid is set, because the address view is disabled there.
                            if (res.data.getOrder().address != null) {
                                addressid = res.data.getOrder().address.getId();
                                mTVAddr.setText(res.data.getOrder().address.getPosition() + res.data.getOrder().address.getAddress());
                            }
                        }
                    });
                } else {
                    showToast(res.msg);
                }
            }
        });
    }

    private void updateView(YPosEntity bean) {
        mTVName.setText(bean.subtitle);
        mTVType.setText(bean.brand);
        mTVPrice.setText("￥" + bean.price);
        tips1=bean.tips1;
        tips2=bean.tips2;
        // The deposit text is parsed as a number, so "0.00" compares equal to 0 and hides the
        // deposit row, while "10" keeps it visible.
        if (Double.valueOf(bean.deposit) == 0) {
            constraint.setVisibility(View.GONE);
        }

        mTVDeposit.setText("￥" + bean.deposit);
        // The payable line and the deposit popup use total, not deposit, so the two amounts may
        // differ.
        total = bean.total;
        mTVDeposit2.setText("需支付：￥" + bean.total);
        Glide.with(mContext).load(bean.cover).into(mIV);

        // In pay mode the address is fixed by the order, so tapping it no longer opens the picker.
        if (pay) {
            mTVAddr.setEnabled(false);
            mTVAddr.setText(bean.address.getPosition() + bean.address.getAddress());
        }
    }

    @Override
    protected void findView() {
        mTVAddr = (TextView) findViewById(R.id.textViewAdd);
        mTVName = (TextView) findViewById(R.id.textView1);
        mTVType = (TextView) findViewById(R.id.textView2);
        mTVPrice = (TextView) findViewById(R.id.textView3);
        mTVDeposit = (TextView) findViewById(R.id.textView5);
        mTVDeposit2 = (TextView) findViewById(R.id.textView23);
        mIV = (ImageView) findViewById(R.id.imageView2);
        mBtnGet = (Button) findViewById(R.id.button5);
        btnBack = (Button) findViewById(R.id.button);
        constraint = (ConstraintLayout) findViewById(R.id.constraint);
    }

    @Override
    protected void setOnListener() {
        mTVAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is never checked in onActivityResult, which accepts any returned
                // data.
                startActivityForResult(new Intent(mContext, YAddrListActivity.class), 1);
            }
        });

        mBtnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addressid is set either from the checkout order or from the picker result.
                if (addressid.equals("")) {
                    Toast.makeText(mContext, "请选择邮寄地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                popTips();

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void popTips() {
        View popupView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_tips, null);
        // The popup is focusable and closes on an outside touch, like the two other popups here.
        final PopupWindow mPop = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);
        mPop.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        Button button = popupView.findViewById(R.id.button2);
        TextView tv = popupView.findViewById(R.id.textView);
        // Both tip strings come from the checkout order and are joined with no separator.
        tv.setText("温馨提示\n"+tips1+tips2+"\n");
        popupView.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        // Continuing closes the tips popup and opens the deposit popup, so only one is visible at
        // a time.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
                View popupView = getLayoutInflater().inflate(R.layout.pop_task_charge, null);
                final PopupWindow mPop = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                mPop.setTouchable(true);
                mPop.setOutsideTouchable(true);
                mPop.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                TextView tvTitle = (TextView) popupView.findViewById(R.id.textView);
                TextView tv = popupView.findViewById(R.id.textView1);
                // total is inserted as returned by checkout; before a successful checkout it is
                // empty.
                tvTitle.setText("本次领取需要缴纳押金:" + total + "元 \n默认选择全部余额支付，\n余额不够支持支付宝支付");
                tv.setText("");
                popupView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPop.dismiss();
                    }
                });
                // Only this button leads to payment; the other one and an outside touch just close
                // the popup.
                popupView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPop.dismiss();
                        toPay();
                    }
                });
            }
        });
    }

    /**
     * In pay mode the existing order is paid by orderid. Otherwise buy2 creates an order from the
     * item id and addressid. In both, payed == 1 means no Alipay step is needed and the success
     * popup opens directly. Any other value hands the signed order string to Alipay.
     */
    private void toPay() {
        if (pay) {
            YPOS.getInstance().pay(posBean.orderid, new YResultCallback() {
                @Override
                public void result(YResultBean bean) {
                    // A success value other than "1" falls through to the toast alone, with no
                    // popup and no Alipay step.
                    if (bean.success.equals("1") && bean.data.payed == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPop();
                            }
                        });
                    } else if (bean.success.equals("1")) {
                        final String orderInfo = bean.data.getSign();
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // payV2 waits for the Alipay flow to finish, which is why it runs
                                // on its own thread instead of the main thread.
                                PayTask alipay = new PayTask(YGetDetailActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);

                                // The Alipay result map is handed to mHandler under SDK_PAY_FLAG,
                                // so the outcome is handled on the main thread.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                    // The server message is toasted for every response, including when the popup
                    // or Alipay is about to follow.
                    showToast(bean.msg);
                }
            });
        } else {
            // Creates a new order from the item id and the chosen address; addressid is non-empty
            // here because the claim button checks it.
            YPOS.getInstance().buy2(posBean.id, addressid, new YResultCallback() {
                @Override
                public void result(YResultBean bean) {
                    if (bean.success.equals("1")) {
                        if (bean.data.payed == 1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPop();
                                }
                            });

                        } else {
                            final  String orderInfo = bean.data.getSign();
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(YGetDetailActivity.this);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }
                    // Shown for every response, whether it failed, was paid at once or went on to
                    // Alipay.
                    showToast(bean.msg);
                }
            });
        }
    }

    /**
     * Success popup, kept in the mPop and popupView fields. Its button opens YMallActivity at
     * index 1 and, when a config is loaded, starts customer-service contact with the configured
     * weixin. It then closes this screen.
     */
    private void showPop() {
        // Each call inflates a new popup and overwrites the mPop and popupView fields, so only the
        // latest popup is reachable through them.
        popupView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_get, null);
        mPop = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);
        mPop.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        Button button = popupView.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
                Intent intent = new Intent(mContext, YMallActivity.class);
                intent.putExtra("index", 1);
                // The mall screen starts before this one finishes, so the user lands there rather
                // than on the previous screen.
                startActivity(intent);
                // With no config there is no service account to contact.
                if (YUser.getInstance().getConfig() != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("cs", YUser.getInstance().getConfig().getWeixin());
                    CSHelper.getInstance().addCS(mContext, params);
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent leaves the current address unchanged; a returned intent replaces both the
        // id and the shown text.
        if (data != null) {
            addressid = data.getStringExtra("id");
            address = data.getStringExtra("address");
            mTVAddr.setText(address);
        }
    }

    /**
     * Message code shared by the Alipay threads in toPay and the switch in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Payment through Alipay ends in the same success popup as an order the
                        // server reports as already paid.
                        showPop();
                        Toast.makeText(YGetDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(YGetDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Both outcomes toast the auth code, so a failed authorization still shows
                        // what was returned.
                        Toast.makeText(YGetDetailActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(YGetDetailActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
