/*
 * Shows a list of entries fetched page by page from YRight in a RecyclerView whose last row is a
 * footer. onCreateView wires up the list, a scroll listener and a back-to-top button, then asks
 * for page 1. The scroll listener asks for the next page once the end of the list is reached.
 * getList's callback appends the rows to list2 on the UI thread and notifies adapter3, which draws
 * list2 plus the footer. The fields page, loading and scrollCount are shared by the scroll
 * listener and getList, and together they let only one request run at a time.
 */
package com.pellania.yys.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.RecyclerItemClickListener;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YSimpleDividerDecoration;
import com.pellania.yys.mine.YBFJDetailActivity;
import com.pellania.yys.util.YDpUtil;

import java.util.ArrayList;
import java.util.List;

public class YBfjFragment extends Fragment {

    /**
     * Keys under which newInstance stores its two strings in the arguments Bundle, and under which
     * onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach only when the host implements the interface, and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private TabLayout mTab;
    /**
     * Back-to-top button, shown once the first visible position is past 1.
     */
    private ImageView mIVZD;

    public YBfjFragment() {
        // Required empty public constructor
    }


    /**
     * The values go through the arguments Bundle, so the framework can restore them when it
     * re-creates the fragment through the empty constructor.
     */
    public static YBfjFragment newInstance(String param1, String param2) {
        YBfjFragment fragment = new YBfjFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ybfj, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter3);
        View foot = LayoutInflater.from(getActivity()).inflate(R.layout.loadlayout, mRecyclerView,
                false);//这里是你自己的布局
        // From here on, getItemCount is list2.size() + 1, and the last position is always the
        // footer.
        adapter3.setFooterView(foot);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider is 7dp, converted to pixels for the decoration.
        mRecyclerView.addItemDecoration(new YSimpleDividerDecoration(getActivity(), YDpUtil.dip2px
                (getContext(), 7), R.color.colorGray3));
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener
                .OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击跳转到详情页
                if (position < list2.size()) {
                    // The guard above skips the footer, whose position equals list2.size(); with
                    // 10 rows, tapping position 10 does nothing.
                    Intent intent = new Intent(getActivity(), YBFJDetailActivity.class);
                    intent.putExtra("id", list2.get(position).id);
                    startActivity(intent);
                }

            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //判断RecyclerView的状态
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                // 加载操作
                if (!loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    loading = true;
                    scrollCount = totalItemCount;
                    // page is raised before the request; getList captures it, and a failed reply
                    // lowers it again.
                    page++;
                    getList();
                }

//调整加载完此刻的状态，使再次触发加载操作
                if (totalItemCount > scrollCount) {
                    // loading is cleared when the item count has grown, or by a failed reply. If
                    // a page adds no rows, loading stays true and no further page is requested.
                    loading = false;
                }
                // Shown once the first visible position is 2 or later, that is, once the top two
                // items have scrolled off.
                if (pastVisiblesItems > 1) {
                    mIVZD.setVisibility(View.VISIBLE);
                } else {
                    mIVZD.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Looked up in the host activity's layout, not in this fragment's view.
        mTab = (TabLayout) getActivity().findViewById(R.id.tabLayout);
        // The scroll listener above reads mIVZD, and it is set here before the view is returned
        // and laid out.
        mIVZD = (ImageView) view.findViewById(R.id.imageView10);
        mIVZD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.scrollToPosition(0);
            }
        });
        // This is the initial load, with page still at 1. Loading is locked until its rows
        // arrive, so the first layout's scroll event does not ask for page 2 alongside it.
        loading = true;
        // On a fresh fragment this is 1, the footer alone, so the first row that arrives clears
        // loading.
        scrollCount = adapter3.getItemCount();
        getList();
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Recomputed on each scroll event; scrollCount keeps the item count as it was when the last
     * request was made.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    int scrollCount;
    private boolean loading = false;
    private String keytype = "0";
    private String sort = "1";
    private String keyword = "";
    /**
     * One-based number of the page requested last.
     */
    private int page = 1;
    /**
     * Rows of all loaded pages in order; adapter position i shows list2.get(i) for each i below
     * list2.size().
     */
    private List<YRightBean.YRightEntity> list2 = new ArrayList<>();

    /**
     * Requests the current page. The callback hands the reply to the UI thread, where the page it
     * asked for, p, decides what is done with it.
     */
    private void getList() {
        // Captured so the callback knows which page it answers, even if page changes before the
        // reply arrives.
        final int p = page;
        YRight.getInstance().getFroMoneyList(p + "", new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                final YRightBean pro = (YRightBean) bean;
                // The reply can arrive after the fragment has left its activity; it is then dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed reply, or one without a list, gives its page back and releases
                        // loading, so the next scroll to the end asks for that page again.
                        if (!pro.success.equals("1") || pro.data == null || pro.data.getList() == null) {
                            page--;
                            loading = false;
                            return;
                        }
                        // Page 1 replaces the list, so reloading it does not duplicate rows; later
                        // pages are appended.
                        if (p == 1) {
                            list2.clear();
                        }
                        list2.addAll(pro.data.getList());
                        adapter3.notifyDataSetChanged();
                        // Integer.valueOf throws NumberFormatException if totalpage is not
                        // numeric. For example, p = 3 with totalpage "3" puts the end-of-list text
                        // into the footer.
                        if (p >= Integer.valueOf(pro.data.totalpage)) {
                            ((TextView) adapter3.mFooterView
                                    .findViewById(R.id.textView)).setText("我是有底线的");
                        }
                    }
                });
            }
        });
    }

    /**
     * Created with the fragment, so it outlives a re-created view; it reads list2 and its own
     * mFooterView.
     */
    private MyAdapter3 adapter3 = new MyAdapter3();

    /**
     * Draws list2 as normal rows followed by a single footer row.
     */
    class MyAdapter3 extends RecyclerView.Adapter<MyAdapter3.MyViewHolder> {

        public static final int TYPE_FOOTER = 1;
        public static final int TYPE_NORMAL = 2;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only one position is ever the footer, so the one mFooterView instance serves as its
            // holder.
            if (mFooterView != null && viewType == TYPE_FOOTER) {
                return new MyViewHolder(mFooterView);
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.bfj_item1, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            int dataItemCount = getItemCount();
            // With 10 rows and a footer the count is 11, so position 10 is the footer. This relies
            // on setFooterView having run, as onCreateView does before any layout.
            if (position == dataItemCount - 1) {
                return TYPE_FOOTER;
            }
            return TYPE_NORMAL;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            // The footer is not bound; getList sets its text directly.
            if (getItemViewType(position) == TYPE_FOOTER) {
                return;
            }
            YRightBean.YRightEntity entity = list2.get(position);
            holder.tvName.setText(entity.name);
            holder.tvTime.setText(entity.publishtime);

            // Each of the three cells shows its value at 21dp in a given colour, then two line
            // breaks and a caption.
            SpannableString spannableString = new SpannableString(entity.num);
            ForegroundColorSpan colorSpanWeek = new ForegroundColorSpan(getResources().getColor(android.R.color.black));
            spannableString.setSpan(colorSpanWeek, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(21, true);
            spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            // Clearing is needed because holders are recycled; otherwise append would add to the
            // previous row's text.
            holder.tvTask.setText("");
            holder.tvTask.append(spannableString);
            holder.tvTask.append("\n\n任务数");

            spannableString = new SpannableString(entity.remain);
            ForegroundColorSpan colorSpanWeek2 = new ForegroundColorSpan(getResources().getColor(android.R.color
                    .black));
            spannableString.setSpan(colorSpanWeek2, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            absoluteSizeSpan = new AbsoluteSizeSpan(21, true);
            spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvLeft.setText("");
            holder.tvLeft.append(spannableString);
            holder.tvLeft.append("\n\n剩余数");

            spannableString = new SpannableString(entity.surplus);
            // The remaining amount is drawn in orange instead of black.
            ForegroundColorSpan colorSpanWeek3 = new ForegroundColorSpan(getResources().getColor(R.color.colorOrange));
            spannableString.setSpan(colorSpanWeek3, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            absoluteSizeSpan = new AbsoluteSizeSpan(21, true);
            spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            holder.tvMoney.setText("");
            holder.tvMoney.append(spannableString);
            holder.tvMoney.append("\n\n备付金剩余");


        }

        public void setFooterView(View footerView) {
            mFooterView = footerView;
            // getItemCount now includes the footer, so this index is the footer's; with an empty
            // list it is 0.
            notifyItemInserted(getItemCount() - 1);
        }

        @Override
        public int getItemCount() {
            return mFooterView == null ? list2.size() : list2.size() + 1;
        }

        private View mFooterView;

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvTime;
            TextView tvTask;
            TextView tvLeft;
            TextView tvMoney;

            public MyViewHolder(View itemView) {
                super(itemView);
                // The footer holder skips the lookups and its TextView fields stay null, which
                // onBindViewHolder allows by returning early for the footer.
                if (itemView == mFooterView) {
                    return;
                }

                tvName = (TextView) itemView.findViewById(R.id.textView1);
                tvTime = (TextView) itemView.findViewById(R.id.textView2);
                tvTask = (TextView) itemView.findViewById(R.id.textView3);
                tvLeft = (TextView) itemView.findViewById(R.id.textView4);
                tvMoney = (TextView) itemView.findViewById(R.id.textView5);


            }
        }
    }

    /**
     * Forwards to the host when it implements the interface; otherwise it does nothing.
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
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
