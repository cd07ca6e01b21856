/*
 * Builds the "mine" tab: a header with the user's avatar, nickname, invite code and balances, a
 * row of shortcut views that open other activities, and a menu list whose rows depend on the
 * user's openid and on the app config. onCreateView binds the views and calls setOnlistener, which
 * wires every click and builds the list once from getData. onResume refreshes the header from
 * cached user info and then asks the server for fresh balances. getData and the item click handler
 * must make the same decisions about hidden rows, because the click handler maps a visible row
 * position back to its index in the full menu.
 */
package com.pellania.yys.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YMainActivity;
import com.pellania.yys.YProtocolActivity;
import com.pellania.yys.YQRCodeActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.account.YUser;
import com.pellania.yys.cs.CSHelper;
import com.pellania.yys.record.YRecActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YMineFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Only onButtonPressed reads this listener, and it does nothing while the field is null;
     * onDetach sets it back to null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Menu labels in full order. Index i here is the case number in the item click switch. getData
     * removes and appends entries in a copy, so each call starts from the full list.
     */
    private List<String> strs = new ArrayList<String>() {
        {
            add("绑定微信公众号");
            add("刷卡记录");
            add("我的收藏");
            add("微信客服");
            add("激活返现专属客服");
            add("代理加盟");
        }
    };
    private ImageView mIV, mIVQR;
    private TextView mTVSet, mTVMoney, mTVMoney2, mTVNickName, mTVInviteCode,mTVMoneyFrozon;
    private TextView mTVUnPay, mTVUnDelivery, mTVUnEvaluate;
    private ListView mListView;
    private ListAdapter mAdapter;
    /**
     * Seven icons against six labels: indices 0 to 5 match the entries of strs, and index 6 is the
     * icon for the 投诉客服 row that getData may append.
     */
    private int[] imgs = {R.mipmap.weixin,
            R.mipmap.img_wode_gongju1,
            R.mipmap.img_wode_gongju3,
            R.mipmap.img_wode_gongju4,
            R.mipmap.img_wode_gongju5,
            R.mipmap.img_wode_gongju6,
            R.mipmap.img_gerenzhongxin_tousukefu};

    public YMineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YMineFragment.
     */
    public static YMineFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than fields, so the system can pass them back to
        // onCreate when it recreates the fragment.
        YMineFragment fragment = new YMineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor, so both params
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Without cached info the header keeps whatever it showed before.
            if (YUser.getInstance().getInfo() != null) {
                mTVNickName.setText(YUser.getInstance().getInfo().getNickname());
                mTVInviteCode.setText("我的邀请码（ID）："
                        + YUser.getInstance().getInfo().getId());
                // An empty avatar URL shows the bundled default picture instead of a Glide load.
                if (!YUser.getInstance().getInfo().getAvatar().equals(""))
                    Glide.with(getActivity()).load(YUser.getInstance().getInfo()
                            .getAvatar()).into(mIV);
                else
                    mIV.setImageResource(R.mipmap.img_wode_touxiang);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fills the header from cached info right away, then the request below updates the
        // balances when its reply arrives.
        onHiddenChanged(false);
        YUser.getInstance().getInfo(new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                // The fragment may have left its activity before the reply came.
                if (getActivity() == null) {
                    return;
                }
                // Only a success of "1" updates the text, and the change is posted to the UI
                // thread because this code does not assume the callback runs there.
                if (bean.success.equals("1")) {
                    float deposit=YUser.getInstance().getUserInfo().deposit;
                    float    frozenMoney=YUser.getInstance().getUserInfo().frozen_money;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTVMoney2.setText(YUser.getInstance().getUserInfo().getMoney());
                            mTVMoneyFrozon.setText(YUser.getInstance().getUserInfo().dongjie);
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ymine, container, false);
        // All views must be found before setOnlistener runs, since it attaches listeners to them
        // and sets the list adapter.
        this.mListView = (ListView) view.findViewById(R.id.listView);
        mTVSet = (TextView) view.findViewById(R.id.textView3);
        mTVMoney = (TextView) view.findViewById(R.id.textView10);
        mTVMoney2 = (TextView) view.findViewById(R.id.textView11);
        mTVMoneyFrozon=(TextView) view.findViewById(R.id.textView111);
        mTVNickName = (TextView) view.findViewById(R.id.textView);
        mTVInviteCode = (TextView) view.findViewById(R.id.textView2);
        mIV = (ImageView) view.findViewById(R.id.imageView);
        mIVQR = (ImageView) view.findViewById(R.id.imageViewQR);
        mTVUnDelivery = (TextView) view.findViewById(R.id.textView6);
        mTVUnPay = (TextView) view.findViewById(R.id.textView5);
        mTVUnEvaluate = (TextView) view.findViewById(R.id.textView7);
        view.findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YMainActivity.class);
                // Opens the main activity on the share tab.
                intent.putExtra("index", YMainActivity.INDEX_SHARE);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.relativeLayout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), YFundDetailActivity.class));
            }
        });
        // getData is called only here, so the menu reflects the openid and config that exist when
        // the view is created; onResume does not rebuild it.
        setOnlistener();
        return view;
    }

    private void setOnlistener() {
        mIVQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), YQRCodeActivity.class));
            }
        });
        mTVMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), YFundDetailActivity.class));
            }
        });
          // The three order shortcuts open YMallActivity and differ only in the "index" extra, 0,
          // 1 and 2, in the order unpaid, undelivered, unevaluated.
          mTVUnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YMallActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });
        mTVUnDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YMallActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
            }
        });
        mTVUnEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), YMallActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
            }
        });
        mIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), YMyDataActivity.class));
            }
        });
        mTVNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), YMyDataActivity.class));
            }
        });
        mTVInviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), YMyDataActivity.class));
            }
        });
        mTVSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), YSetActivity.class));
            }
        });
        // Each map from getData supplies "img", "txt" and "txt1", which fill the row's image and
        // two text views in that order.
        mAdapter = new SimpleAdapter(getActivity(),
                getData(),
                R.layout.list_item_mine,
                new String[]{"img", "txt", "txt1"},
                new int[]{R.id.imageView, R.id.textView, R.id.textView1});
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the bind item is not listed once an openid exists
                if (!YUser.getInstance().getUserInfo().getOpenid().equals("")) {
                    position += 1;
                }
                // With official "1" the 代理加盟 row (case 5) is not listed, so later rows move up one.
                if (YUser.getInstance().getConfig().getOfficial().equals("1") && position >= 5) {
                    position += 1;
                }
                // Example with an openid set and official "1": the rows are 刷卡记录, 我的收藏, 微信客服,
                // 激活返现专属客服, 投诉客服; tapping row 4 becomes 5 after the openid shift and then 6,
                // reaching case 6.
                switch (position) {
                    // The braces scope this intent so case 5 can declare its own intent variable.
                    case 0: {
                        Intent intent = new Intent(getActivity(), YProtocolActivity.class);
                        intent.putExtra("html", YUrl.ZIXUN + "7");
                        startActivity(intent);
                    }
                    break;
                    case 1:
                        //刷卡记录
                        startActivity(new Intent(getContext(), YRecActivity.class));
                        break;
                    case 2:
                        //我的收藏
                        startActivity(new Intent(getActivity(), YMyCollectActivity.class));
                        break;
                    case 3:
                        //微信客服
                        Map<String, Object> params = new HashMap<>();
                        params.put("cs", YUser.getInstance().getConfig().getWeixin());
                        CSHelper.getInstance().addCS(getContext(), params);
                        break;
                    case 4:
                        //激活返现专属客服
                        Map<String, Object> params2 = new HashMap<>();
                        params2.put("cs", YUser.getInstance().getConfig().getWeixin4());
                        CSHelper.getInstance().addCS(getContext(), params2);
                        break;
                    case 5://代理加盟
                        Intent intent= new Intent(getActivity(), YProtocolActivity.class);
                        intent.putExtra("html", YUrl.ZIXUN + "31");
                        startActivity(intent);
                        break;

                    case 6://投诉客服
                        // Row 6 exists only when getData appended 投诉客服, which needs a non-empty
                        // tsqq.
                        YUser.getInstance()
                                .jionQQ(getActivity(), YUser.getInstance().getConfig().getTsqq());
                        break;
                }
            }
        });
    }

    /**
     * Builds one map per visible row, pairing labels from strs, extra texts from txt1 and icons
     * from imgs, after dropping or adding rows in a fixed order: the official config first, then
     * the complaint row, then the bind row.
     */
    private List<HashMap<String, Object>> getData() {
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        // Works on a copy so that removals never change the field shared by later calls.
        List<String> strs = new ArrayList<String>(this.strs);
        HashMap<String, Object> item;
        int[] icons = imgs;
        // Seven extra texts in the same order as imgs; only the two customer-service rows show
        // their account id in brackets after the label.
        List<String> txt1 = new ArrayList<String>() {
            {
                add("");
                add("");
                add("");
                add("  （" + YUser.getInstance().getConfig().getWeixin() + "）");
                add("  （" + YUser.getInstance().getConfig().getWeixin4() + "）");
                add("");
                add("");
            }
        };
        // Example with official "1" and a non-empty tsqq but no openid: six rows, the last being
        // 投诉客服 with imgs[6], and the other five using imgs[0] to imgs[4].
        if (YUser.getInstance().getConfig().getOfficial().equals("1")) {
            strs.remove(strs.size() - 1);
            txt1.remove(txt1.size() - 1);
            // The 代理加盟 icon goes with its row, so the complaint icon follows 激活返现专属客服.
            // copyOf leaves imgs untouched, so a later call still starts from all seven icons.
            icons = Arrays.copyOf(imgs, imgs.length - 1);
            icons[icons.length - 1] = imgs[imgs.length - 1];
        }
        //投诉渠道
        if (YUser.getInstance().getConfig() != null
                && !(YUser.getInstance().getConfig().getTsqq().equals(""))) {
            strs.add("投诉客服");
            txt1.add("");
        }
        // A non-empty openid drops the bind row from labels, texts and icons together, so the
        // three stay aligned by index.
        if (!YUser.getInstance().getUserInfo().getOpenid().equals("")) {
            strs.remove(0);
            txt1.remove(0);
            icons = Arrays.copyOfRange(icons, 1, icons.length);
        }
        // The loop runs over strs only; txt1 can hold one more entry than strs (seven against six
        // when official is "1" and tsqq is set), and that last entry is left unused.
        for (int i = 0; i < strs.size(); i++) {
            item = new HashMap<>();
            item.put("txt", strs.get(i));
            item.put("txt1", txt1.get(i));
            item.put("img", icons[i]);
            data.add(item);
        }
        return data;
    }

    /**
     * Forwards the Uri only while a listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach keeps the fragment from holding on to its activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
