/*
 * Displays one promotion, identified by the "newsid" extra. getDetail fills the header, HTML body,
 * logo and collect state once, from onCreate. getComment reloads the comments on every onResume,
 * so a comment written in YProCommentActivity appears on return. isCollect records the shown
 * collect state and decides which request a tap sends. Comment rows offer delete only for the
 * current user's own comments. Every server reply switches to the UI thread before touching views.
 */
package com.pellania.yys.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YProCommentActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YShareWindow;
import com.pellania.yys.YUrl;
import com.pellania.yys.account.YUser;
import com.pellania.yys.cs.CSHelper;
import com.pellania.yys.view.YListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠活动详情: the promotion of the "newsid" extra, its comments, collect, comment, share and
 * customer service.
 */
public class YPromotionDetailActivity extends YBaseActivity {

    /**
     * Flat copy of a comment's fields from YPromotionEntity, holding only what the comment rows
     * read.
     */
    public static class CommentEntity {
        public String imgUrl;
        public String note;
        public String time;
        public String name;
        public String reply;
        public String id;
        public String uid;
    }

    private TextView mTVTitle;
    private TextView mTVBank;
    private TextView mTVType;
    private TextView mTVTime;
    private TextView mTVCollect;
    private ImageView mIV;
    private WebView mWebView;
    private ListView mLVComment;
    private BaseAdapter mAdapter;
    /**
     * Cleared and refilled on the UI thread by getComment, and read by Myadapter.
     */
    private List<CommentEntity> mData = new ArrayList<>();
    /**
     * Used for the detail, comments, collect, delete-collect and share link, and passed on to the
     * comment screen.
     */
    private String id;
    /**
     * Stays false until the detail reply arrives, so a tap before then sends collect.
     */
    private boolean isCollect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ypromotion_detail);
        // Read before any request is made, since every request and listener uses id.
        id = getIntent().getStringExtra("newsid");
        findView();
        setOnListener();
        getDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first comment load happens here rather than in
        // onCreate.
        getComment();
    }

    @Override
    protected void findView() {
        mTVTitle = (TextView) findViewById(R.id.textView3);
        mTVBank = (TextView) findViewById(R.id.textView);
        mTVType = (TextView) findViewById(R.id.textView1);
        mTVTime = (TextView) findViewById(R.id.textView2);
        mTVCollect = (TextView) findViewById(R.id.textView5);
        mIV = (ImageView) findViewById(R.id.imageView);
        mWebView = (WebView) findViewById(R.id.webView);
        mLVComment = (YListView) findViewById(R.id.listView3);
    }

    @Override
    protected void setOnListener() {
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.textView12).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, YProCommentActivity.class);
                it.putExtra("id", id);
                // Opens the comment editor for this promotion, in the DEF mode.
                it.putExtra("type", YProCommentActivity.TYPE.DEF);
                startActivity(it);
            }
        });
        mTVCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YResultCallback callback = new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        // Only a successful reply flips the state. The server's message is shown
                        // either way.
                        if (bean.success.equals("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showCollect(!isCollect);
                                }
                            });
                        }
                        showToast(bean.msg);
                    }
                };
                // For example, when isCollect is true the tap sends delCollect, and success calls
                // showCollect(false), which shows "收藏" again.
                if (isCollect) {
                    YPromotion.getInstance().delCollect(id, callback);
                } else {
                    YPromotion.getInstance().collect(id, callback);
                }
            }
        });
        findViewById(R.id.textView11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is PRO_SHARE, then the user id, "/" and the promotion id. The title is
                // the header text, which is empty until the detail arrives.
                new YShareWindow.Builder(mContext).create(YUrl.PRO_SHARE + YUser.getInstance().getInfo().getId() + "/" + id, mTVTitle.getText().toString());
            }
        });
        findViewById(R.id.textView13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> data = new HashMap<>();
                // The customer-service contact comes from the cached config's getWeixin and is
                // handed to CSHelper under "cs".
                data.put("cs", YUser.getInstance().getConfig().getWeixin());
                CSHelper.getInstance().addCS(mContext, data);
            }
        });
        // Set here, before onResume's getComment, so the first comment reply always has an adapter
        // to notify.
        mAdapter = new Myadapter();
        mLVComment.setAdapter(mAdapter);
    }

    /**
     * The only place isCollect changes. The label and the top drawable switch together with it.
     */
    private void showCollect(boolean collect) {
        isCollect = collect;
        mTVCollect.setText(collect ? "取消" : "收藏");
        mTVCollect.setCompoundDrawablesWithIntrinsicBounds(0, collect ? R.mipmap.img_2jingyan_shoucang2 : R.mipmap.img_2jingyan_shoucang, 0, 0);
    }

    private void getDetail() {
        YPromotion.getInstance().getDetail(id, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                final YPromotionBean b = (YPromotionBean) bean;
                if (b.success.equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YPromotionEntity e = b.data.getInfo();
                            mTVTitle.setText(e.title);
                            mTVBank.setText(e.bankname);
                            mTVType.setText(e.typename);
                            // The line joins the time, read count and reply count. For example,
                            // read "12" and reply "3" end it with "   12阅    3评".
                            mTVTime.setText(e.inputtime + "   " + e.read + "阅    " + e.reply + "评");
                            // Only "1" counts as collected. "1".equals also treats a null
                            // is_collect as not collected.
                            showCollect("1".equals(e.is_collect));
                            // The body arrives as HTML and is rendered with an explicit UTF-8
                            // charset in the MIME type.
                            mWebView.loadData(e.content, "text/html; charset=UTF-8", null);
                            // When isNull reports no logo, the image view keeps the drawable from
                            // the layout.
                            if (!isNull(e.logo)) {
                                Glide.with(mContext).load(e.logo).into(mIV);
                            }
                        }
                    });
                } else {
                    // A failed detail leaves the header empty and isCollect false.
                    showToast(b.msg);
                }
            }
        });
    }

    private void getComment() {
        YPromotion.getInstance().getComment(id, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                final YPromotionBean b = (YPromotionBean) bean;
                // A failed reload leaves the current comments on screen, without a toast.
                if (b.success.equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before rebuilding, so repeated onResume calls never
                            // duplicate rows.
                            mData.clear();
                            for (YPromotionEntity e : b.data.getList()) {
                                CommentEntity c = new CommentEntity();
                                c.imgUrl = e.avatar;
                                c.note = e.content;
                                c.time = e.inputtime;
                                c.name = e.nickname;
                                c.reply = e.reply;
                                c.id = e.id;
                                c.uid = e.userid;
                                mData.add(c);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    class Myadapter extends BaseAdapter {

        public int getCount() {
            return mData.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment, null);
            }
            final CommentEntity c = mData.get(position);
            ((TextView) convertView.findViewById(R.id.textView1)).setText(c.name);
            ((TextView) convertView.findViewById(R.id.textView2)).setText(c.time);
            ((TextView) convertView.findViewById(R.id.textView3)).setText(c.note);
            ImageView img = (ImageView) convertView.findViewById(R.id.imageView);
            // The default avatar is set explicitly, so a recycled row never shows the previous
            // comment's picture.
            if (isNull(c.imgUrl)) {
                img.setImageResource(R.mipmap.img_wode_touxiang);
            } else {
                Glide.with(mContext).load(c.imgUrl).into(img);
            }
            ImageView del = (ImageView) convertView.findViewById(R.id.imageViewDel);
            // Not own whenever there is no logged-in user info. Otherwise the user id must equal
            // the comment's uid.
            boolean own = YUser.getInstance().getInfo() != null && YUser.getInstance().getInfo().getId().equals(c.uid);
            // INVISIBLE rather than GONE keeps the row layout identical for own and others'
            // comments.
            del.setVisibility(own ? View.VISIBLE : View.INVISIBLE);
            // The listener is replaced on each bind, so it always deletes the comment this row
            // currently shows.
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YPromotion.getInstance().delComment(c.id, new YResultCallback() {
                        @Override
                        public void result(YResultBean bean) {
                            if (bean.success.equals("1")) {
                                // A successful delete reloads the whole list. getComment switches
                                // to the UI thread itself.
                                getComment();
                            }
                            showToast(bean.msg);
                        }
                    });
                }
            });
            return convertView;
        }
    }
}
