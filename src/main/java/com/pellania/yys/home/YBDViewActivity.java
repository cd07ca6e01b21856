/*
 * Screen that shows a trade read-only, with the option to complain about a rejected audit. It
 * reuses the detail layout, hides the audit buttons and the review lines in findView, and reveals
 * the task id and task owner rows once data arrives. getInfo loads the trade through
 * YRight.getTradeInfo and fills the views and thumbnails on the UI thread. The complain button
 * appears only for audit_status -1. It opens a popup that sends the typed note through
 * YRight.complain and shows the server message. The pass and reject popups send signAudit, but
 * their buttons stay hidden here.
 */
package com.pellania.yys.home;

import android.app.Activity;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.ImagePagerActivity;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class YBDViewActivity extends YBaseActivity {

    private TextView mTVName, mTVCode, mTVRemark, mTVLimit, mTVViewTime, mTVViewRemarks
            , mTVTaskPuber, mTVTaskId;
    private Button mBtnReject, mBtnPass, mBtnComplain;
    private ImageView IV1, IV2, IV3, IV4;
    private LinearLayout mLLCap;
    private TextView mTVCap;

    /**
     * Image URLs from the trade. The field stays null until getInfo succeeds, and showImage checks
     * for that.
     */
    String[] thumbs;
    /**
     * note keeps the last complaint text that popTips sent.
     */
    private String id, remark, pics, status, note, type;
    private YRightBean.YRightEntity trade;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the audit screen, so findView and the visibility changes below
        // adjust it into a read-only view.
        setContentView(R.layout.activity_ybddetail);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // The fetch starts before findView assigns the views. The UI-thread Runnable depends on
        // running after onCreate has finished.
        getInfo();
        findView();
        setOnListener();
    }

    public void showImage(View v) {

        // thumbs is filled only after getInfo succeeds; until then a tap opens nothing.
        if (thumbs == null) {
            return;
        }
        // The position assumes imageView1 to imageView4 have consecutive ids. Tapping imageView2
        // would then open the pager at index 1.
        int index = v.getId() - IV1.getId();
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", new ArrayList<>(Arrays.asList(thumbs)));
        intent.putExtra("image_index", index);
        mContext.startActivity(intent);
    }


    /**
     * 获取详情并显示
     */
    private void getInfo() {

        YRight.getInstance().getTradeInfo(id, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                super.result(bean);
                //切换到UI线程更新界面
                if (bean.success.equals("1")) {
                    // When success is not "1" nothing is filled in and showImage keeps doing
                    // nothing.
                    trade = (YRightBean.YRightEntity) bean.data.trade;
                    YBDViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTVRemark.setText(trade.remarks);
                            mTVCode.setText(trade.coupon);
                            mTVName.setText(trade.nickname);
                            mTVLimit.setText(trade.validity);
                            // Splitting on commas gives one URL per thumbnail. The line above the
                            // task id and the line above the task owner make each value's parent
                            // row visible before the value is set.
                            thumbs = trade.thumbs.split(",");
                            ((View)mTVTaskId.getParent()).setVisibility(View.VISIBLE);
                            mTVTaskId.setText(trade.task_id);
                            ((View)mTVTaskPuber.getParent()).setVisibility(View.VISIBLE);
                            mTVTaskPuber.setText(trade.task_nickname);

                            if (trade.is_thumb == 0) {
                                mLLCap.setVisibility(View.GONE);
                                mTVCap.setVisibility(View.GONE);
                            }
                            // Only a rejected audit, status -1, offers the complain button.
                            if(trade.audit_status==-1){
                                mBtnComplain.setVisibility(View.VISIBLE);
                            }
                            // 依次加载前几张图片（有意贯穿）
                            switch (thumbs.length) {
                                // Cases fall through, so four URLs fill all four image views, and
                                // two fill imageView2 and imageView1. A count of 0 or more than 4
                                // loads nothing.
                                case 4:
                                    Glide.with(YBDViewActivity.this).load(thumbs[3]).into(IV4);
                                case 3:
                                    Glide.with(YBDViewActivity.this).load(thumbs[2]).into(IV3);
                                case 2:
                                    Glide.with(YBDViewActivity.this).load(thumbs[1]).into(IV2);
                                case 1:
                                    Glide.with(YBDViewActivity.this).load(thumbs[0]).into(IV1);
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
        mTVTaskPuber = (TextView) findViewById(R.id.textView10);
        mTVTaskId = (TextView) findViewById(R.id.textView11);

        mLLCap = (LinearLayout) findViewById(R.id.linearLayout);
        mTVCap = (TextView) findViewById(R.id.textView);

        mBtnReject = (Button) findViewById(R.id.button1);
        mBtnPass = (Button) findViewById(R.id.button2);
        mBtnComplain = (Button) findViewById(R.id.button3);


        IV1 = (ImageView) findViewById(R.id.imageView1);
        IV2 = (ImageView) findViewById(R.id.imageView2);
        IV3 = (ImageView) findViewById(R.id.imageView3);
        IV4 = (ImageView) findViewById(R.id.imageView4);

        // The audit buttons and the review lines are hidden as soon as the views are found.
        // INVISIBLE keeps their space in the shared layout.
        mBtnReject.setVisibility(View.INVISIBLE);
        mBtnPass.setVisibility(View.INVISIBLE);
        mTVViewRemarks.setVisibility(View.INVISIBLE);
        mTVViewTime.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setOnListener() {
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
        // The complain button is wired even while it is hidden. It becomes reachable only after
        // getInfo shows it.
        mBtnComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popTips();
            }
        });
    }

    private void popTips() {
        // mContext is cast to Activity to get its inflater, so it must be an Activity.
        View pView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.pop_note, null);
        final PopupWindow mPop = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);
        mPop.showAtLocation(mTVName, Gravity.CENTER, 0, 0);

        Button button = (Button) pView.findViewById(R.id.button1);
        TextView textView = (TextView) pView.findViewById(R.id.textView);

        final EditText ed = (EditText) pView.findViewById(R.id.textView1);

        pView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes and the note is saved before the request is sent. The server
                // message appears later as a toast, and the screen stays open.
                mPop.dismiss();
                note = ed.getText().toString();
                YRight.getInstance().complain(id, note, new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        super.result(bean);
                        showToast(bean.msg);
                    }
                });
            }
        });
    }

    private void popReject() {

        View pView = getLayoutInflater().inflate(R.layout.pop_reject, null);
        final PopupWindow mPop = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);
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
                // Rejects with status "-1" and the typed reason. Unlike the audit screen, this one
                // stays open after the server answers.
                YRight.getInstance().signAudit(id, "-1", ed.getText().toString(), new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        super.result(bean);
                        showToast(bean.msg);
                    }
                });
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
                // Passes with status "1" and no reason, then only shows the server message.
                YRight.getInstance().signAudit(id, "1", "", new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        super.result(bean);
                        showToast(bean.msg);
                    }
                });
                mPop.dismiss();
            }
        });
    }
}
