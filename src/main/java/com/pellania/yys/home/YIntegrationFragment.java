package com.pellania.yys.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YProCommentActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YShareWindow;
import com.pellania.yys.YUrl;
import com.pellania.yys.account.YBankBean;
import com.pellania.yys.account.YBankEntity;
import com.pellania.yys.account.YUser;
import com.pellania.yys.cs.CSHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the list of banks on the left and the points page of the selected bank in a web view.
 * Use the {@link YIntegrationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class YIntegrationFragment extends android.support.v4.app.Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private ListView mlistView;
    private List<YBankEntity> list = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Index of the bank shown in the web view. The share and comment handlers read list.get(pos)
     * once the list holds banks. Each new view sets it back to 0, which matches the first bank that
     * getbanks() loads and the new adapter highlights.
     */
    private int pos = 0;
    private WebView mWebView;
    private TextView mTVComment, mTVChat, mTVShare;
    public YIntegrationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YIntegrationFragment.
     */
    public static YIntegrationFragment newInstance(String param1, String param2) {
        YIntegrationFragment fragment = new YIntegrationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_yintegration, container, false);
        mlistView = (ListView) view.findViewById(R.id.listView);
        mWebView = (WebView) view.findViewById(R.id.webView);
        mTVComment = (TextView) view.findViewById(R.id.textView12);
        mTVChat = (TextView) view.findViewById(R.id.textView13);
        mTVShare = (TextView) view.findViewById(R.id.textView11);
        if (YUser.getInstance().getConfig() != null) {
            // The configured profit is parsed as a float and truncated for the label, so "12.8"
            // shows as "分享赚12".
            float f = Float.valueOf(YUser.getInstance().getConfig().getProfit_first());
            mTVShare.setText("分享赚" + (int) f);
        }
        mTVShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link is BANK_JIFEN_SHARE + user id + "/" + bank id, and the title
                // carries the bank name. Both come from the bank at pos; before the banks have
                // loaded, or without a logged-in user, there is nothing to share.
                if (list.isEmpty() || YUser.getInstance().getUserInfo() == null)
                    return;
                new YShareWindow.Builder(getContext())
                        .create(YUrl.BANK_JIFEN_SHARE + YUser.getInstance().getUserInfo().getId() + "/" + list.get(pos).getId(), "玩赚积分-" + list.get(pos).bank);

            }
        });
        mTVComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.isEmpty())
                    return;
                Intent intent = new Intent(getContext(), YProCommentActivity.class);
                // The comment screen gets the id of the currently selected bank.
                intent.putExtra("id",list.get(pos).getId());
                intent.putExtra("type", YProCommentActivity.TYPE.DEF);
                startActivity(intent);
            }
        });
        mTVChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                // Without a config the customer-service popup shows its default id.
                map.put("cs", YUser.getInstance().getConfig() == null ? null : YUser.getInstance().getConfig().getWeixin());
                CSHelper.getInstance().addCS(getContext(), map);
            }
        });
        // The adapter wraps this same list instance, so the clear/addAll in getbanks() shows up
        // after notifyDataSetChanged().
        adapter = new MyAdapter(getContext(), R.layout.jifen_list_item, list);
        pos = 0;
        mlistView.setAdapter(adapter);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The selection is stored in the adapter and then invalidated, so every visible
                // row rebinds its highlight, not just the clicked one.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
                // Keeps pos in step with the highlighted row so that share and comment act on the
                // bank just clicked.
                pos = position;
                mWebView.loadUrl(YUrl.BANK_JIFEN + list.get(position).getId());
            }
        });
        getbanks();
        return view;
    }

    private void getbanks() {
        YUser.getInstance().getShortBanks(new YResultCallback() {
            @Override
            public void result(YResultBean result) {
                super.result(result);

                final YBankBean bankBean = (YBankBean) result;
                // The list is replaced only on success "1" with a non-empty result. Otherwise the
                // list and web view keep what they showed before.
                // A reply after the fragment has left its activity is dropped.
                if (bankBean.success.equals("1") && getActivity() != null) {
                    if (bankBean.data.getList().size() > 0) {
                        // The list and view updates are posted to the UI thread because the
                        // adapter, the list view and web view must be touched there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list.clear();
                                list.addAll(bankBean.data.getList());
                                // Opens the first bank's page, which matches the default selection
                                // of row 0.
                                mWebView.loadUrl(YUrl.BANK_JIFEN + list.get(0).getId());
                                adapter.notifyDataSetChanged();
                            }
                        });

                    }
                }
            }
        });
    }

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
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

    }

    /**
     * Highlights the selected bank row. It casts each row view to TextView, so the item layout's
     * root must be a TextView.
     */
    class MyAdapter extends ArrayAdapter<YBankEntity> {
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        /**
         * Defaults to 0 so the first bank is highlighted before any click.
         */
        private int selectedPosition = 0;
/**
 * @param resource The resource ID for a layout file containing a TextView to use when
 *                 instantiating views.
 */
public MyAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<YBankEntity> objects) {
        super(context, resource, objects);
        }

@NonNull
@Override
public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The superclass inflates a new row or reuses convertView. Both branches below set the
        // background, the text colour and the drawable, so a recycled row never keeps the other
        // state.
        View v=super.getView(position, convertView, parent);

        if(selectedPosition==position){
            v.setBackgroundResource(R.color.colorWhite);
            ((TextView)v).setTextColor(getResources().getColor(R.color.colorOrange));
            ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shuxian,0,0,0);
        }else{
            v.setBackgroundResource(R.color.colorGray3);
            ((TextView) v).setTextColor(getResources().getColor(R.color.colorTextBlack));
            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The text is set from entity.bank, replacing whatever the superclass bound.
        YBankEntity entity = getItem(position);

        ((TextView) v).setText(entity.bank);
        return v;

        }

class Viewholder{
    TextView textView;
}
}
}
