/*
 * Shows a paged list of tasks in a RecyclerView whose last row is a loading footer, fetched from
 * YRight with the type taken from the first argument. The scroll listener requests the next page
 * when the end of the list comes into view, and getList merges each reply on the UI thread. page,
 * loading and scrollCount are shared by the scroll listener, the reply handler, onResume and
 * onHiddenChanged, and together they keep one request in flight at a time. The inner adapter reads
 * list2 and type directly, so both must change only on the UI thread before it is notified.
 */
package com.pellania.yys.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.RecyclerItemClickListener;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YSimpleDividerDecoration;
import com.pellania.yys.util.YDpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class YShougouFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private RecyclerView mRecyclerView;
    private ImageView mIVZD;
    private OnFragmentInteractionListener mListener;
    /**
     * Page most recently requested: the scroll listener raises it before each request, a failed
     * reply lowers it, and onResume or onHiddenChanged resets it to 1.
     */
    private int page = 1;
    /**
     * Built with the fragment rather than in onCreateView, so it keeps list2 and the footer across
     * view re-creation.
     */
    private MyAdapter adapter = new MyAdapter();
    private LinearLayoutManager mLayoutManager;
    /**
     * Rows shown by the adapter, in order; page 1 replies replace them and later pages append to
     * them.
     */
    private List<YRightBean.YRightEntity> list2 = new ArrayList<>();
    /**
     * While set, scrolling to the end asks for no new page.
     */
    private boolean loading = false;
    private String mParam1;
    private String mParam2;
    /**
     * Status filter sent with each request; the adapter also uses it to choose the tip label and
     * the detail screen's status. It is replaced by the first argument whenever arguments are set.
     */
    private String type = "0";

    public YShougouFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YShougouFragment.
     */
    public static YShougouFragment newInstance(String param1, String param2) {
        YShougouFragment fragment = new YShougouFragment();
        // Values go into the arguments bundle so that onCreate can read them back, including when
        // the system recreates the fragment.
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
            // Only the first argument affects behavior: it becomes the request type. The second is
            // stored and not read again.
            type = mParam1;
        }
    }

    /**
     * Scroll state kept between onScrolled calls. scrollCount is the item count at the moment the
     * last page request was made, or the emptied list's count once page 1 has replaced it.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems, scrollCount;

    /**
     * Requests the page held in page for the current type, then merges the reply on the UI thread.
     * Callers set page and loading before calling it.
     */
    public void getList() {
        // The page this request asks for; the reply is read against it, not against page.
        final int p = page;
        YRight.getInstance().getMyTaskList(type, p + "", new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                final YRightBean pro = (YRightBean) bean;
                // A reply with no data or no list is dropped without touching page or loading.
                if (pro.data != null && pro.data.getList() != null) {
                    // A reply that arrives after the fragment has left its activity is discarded.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed reply gives its page back and releases loading, so the
                            // next scroll to the end asks for it again.
                            if (!pro.success.equals("1")) {
                                page--;
                                loading = false;
                                return;
                            }
                            // Page 1 replaces the list; any later page is appended to it. The
                            // count the next page's rows are measured against starts over too.
                            if (p == 1) {
                                list2.clear();
                                // Example: the list was just cleared, so the count is the footer
                                // only, 1. A page of 10 rows raises the count to 11, and the next
                                // onScrolled sees 11 > 1 and releases loading.
                                scrollCount = adapter.getItemCount();
                            }
                            list2.addAll(pro.data.getList());
                            // A full refresh is used because a page 1 reply may have removed rows
                            // as well as added them.
                            adapter.notifyDataSetChanged();
                            Integer.valueOf(pro.data.totalpage);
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
        View view = inflater.inflate(R.layout.fragment_yshougou, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Vertical and not reversed. Its child count and first visible position feed the
        // end-of-list check below.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(adapter);
        // Inflated against the list for its layout parameters but not attached to it. The adapter
        // then shows it as its last position.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.loadlayout, mRecyclerView, false);
        adapter.setFooterView(footerView);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The 7dp gap between rows is converted to pixels for this screen's density.
        mRecyclerView.addItemDecoration(new YSimpleDividerDecoration(
                getContext(), YDpUtil.dip2px(getContext(), 7.0f), R.color.colorGray3));
        // Both callbacks are empty. Row taps are handled by the listeners that onBindViewHolder
        // sets on each row.
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                })
        );
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                if (!loading) {
                    // Example: with 11 items (10 rows and the footer), a first visible position of
                    // 4 and 7 children on screen give 7 + 4 = 11 >= 11. The footer is in view, so
                    // the next page is requested.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = true;
                        // Records the count at request time, so that loading is released only once
                        // items grow beyond it.
                        scrollCount = totalItemCount;

                        //加载新的数据
                        page++;
                        getList();

                    }
                }
                // The guard is released only when the item count grows past the recorded count, or
                // by a failed reply. A page that adds no items leaves loading set, and no further
                // page is requested.
                if (totalItemCount > scrollCount) {
                    loading = false;
                }
                // The back-to-top image appears once the first visible position is past 1.
                if (pastVisiblesItems > 1) {
                    mIVZD.setVisibility(View.VISIBLE);
                }
                else {
                    mIVZD.setVisibility(View.INVISIBLE);
                }
            }
        });

        // The scroll listener uses this image. It is assigned here, before the view is returned
        // and laid out, so onScrolled finds it set.
        mIVZD = (ImageView) view.findViewById(R.id.imageView10);
        mIVZD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first row without a smooth scroll.
                mRecyclerView.scrollToPosition(0);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment reloads from the first page, replacing what was shown.
        // Loading stays locked until that page arrives, measured against the count shown now.
        page = 1;
        loading = true;
        scrollCount = adapter.getItemCount();
        getList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment reloads from page 1 in the same way onResume does.
        if (!hidden) {
            page = 1;
            loading = true;
            scrollCount = adapter.getItemCount();
            getList();
        }
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only when the host activity implements the listener interface.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, and onButtonPressed
        // then does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Optional callback for activities hosting this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Maps each entry of list2 to a row and shows the footer view as one extra row after them.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        public static final int TYPE_FOOTER = 1;  //底部footview
        public static final int TYPE_NORMAL = 2;  //普通布局
        private View mFooterView;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mFooterView != null && viewType == TYPE_FOOTER) {
                return new MyViewHolder(mFooterView);
            } else {
                return new MyViewHolder(LayoutInflater.from(getActivity()).
                        inflate(R.layout.right_item3, parent, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is reported as the footer. getItemCount adds one position for the
            // footer, so every position before it is a row of list2.
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL;
            }


        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // The footer has no data. Only the positions before it index into list2.
            if (getItemViewType(position) == TYPE_FOOTER) {
                return;
            }
            YRightBean.YRightEntity data = list2.get(position);

            if (data.logo != null) {
                Glide.with(getActivity()).load(data.logo).into(holder.mImageView2);
            }

            holder.mTitle.setText(data.name);
            holder.mFrom.setText(data.source);
            if (Float.valueOf(data.price) != 0.00f)
                holder.mPrice.setText(data.price);

            SpannableString num = new SpannableString(data.num);
            num.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)), 0, data.num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Shows join_num over num, for example "剩余:3/10".
            holder.mNum.setText("剩余:" + data.join_num + "/" + data.num);
            holder.mPrice.setText(data.price + "元");
            holder.mPercent.setVisibility(View.VISIBLE);

            // Types "1" and "2" have their own label. Any other value, including the default "0",
            // gets the delisted label.
            String sta = "";
            switch (type) {
                case "1":
                    sta = "暂停中";
                    break;
                case "2":
                    sta = "再发一单";
                    break;
                default:
                    sta = "下架";
            }
            holder.mTips.setText(sta);
            DecimalFormat df = new DecimalFormat("#");
            // Completion percentage with no decimals. Example: finish_num "1" and num "3" give
            // 33.33…, which the pattern "#" prints as "完成\n33%".
            holder.mPercent.setText("完成\n" + df.format(Double.parseDouble(data.finish_num) / Double.parseDouble(data.num) * 100) + "%");

            holder.mViewBD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time, so the click checks that the list has not
                    // shrunk below it since.
                    if (position < list2.size()) {
                        Intent intent = new Intent(getActivity(), YCheckActivity.class);
                        intent.putExtra("id", list2.get(position).id);
                        // This type extra is the fixed int 1, not the fragment's string type.
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                }
            });


            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < list2.size()) {
                        // Types "0" and "1" open the detail screen with STATUS_DOWN and "2" opens
                        // it with STATUS_AGAIN. Any other type does nothing on tap.
                        switch (type) {
                            case "0": {
                                Intent intent = new Intent(getContext(), YRightDetailActivity.class);
                                intent.putExtra("id", list2.get(position).id);
                                intent.putExtra("status", YRightDetailActivity.STATUS_DOWN);
                                startActivity(intent);
                            }
                            break;
                            case "1": {
                                Intent intent = new Intent(getContext(), YRightDetailActivity.class);
                                intent.putExtra("id", list2.get(position).id);
                                intent.putExtra("status", YRightDetailActivity.STATUS_DOWN);
                                startActivity(intent);
                            }
                            break;
                            case "2": {
                                Intent intent = new Intent(getContext(), YRightDetailActivity.class);
                                intent.putExtra("id", list2.get(position).id);
                                intent.putExtra("status", YRightDetailActivity.STATUS_AGAIN);
                                startActivity(intent);
                            }
                            break;

                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Example: 10 rows with a footer set give a count of 11.
            int begin = list2.size();
            if (mFooterView != null) {
                begin++;
            }
            return begin;
        }

        /**
         * 设置FooterView
         */
        public void setFooterView(View footerView) {
            this.mFooterView = footerView;
            // Reports an insertion at the new last position, which is the footer just added.
            notifyItemInserted(getItemCount() - 1);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView mTitle, mFrom, mViewBD, mPrice, mNum, mTips, mPercent;
            ImageView mImageView2;
            RelativeLayout rl;

            public MyViewHolder(View itemView) {
                super(itemView);
                // A footer holder leaves its view fields null. onBindViewHolder returns before
                // using them for the footer position.
                if (itemView == mFooterView)
                    return;

                mTips = (TextView) itemView.findViewById(R.id.textView8);
                mTitle = (TextView) itemView.findViewById(R.id.textView1);
                mFrom = (TextView) itemView.findViewById(R.id.textView2);
                mViewBD = (TextView) itemView.findViewById(R.id.textView0);
                rl = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
                mPercent = (TextView) itemView.findViewById(R.id.textView7);
                mImageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
                mPrice = (TextView) itemView.findViewById(R.id.textView3);
                mNum = (TextView) itemView.findViewById(R.id.textView4);
            }
        }
    }
}
