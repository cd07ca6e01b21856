/*
 * Shows a new task's cost summary from the string map passed in the intent, then pays for it. If
 * recharge is zero or less, the task is published straight away. Otherwise a top-up order is
 * requested and paid through the Alipay SDK with the returned sign, and only a "9000" result goes
 * on to publish. A successful publish opens the coupon list and closes this screen; the server's
 * msg is toasted either way.
 */
package com.pellania.yys.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.SerializableMap;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;

import java.util.Map;

/**
 * Pays a newly created task (extra "map" from its detail screen): from the balance first, the
 * shortfall through Alipay. Once paid the task goes live.
 */
public class YChargeActivity extends YBaseActivity {

    private Map<String, String> map;
    private Button mBtnPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ycharge);
        map = ((SerializableMap) getIntent().getSerializableExtra("map")).getMap();
        findView();
        setOnListener();
    }

    /**
     * Missing or non-numeric values count as 0, since parseDouble throws on both. The total shown
     * is money plus service to two decimals; for example, 50 and 2.5 give 52.50.
     */
    private double number(String key) {
        try {
            return Double.parseDouble(map.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    protected void findView() {
        mBtnPay = (Button) findViewById(R.id.button);
        if (map.get("logo") != null && !map.get("logo").equals("")) {
            Glide.with(this).load(map.get("logo")).into((ImageView) findViewById(R.id.imageView));
        }
        ((TextView) findViewById(R.id.textView1)).setText(map.get("name") + "（" + map.get("type") + "）");
        ((TextView) findViewById(R.id.textView2)).setText("收购价：" + map.get("price") + "元 × " + map.get("num"));
        ((TextView) findViewById(R.id.textView3)).setText("平台服务费：" + map.get("service") + "元");
        ((TextView) findViewById(R.id.textView4)).setText("合计：" + String.format("%.2f", number("money") + number("service")) + "元");
        ((TextView) findViewById(R.id.textView5)).setText("账户余额：" + map.get("usermoney") + "元");
        ((TextView) findViewById(R.id.textView6)).setText(number("recharge") > 0
                ? "余额不足，还需支付宝支付：" + map.get("recharge") + "元" : "默认选择全部余额支付");
    }

    @Override
    protected void setOnListener() {
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same parse as the summary, so a missing or unreadable recharge
                // also skips Alipay and publishes directly.
                if (number("recharge") <= 0) {
                    publish();
                    return;
                }
                YRight.getInstance().recharge(map.get("id"), map.get("recharge"), new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        if (bean.success.equals("1")) {
                            alipay(bean.data.getSign());
                        } else {
                            showToast(bean.msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Pays the top-up order (sign) through Alipay, then publishes.
     */
    private void alipay(String sign) {
        // payV2 blocks until the Alipay flow ends and returns its result fields as a map;
        // resultStatus "9000" is the SDK's success code.
        Map<String, String> result = new PayTask(this).payV2(sign, true);
        if ("9000".equals(result.get("resultStatus"))) {
            publish();
        } else {
            showToast("支付失败");
        }
    }

    private void publish() {
        YRight.getInstance().publish(map.get("id"), new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                if (bean.success.equals("1")) {
                    startActivity(new Intent(YChargeActivity.this, YQuanListActivity.class));
                    finish();
                }
                showToast(bean.msg);
            }
        });
    }
}
