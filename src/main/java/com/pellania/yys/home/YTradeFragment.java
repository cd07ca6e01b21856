/*
 * Fragment that shows, in a ListView, the user's trade entries for one type taken from the param1
 * argument. Every onResume sends a request for page mPage. When it succeeds and the fragment is
 * still attached, the reply replaces mList on the UI thread and the adapter is refreshed. Each row
 * shows the logo, audit badge, name, source, counts and price, plus a rejection reason or
 * settlement time chosen by audit_status. Tapping a row opens YBDViewActivity with the entry's id
 * and the same type, and a host implementing OnFragmentInteractionListener receives the Uri passed
 * to onButtonPressed.
 */
package com.pellania.yys.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment may implement the
 * {@link YTradeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link YTradeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class YTradeFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Created in onCreateView; the reply handler in getlist relies on it, which holds because
     * onResume follows onCreateView.
     */
    private Myadapter mAdapter;
    private ListView mListView;
    /**
     * Shared with the adapter, which reads it for the row count and for each row.
     */
    private List<YRightBean.YRightEntity> mList = new ArrayList<>();
    /**
     * Not changed in this class, so every request asks for page 1.
     */
    private int mPage = 1;
    /**
     * Request type; onCreate replaces it with param1 when arguments exist, and a missing param1
     * then yields null.
     */
    private String mType = "0";

    private OnFragmentInteractionListener mListener;

    public YTradeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YTradeFragment.
     */
    public static YTradeFragment newInstance(String param1, String param2) {
        // The framework restores arguments set on the bundle when the fragment is recreated, and
        // onCreate reads them back.
        YTradeFragment fragment = new YTradeFragment();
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
            // The same value is sent with the list request and passed on as the "type" extra.
            mType = mParam1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the detail screen shows current data.
        getlist();
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
    }

    private void getlist() {
        YRight.getInstance().getMyTradeList(mType, String.valueOf(mPage), new YResultCallback() {
            @Override
            public void result(final YResultBean bean) {
                super.result(bean);
                // Replies whose success is not "1" are dropped, and the current rows stay on
                // screen.
                if (bean.success.equals("1")) {
                    // getActivity() returns null once the fragment is detached; the reply is then
                    // dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Changed on the UI thread, where the adapter reads mList.
                            mList.clear();
                            // The reply's rows replace the old ones entirely, since only one page
                            // is ever loaded.
                            mList.addAll(bean.data.getList());
                            mAdapter.notifyDataSetChanged();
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
        View view = inflater.inflate(R.layout.fragment_ytrade, container, false);
        mListView = (ListView) view.findViewById(R.id.listView);
        // The adapter is given mList itself, so changes to mList show after notifyDataSetChanged.
        mAdapter = new Myadapter(mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Taps on an empty or shrunken list are ignored, as are positions at or beyond the
                // size.
                if (mList.size() > 0) {
                    if (position < mList.size()) {
                        Intent intent = new Intent(getContext(), YBDViewActivity.class);
                        intent.putExtra("id", mList.get(position).id);
                        intent.putExtra("type", mType);
                        startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Does nothing when the host activity does not implement the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            // Only hosts implementing the interface are kept; with any other host mListener stays
            // null.
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no reference to the old activity.
        mListener = null;
    }

    /**
     * Implemented by activities that contain this fragment to allow an
     * interaction in this fragment to be communicated to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    class Myadapter extends BaseAdapter {
        /**
         * Receives mList from onCreateView; getCount and getView read mList directly, which is the
         * same list.
         */
        private List<YRightBean.YRightEntity> list;

        public Myadapter(List<YRightBean.YRightEntity> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            // The click handler in onCreateView works from the position, so these two values are
            // not read there.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Viewholder viewholder = null;
            // A new row is inflated only when the ListView offers no recycled view, and the holder
            // is kept in the view's tag so later binds skip the lookups.
            if (view == null) {
                viewholder = new Viewholder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.right_item2, null);
                viewholder.mImageView = (ImageView) view.findViewById(R.id.imageView1);
                viewholder.mImageView2 = (ImageView) view.findViewById(R.id.imageView2);
                viewholder.mTips = (TextView) view.findViewById(R.id.textView);
                viewholder.mNote = (TextView) view.findViewById(R.id.textView0);
                viewholder.mTitle = (TextView) view.findViewById(R.id.textView1);
                viewholder.mFrom = (TextView) view.findViewById(R.id.textView2);
                viewholder.mPrice = (TextView) view.findViewById(R.id.textView3);
                viewholder.mNum = (TextView) view.findViewById(R.id.textView4);
                view.setTag(viewholder);
            } else {
                viewholder = (Viewholder) view.getTag();
            }
            YRightBean.YRightEntity bean = mList.get(position);
            if (bean.logo != null) {
                Glide.with(getActivity()).load(bean.logo).into(viewholder.mImageView2);
            }
            // Recycled rows may carry earlier state, so visibility is set again on each bind.
            viewholder.mImageView.setVisibility(View.VISIBLE);
            switch (bean.audit_status) {
                case 0:
                    viewholder.mImageView.setImageResource(R.mipmap.img_quanyimaimai_wodemaidan_chenggong2);
                    break;
                case 1:
                    viewholder.mImageView.setImageResource(R.mipmap.img_quanyimaimai_wodemaidan_chenggong);
                    break;
                case -1:
                    viewholder.mImageView.setImageResource(R.mipmap.img_quanyimaimai_wodemaidan_chenggong3);
                    break;
            }
            viewholder.mTitle.setText(bean.name);
            viewholder.mFrom.setText(bean.source);
            if (Float.valueOf(bean.price) != 0) {
                viewholder.mPrice.setText(bean.price);
            }
            SpannableString light = new SpannableString(bean.num);
            light.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)), 0, bean.num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewholder.mNum.setText("剩余:" + bean.join_num + "/" + bean.num);
            viewholder.mPrice.setText(bean.price + "元");
            // -1 shows the rejection reason from audit_remarks, 0 shows the settlement time from
            // remain_format, and any other status hides both views; setting visibility in every
            // branch undoes what a recycled row showed before.
            switch (bean.audit_status) {
                case -1:
                    viewholder.mTips.setText("驳回原因");
                    viewholder.mNote.setText(bean.audit_remarks);
                    viewholder.mTips.setVisibility(View.VISIBLE);
                    viewholder.mNote.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    viewholder.mTips.setText("结算时间");
                    viewholder.mNote.setText(bean.remain_format);
                    viewholder.mTips.setVisibility(View.VISIBLE);
                    viewholder.mNote.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewholder.mTips.setVisibility(View.GONE);
                    viewholder.mNote.setVisibility(View.GONE);
                    break;
            }
            return view;
        }

        class Viewholder {
            ImageView mImageView;
            ImageView mImageView2;
            TextView mTips;
            TextView mNote;
            TextView mTitle;
            TextView mFrom;
            TextView mPrice;
            TextView mNum;
        }
    }
}
