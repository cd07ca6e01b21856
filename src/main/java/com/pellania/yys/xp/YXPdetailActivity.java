/*
 * Shows one post, chosen by the "postid" intent extra: its title, author, time and counts, its
 * HTML body in a WebView, a logo image and a list of comments, with taps to comment, favourite,
 * share and open customer service. onCreate reads the id and then calls findView and
 * setOnListener. setOnListener builds the comment adapter, wires each tap and calls getDetail
 * once. onResume calls getComment, so the comment list is reloaded on every return to the screen.
 * YXP results arrive in YResultCallback objects, and the code posts every view change from them
 * with runOnUiThread. mData is shared by getComment and the inner adapter, and isFavour is shared
 * by getDetail and the favourite callbacks.
 */
package com.pellania.yys.xp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pellania.yys.promotion.YPromotionBean;
import com.pellania.yys.promotion.YPromotionDetailActivity;
import com.pellania.yys.promotion.YPromotionEntity;
import com.pellania.yys.view.YListView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YXPdetailActivity extends YBaseActivity {
    private TextView mTVTitle;
    private TextView mTVName;
    private TextView mTVTime;
    private TextView mTVShoucang;
    private TextView mTVCommentNum;
    private TextView mTVGuanzhuNum;
    private TextView mTVGuanzhu;
    private TextView mTVComment;
    private TextView mTVShare;
    private TextView mTVChat;
    private ImageView mIV;
    private WebView mWebView;
    private ListView mLVComment;
    private BaseAdapter mAdapter;
    /**
     * Backing list for the comment adapter. getComment clears and refills this same object rather
     * than assigning a new list, because Myadapter reads the outer field directly in getCount and
     * getView.
     */
    List<YPromotionDetailActivity.CommentEntity> mData =new ArrayList<>();
    /**
     * Post id from the "postid" extra, used in every YXP request, in the comment screen intent and
     * in the share link.
     */
    private String id;
    /**
     * Whether the current user has favourited the post. It stays false until getDetail reads
     * is_favour, and it decides whether a tap on the favourite view calls delfavour or favour.
     */
    private boolean isFavour=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yxpdetail);
        id=getIntent().getStringExtra("postid");
        findView();
        // findView must come first, because the listeners are attached to fields that it assigns.
        setOnListener();
    }


    @Override
    protected void findView() {
        mTVGuanzhu= (TextView) findViewById(R.id.textView6);
        mTVTitle= (TextView) findViewById(R.id.textView1);
        mTVName= (TextView) findViewById(R.id.textView3);
        mTVTime= (TextView) findViewById(R.id.textView4);
        mTVShoucang= (TextView) findViewById(R.id.textView5);
        mTVCommentNum= (TextView) findViewById(R.id.textView10);
        mTVGuanzhuNum= (TextView) findViewById(R.id.textView9);
        mIV= (ImageView) findViewById(R.id.imageView);
        mTVComment= (TextView) findViewById(R.id.textView12);
        // The view is cast to YListView but kept in a plain ListView field, so only ListView
        // methods are used on it.
        mLVComment= (YListView) findViewById(R.id.listView3);
        mTVShare= (TextView) findViewById(R.id.textView11);
        mTVChat= (TextView) findViewById(R.id.textView13);
        if(YUser.getInstance().getConfig()!=null) {
            // The profit value is parsed as a float and truncated for the label, so "5.8" shows as
            // "分享赚5". A non-numeric string makes Float.valueOf throw NumberFormatException.
            float num = Float.valueOf(YUser.getInstance().getConfig().getProfit_first());
            mTVShare.setText("分享赚"+(int)num);
        }
        mWebView= (WebView) findViewById(R.id.webView);
        WebSettings ws = mWebView.getSettings();
        // Together with the next line, the page is laid out at the width it declares and then
        // zoomed out to fit the screen width.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
    }
    /**
     * Loads the replies for id. Only a success value of "1" replaces the list; any other result
     * leaves the rows already shown. Both onResume and a successful delete call it.
     */
    private void getComment(){
        YXP.getInstance().getXPReply(id, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                final YPromotionBean b=(YPromotionBean)bean;
                if(b.success.equals("1")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing before refilling keeps repeated onResume calls from
                            // duplicating rows. Doing it on the UI thread means the adapter never
                            // reads the list while it is half rebuilt.
                            mData.clear();
                            // Copies each YPromotionEntity into the CommentEntity shape that
                            // list_item_comment rows are bound from.
                            for(YPromotionEntity e:b.data.getList()){
                                YPromotionDetailActivity.CommentEntity c=new YPromotionDetailActivity.CommentEntity();
                                c.imgUrl=e.avatar;
                                c.note=e.content;
                                c.time=e.inputtime;
                                c.name=e.nickname;
                                c.reply=e.reply;
                                c.id=e.id;
                                c.uid=e.userid;
                                mData.add(c);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
    @Override
    protected void setOnListener() {
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTVComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(mContext,YProCommentActivity.class);
                it.putExtra("id",id);
                // Tells the shared comment screen that the id belongs to this kind of post.
                it.putExtra("type", YProCommentActivity.TYPE.XP);
                startActivity(it);
            }
        });
        mTVChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> data=new HashMap<>();
                // Without a config the customer-service popup shows its default id.
                data.put("cs",YUser.getInstance().getConfig()==null?null:YUser.getInstance().getConfig().getWeixin());
                CSHelper.getInstance().addCS(mContext,data);
            }
        });
        // The adapter is created here, inside onCreate, so it exists before onResume runs
        // getComment and calls notifyDataSetChanged on it.
        mAdapter=new Myadapter(this,mData);
        mLVComment.setAdapter(mAdapter);
        mTVGuanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tap only shows the returned message. It changes neither isFavour nor the
                // favourite label and icon.
                YXP.getInstance().favour(id, new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        super.result(bean);
                        showToast(bean.msg);
                    }
                });
            }
        });
        mTVShoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles based on the last known state. The flag and icon change only when
                // success is "1", and the server message is shown as a toast in every case. "取消"
                // means the post is currently favourited.
                if(isFavour){
                    YXP.getInstance().delfavour(id, new YResultCallback() {
                        @Override
                        public void result(YResultBean bean) {
                            super.result(bean);
                            if(bean.success.equals("1")){
                                // The flag is set on the callback's thread, before the view update
                                // posted next.
                                isFavour=false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTVShoucang.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.img_2jingyan_shoucang, 0, 0);
                                        mTVShoucang.setText("收藏");
                                    }
                                });
                            }
                            showToast(bean.msg);
                        }
                    });
                }else {
                    YXP.getInstance().favour(id, new YResultCallback() {
                        @Override
                        public void result(YResultBean bean) {
                            super.result(bean);
                            if(bean.success.equals("1")){
                                isFavour=true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTVShoucang.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.img_2jingyan_shoucang2, 0, 0);
                                        mTVShoucang.setText("取消");
                                    }
                                });
                            }
                            showToast(bean.msg);
                        }
                    });
                }
            }
        });
        mTVShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link is XP_SHARE + user id + "/" + post id, e.g. user 12 and post 345
                // give XP_SHARE + "12/345". The title is read from the screen, so it is only
                // filled once getDetail has succeeded. Without a logged-in user there is no id to
                // share with, and the tap does nothing.
                if(YUser.getInstance().getInfo()==null)
                    return;
                new YShareWindow.Builder(mContext).create(YUrl.XP_SHARE+ YUser.getInstance().getInfo().getId()+"/"+id,mTVTitle.getText().toString());
            }
        });
        getDetail();

    }

    /**
     * Runs after onCreate and again each time the screen comes back into view, for example after
     * YProCommentActivity closes, so a newly posted comment shows up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getComment();
    }

    /**
     * Fetches the post once, from setOnListener, and fills the header on the UI thread. The result
     * is cast to YArticleBean only after success is "1".
     */
    private void getDetail(){
        YXP.getInstance().getXPDetail(id, new YResultCallback() {
            @Override
            public void result(final YResultBean bean) {
                super.result(bean);
                if(bean.success.equals("1")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YArticleBean b=(YArticleBean)bean;
                            mTVTitle.setText(b.data.article.title);
                            mTVName.setText(b.data.article.name);
                            mTVTime.setText(b.data.article.inputtime);
                            mTVCommentNum.setText(b.data.article.reply);
                            mTVGuanzhuNum.setText(b.data.article.love_num);
                            // The favourite state comes from the post data, so the label and icon
                            // below start out matching the server.
                            isFavour=b.data.article.is_favour.equals("1");
                            mTVShoucang.setText(isFavour?"取消":"收藏");
                            mTVShoucang.setCompoundDrawablesWithIntrinsicBounds(0, isFavour?R.mipmap.img_2jingyan_shoucang2:R.mipmap.img_2jingyan_shoucang, 0, 0);
                            // Sent as base64, so a '%' or '#' in the page is not read as URL
                            // encoding.
                            mWebView.loadData(Base64.encodeToString(b.data.article.content.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                                    "text/html; charset=UTF-8", "base64");//这种写法可以正确解码
                            // The logo URL is loaded into the header image by Glide.
                            Glide.with(mContext).load(b.data.article.logo).into(mIV);
                        }
                    });
                }
            }
        });
    }

    /**
     * Comment list adapter. The list passed to its constructor is ignored, and every method reads
     * the enclosing activity's mData, so a refill followed by notifyDataSetChanged is all it
     * needs.
     */
    class Myadapter extends BaseAdapter {
        private LayoutInflater mInflater;//得到一个LayoutInfalater对象用来导入布局
        private Context mContext;
        public Myadapter(Context context, List<YPromotionDetailActivity.CommentEntity> list) {

            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
        }

        public int getCount() {
            return mData.size();// 返回数组的长度
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled. A new row is inflated and its child views are cached in a ViewHolder
         * stored as the view tag, and a recycled row takes its holder back from that tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_comment, null);
                holder=new ViewHolder();
                holder.img= (ImageView) convertView.findViewById(R.id.imageView);
                holder.del= (ImageView) convertView.findViewById(R.id.imageViewDel);
                holder.tvName= (TextView) convertView.findViewById(R.id.textView1);
                holder.tvGF= (TextView) convertView.findViewById(R.id.textView4);
                holder.tvTime= (TextView) convertView.findViewById(R.id.textView2);
                holder.tvNote= (TextView) convertView.findViewById(R.id.textView3);
                holder.ll= (LinearLayout) convertView.findViewById(R.id.linearLayout);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder) convertView.getTag();
            }


            // The listener is replaced on every bind so that the captured position matches the row
            // a recycled view now shows. A successful delete reloads the whole list through
            // getComment.
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YXP.getInstance().delcommentXP(mData.get(position).id, new YResultCallback() {
                        @Override
                        public void result(YResultBean bean) {
                            if(bean.success.equals("1")){
                                getComment();
                            }
                            showToast(bean.msg);
                        }
                    });
                }
            });


            holder.tvTime.setText(mData.get(position).time);
            holder.tvName.setText(mData.get(position).name);
            holder.tvNote.setText(mData.get(position).note);

            // The delete icon shows only when a logged-in user's id equals the comment's uid.
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
            if(YUser.getInstance().getInfo()!=null&&YUser.getInstance().getInfo().getId().equals(mData.get(position).uid)){
                holder.del.setVisibility(View.VISIBLE);
            }else{
                holder.del.setVisibility(View.INVISIBLE);
            }
            // 头像地址变了才先换回默认头像，避免复用的行闪烁
            String oldurl=(String)holder.img.getTag(R.id.imageloader_uri);
            if(oldurl==null||!oldurl.equals(mData.get(position).imgUrl)) {
                holder.img.setImageResource(R.mipmap.img_wode_touxiang);
            }
            // The URL is stored under R.id.imageloader_uri so the next bind can compare against
            // it. For example, rebinding a row with the same avatar URL keeps the current image
            // instead of resetting it first.
            if(!isNull(mData.get(position).imgUrl)) {
                holder.img.setTag(R.id.imageloader_uri, mData.get(position).imgUrl);
                Glide.with(mContext).load(mData.get(position).imgUrl).into(holder.img);
            }else{
                holder.img.setImageResource(R.mipmap.img_wode_touxiang);
            }

            return convertView;
        }

        /**
         * Holds the child views found once per inflated row, so rebinding skips the findViewById
         * lookups.
         */
        public final class ViewHolder {
            public ImageView img;
            public LinearLayout ll;
            public TextView tvName;
            public TextView tvTime;
            public TextView tvNote;
            public TextView tvGF;
            public ImageView del;
        }

    }
}
