/*
 * Shows one listing, fetched by the id passed in the Intent, with its action buttons chosen by the
 * Intent's status value. Each onResume calls getInfo. Its callback stores the listing in right,
 * the remaining quota in limit and selected fields in map, then fills the text views and the
 * picture grid on the UI thread. The button handlers read that shared state: next sends map to
 * YChargeActivity, buy goes to YBaodanActivity either directly or after joining the listing, and
 * the other buttons open customer service, take the listing off, or open YUpTaskActivity with the
 * same id.
 */
package com.pellania.yys.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.GridViewAdapter;
import com.pellania.yys.ImagePagerActivity;
import com.pellania.yys.R;
import com.pellania.yys.SerializableMap;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;
import com.pellania.yys.cs.CSHelper;
import com.pellania.yys.view.YGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YRightDetailActivity extends YBaseActivity {

    private Button mBtnKf, mBtnNext;
    private TextView mBtnBuy;
    private Button mBtnAgain;
    private Button mBtnDown;
    private TextView mTV1,mTV2,mTV3;

    /**
     * Status codes come from the Intent's "status" extra. findView switches on the same literal
     * values 0 to 4 to decide which buttons show.
     */
    public static int STATUS_SELLER = 0;
    public static int STATUS_AUTHOR = 1;
    public static int STATUS_CHECKING = 2;
    public static int STATUS_AGAIN = 3;
    public static int STATUS_DOWN = 4;
    private int status = STATUS_SELLER;

    private String id;

    private GridView mGridView;

    private List<String> imageUrls;
    private GridViewAdapter adapter;

    /**
     * Listing fields copied in by getInfo. The whole map goes to YChargeActivity, and its "id" is
     * read by the buy flow and toSumit. It stays empty until the first successful load.
     */
    private Map<String,String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yright_detail);
        id = getIntent().getStringExtra("id");

        // status must be read before findView, because findView's switch uses it to set button
        // visibility. A missing extra falls back to STATUS_SELLER, which keeps the layout's own
        // visibility.
        status = getIntent().getIntExtra("status", YRightDetailActivity.STATUS_SELLER);
        findView();
        setOnListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so figures such as join_num are fresh after coming back from a
        // screen started here.
        getInfo();
    }
    /**
     * The last loaded listing. It is assigned in the callback, then read on the UI thread and by
     * toSumit.
     */
    YRightBean.YRightEntity right;
    /**
     * Remaining quota from the server reply. Above zero, the buy button skips the join request.
     */
    private int limit = 0;
    private void getInfo(){
        YRight.getInstance().getRight(id, new YResultCallback() {
            @Override
            public void result(final YResultBean bean) {
                super.result(bean);
                // Only a success value of "1" updates the screen; any other reply just shows its
                // message.
                if(bean.success.equals("1")){
                    right = (YRightBean.YRightEntity) bean.data.task;
                    // View updates are posted to the UI thread because the callback may run on
                    // another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            limit = bean.data.limit;

                            // With price "12" and name "A", the first line reads "12元 A". Each
                            // later string starts with a newline, so the appended parts form
                            // separate lines.
                            String str1 = right.price + "元 " + right.name;
                            String str2 = "\n权益来源：" + right.source;


                            String num = "\n收购数：" + right.join_num + "/" + right.num;

                            String str3 = "\n发布者：" + right.nickname;
                            String str4 = "\n结算周期：" + right.day + "天";
                            String str5 = "\n下架时间：" + right.endtime;
                            String str6 = "\n券有效期：不低于" + right.validity + "天";

                            SpannableString s1 = new SpannableString(str1);
                            // 22 with dip set to true sizes the first line at 22
                            // density-independent pixels.
                            s1.setSpan(new AbsoluteSizeSpan(22, true),0,s1.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            // The purchase count "join_num/num", for example 3/10, is drawn in
                            // orange on white. Both spans cover the whole string, including its
                            // leading newline.
                            SpannableString s2 = new SpannableString(num);
                            s2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)),0,num.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            s2.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.colorWhite)),0,num.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                            // setText followed by append keeps the spans of s1 and s2 on their own
                            // ranges, while the plain strings are added after them.
                            mTV1.setText(s1);
                            mTV1.append(s2);
                            mTV1.append(str2);
                            mTV1.append(str3);
                            mTV1.append(str4);
                            mTV1.append(str5);
                            mTV1.append(str6);
                            mTV3.setText(right.description);

                            map.put("id", right.id);
                            map.put("name", right.name);
                            map.put("type", right.type);
                            map.put("price", right.price);
                            map.put("money", right.money);
                            map.put("num", right.num);
                            map.put("logo", right.logo);
                            map.put("service", right.service);
                            map.put("usermoney",right.user_money);
                            map.put("recharge",right.recharge);

                            // Picture URLs arrive comma-separated, so "a.jpg,b.jpg" becomes two
                            // grid items; split drops trailing empty pieces. The resulting list is
                            // fixed-size and is copied into an ArrayList when handed to the pager.
                            imageUrls = Arrays.asList(right.pics.split(","));
                            if(imageUrls.size() > 0){
                                // Each successful load replaces the grid's previous adapter with a
                                // new one.
                                mGridView.setAdapter(new MyAdapter(YRightDetailActivity.this,imageUrls));
                            }

                        }
                    });
                }else{
                    showToast(bean.msg);
                }
            }
        });
    }

    @Override
    protected void findView() {
        mBtnNext = (Button) findViewById(R.id.button4);
        mBtnAgain = (Button) findViewById(R.id.button3);
        mBtnBuy = (TextView) findViewById(R.id.button2);
        // Adds a smaller 12dp second line below whatever label the buy view already has from the
        // layout.
        SpannableString s1 = new SpannableString("\n平台担保 放心交易");
        s1.setSpan(new AbsoluteSizeSpan(12, true),0,s1.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBtnBuy.append(s1);
        mBtnKf = (Button) findViewById(R.id.button1);
        mBtnDown = (Button) findViewById(R.id.button5);
        // Case 0 (seller) keeps the layout defaults. Cases 1 and 3 show only the again button, and
        // case 2 shows only next. Case 4 hides the other four and shows the take-down button.
        switch (status){
            case 0:
                break;
            case 1:
                mBtnNext.setVisibility(View.GONE);
                mBtnAgain.setVisibility(View.VISIBLE);
                mBtnBuy.setVisibility(View.GONE);
                mBtnKf.setVisibility(View.GONE);
                break;
            case 2:
                mBtnNext.setVisibility(View.VISIBLE);
                mBtnAgain.setVisibility(View.GONE);
                mBtnBuy.setVisibility(View.GONE);
                mBtnKf.setVisibility(View.GONE);
                break;
            case 3:
                mBtnNext.setVisibility(View.GONE);
                mBtnAgain.setVisibility(View.VISIBLE);
                mBtnBuy.setVisibility(View.GONE);
                mBtnKf.setVisibility(View.GONE);
                break;
            case 4:
                //已下架
                mBtnNext.setVisibility(View.GONE);
                mBtnAgain.setVisibility(View.GONE);
                mBtnBuy.setVisibility(View.GONE);
                mBtnKf.setVisibility(View.GONE);
                mBtnDown.setVisibility(View.VISIBLE);
                break;
        }
        mTV1 = (TextView) findViewById(R.id.textView1);
        mTV2 = (TextView) findViewById(R.id.textView2);
        mTV3 = (TextView) findViewById(R.id.textView3);
        // The YGridView is held in a GridView field, and only GridView methods are called on it.
        mGridView = (YGridView) findViewById(R.id.gridView);
        // Tapping picture n opens ImagePagerActivity at index n, over a copy of the loaded URL
        // list.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ImagePagerActivity.class);
                intent.putExtra("image_urls", new ArrayList<String>(imageUrls));
                intent.putExtra("image_index", position);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void setOnListener() {
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // map is wrapped in SerializableMap so it can travel in the Bundle. finish()
                // closes this screen, so back leads past it.
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(map);
                Intent intent = new Intent(YRightDetailActivity.this, YChargeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", serializableMap);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        mBtnKf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This local map shadows the listing field. It carries only the customer service
                // config value, under the key "cs".
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("cs", YUser.getInstance().getConfig().quanyi);
                CSHelper.getInstance().addCS(mContext, map);
            }
        });
        mBtnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The take-down result is only reported as a toast; the screen is not reloaded
                // here.
                YRight.getInstance().taskOff(id, new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        super.result(bean);
                        showToast(bean.msg);
                    }
                });
            }
        });
        mBtnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (limit > 0) { // 能够接单
                    toSumit();
                }else {
                        // With no quota left, the listing is joined first, and only a "1" reply
                        // goes on to toSumit. The server message is shown either way.
                        YRight.getInstance().jion(map.get("id"), new YResultCallback() {
                            @Override
                            public void result(YResultBean bean) {
                                super.result(bean);
                                if(bean.success.equals("1")){
                                    toSumit();
                                }
                                showToast(bean.msg);
                            }
                        });
                }
            }
        });
        mBtnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens YUpTaskActivity for the same listing id; this screen stays open.
                Intent intent = new Intent(YRightDetailActivity.this, YUpTaskActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }
    /**
     * Starts YBaodanActivity with the listing id, the field labels and flags from right, and limit
     * as "remain". It reads right, so it depends on getInfo having loaded the listing.
     */
    private void toSumit() {
        Intent intent = new Intent(YRightDetailActivity.this,YBaodanActivity.class);
        intent.putExtra("taskid", map.get("id"));
        intent.putExtra("validity_name", right.validity_name);
        intent.putExtra("coupon_name", right.coupon_name);
        intent.putExtra("remarks_name", right.remarks_name);
        intent.putExtra("isremarks", right.is_remarks);
        intent.putExtra("isvalidity", right.is_validity);
        intent.putExtra("thumb", right.thumbs);
        intent.putExtra("remain", limit);
        intent.putExtra("validity",right.validity);
        startActivity(intent);
    }

    /**
     * Grid adapter that loads each URL into an item image with Glide. The item count and content
     * come from mList, while URLS holds a copy of the same URLs.
     */
    class MyAdapter extends GridViewAdapter {

        public String[] URLS;
        private LayoutInflater mInflater;
        private boolean mFirstIn;
        private int mStart, mEnd;
        private List<String> mList;//图片url集合


        /**
         * Copies the entries of data into URLS; data itself is kept as mList without copying.
         */
        public MyAdapter(Context context, List<String> data) {
            this.mList = data;
            this.mInflater = LayoutInflater.from(context);
            URLS = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                URLS[i] = data.get(i);
            }
            mFirstIn=true;
        }

        /**
         * This constructor leaves mList null, so getCount reports zero items for an adapter built
         * this way.
         */
        public MyAdapter(Context context,String[] urls) {
            this.mInflater = LayoutInflater.from(context);
            URLS = urls;
            mFirstIn=true;
        }
        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // grid_item_pic is inflated only for new cells, with its ImageView cached in a
            // ViewHolder tag. Recycled cells reuse the holder instead of calling findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.grid_item_pic, null);
                holder.ivIcon = (ImageView) convertView.findViewById(
                        R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = (String) getItem(position);
            // Glide ties the load to this activity's lifecycle. Loading into a recycled ImageView
            // replaces the earlier request for that view.
            Glide.with(YRightDetailActivity.this).load(url).into(holder.ivIcon);
            return convertView;
        }

        class ViewHolder {
            ImageView ivIcon;
        }

    }


}
