/*
 * Shows a paged task list in a RecyclerView, with a shared footer row whose text tells whether
 * more pages remain. onResume resets to page 1 and reloads. Scrolling down to the last item asks
 * for the next page, and a loading flag stops repeat requests until the item count grows. Replies
 * are applied inside runOnUiThread: page 1 replaces the rows and later pages append. A tap on a
 * data row opens the detail screen for that task's id, and a button that appears once the list is
 * scrolled away from the top jumps back.
 */
package com.pellania.yys.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/**
 * "我要卖券": the task hall, paged as the list is scrolled to its end. A row opens the task's
 * detail, where the seller grabs it.
 */
public class YBuyFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private RecyclerView mRecyclerView;
    private ImageView mIVZD;
    private LinearLayoutManager mLayoutManager;
    /**
     * The adapter reads list2 directly, so every change to list2 is followed by a notify call on
     * the main thread.
     */
    private MyAdapter adapter = new MyAdapter();
    private List<YRightBean.YRightEntity> list2 = new ArrayList<>();
    /**
     * page starts at 1 and is bumped before each next-page request. The reply handler reads it to
     * choose between replacing and appending.
     */
    private int page = 1;
    private boolean loading = false;
    /**
     * These fields hold scroll bookkeeping; scrollCount is the item count at the time of the last
     * next-page request.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems, scrollCount;

    public YBuyFragment() {
    }

    public static YBuyFragment newInstance(String param1, String param2) {
        YBuyFragment fragment = new YBuyFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yshougou, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        // The footer view is inflated once and reused for the footer row, so getList can set its
        // text directly.
        adapter.mFooterView = inflater.inflate(R.layout.loadlayout, mRecyclerView, false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new YSimpleDividerDecoration(
                getContext(), YDpUtil.dip2px(getContext(), 7.0f), R.color.colorGray3));
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The footer sits at position list2.size(), so this range check keeps taps
                        // on it from opening anything.
                        if (position >= 0 && position < list2.size()) {
                            Intent intent = new Intent(getContext(), YRightDetailActivity.class);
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
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                // Fires when scrolling down and the last visible position reaches the item count,
                // footer included. With 10 rows plus the footer (11 items), first visible position
                // 5 and 6 children on screen, 5+6 ≥ 11 requests page 2 and records 11.
                if (!loading && dy > 0 && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    loading = true;
                    scrollCount = totalItemCount;
                    page++;
                    getList();
                }
                // The flag clears only once new rows raise the count above the recorded value.
                if (totalItemCount > scrollCount) {
                    loading = false;
                }
                // The back-to-top button shows once the first visible position is past 1.
                mIVZD.setVisibility(pastVisiblesItems > 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        mIVZD = (ImageView) view.findViewById(R.id.imageView10);
        mIVZD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment always restarts from the first page, replacing whatever was
        // loaded.
        page = 1;
        getList();
    }

    private void getList() {
        YRight.getInstance().getTaskList(page + "", new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                final YRightBean pro = (YRightBean) bean;
                // A reply without data or list, or one arriving after the fragment has left its
                // activity, is dropped. The cast relies on getTaskList delivering a YRightBean.
                if (pro.data == null || pro.data.getList() == null || getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page == 1) {
                            list2.clear();
                        }
                        list2.addAll(pro.data.getList());
                        // After the rows are refreshed, the footer reads "我是有底线的" once page has
                        // reached totalpage (for example page 3 with totalpage "3"), and "加载更多…"
                        // before that.
                        adapter.notifyDataSetChanged();
                        ((TextView) adapter.mFooterView.findViewById(R.id.textView)).setText(
                                page >= Integer.valueOf(pro.data.totalpage) ? "我是有底线的" : "加载更多…");
                    }
                });
            }
        });
    }

    /**
     * Lists the rows of list2 followed by one footer row, so the item count is always one more
     * than the number of rows.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
        static final int TYPE_FOOTER = 1;
        static final int TYPE_NORMAL = 2;
        View mFooterView;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new MyViewHolder(mFooterView);
            }
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.right_item2, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            // Only the position just past the last row is the footer; with 4 rows, that is
            // position 4.
            return position == list2.size() ? TYPE_FOOTER : TYPE_NORMAL;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_FOOTER) {
                return;
            }
            YRightBean.YRightEntity bean = list2.get(position);
            if (bean.logo != null) {
                Glide.with(getActivity()).load(bean.logo).into(holder.mImageView2);
            }
            holder.mTitle.setText(bean.name);
            holder.mFrom.setText(bean.source);
            holder.mPrice.setText(bean.price + "元");
            holder.mNum.setText("剩余:" + bean.join_num + "/" + bean.num);
            holder.mTips.setText("结算周期");
            holder.mNote.setText(bean.day + "天");
            // Completion is finish_num / num shown as a whole percentage: 1 of 3 gives 33.33…,
            // shown as "完成\n33%".
            holder.mPercent.setText("完成\n" + new DecimalFormat("#").format(
                    Double.parseDouble(bean.finish_num) / Double.parseDouble(bean.num) * 100) + "%");
        }

        @Override
        public int getItemCount() {
            return list2.size() + 1;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView mImageView2;
            TextView mTips, mNote, mTitle, mPercent, mFrom, mPrice, mNum;

            MyViewHolder(View itemView) {
                super(itemView);
                // The shared footer has none of the row's views, so the lookups are skipped and
                // its fields stay null.
                if (itemView == mFooterView) {
                    return;
                }
                mImageView2 = (ImageView) itemView.findViewById(R.id.imageView2);
                mTips = (TextView) itemView.findViewById(R.id.textView);
                mNote = (TextView) itemView.findViewById(R.id.textView0);
                mTitle = (TextView) itemView.findViewById(R.id.textView1);
                mFrom = (TextView) itemView.findViewById(R.id.textView2);
                mPercent = (TextView) itemView.findViewById(R.id.textView11);
                mPrice = (TextView) itemView.findViewById(R.id.textView3);
                mNum = (TextView) itemView.findViewById(R.id.textView4);
            }
        }
    }
}
