/*
 * Ranking screen. A radio tab selects the ranking type, and getList requests that type for the
 * current page. The callback turns each HRankEntity into an InvestEntity in mData, which Myadapter
 * renders as rank number, styled nickname, earnings line and avatar. A fetch happens on every
 * onResume and on every tab change.
 */
package com.pellania.yys.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.HRankBean;
import com.pellania.yys.InvestEntity;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 排行榜
 */
public class YRankActivity extends YBaseActivity {

    private RadioGroup mRadioGroup;
    private Button mBtnBack;
    private ListView mListView;
    private TextView mTextView;

    /**
     * Written only inside the UI-thread runnable in getList, and read by the adapter.
     */
    List<InvestEntity> mData = new ArrayList<InvestEntity>();
    BaseAdapter mAdapter;

    /**
     * Kept as an Integer so toString() can supply the string value for the "page" request
     * parameter.
     */
    protected Integer mCurPageCount = 1;             // 当前页数
    /**
     * "1" selects the 累计赚了 earnings label, and any other value selects 上月赚了.
     */
    protected String mType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yrank);
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.listview);
        mBtnBack = (Button) findViewById(R.id.btnback);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        mTextView= (TextView) findViewById(R.id.text);
        mAdapter = new Myadapter(YRankActivity.this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate on first display and again whenever the screen returns to the
        // foreground, so the list is always refetched.
        getList();
    }

    private void getList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", mCurPageCount.toString());
        map.put("type", mType);
        YUser.getInstance().ranking(map, new YResultCallback() {
            @Override
            public void result(final YResultBean bean) {
                // super.result is called before the UI update is posted.
                super.result(bean);
                // The list and the TextView are views, so all changes are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure nothing changes, and the previous rows stay on screen.
                        if (bean.success.equals("1")) {
                            mTextView.setText("平台所有用户总共赚了"+bean.data.total+"元！");
                            // When mCurPageCount is 1 (its start value, and the value each tab
                            // change resets it to), mData is cleared, so the rows are replaced
                            // instead of appended.
                            if (mCurPageCount == 1) {
                                mData.clear();
                            }
                            // Assumes the ranking callback delivers an HRankBean. Any other
                            // subclass would fail this cast.
                            for (HRankBean.HRankEntity t : ((HRankBean) bean).data.getList()) {
                                InvestEntity ie = new InvestEntity();
                                ie.url = t.avatar;
                                // For example, a rebate of "12.5" with type "1" becomes 累计赚了12.5元,
                                // and with type "2" becomes 上月赚了12.5元.
                                if (mType.equals("1")){
                                    ie.shouyi="累计赚了"+t.rebate+"元";
                                }else{
                                    ie.shouyi="上月赚了"+t.rebate+"元";
                                }
                                ie.name = t.nickname;
                                mData.add(ie);
                            }
                            // Notified once, after every row has been added.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void setOnListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new OnTabListener());
    }

    class Myadapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;

        public Myadapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects or stable ids are provided; getView reads mData by position
            // directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // Reuses recycled rows. The holder caches the three child views so findViewById runs
            // only once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.list_item_rank, null);
                holder.img = (ImageView) view.findViewById(R.id.header);
                holder.txtMoney = (TextView) view.findViewById(R.id.tvMoney);
                holder.txtRank = (TextView) view.findViewById(R.id.tvRank);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
			// Rank comes from list order: position 0 shows 1.
			holder.txtRank.setText(String.valueOf(position + 1));
            // The text is cleared before appending because a recycled row still holds the previous
            // row's text, which would otherwise accumulate.
            holder.txtMoney.setText("");

            SpannableString spannable = new SpannableString(mData.get(position).name);
            //设置字体前景色
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, mData.get(position).name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            //设置字体大小
            spannable.setSpan(new AbsoluteSizeSpan(14, true), 0, mData.get(position).name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			holder.txtMoney.append(spannable);
            // The earnings line follows on a new line with the TextView's default styling.
            holder.txtMoney.append("\n"+mData.get(position).shouyi);
            // An empty url clears the image so a recycled row does not keep the previous avatar. A
            // null url is not equal to "", so it still goes to Glide.
            if (!"".equals(mData.get(position).url)) {
                Glide.with(mContext).load(mData.get(position).url).into(holder.img);
            } else {
                holder.img.setImageResource(0);
            }
            return view;
        }

        public final class ViewHolder {
            public ImageView img;
            public TextView txtMoney;
            public TextView txtRank;
        }

    }

    /**
     * The page resets to 1 on every change, even for an unmatched id. Only the two known buttons
     * set mType and fetch.
     */
    private class OnTabListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            mCurPageCount = 1;
            switch (checkedId) {
                case R.id.radiobutton0:
                    mType = "1";
                    getList();
                    break;

                case R.id.radiobutton1:
                    mType = "2";
                    getList();
                    break;

                default:
                    break;
            }
        }

    }
}
