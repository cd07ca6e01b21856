/*
 * Shows the user's favourites on two tabs chosen by a radio group: tab radiobutton0 lists
 * collected articles from YUser.collectList through the inner Myadapter over list, and tab
 * radiobutton1 lists favourite posts from YXP.getFavList through YGZAdapter over list0. onCreate
 * must call findView and setOnListener before getList, because the reply handlers read mRadio and
 * set mAdapter, which are only assigned in setOnListener. Each reply is applied on the UI thread
 * and only if its tab is still checked. The item click and delete paths look up the list that
 * belongs to the checked tab, so list and list0 must match what the ListView shows.
 */
package com.pellania.yys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YLog;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;
import com.pellania.yys.promotion.YPromotionDetailActivity;
import com.pellania.yys.view.YListView;
import com.pellania.yys.xp.YGZAdapter;
import com.pellania.yys.xp.YXP;
import com.pellania.yys.xp.YXPBean;
import com.pellania.yys.xp.YXPdetailActivity;

import java.util.ArrayList;
import java.util.List;

public class YMyCollectActivity extends YBaseActivity {
    private ListView mListView;
    private Button mBtnBack;
    private RadioGroup mRadio;
    private BaseAdapter mAdapter,mAdapter0;
    private TextView mTV;
    /**
     * Rows of the first tab; Myadapter holds this same list object, so clearing and refilling it
     * changes what that adapter shows.
     */
    private List<CollectEntity> list = new ArrayList<>();
    /**
     * Rows of the second tab, handed to a new YGZAdapter on each successful load.
     */
    private List<YXPBean.YXPEntity> list0 = new ArrayList<>();

    /**
     * Display-ready copy of one collected article, with read and comment counts already suffixed
     * by 阅 and 评.
     */
    class CollectEntity {
        String id;
        String img;
        String time;
        String bank;
        String type;
        String readNum;
        String phraseNum;
        String commentNum;
        String title;
        String subTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ymy_collect);
        findView();
        setOnListener();
        getList();
    }

    /**
     * Never reassigned in this class, so getList2 always requests page "1".
     */
    private String page = "1";

    /**
     * Any message sent to this handler reloads the second tab; it is passed to YGZAdapter so code
     * there can trigger that reload.
     */
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getList2();
        }
    };
    private void getList2() {
        YXP.getInstance().getFavList(page, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                super.result(bean);
                if (bean.success.equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply that comes after the user went back to the first tab is dropped.
                            if (mRadio.getCheckedRadioButtonId() != R.id.radiobutton1) {
                                return;
                            }
                            list0.clear();
                            list0.addAll(bean.data.getList());
                            mTV.setText("你有" + list0.size() + "项收藏，赶快看看吧");
                            mAdapter.notifyDataSetChanged();
                            // A fresh YGZAdapter is built on each load rather than reusing
                            // mAdapter0.
                            mAdapter0 = new YGZAdapter(list0, mContext,true, handler);
                            mListView.setAdapter(mAdapter0);
                        }
                    });
                }
            }
        });
    }


    /**
     * Loads the collected articles; Myadapter's delete button calls this again after a successful
     * removal to refresh the tab.
     */
    private void getList() {
        YUser.getInstance().collectList(new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                if (bean.success.equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply that comes after the user moved to the second tab is dropped.
                            if (mRadio.getCheckedRadioButtonId() != R.id.radiobutton0) {
                                return;
                            }
                            list.clear();
                            for (Object item : bean.data.getList()) {
                                // Each entry is expected to be a YCollectEntity; another type
                                // would throw a ClassCastException here.
                                YCollectEntity collectEntity = (YCollectEntity) item;
                                CollectEntity entity = new CollectEntity();
                                entity.id = collectEntity.getId();
                                entity.img = collectEntity.getLogo();
                                entity.time = collectEntity.getInputtime();
                                entity.bank = collectEntity.getBankname();
                                entity.readNum = collectEntity.getRead() + "阅";
                                entity.commentNum = collectEntity.getReply() + "评";
                                entity.type = collectEntity.getTypename();
                                entity.title = collectEntity.getTitle();
                                entity.subTitle = collectEntity.getDescrition();
                                list.add(entity);
                            }
                            mTV.setText("你有" + list.size() + "项收藏，赶快看看吧");
                            // Resetting the adapter also switches the ListView back from
                            // YGZAdapter when the user returns to this tab.
                            mListView.setAdapter(mAdapter);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void findView() {
        // The view is a YListView but is kept as a plain ListView, since only ListView methods are
        // used.
        mListView = (YListView) findViewById(R.id.listView);
        mBtnBack = (Button) findViewById(R.id.button);
        mTV = (TextView) findViewById(R.id.textView1);
    }

    @Override
    protected void setOnListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // mRadio is assigned here rather than in findView, so no reply handler can run before this
        // line.
        mRadio = (RadioGroup) findViewById(R.id.radioGroup);
        mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton0:
                        getList();
                        break;
                    case R.id.radiobutton1:
                        getList2();
                        break;
                }
            }
        });
        // The first-tab adapter is installed at once so the list shows something before getList
        // returns.
        mAdapter = new Myadapter(list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes list or list0 according to the checked tab, which holds as long
                // as the ListView shows that tab's adapter.
                if (mRadio.getCheckedRadioButtonId() == R.id.radiobutton0) {
                    Intent intent = new Intent(mContext, YPromotionDetailActivity.class);
                    intent.putExtra("newsid", list.get(position).id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, YXPdetailActivity.class);
                    intent.putExtra("postid", list0.get(position).id);
                    startActivity(intent);
                }
            }
        });
    }

    class Myadapter extends BaseAdapter {
        private List<CollectEntity> list;

        public Myadapter(List<CollectEntity> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * getItem and getItemId return placeholders; the click handlers read entries from the
         * lists directly.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Viewholder viewholder;
            if (convertView == null) {
                viewholder = new Viewholder();
                // Rows are inflated without a parent, so the layout's root layout params are not
                // applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_mycollect, null);
                viewholder.imgLogo = (ImageView) convertView.findViewById(R.id.imageView);
                viewholder.tvBank = (TextView) convertView.findViewById(R.id.textView);
                viewholder.tvType = (TextView) convertView.findViewById(R.id.textView1);
                viewholder.tvTimes = (TextView) convertView.findViewById(R.id.textView2);
                viewholder.tvContent = (TextView) convertView.findViewById(R.id.textView4);
                viewholder.tvTitle = (TextView) convertView.findViewById(R.id.textView3);
                viewholder.btnDel = (Button) convertView.findViewById(R.id.button);
                convertView.setTag(viewholder);
            } else {
                viewholder = (Viewholder) convertView.getTag();
            }
            // The position is stored on the button because converted views are reused for other
            // rows; the listener reads it back when clicked.
            viewholder.btnDel.setTag(new Integer(position));
            CollectEntity entity = list.get(position);
            // A null logo skips the Glide load.
            if (entity.img != null) {
                Glide.with(mContext).load(entity.img).into(viewholder.imgLogo);
            }
            viewholder.tvBank.setText(entity.bank);
            viewholder.tvType.setText(entity.type);
            viewholder.tvTimes.setText(entity.time + "   " + entity.readNum + "   " + entity.commentNum);
            viewholder.tvTitle.setText(entity.title);
            viewholder.tvContent.setText(entity.subTitle);
            viewholder.btnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YLog.d("del ");
                    int pos = (int) v.getTag();
                    // Deletes by the entry's id and reloads the whole tab only when the server
                    // answers "1".
                    YUser.getInstance().delCollect(list.get(pos).id, new YResultCallback() {
                        @Override
                        public void result(YResultBean bean) {
                            if (bean.success.equals("1")) {
                                getList();
                            }
                        }
                    });
                }
            });
            return convertView;
        }

        class Viewholder {
            TextView tvTitle;
            TextView tvBank;
            TextView tvType;
            TextView tvTimes;
            TextView tvContent;
            ImageView imgLogo;
            Button btnDel;
        }
    }
}
