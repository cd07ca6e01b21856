/*
 * Shows one audit list for a given id and type, fetched through YRight and drawn by an inner
 * BaseAdapter over the shared mList. newInstance packs type and id into arguments, onCreate
 * unpacks them, onCreateView builds the list and buttons, and each onResume refetches the rows.
 * Tapping a row either opens YBDDetailActivity directly or, for an unviewed row, first shows a
 * popup naming the submitter. Each row's status line depends on mType: a deadline for "0", the
 * audit outcome for "1", blank otherwise.
 */
package com.pellania.yys.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;

import java.util.ArrayList;
import java.util.List;

public class YCheckFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Selects which list the server returns and which status text each row shows; the host
     * activity passes "0", "1" or "2".
     */
    private String mType = "0";
    /**
     * Sent as a string, so page 1 goes out as "1".
     */
    private int mPage = 1;
    private String status,remark;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private ListView mListView;
    private Myadapter mAdapter;
    /**
     * Shared with Myadapter, which counts and binds from this list; it is cleared and refilled
     * only inside getlist, on the UI thread.
     */
    private List<YRightBean.YRightEntity> mList = new ArrayList<>();
    private Button mBtnPass,mBtnReject;
    private String id;

    public YCheckFragment() {
        // Required empty public constructor
    }

    /**
     * Type and id travel in the argument Bundle rather than constructor parameters because the
     * system re-creates fragments through the empty constructor.
     */
    public static YCheckFragment newInstance(String param1, String param2) {
        YCheckFragment fragment = new YCheckFragment();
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
            // param1 is the type and param2 the id; without arguments mType stays "0" and id stays
            // null.
            mType = mParam1;
            id = mParam2;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume rather than once in onCreate means a row opened in the detail
        // screen shows its new state when the user comes back.
        getlist();
    }

    private void getlist() {
        // The reply replaces the whole list rather than appending, so only page mPage is ever
        // shown.
        YRight.getInstance().getTradeList(id, mType, mPage + "", new YResultCallback() {
            @Override
            public void result(YResultBean resultBean) {
                super.result(resultBean);
                // On any other result the previous rows stay on screen.
                // A reply after the fragment has left its activity is dropped.
                if (resultBean.success.equals("1") && getActivity() != null) {
                    // The adapter reads mList, so it is changed and announced on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.clear();
                            mList.addAll(resultBean.data.getList());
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
        View view = inflater.inflate(R.layout.fragment_ycheck, container, false);
        mListView = (ListView) view.findViewById(R.id.listView);
        mBtnPass = (Button) view.findViewById(R.id.button1);
        mBtnReject = (Button) view.findViewById(R.id.button2);

        mBtnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the audit request; the reply only reaches the base callback, and the list
                // is not refetched here.
                YRight.getInstance().signAudit(id, status, remark, new YResultCallback() {
                    @Override
                    public void result(YResultBean resultBean) {
                        super.result(resultBean);
                    }
                });
            }
        });

        mBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The adapter is given mList itself, so later changes to mList appear after
        // notifyDataSetChanged.
        mAdapter = new Myadapter(mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A tap can arrive after a refetch has shrunk the list, so the position is checked
                // against the current size before indexing.
                if (mList.size() > 0 && position < mList.size()) {
                    popPass(position);
                }
            }
        });

        return view;
    }

    private void popPass(final int position) {
        YRightBean.YRightEntity data = mList.get(position);
        // Compared as text: only exactly "0" takes the popup path, while the adapter treats any
        // value above zero as viewed.
        if (data.viewtime.equals("0")) {
            View customView = getActivity().getLayoutInflater().inflate(R.layout.pop_view, null);
            // The last argument makes the popup focusable, so it takes input ahead of the list
            // beneath it.
            final PopupWindow pop = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop.setTouchable(true);
            pop.setOutsideTouchable(true);
            pop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            ((TextView) customView.findViewById(R.id.textView1)).setText("提交人：" + data.nickname);
            customView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                }
            });
            customView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same detail screen as the direct path below, then closes the
                    // popup.
                    startActivity(new Intent(getContext(), YBDDetailActivity.class).putExtra("id", mList.get(position).id));
                    pop.dismiss();
                }
            });
        } else {
            startActivity(new Intent(getContext(), YBDDetailActivity.class).putExtra("id", mList.get(position).id));
        }


    }

    /**
     * Binds rows from mList; entries holds the same list reference, but getCount and getView read
     * mList.
     */
    class Myadapter extends BaseAdapter {
        private List<YRightBean.YRightEntity> entries;

        public Myadapter(List<YRightBean.YRightEntity> entries) {
            this.entries = entries;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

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
            Viewholder vh;
            // Child views are looked up only for a freshly inflated row; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                vh = new Viewholder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.right_item1, null);
                vh.mImageView = (ImageView) convertView.findViewById(R.id.imageView1);
                vh.mImageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
                vh.mTitle = (TextView) convertView.findViewById(R.id.textView1);
                vh.mFrom = (TextView) convertView.findViewById(R.id.textView2);
                vh.mPrice = (TextView) convertView.findViewById(R.id.textView3);
                vh.mNum = (TextView) convertView.findViewById(R.id.textView4);
                vh.mDate = (TextView) convertView.findViewById(R.id.textView);
                vh.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(vh);
            } else {
                vh = (Viewholder) convertView.getTag();
            }
            YRightBean.YRightEntity data = mList.get(position);
            // Every field is set on each bind because a recycled row still carries the previous
            // row's state.
            vh.checkbox.setVisibility(View.INVISIBLE);
            vh.mImageView.setVisibility(View.INVISIBLE);
            vh.mImageView2.setVisibility(View.INVISIBLE);
            vh.mTitle.setText("提交者：" + data.nickname);
            vh.mFrom.setText("兑换码：" + data.coupon);
            // The deadline text is the default; case "1" overwrites it only for audit_status 1 or
            // -1, so a row with status 0 keeps the deadline line.
            vh.mDate.setText("审核到期日\n" + data.remain_format);
            switch (mType) {
                case "0":
                    vh.mDate.setText("审核到期日\n" + data.remain_format);
                    break;
                case "1":
                    if (data.audit_status == 1) {
                        vh.mDate.setText("审核成功");
                    } else if (data.audit_status == -1) {
                        vh.mDate.setText("审核失败");
                    }
                    break;
                // Any other type, such as "2", clears the date line.
                default:
                    vh.mDate.setText("");
                    break;
            }

            // viewtime is parsed as an int: "3" gives "已查看" with the first colour pair, while "0"
            // or less gives "未查看" in indicatorRed; a non-numeric value throws
            // NumberFormatException.
            String see = Integer.valueOf(data.viewtime) > 0 ? "已查看" : "未查看";
            SpannableString ss = new SpannableString(see);
            if (Integer.valueOf(data.viewtime) > 0) {
                ss.setSpan(new ForegroundColorSpan(0xFF12A978), 0, see.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new BackgroundColorSpan(0xFFB8FAD0), 0, see.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.indicatorRed)), 0, see.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new BackgroundColorSpan(0xFFFFF4EC), 0, see.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            vh.mNum.setText(ss);
            // The price view is restyled on each bind so it shows the submit time as small,
            // normal-weight text.
            vh.mPrice.setTextColor(0xFF9F9F9F);
            vh.mPrice.setTextSize(10.3f);
            vh.mPrice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            vh.mPrice.setText("提交时间：" + data.submittime);

            return convertView;
        }

        class Viewholder {
            TextView mNum;
            TextView mPrice;
            TextView mDate;
            TextView mTitle;
            TextView mFrom;
            ImageView mImageView, mImageView2;
            CheckBox checkbox;
        }
    }

    /**
     * Forwards only when the host activity implements the listener; otherwise the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, which
        // onButtonPressed tolerates.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached fragment from holding on to its old activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
