/*
 * Shows the user's bills in a list and, in a popup, the entries returned by YBill.mainXi,
 * reloading both from YBill each time the activity resumes. getList fills mList, which Myadapter
 * renders row by row. getMianxi fills two parallel lists: list holds the display maps and list2
 * the entities. pop() binds these lists when its popup opens, and getMianxi also writes the first
 * entry into the header. Tapping a row, a popup entry or the header opens YRecRepayActivity. A
 * row's mark button goes through popType's confirmation popup to YBill.marketBill, then reloads
 * the bills.
 */
package com.pellania.yys.repay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YRepayActivity extends YBaseActivity {

    private ListView mListView;
    private TextView mTextView, mTVBank, mTVDate;
    private BaseAdapter mAdapter;
    /**
     * Backs Myadapter and the row click handlers, which index it by list position. Each successful
     * getList clears and refills it.
     */
    private List<YBillEntity> mList = new ArrayList<>();
    /**
     * Holds the mainXi entities in the same order as the maps in list, so popup position n selects
     * list2 entry n.
     */
    private List<YBillEntity> list2 = new ArrayList<>();
    /**
     * Shared by pop() and popType(). Each call overwrites mPop and popupView, and the dismiss
     * listeners read the field, so they close whichever popup was opened last.
     */
    private PopupWindow mPop;
    /**
     * One map per mainXi entry, keyed txt1, txt2, txt3 and img, which pop() binds to the item
     * views.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private View popupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yrepay);

        findView();
        setOnListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getList();
        getMianxi();
    }

    private void getList() {
        YBill.getInstance().getBillS(new YResultCallback() {
            @Override
            public void result(YResultBean b) {
                super.result(b);

                // Only a success value of "1" replaces the rows; any other result keeps the
                // previous ones. Clearing before addAll stops entries from piling up across
                // refreshes.
                if (b.success.equals("1")) {
                    mList.clear();
                    mList.addAll(b.data.getList());

                    // The adapter notification is posted with runOnUiThread, because views may
                    // only be touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * position is the row index captured when the row was bound. mList is read only when the
     * confirm view is tapped, so it uses whatever entry sits at that index at that moment.
     */
    private void popType(final int position) {
        popupView = getLayoutInflater().inflate(
                R.layout.pop_repay, null);
        // The last argument makes the popup focusable; together with setOutsideTouchable, a touch
        // outside its bounds closes it.
        mPop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);
        mPop.showAtLocation(mTextView, Gravity.CENTER, 0, 0);

        popupView.findViewById(R.id.textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });

        popupView.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
                // On success the bills are reloaded so the row shows its new marked state. b.msg
                // is toasted whatever the outcome.
                YBill.getInstance().marketBill(mList.get(position).id, new YResultCallback() {
                    @Override
                    public void result(YResultBean b) {
                        super.result(b);
                        if (b.success.equals("1")) {
                            getList();
                        }
                        showToast(b.msg);
                    }
                });
            }
        });

        popupView.findViewById(R.id.textView4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
    }

    private void getMianxi() {
        YBill.getInstance().mainXi(new YResultCallback() {
            @Override
            public void result(YResultBean b) {
                super.result(b);
                if (b.success.equals("1")) {
                    // Assumes mainXi delivers a YBillBean; any other result type throws
                    // ClassCastException here.
                    final YBillBean billBean = (YBillBean) b;
                    list.clear();
                    list2.clear();
                    list2.addAll(billBean.data.getList());
                    // Example: balance "5000" gives txt2 "额度:5000", and mianxi "30" gives txt3
                    // "30天". No adapter is notified, because pop() builds a new adapter from list
                    // each time it opens.
                    for (YBillEntity e : billBean.data.getList()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("txt1", e.bank + " | " + e.realname + " " + e.card_num);
                        map.put("txt2", "额度:" + e.balance);
                        map.put("txt3", e.mianxi + "天");
                        map.put("img", e.logo);
                        list.add(map);
                    }

                    // get(0) runs only when the list has entries. An empty result leaves the
                    // header's bank and day text as they were.
                    if (billBean.data.getList().size() > 0)
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTVDate.setText(billBean.data.getList().get(0).mianxi + "天");
                                mTVBank.setText(billBean.data.getList().get(0).bank + "|");
                            }
                        });
                }
            }
        });
    }

    @Override
    protected void findView() {

        mListView = (ListView) findViewById(R.id.listView);
        mTextView = (TextView) findViewById(R.id.textView1);
        mTVBank = (TextView) findViewById(R.id.textView);
        mTVDate = (TextView) findViewById(R.id.textView2);

        mAdapter = new Myadapter();
        mListView.setAdapter(mAdapter);

        // position indexes mList directly, because Myadapter.getItem returns null.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, YRecRepayActivity.class);
                Bundle b = new Bundle();
                // The entry goes under "pay". The header click (mTextView) opens the same screen
                // without it.
                b.putSerializable("pay", mList.get(position));
                intent.putExtras(b);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void setOnListener() {

        // The header opens YRecRepayActivity with no extras.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, YRecRepayActivity.class));
            }
        });

        // Opens the popup built from the last getMianxi result.
        findViewById(R.id.linearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Inflates a new popup and a new adapter on every call, so the list shows the current contents
     * of list and list2.
     */
    private void pop() {
        popupView = getLayoutInflater().inflate(
                R.layout.pop_free, null);
        mPop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);
        mPop.showAtLocation(mTextView, Gravity.CENTER, 0, 0);

        // Keys bind to views pairwise: txt1 to textView, txt2 to textView1, txt3 to textView2, img
        // to imageView. Myadapter2.getView then replaces the image.
        Myadapter2 myadapter2 = new Myadapter2(this, list, R.layout.list_free_item
                , new String[]{"txt1", "txt2", "txt3", "img"}
                , new int[]{R.id.textView, R.id.textView1, R.id.textView2, R.id.imageView});

        ListView lv = (ListView) popupView.findViewById(R.id.listView);
        lv.setAdapter(myadapter2);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, YRecRepayActivity.class);
                Bundle b = new Bundle();
                // list2 is read at the same position as the tapped map because both lists were
                // filled in one loop.
                b.putSerializable("pay", list2.get(position));
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // Looks up imageView in the popup's own layout and closes the popup when it is tapped.
        popupView.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
    }

    /**
     * Keeps its own reference to the data because getView needs each row's img value after
     * SimpleAdapter has bound the text.
     */
    class Myadapter2 extends SimpleAdapter {

        private List<? extends Map<String, ?>> list;

        public Myadapter2(Context context, List<? extends Map<String, ?>> data,
                          int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.list = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            ImageView imgLog = (ImageView) v.findViewById(R.id.imageView);
            // A non-empty img value is loaded with Glide; an empty one falls back to the bundled
            // mipmap.
            if (!list.get(position).get("img").equals("")) {
                Glide.with(getBaseContext()).load(list.get(position).get("img")).into(imgLog);
            } else {
                imgLog.setImageResource(R.mipmap.img_yuerxiangqing_zijin1);
            }
            return v;
        }
    }

    /**
     * Row adapter over mList.
     */
    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            Viewholder viewholder;
            // Holder pattern: a row layout is inflated and its views looked up once, then reused
            // through the view tag when ListView recycles it.
            if (view == null) {
                viewholder = new Viewholder();
                view = LayoutInflater.from(mContext).inflate(R.layout.list_repay_item, null);

                viewholder.imgLogo = (ImageView) view.findViewById(R.id.imageView);
                viewholder.tvBank = (TextView) view.findViewById(R.id.textView);
                viewholder.tvMon = (TextView) view.findViewById(R.id.textView1);
                viewholder.tvName = (TextView) view.findViewById(R.id.textView3);
                viewholder.tvDate = (TextView) view.findViewById(R.id.textView2);
                viewholder.tvType = (TextView) view.findViewById(R.id.textView10);
                viewholder.btnSign = (Button) view.findViewById(R.id.button);

                view.setTag(viewholder);
            } else {
                viewholder = (Viewholder) view.getTag();
            }

            viewholder.tvBank.setText(mList.get(position).bank);

            // setText clears the recycled content first, so the append below never stacks amounts
            // from earlier rows.
            viewholder.tvMon.setText("账单金额\n");
            if (!mList.get(position).logo.equals("")) {
                Glide.with(mContext).load(mList.get(position).logo).into(viewholder.imgLogo);
            } else {
                viewholder.imgLogo.setImageResource(R.mipmap.img_yuerxiangqing_zijin1);
            }
            // A non-empty money value is appended at 16dp in colorTextBlack2. An empty one is
            // replaced by a fixed prompt.
            if (!mList.get(position).money.equals("")) {
                SpannableString styledText = new SpannableString(mList.get(position).money);
                styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextBlack2)), 0, styledText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                styledText.setSpan(new AbsoluteSizeSpan(16, true), 0, styledText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewholder.tvMon.append(styledText);
            } else {
                viewholder.tvMon.append("请查看银行短信");
            }
            viewholder.tvName.setText(mList.get(position).realname + " " + mList.get(position).card_num);
            viewholder.tvBank.setText(mList.get(position).bank);
            viewholder.tvType.setText(mList.get(position).subtype);


            // type selects the suffix as strings[type - 1]: type 1 gives index 0, and types 2 and
            // 3 share the same suffix. A type outside 1..3 throws ArrayIndexOutOfBoundsException.
            String[] strings = new String[]{"天逾期", "天到期", "天到期"};

            if (mList.get(position).diff != null) {
                // Example: diff "12" with type 1 gives "12天逾期\n", six characters. The size span
                // below covers [0, 2), which is just "12".
                SpannableString styledText = new SpannableString(mList.get(position).diff + strings[mList.get(position).type - 1] + "\n");
                // A diff of "明" or "后" is orange whatever the type. Otherwise type 3 is drawn in
                // colorTextBlack, and the other types keep the TextView's own color.
                if (mList.get(position).diff.equals("明") || mList.get(position).diff.equals("后")) {
                    styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)), 0, styledText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (mList.get(position).type == 3) {
                    styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTextBlack)), 0, styledText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // enlarge the day count, leaving the suffix and line break at normal size
                styledText.setSpan(new AbsoluteSizeSpan(20, true), 0, styledText.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewholder.tvDate.setText(styledText);
            } else {
                // Rows are recycled: without a day line the previous row's text must go.
                viewholder.tvDate.setText("");
            }

            // On a recycled row the button may still hold an older click listener.
            // setEnabled(false) stops that listener from firing.
            if (mList.get(position).marked == 1) {

                viewholder.btnSign.setText("未出账单");
                viewholder.btnSign.setTextColor(getResources().getColor(R.color.colorGray));
                viewholder.btnSign.setEnabled(false);
            } else {
                // Color and enabled state are set again because a recycled row may have been
                // disabled before.
                viewholder.btnSign.setTextColor(YRepayActivity.this.getResources().getColor(R.color.colorOrange));
                viewholder.btnSign.setEnabled(true);

                viewholder.btnSign.setText("设为已还");
                // The listener is rebound on each bind so it captures this row's position.
                viewholder.btnSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popType(position);
                    }
                });
            }
            // Appended after the day line: four spaces of indent, then lastday in grey. When diff
            // is null, it is the only text.
            SpannableString styledText = new SpannableString("    " + mList.get(position).lastday);
            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#838383")), 0, styledText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Appended after the day text set above. That text was reset earlier in this call, so
            // appends do not build up across binds.
            viewholder.tvDate.append(styledText);

            return view;
        }

        /**
         * Caches the row's child views so getView avoids repeated findViewById calls.
         */
        class Viewholder {

            TextView tvBank, tvDate, tvMon, tvName, tvType;
            ImageView imgLogo;
            Button btnSign;
        }
    }

}
