/*
 * Screen that shows one trade for audit and lets the user pass or reject it. onCreate reads the
 * trade id from the intent and asks YRight.getTradeInfo for the details. When the callback reports
 * success it stores the trade and fills in the text fields, optional rows, thumbnails and action
 * buttons on the UI thread. The pass and reject buttons each open a popup. Its confirm button
 * sends signAudit with "1" or "-1", and the screen closes once the server reports success.
 */
package com.pellania.yys.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.ImagePagerActivity;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class YBDDetailActivity extends YBaseActivity {

    private TextView mTVName, mTVCode, mTVRemark, mTVLimit, mTVViewTime, mTVViewRemarks, mTVViewReason,
            mTVViewTime2, mTVViewTousuTime, mTVViewTousu;
    private RelativeLayout mRelativeLayout1, mRelativeLayout2, mRelativeLayout3;
    private Button mBtnReject, mBtnPass;
    private ImageView IV1, IV2, IV3, IV4;
    private LinearLayout mLLCap;
    private TextView mTVCap;


    /**
     * Image URLs split from the trade's thumbs string. The field stays null until getInfo
     * succeeds, and showImage depends on that.
     */
    String[] thumbs;
    private String id, remark, pics, status;
    /**
     * Trade returned by getTradeInfo. It is written in the callback and read inside the Runnable
     * that runs on the UI thread.
     */
    private YRightBean.YRightEntity trade;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybddetail);
        // Trade id sent to both getTradeInfo and signAudit.
        id = getIntent().getStringExtra("id");
        // The request starts before findView assigns the views. The Runnable that fills them
        // depends on running after onCreate has finished, once findView is done.
        getInfo();
        findView();
        setOnListener();
    }

    public void showImage(View v) {

        // thumbs is filled only after getInfo succeeds; until then a tap opens nothing.
        if (thumbs == null) {
            return;
        }
        // The tapped view's position is its id minus imageView1's id, which assumes imageView1 to
        // imageView4 have consecutive ids. If they do, tapping the third image gives 2.
        int index = v.getId() - IV1.getId();
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        // Sends the full URL list and the start index, so the pager opens on the tapped picture
        // and can move to the others.
        intent.putExtra("image_urls", new ArrayList<>(Arrays.asList(thumbs)));
        intent.putExtra("image_index", index);
        mContext.startActivity(intent);
    }


    private void getInfo() {

        YRight.getInstance().getTradeInfo(id, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                super.result(bean);
                // When success is not "1" nothing is shown, and thumbs stays null.
                if (bean.success.equals("1")) {
                    trade = (YRightBean.YRightEntity) bean.data.trade;

                    // The callback is not assumed to be on the main thread, so every view change
                    // is posted with runOnUiThread.
                    YBDDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTVRemark.setText(trade.remarks);
                            mTVCode.setText(trade.coupon);
                            mTVName.setText(trade.nickname);
                            mTVLimit.setText(trade.validity);
                            if (trade.viewtime.equals("")) {
                                mTVViewTime.setVisibility(View.GONE);
                            } else {
                                // append adds the value after whatever text the view already
                                // holds, instead of replacing it. An empty value hides the line.
                                mTVViewTime.append(trade.viewtime);
                            }

                            if (trade.audit_remarks.equals("")) {
                                mTVViewRemarks.setVisibility(View.GONE);
                            } else {
                                mTVViewRemarks.append(trade.audit_remarks);
                            }


                            // These four complaint rows are made visible, and filled in, only when
                            // their value is non-empty.
                            if (!trade.complain_time.equals("")) {
                                mTVViewTousuTime.setVisibility(View.VISIBLE);
                                mTVViewTousuTime.append(trade.complain_time);
                            }
                            if (!trade.note.equals("")) {
                                mTVViewTousu.setVisibility(View.VISIBLE);
                                mTVViewTousu.append(trade.note);
                            }
                            if (!trade.chuli_time.equals("")) {
                                mTVViewTime2.setVisibility(View.VISIBLE);
                                mTVViewTime2.append(trade.chuli_time);
                            }
                            if (!trade.complain_result.equals("")) {
                                mTVViewReason.setVisibility(View.VISIBLE);
                                mTVViewReason.append(trade.complain_result);
                            }

                            // A flag of 0 hides the validity row, the coupon row, or the picture
                            // area together with its caption.
                            if (trade.is_validity == 0) {
                                mRelativeLayout3.setVisibility(View.GONE);
                            }
                            if (trade.is_coupon == 0) {
                                mRelativeLayout1.setVisibility(View.GONE);
                            }
                            if (trade.is_thumb == 0) {
                                mLLCap.setVisibility(View.GONE);
                                mTVCap.setVisibility(View.GONE);
                            }

                            // Example: "a.jpg,b.jpg" splits into two URLs, which fill the second
                            // and first image views.
                            thumbs = trade.thumbs.split(",");
                            // The pass and reject buttons appear only while audit_status is 0.
                            // Otherwise they are INVISIBLE, so they still take up their space in
                            // the layout.
                            mBtnReject.setVisibility(trade.audit_status == 0 ? View.VISIBLE : View.INVISIBLE);
                            mBtnPass.setVisibility(trade.audit_status == 0 ? View.VISIBLE : View.INVISIBLE);

                            // 依次加载前几张图片（有意贯穿）
                            switch (thumbs.length) {
                                // Cases fall through, so a length of n fills image views n down to
                                // 1. For example, 3 loads thumbs[2], thumbs[1] and thumbs[0]. A
                                // length of 0 or more than 4 matches no case, and nothing is
                                // loaded.
                                case 4:
                                    Glide.with(YBDDetailActivity.this).load(thumbs[3]).into(IV4);
                                case 3:
                                    Glide.with(YBDDetailActivity.this).load(thumbs[2]).into(IV3);
                                case 2:
                                    Glide.with(YBDDetailActivity.this).load(thumbs[1]).into(IV2);
                                case 1:
                                    Glide.with(YBDDetailActivity.this).load(thumbs[0]).into(IV1);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void findView() {
        mTVName = (TextView) findViewById(R.id.textView1);
        mTVCode = (TextView) findViewById(R.id.editText1);
        mTVRemark = (TextView) findViewById(R.id.editText2);
        mTVLimit = (TextView) findViewById(R.id.editText3);
        mTVViewTime = (TextView) findViewById(R.id.textView4);
        mTVViewRemarks = (TextView) findViewById(R.id.textView5);
        mTVViewReason = (TextView) findViewById(R.id.textView7);
        mTVViewTime2 = (TextView) findViewById(R.id.textView6);
        mTVViewTousuTime = (TextView) findViewById(R.id.textView8);
        mTVViewTousu = (TextView) findViewById(R.id.textView9);

        // Buttons mean reject and button2 means pass; setOnListener wires each one to its popup.
        mBtnReject = (Button) findViewById(R.id.button1);
        mBtnPass = (Button) findViewById(R.id.button2);

        IV1 = (ImageView) findViewById(R.id.imageView1);
        IV2 = (ImageView) findViewById(R.id.imageView2);
        IV3 = (ImageView) findViewById(R.id.imageView3);
        IV4 = (ImageView) findViewById(R.id.imageView4);
        mLLCap = (LinearLayout) findViewById(R.id.linearLayout);
        mTVCap = (TextView) findViewById(R.id.textView);


        mRelativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        mRelativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        mRelativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
    }

    @Override
    protected void setOnListener() {
        // Only opens a confirmation popup. The request is sent from inside the popup.
        mBtnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popPass();
            }
        });
        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popReject();
            }
        });
    }

    private void popReject() {

        View pView = getLayoutInflater().inflate(R.layout.pop_reject, null);
        // The true argument makes the popup focusable, so the reject reason EditText can receive
        // typing. Together with outside touch, tapping outside the popup closes it.
        final PopupWindow mPop = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);
        // mTVName serves only as the window token for showing the popup centered on screen.
        mPop.showAtLocation(mTVName, Gravity.CENTER, 0, 0);
        final EditText ed = (EditText) pView.findViewById(R.id.textView2);

        pView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        pView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "-1" marks a rejection, and the typed text is sent as the reason.
                YRight.getInstance().signAudit(id, "-1", ed.getText().toString(), new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        super.result(bean);
                        // On success the screen closes, so no stale audit buttons remain. The
                        // server message is shown in either case.
                        if (bean.success.equals("1")) {
                            YBDDetailActivity.this.finish();
                        }
                        showToast(bean.msg);
                    }
                });
                // The popup closes as soon as the request is sent, without waiting for the result.
                mPop.dismiss();
            }
        });
    }

    private void popPass() {

        View pView = getLayoutInflater().inflate(R.layout.pop_pass, null);
        final PopupWindow mPop = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);
        mPop.showAtLocation(mTVName, Gravity.CENTER, 0, 0);

        pView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        pView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status "1" marks a pass. No reason text is sent.
                YRight.getInstance().signAudit(id, "1", "", new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        super.result(bean);
                        if (bean.success.equals("1")) {
                            YBDDetailActivity.this.finish();
                        }
                        showToast(bean.msg);
                    }
                });
                mPop.dismiss();
            }
        });
    }
}
