/*
 * Builds the home screen: a banner pager, a seckill marquee with a countdown, a shortcut grid, a
 * searchable article list paged by scrolling, and a back-to-top button. onCreateView binds the
 * views and starts the banner and first article requests. onResume requests seckill data, whose
 * reply rebuilds the marquee and restarts a one-second countdown on a java.util.Timer; onStop and
 * onDetach cancel that timer. Every network reply is moved onto the UI thread with runOnUiThread
 * and dropped once the fragment has no activity. The article requests share the page, key and list
 * fields, which search and scroll events change before each request.
 */
package com.pellania.yys.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.PageChangeListener;
import com.pellania.yys.R;
import com.pellania.yys.YBannerBean;
import com.pellania.yys.YMainActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;
import com.pellania.yys.message.YMessageActivity;
import com.pellania.yys.mine.YApplyCardActivity;
import com.pellania.yys.promotion.YSecKillBean;
import com.pellania.yys.promotion.YSecondActivity;
import com.pellania.yys.repay.YRepayActivity;
import com.pellania.yys.view.SmartScrollView;
import com.pellania.yys.view.UPMarqueeView;
import com.pellania.yys.view.YBannerView;
import com.pellania.yys.view.YImgScrollAdapter;
import com.pellania.yys.view.YListView;
import com.pellania.yys.xp.YGZAdapter;
import com.pellania.yys.xp.YXP;
import com.pellania.yys.xp.YXPBean;
import com.pellania.yys.xp.YXPdetailActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home page fragment: banner, seckill countdown, shortcut grid and article list.
 * Use the {@link YHomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class YHomeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1; private String mParam2;

    private OnFragmentInteractionListener mListener;
    private GridView mGridView;
    private ListView mListView;
    private UPMarqueeView upmarqueeView;
    private RelativeLayout mHomeLayout;
    private SearchView mSearchView;
    private BaseAdapter mAdapter;
    private ListAdapter gridAdapter;
    private YBannerView bannerView;
    private TextView mTVMS;
    private TextView mTVSign;
    private RelativeLayout relay;
    private SmartScrollView scrollView;
    private ImageView mIVZD;
    /**
     * Sent to YSecondActivity as the "today" extra; stays true until a seckill reply sets it from
     * its today flag.
     */
    private boolean isTodaySecond = true;
    /**
     * The same list instance is handed to YGZAdapter, so getList changes it in place and notifies
     * the adapter instead of replacing it.
     */
    List<YXPBean.YXPEntity> list = new ArrayList<>();
    /**
     * Seckill titles, parallel by index with data2 (logo URLs); setView reads data2.get(i) for
     * every index of data, so data2 must be at least as long.
     */
    List<String> data = new ArrayList<>();
    List<String> data2 = new ArrayList<>();
    /**
     * 1-based page of the article list; reset to 1 by a search, raised by one at the scroll
     * bottom; page 1 replaces the list, later pages append to it.
     */
    private int page = 1;
    /**
     * Search keyword sent with each article request; set to the submitted query, or back to empty
     * when the field is cleared.
     */
    private String key = "";
    /**
     * Marquee pages, each holding up to two seckill items; rebuilt by setView.
     */
    List<View> views = new ArrayList<>();
    protected String mTime = "30";
    Timer mTimer = new Timer();
    /**
     * Countdown in seconds: "30" gives 30 * 60 = 1800 before any reply; a seckill reply replaces
     * it with its time value.
     */
    private long recLen = Long.parseLong(mTime) * 60;
    /**
     * Replaced together with mTimer each time a countdown starts, since a TimerTask can be
     * scheduled only once.
     */
    MyTimerTask task = new MyTimerTask();

    public YHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YHomeFragment.
     */
    public static YHomeFragment newInstance(String param1, String param2) {
        YHomeFragment fragment = new YHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the no-argument constructor instead
        // of newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    /**
     * Turns data and data2 into marquee pages, pairing items i and i+1 on one page. With 5 titles,
     * i takes 0, 2 and 4, giving 3 pages, and the last page hides its second slot.
     */
    private void setView() {
        // Cleared first because each seckill reply calls this again; otherwise old pages would
        // stay ahead of the new ones.
        views.clear();
        // Two seckill items per marquee page
        for (int i = 0; i < data.size(); i += 2) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_view, null);
            TextView textView1 = (TextView) view.findViewById(R.id.textView12);
            TextView textView2 =  (TextView) view.findViewById(R.id.textView13);
            ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
            textView1.setText(data.get(i).toString());
            Glide.with(getContext()).load(data2.get(i).toString()).into(imageView1);

            // An odd count leaves the last page with one item, so the second slot (rl2) is hidden.
            if (data.size() > i + 1) {
                textView2.setText(data.get(i + 1).toString());
                Glide.with(getContext()).load(data2.get(i + 1).toString()).into(imageView2);
            }else {
                view.findViewById(R.id.rl2).setVisibility(View.GONE);
            }
            views.add(view);
        }

        upmarqueeView.setViews(views);
    }

    /**
     * 格式化时间
     *
     * @param timemis 要格式化的毫秒数
     */
    public void formatDuring(long timemis) {
        // Hours are taken modulo one day, so whole days are dropped. For example, 3,725,000 ms
        // gives hours 1, minutes 2, seconds 5, shown as "01 : 02 : 05".
        long hours = (timemis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (timemis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (timemis % (1000 * 60)) / 1000;
        // The text is rebuilt with append calls, so it has to be emptied first or each tick would
        // add to the last one.
        mTVMS.setText("");
        // Each part is zero-padded to two digits; hours are at most 23 after the modulo above.
        String hours1 = hours < 10 ? "0" + hours : String.valueOf(hours);
        String minutes1 = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
        String seconds1 = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
        // The three numbers get this background color; the " : " separators only get a black text
        // color.
        int background = ContextCompat.getColor(mTVMS.getContext(), R.color.colorTextBlack2);
        SpannableString spannableString = new SpannableString(hours1);
        spannableString.setSpan(new BackgroundColorSpan(background), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTVMS.append(spannableString);

        SpannableString MOHAO = new SpannableString(" : ");
        MOHAO.setSpan(new ForegroundColorSpan(Color.BLACK), 0, MOHAO.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTVMS.append(MOHAO);

        SpannableString spannableString1 = new SpannableString(minutes1);
        spannableString1.setSpan(new BackgroundColorSpan(background), 0, spannableString1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTVMS.append(spannableString1);

        SpannableString MOHAO1 = new SpannableString(" : ");
        MOHAO1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, MOHAO1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTVMS.append(MOHAO1);

        SpannableString spannableString2 = new SpannableString(seconds1);
        spannableString2.setSpan(new BackgroundColorSpan(background), 0, spannableString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTVMS.append(spannableString2);
    }

    /**
     * Fetches the seckill list and remaining time; the reply is handled on the UI thread because
     * it changes views and the countdown fields.
     */
    private void getSecKill() {
        YXP.getInstance().secKillTime(new YResultCallback() {
            @Override
            public void result(final YResultBean res) {
                super.result(res);
                // Responses other than "1" leave the previous marquee, countdown and isTodaySecond
                // unchanged, and so does a reply that comes after the fragment left its activity.
                if (res.success.equals("1")) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cast assumes a successful seckill reply is always a
                            // YSecKillBean.
                            final YSecKillBean ps = (YSecKillBean) res;
                            isTodaySecond = ps.data.today == 1;
                            // Fresh lists are built and then handed to setView, which rebuilds
                            // every marquee page from them.
                            data = new ArrayList<>();
                            data2 = new ArrayList<>();
                            for (final YSecKillBean.YSecKillEntity pe : ps.data.getList()) {

                                data.add(pe.title);
                                data2.add(pe.logo);
                            }
                            setView();
                            // Treated as seconds: each tick subtracts 1 and formatDuring
                            // multiplies by 1000.
                            recLen = ps.data.time;
                            // Zero or a negative time starts no countdown, and the countdown text
                            // keeps whatever it last showed.
                            if (recLen > 0)
                            {

                                // A cancelled java.util.Timer cannot take new tasks, and a
                                // TimerTask cannot be scheduled twice. Each countdown start
                                // therefore needs a fresh Timer and task; the previous countdown,
                                // still running after a resume without a stop, is cancelled first.
                                mTimer.cancel();
                                task = new MyTimerTask();
                                mTimer = new Timer();
                                // First tick one second after scheduling, then one every second.
                                mTimer.schedule(task, 1000, 1000);
                            }

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the marquee and countdown are refreshed each time the fragment
        // becomes visible again.
        getSecKill();
    }
    @Override
    public void onStop() {
        super.onStop();
        mSearchView.clearFocus();
        // Stops ticking while hidden; the next onResume starts a new Timer through getSecKill.
        mTimer.cancel();
        mTimer.purge();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_yhome, container, false);
        mGridView = (GridView) view.findViewById(R.id.gridView);
        // The list view is a YListView, and the cast fails if the layout holds another type.
        mListView = (YListView) view.findViewById(R.id.listView);
        upmarqueeView = (UPMarqueeView) view.findViewById(R.id.upmarqueeView);
        mHomeLayout = (RelativeLayout) view.findViewById(R.id.homelayout);
        bannerView = (YBannerView) view.findViewById(R.id.YBannerView);
        mTVMS = (TextView) view.findViewById(R.id.textView11);
        mTVSign = (TextView) view.findViewById(R.id.textView1);

        Animation operatingAnim = new RotateAnimation(-3, 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setInterpolator(new OvershootInterpolator());
        operatingAnim.setDuration(400);// 设置动画持续时间
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setRepeatMode(Animation.REVERSE);
        // Index 1 of getCompoundDrawables is the top drawable, so the layout must give textView1
        // an AnimationDrawable on top; otherwise this line throws.
        AnimationDrawable drawable = (AnimationDrawable) mTVSign.getCompoundDrawables()[1];
        drawable.start();
        mTVSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), YSignNoteActivity.class));
            }
        });
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.loadlayout,null);
        // Added before setAdapter, which older ListView versions require for footers; the footer
        // takes the position just after the last article.
        mListView.addFooterView(footView);
        mIVZD=(ImageView) view.findViewById(R.id.imageView10);
        scrollView = (SmartScrollView) view.findViewById(R.id.scrollView);
        mIVZD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH){
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The back-to-top button shows once the scroll offset passes 1500 px and hides
                    // below it.
                    if (scrollY > 1500){
                        mIVZD.setVisibility(View.VISIBLE);
                    }else {
                        mIVZD.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        scrollView.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                // Raised before the request, so the reply sees page > 1 and appends to the list
                // instead of clearing it.
                page++;
                getList();
            }

            @Override
            public void onScrolledToTop() {
                // Also hides the button on devices where the scroll-offset listener above is not
                // registered.
                mIVZD.setVisibility(View.INVISIBLE);
            }
        });
        view.findViewById(R.id.framelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), YMessageActivity.class));
            }
        });
        /* 数据放在一个ArrayList<Map<String，Object>>中，
          Map(String key  , Object value)数据类型的好处就是，一个泛型能包含各种类型的数据 */
        gridAdapter = new MySimpleAdapter(this.getActivity(), getData(), R.layout.grid_item_home,
                new String[] { "img", "txt" },
                new int[] { R.id.imageView, R.id.textView });
        // Grid cells come from getData, with "img" bound to imageView and "txt" to textView.
        mGridView.setAdapter(gridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Cases follow the order of strs and imgs: 0 is the first grid cell, 4 the last.
                // Positions without a case do nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getContext(), YTrainActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getContext(), YIntegrationActivity.class));
                        break;
                    case 2:
                        // The share page is a tab of YMainActivity, opened with the "index" extra
                        // set to INDEX_SHARE.
                        Intent intent = new Intent(getActivity(), YMainActivity.class);
                        intent.putExtra("index", YMainActivity.INDEX_SHARE);
                        startActivity(intent);
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), YRepayActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getActivity(), YApplyCardActivity.class));
                        break;
                    default: break;
                }
            }
        });

        mSearchView = (SearchView) view.findViewById(R.id.searchView);
        relay = (RelativeLayout) view.findViewById(R.id.relativeLayout);
        relay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), YSecondActivity.class);
                // Tells YSecondActivity which seckill day the last reply reported.
                intent.putExtra("today", isTodaySecond);
                startActivity(intent);
            }
        });
        initSearchView();
        // A submitted query restarts the list at page 1 with the new key; returning false keeps
        // the SearchView's default handling.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                key = s;
                page = 1;
                getList();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Only clearing the field reloads (unfiltered, from page 1); typing other text
                // sends no request until it is submitted.
                if (s.equals("")){
                    key = s;
                    page = 1;
                    getList();
                }
                return false;
            }
        });
        getBanner();
        getList();
        // Wraps the list field that getList fills and clears.
        mAdapter = new YGZAdapter(list, getContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bound check skips the footer, whose position equals list.size(), and clicks
                // made while the list is empty.
                if (list.size() > 0 && position < list.size()){
                    startActivity(new Intent(getContext(), YXPdetailActivity.class).putExtra("postid", list.get(position).id));
                }
            }
        });
        return view;
    }
    /**
     * Requests banner entries and turns each into a map with "pos", "id" and "image" keys for
     * YImgScrollAdapter.
     */
    private void getBanner() {
        YResultCallback callback = new YResultCallback() {
            @Override
            public void result(final YResultBean res) {
                super.result(res);
                // Cast before the success check, so any reply, failed or not, must be a
                // YBannerBean.
                final YBannerBean ps = (YBannerBean) res;
                if (res.success.equals("1")) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ArrayList<HashMap<String, String>> m_list = new ArrayList<>();

                            for (final YBannerBean.YBannerEntity pe : ps.data.getList()) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("pos", pe.pos);
                                map.put("id", pe.sid);
                                map.put("image", pe.thumb);
                                m_list.add(map);
                            }

                            YImgScrollAdapter imgadapter = new YImgScrollAdapter(getContext(), m_list, mHomeLayout);
                            bannerView.setAdapter(imgadapter);
                            // The page-change listener is given the same adapter that feeds the
                            // pager.
                            PageChangeListener pageListener = new PageChangeListener(imgadapter);
                            bannerView.setOnPageChangeListener(pageListener);
                            bannerView.requestFocus();

                        }
                    });
                }
            }
        };
        YUser.getInstance().banner(callback);
    }
    /**
     * Styles the platform SearchView: hint text, a transparent search plate, and the text color,
     * size and margin of its text field.
     */
    private void initSearchView()
    {
        mSearchView.setQueryHint("请输入搜索内容");
        Class argClass = mSearchView.getClass();
        try {
            // mSearchPlate is a private field of SearchView, reached by reflection; if it is
            // missing, the exception is printed and the rest of the styling still runs.
            Field ownField = argClass.getDeclaredField("mSearchPlate");
            ownField.setAccessible(true);
            View mView = (View) ownField.get(mSearchView);
            mView.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

// 获取editText的控件
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);

        textView.setHintTextColor(0xFFF9D5B7);
        textView.setTextColor(0xFFF9D5B7);
        // setTextSize(float) uses sp, so this is 14 sp; the 3 in the margins below is in pixels.
        textView.setTextSize(14);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 3, 0, 0);
        textView.setLayoutParams(layoutParams);
    }
    /**
     * Requests one page of articles for the current page and key; on success page 1 replaces the
     * list and later pages append to it.
     */
    private void getList() {
        YUser.getInstance().artcileList(String.valueOf(page), key, new YResultCallback() {
            @Override
            public void result(final YResultBean res) {

                if (res.success.equals("1")) {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (page == 1) {
                                list.clear();
                            }
                            // Appends in reply order, and the adapter is notified so the ListView
                            // redraws.
                            list.addAll(res.data.getList());
                            mAdapter.notifyDataSetChanged();
                        }
                    });


                }
            }
        });
    }

    /**
     * Pairs label i of strs with icon i of imgs; the length comes from strs, so imgs needs at
     * least as many entries (5 each here).
     */
    private List<? extends Map<String, ?>> getData() {
        List<Map<String,Object>> list = new ArrayList<>();
        int len = strs.size();
        for (int i = 0; i < len; i++) {
            Map<String,Object> map = new HashMap<>();
            map.put("txt", strs.get(i));
            map.put("img", imgs[i]);
            list.add(map);
        }
        return list;
    }

    /**
     * Icon order must match strs and the grid's click switch, which maps positions 0 to 4 to
     * screens.
     */
    private int[] imgs = { R.mipmap.img_2shouye_yuan1, R.mipmap.img_2shouye_yuan2, R.mipmap.img_fenxiang, R.mipmap.img_huankuantixing, R.mipmap.img_2shouye_yuan3 };
    /**
     * Filled by an anonymous ArrayList subclass whose initializer block adds the five labels in
     * grid order.
     */
    private List<String> strs= new ArrayList<String>() {
        {
            add("卡友百科");

            add("玩赚积分");

            add("分享赚钱");

            add("还款提醒");

            add("办信用卡");

        }
    };

    /**
     * Callback for passing interaction events from this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Forwards the URI only when a listener is set; with none it does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // A countdown started by a reply that came after onStop would tick on without an activity.
        mTimer.cancel();
    }

    /**
     * Uses SimpleAdapter's standard binding; getView returns the parent's view unchanged.
     */
    private class MySimpleAdapter extends SimpleAdapter {
        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                               int[] to) {
            super(context, data, resource, from, to);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           View v= super.getView(position, convertView, parent);
            ImageView im = (ImageView) v.findViewById(R.id.imageView);
            return v;
       }
    }

    /**
     * Runs on the Timer's background thread and posts each tick to the UI thread, where recLen and
     * mTVMS are used.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    // Decremented before display, so from 1800 the first tick shows 1799 s as "00
                    // : 29 : 59".
                    recLen--;
                    formatDuring(recLen * 1000);
                    // Stops at zero and leaves "00 : 00 : 00" shown.
                    if (recLen == 0){
                        mTimer.cancel();
                        mTimer.purge();
                    }
                }
            });
        }
    }
}
