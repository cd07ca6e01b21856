/*
 * Shows the detail page for the item id passed in the intent. onCreate finds the views, sets the
 * listeners and then asks YPOS for the detail; a successful response is kept in res and drawn by
 * updateView on the UI thread. The claim button forwards the loaded item to YGetDetailActivity.
 * The share, customer-service and comment actions build their targets from the intent id, the
 * current user and the loaded configuration.
 */
package com.pellania.yys.pos;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellania.yys.PageChangeListener;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YShareWindow;
import com.pellania.yys.YUrl;
import com.pellania.yys.account.YUser;
import com.pellania.yys.cs.CSHelper;
import com.pellania.yys.record.YCommentActivity;
import com.pellania.yys.view.YBannerView;
import com.pellania.yys.view.YImgScrollAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YPOSActivity extends YBaseActivity {

    private Button mBtnBack, mBtnKefu, mBtnGet, mBtnShare;
    private RelativeLayout mHomeLayout;
    private WebView mWebView;
    private YBannerView bannerView;
    private TextView mTVComment, mTVStar, mTVTitle, mTVNum, mTVPrice, mTVMarektPrice, mTVRate, mTVBrand;
    private RatingBar mRatingBar;
    private String id;
    /**
     * Holds the last successful detail response, and stays null until one arrives.
     */
    private YPosBean res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ypos);
        // The same id keys the detail request, the share link and the comment screen.
        id = getIntent().getStringExtra("id");

        findView();
        setOnListener();
        // Runs after the listeners are set. The claim button ignores taps while res is still null,
        // which it stays when the detail request fails.
        getDetail();
    }

    private void getDetail() {
        YPOS.getInstance().getPOSDetail(id, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                // A failed response leaves the page with its layout defaults and res null.
                if (bean.success.equals("1")) {
                    res = (YPosBean) bean;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateView(res);
                        }
                    });
                }
            }
        });
    }

    private void updateView(YPosBean bean) {
        // Padding puts a space of the red background on each side of the title: "ABC" becomes "
        // ABC ", and both spans cover indexes 0 to 5.
        String paddedTitle = " " + bean.data.getInfo().title + " ";
        SpannableString spannableString = new SpannableString(paddedTitle);
        spannableString.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.colorRed)), 0, paddedTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //参数：背景颜色，起始点，结束点，flags
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorWhite)), 0, paddedTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTVTitle.setText(spannableString);
        // Appended text follows the spanned title without its colors, so only the padded title is
        // highlighted.
        mTVTitle.append(bean.data.getInfo().subtitle);
        spannableString = new SpannableString(bean.data.getInfo().sales);
        // The span covers the whole sales string, so the whole number is orange; the label
        // appended next goes on its own line in the default color.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)), 0, bean.data.getInfo().sales.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTVNum.setText(spannableString);
        mTVNum.append("\n已领取");
        mTVPrice.setText("￥" + bean.data.getInfo().price);
        mTVMarektPrice.setText("商场价：" + bean.data.getInfo().market_price);
        mTVComment.setText(bean.data.getInfo().reviews + "人评论");
        mTVStar.setText(bean.data.getInfo().score);
        // The same score string feeds both the star text and the rating bar, so it must parse as a
        // float.
        mRatingBar.setRating(Float.valueOf(bean.data.getInfo().score));
        mTVRate.setText("费率：" + bean.data.getInfo().rate);
        mTVBrand.setText("品牌：" + bean.data.getInfo().brand);

        // The charset is given in the MIME type, so the separate encoding argument is null.
        mWebView.loadData(bean.data.getInfo().web, "text/html; charset=UTF-8", null);

        // Each thumb becomes one banner page with its image, and each page carries the same item
        // video; an empty thumbs list gives the adapter no pages.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (String thumb : bean.data.getInfo().thumbs) {
            HashMap<String, String> item = new HashMap<>();
            item.put("image", thumb);
            item.put("video", bean.data.getInfo().video);
            list.add(item);
        }
        YImgScrollAdapter adapter = new YImgScrollAdapter(mContext, list, mHomeLayout);
        bannerView.setAdapter(adapter);
        bannerView.setOnPageChangeListener(new PageChangeListener(adapter));
        bannerView.requestFocus();
    }

    @Override
    protected void findView() {
        mBtnShare = (Button) findViewById(R.id.button9);
        mBtnKefu = (Button) findViewById(R.id.button8);
        mBtnGet = (Button) findViewById(R.id.button10);
        mBtnBack = (Button) findViewById(R.id.button);
        mTVComment = (TextView) findViewById(R.id.textViewComment);
        mTVStar = (TextView) findViewById(R.id.textView13);
        mTVTitle = (TextView) findViewById(R.id.textView1);
        mTVNum = (TextView) findViewById(R.id.textView2);
        mTVPrice = (TextView) findViewById(R.id.textView3);
        mTVMarektPrice = (TextView) findViewById(R.id.textView4);
        mTVRate = (TextView) findViewById(R.id.textView8);
        mTVBrand = (TextView) findViewById(R.id.textView9);
        mHomeLayout = (RelativeLayout) findViewById(R.id.homelayout);
        mWebView = (WebView) findViewById(R.id.webView);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        bannerView = (YBannerView) findViewById(R.id.YBannerView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // Without a loaded config the share button keeps its layout text.
        if (YUser.getInstance().getConfig() != null) {
            float profit_first = Float.valueOf(YUser.getInstance().getConfig().getProfit_first());
            // The profit value is truncated, not rounded: "12.8" shows as 分享赚12.
            mBtnShare.setText("分享赚" + (int) profit_first);
        }
    }

    @Override
    protected void setOnListener() {
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is GOOD_SHARE, then the user id, "/" and the item id. The title sent is
                // the whole title view text: the padded title plus subtitle.
                new YShareWindow.Builder(mContext).create(YUrl.GOOD_SHARE + YUser.getInstance().getInfo().getId() + "/" + id, mTVTitle.getText().toString());
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (res == null) {
                    return;
                }
                Intent intent = new Intent(mContext, YGetDetailActivity.class);
                Bundle bundle = new Bundle();
                // No pay extra is added, so YGetDetailActivity creates a new order through buy2.
                bundle.putSerializable("pos", res.data.getInfo());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mBtnKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no config there is no service account to contact.
                if (YUser.getInstance().getConfig() == null) {
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("cs", YUser.getInstance().getConfig().getWeixin());
                CSHelper.getInstance().addCS(mContext, params);
            }
        });

        mTVComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, YCommentActivity.class);
                intent.putExtra("id", id);
                // The star text may be fractional, like the rating bar's; the whole stars are passed.
                intent.putExtra("rate", (int) Float.parseFloat(mTVStar.getText().toString()));
                startActivity(intent);
            }
        });
    }
}
