/*
 * Shows the signed-in user's invitees and rewards as a paged list with three tabs: first-level
 * invitees, second-level invitees and reward records. findView and setOnListener must run before
 * the first request, because setOnListener builds the SimpleAdapter that every response callback
 * notifies. The fields level and page, together with the shared list, decide what each request
 * fetches and whether its rows replace or extend the list. Scrolling to the last row raises page
 * and repeats the request for the checked tab, while switching tabs resets page to 1. setTitle
 * fills the header from the user info for the current level.
 */
package com.pellania.yys.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YInfo;
import com.pellania.yys.YQRCodeActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YShareWindow;
import com.pellania.yys.account.YRefereeBean;
import com.pellania.yys.account.YRefereeEntity;
import com.pellania.yys.account.YUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YApprenticeActivity extends YBaseActivity{


    private Button btnBack,btnQRShare,btnLinkShare;
    private TextView mTVNodata,mTVTitle;
    private ListView mListView;
    private RadioGroup mRadioGroup;
    private LinearLayout mLL;
    private String tips="您邀请了个徒子，领取了台，赚了元";
    /**
     * Invitee level sent with each referee request and read by setTitle: "1" for first-level, "2"
     * for second-level; only the first two tabs change it.
     */
    private String level="1";
    /**
     * Rows shared by the referee and reward tabs; each map holds keys txt1 to txt5, which the
     * adapter binds to textView1 to textView5.
     */
    private List<Map<String, String>> list=new ArrayList<>();
    private BaseAdapter adater;
    /**
     * Page number of the current tab, starting at 1; a response for page 1 clears list before
     * adding rows, and any later page appends.
     */
    private Integer page=1;
    private boolean loadingMore=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yapprentice);
        findView();
        setOnListener();
        // Refreshes the user info; the header is rebuilt only when the request reports success
        // "1", and it is rebuilt on the UI thread because views are touched.
        YResultCallback callback=new YResultCallback() {
            @Override
            public void result(YResultBean resultBean) {

                if (resultBean.success.equals("1")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTitle();
                        }
                    });
                }
            }
        };
        YUser.getInstance().getInfo(callback);
        // Loads page 1 of level "1", matching the initial values of level and page.
        getReferee();
    }

    /**
     * Rebuilds the header from scratch: setText resets it, then each count is appended as a span,
     * with counts in yellow and the earned amount in orange. With level "2" it reads the gra
     * fields, otherwise the child fields, so child values 3, 2 and 10 give 您邀请了3个徒子，领取了2台，赚了10元.
     */
    private void setTitle(){
        if (YUser.getInstance().getInfo()!=null){
            YInfo info=YUser.getInstance().getUserInfo();
            mTVTitle.setText("您邀请了");
            if (level.equals("2")){
                SpannableString ss=new SpannableString(info.getGra());
                // SPAN_INCLUSIVE_EXCLUSIVE does not extend the span over text appended at its end,
                // so only the number itself is coloured.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fdce06")), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTVTitle.append(ss);
                mTVTitle.append( "个徒孙，领取了");
                ss=new SpannableString(info.getGra_fetch());
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fdce06")), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTVTitle.append(ss);
                mTVTitle.append(  "台，赚了");

                ss=new SpannableString(info.getGra_effe());
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTVTitle.append(ss);
                mTVTitle.append(  "元");
            }else{
                SpannableString ss=new SpannableString(info.getChild());
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fdce06")), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTVTitle.append(ss);
                mTVTitle.append( "个徒子，领取了");
                ss=new SpannableString(info.getChild_fetch());
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fdce06")), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTVTitle.append(ss);
                mTVTitle.append(  "台，赚了");

                ss=new SpannableString(info.getChild_effe());
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTVTitle.append(ss);
                mTVTitle.append(  "元");
            }
        }

    }
    /**
     * Requests one page of invitees for the current level and page; the callback turns each entry
     * into a row map in list.
     */
    private void getReferee(){

        YResultCallback callback=new YResultCallback() {
            @Override
            public void result(YResultBean resultBean) {

                if (resultBean.success.equals("1")){
                    // Page 1 means a fresh query, either the first load or a tab switch, so
                    // earlier rows are dropped; later pages extend the list.
                    if (page==1)
                    list.clear();
                    for (YRefereeEntity entity:((YRefereeBean) resultBean).data.getList()){

                        Map<String, String> map = new HashMap<String, String>();;
                        map.put("txt1",entity.getRegtime());
                        map.put("txt2",entity.getUsername());
                        map.put("txt3",entity.getActivation());
                        map.put("txt4",entity.getObtain());
                        map.put("txt5",entity.shipped);
                        list.add(map);

                    }
                    // The adapter refresh and the visibility change run on the UI thread; the
                    // no-data text shows only when the list is empty after this response.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adater.notifyDataSetChanged();
                            if (list.size()==0){
                                mTVNodata.setVisibility(View.VISIBLE);
                            }else{
                                mTVNodata.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
        // The page travels as a string, so page 2 is sent as "2".
        YUser.getInstance().referee(level,page.toString(),callback);


    }
    @Override
    protected void findView() {
        mListView=(ListView)findViewById(R.id.listView);
        btnQRShare=(Button)findViewById(R.id.button1);
        btnLinkShare=(Button)findViewById(R.id.button2);
        mLL=(LinearLayout)findViewById(R.id.linearLayout2);
        btnBack=(Button)findViewById(R.id.button);
        mTVNodata=(TextView)findViewById(R.id.textViewNodata);
        mTVTitle=(TextView)findViewById(R.id.textView24);
        mRadioGroup=(RadioGroup)findViewById(R.id.radioGroup);
    }

    @Override
    protected void setOnListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnQRShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(mContext,YQRCodeActivity.class);
                startActivity(intent);
            }
        });
        btnLinkShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YShareWindow.Builder builder=new YShareWindow.Builder(mContext);
                builder.create();
            }
        });

        // The adapter is created here rather than in onCreate, so this method must run before any
        // request whose callback calls adater.notifyDataSetChanged. Keys and ids pair by position:
        // txt1 goes to textView1, txt5 to textView5.
        adater=new SimpleAdapter(this, list,
                R.layout.list_item_apprentice,
                new String[]{"txt1", "txt2","txt3","txt4","txt5"},
                new int[]{R.id.textView1,R.id.textView2,R.id.textView3,R.id.textView4,
                        R.id.textView5});
        mListView.setAdapter(adater);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState){

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                        // scrolled to the last item: load the next page of the current tab
                        if (view.getLastVisiblePosition()==view.getCount()-1){
                            loadingMore=true;
                            // Example: page 1 is shown, the user stops on the last row, page
                            // becomes 2, and the checked tab's request asks for page 2, whose rows
                            // are appended.
                            page+=1;
                            // The reward tab is recognised by its checked radio button; both other
                            // tabs page through getReferee with the current level.
                            if (mRadioGroup.getCheckedRadioButtonId()==R.id.radiobutton2){
                                getReward();
                            }else
                                getReferee();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,  @IdRes int checkedId) {
                switch (checkedId){
                    // Each tab resets page so its first response replaces the old rows; mLL stays
                    // hidden on the invitee tabs and is shown only on the reward tab.
                    case R.id.radiobutton0:
                        mLL.setVisibility(View.INVISIBLE);
                        level="1";
                        page=1;
                        getReferee();
                        // setTitle runs right after level changes, using the user info already
                        // loaded; it does not wait for the referee request.
                        setTitle();
                        break;
                    case R.id.radiobutton1:
                        mLL.setVisibility(View.INVISIBLE);
                        level="2";
                        page=1;
                        getReferee();
                        setTitle();
                        break;
                    case R.id.radiobutton2:
                        // The reward tab leaves level and the header unchanged.
                        page=1;
                        mLL.setVisibility(View.VISIBLE);
                        getReward();
                        break;
                }
            }
        });
    }
    /**
     * Pages like getReferee but sends no level; rows reuse keys txt1 to txt5 with from, money and
     * type in the last three columns, and this callback does not change the no-data text.
     */
    private void getReward(){


        YResultCallback callback=new YResultCallback() {
            @Override
            public void result(YResultBean resultBean) {

                if (resultBean.success.equals("1")){
                    if (page==1)
                    list.clear();
                    for (YRefereeEntity entity:((YRefereeBean) resultBean).data.getList()){

                        Map<String, String> map = new HashMap<String, String>();;
                        map.put("txt1",entity.getRegtime());
                        map.put("txt2",entity.getUsername());
                        map.put("txt3",entity.from);
                        map.put("txt4",entity.money);
                        map.put("txt5",entity.type);
                        list.add(map);

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adater.notifyDataSetChanged();
                        }
                    });
                }
            }
        };
        YUser.getInstance().reward(page.toString(),callback);
    }
}
