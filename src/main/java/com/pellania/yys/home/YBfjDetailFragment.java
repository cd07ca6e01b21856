/*
 * Shows a paged list of service-fee entries in a RecyclerView, with a loading footer as its last
 * row and a button that jumps back to the top. onCreateView sets up the list, locks loading and
 * fetches page 1. The scroll listener then asks getList for the next page whenever the last row
 * comes into view and no request is outstanding. getList merges each reply into list2 on the UI
 * thread and changes the footer text once the last page has arrived, and MyAdapter3 binds list2
 * rows above the footer. newInstance passes two strings through the arguments bundle, which
 * onCreate reads back.
 */
package com.pellania.yys.home;

import android.content.Context;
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
import com.pellania.yys.util.YDpUtil;

import java.util.ArrayList;
import java.util.List;

public class YBfjDetailFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private TabLayout mTab;
    /**
     * Layout figures read on every scroll event to decide whether the end of the list is visible.
     */
    int visibleItemCount ;
    int totalItemCount;
    int pastVisiblesItems ;
    /**
     * Set while a page request is outstanding, so repeated scroll events at the end ask for only
     * one page at a time.
     */
    private boolean loading=false;
    private String keytype="0",sort="1",keyword="";
    /**
     * Back-to-top button, shown once the list is scrolled past its first rows.
     */
    private ImageView mIVZD;
    /**
     * The adapter's item count when the last page was requested; loading is released once the
     * count grows beyond it.
     */
    int scrollCount;
    /**
     * The last page requested. It is increased before each request from scrolling and decreased
     * again if that request fails.
     */
    private int page=1;
    private LinearLayoutManager mLayoutManager;
    /**
     * Rows shown by adapter3. The footer is not part of this list, so list index and adapter
     * position match for every row above the footer.
     */
    private List<YRightBean.YRightEntity> list2=new ArrayList<>();
    private MyAdapter3 adapter3=new MyAdapter3();;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public YBfjDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YBfjDetailFragment.
     */
    public static YBfjDetailFragment newInstance(String param1, String param2) {
        // Stores both strings in the arguments bundle so they survive the fragment being
        // recreated; onCreate reads them back.
        YBfjDetailFragment fragment = new YBfjDetailFragment();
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
        View V= inflater.inflate(R.layout.fragment_ybfj_detail, container, false);

        mRecyclerView = (RecyclerView) V.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(adapter3);
        // The footer is inflated against the RecyclerView for its layout params but is not
        // attached to it; the adapter shows it as its last item.
        final View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.loadlayout, mRecyclerView, false);
        adapter3.setFooterView(footerView);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A 7dp gap between rows, converted to pixels for the decoration.
        mRecyclerView.addItemDecoration(new YSimpleDividerDecoration(getActivity(), YDpUtil.dip2px(getContext(),7),R.color.colorGray3));

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // Position list2.size() is the footer, which ignores clicks; rows take no action
                // on click either.
                if(position==list2.size()){
                    return;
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
                if (!loading) {

                    // The footer counts in the total. With 10 rows plus the footer the total is
                    // 11; when the first visible position is 7 with 4 children, 7 + 4 = 11 reaches
                    // it and page 2 is requested.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = true;
                        scrollCount = totalItemCount;
                        page++;
                        getList();
                    }
                }
                // The lock is cleared when new rows arrive, or by a failed reply. If a page adds
                // no rows, the count never passes scrollCount, so no further pages are requested.
                if(totalItemCount>scrollCount){
                    loading=false;
                }
                // A first visible position above 1 shows the back-to-top button; positions 0 and 1
                // hide it.
                if(pastVisiblesItems>1){
                    mIVZD.setVisibility(View.VISIBLE);
                }else{
                    mIVZD.setVisibility(View.INVISIBLE);
                }
            }
        });


        // The tab layout is looked up in the host activity, not in this fragment's view.
        mTab= (TabLayout) getActivity().findViewById(R.id.tabLayout);

        // mIVZD is set before onCreateView returns, so it exists before the first layout can fire
        // onScrolled.
        mIVZD=(ImageView)V.findViewById(R.id.imageView10);
        mIVZD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.scrollToPosition(0);
            }
        });

        // The first page loads with loading locked until its rows arrive, so the first layout's
        // scroll event does not ask for page 2 alongside it.
        loading = true;
        // With the footer set and no rows this is 1, so the first page's rows make the count pass
        // it and release loading.
        scrollCount = adapter3.getItemCount();
        getList();

        return V;
    }


    private void getList(){

        // The page this request asks for; the reply is read against it, not against page.
        final int p = page;
        // The page number is sent as a string.
        YRight.getInstance().getCostList(String.valueOf(p),new YResultCallback(){
            @Override
            public void result(YResultBean resultBean) {
                // The reply is cast to YRightBean, so this callback expects that type from
                // getCostList.
                final YRightBean pro= (YRightBean) resultBean;
                // A response without data or a list is ignored and leaves loading locked. A reply
                // after the fragment has left its activity is dropped.
                if(pro.data!=null&&pro.data.getList()!=null&&getActivity()!=null){
                    // The check on data and list runs before the success flag, so a failed reply
                    // reaches the rollback below only if it carries data with a list.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed reply gives its page back and releases loading, so the next
                            // scroll to the end asks for it again.
                            if (!pro.success.equals("1")) {
                                page--;
                                loading = false;
                                return;
                            }
                            // Page 1 replaces what is shown; later pages append to it.
                            if (p == 1) {
                                list2.clear();
                            }
                            list2.addAll(pro.data.getList());
                            adapter3.notifyDataSetChanged();

                            // totalpage is a string. Once the requested page reaches it, the footer
                            // text changes to the end-of-list message.
                            if (p >= Integer.valueOf(pro.data.totalpage)){
                                ((TextView)adapter3.mFooterView.findViewById(R.id.textView)).setText("我是有底线的");
                            }

                        }
                    });
                }
            }});
    }

    /**
     * Forwards to the host only if onAttach found that it implements the listener; otherwise it
     * does nothing.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    class MyAdapter3 extends RecyclerView.Adapter<MyAdapter3.MyViewHolder>{

        /**
         * The view types only tell the footer apart from rows; the footer always takes the last
         * position.
         */
        public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
        public static final int TYPE_NORMAL = 2;
        private View mFooterView;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The single footer view is returned as it is rather than inflated, so only one holder
            // ever wraps it.
            if(mFooterView != null && viewType == TYPE_FOOTER){
                return new MyViewHolder(mFooterView);
            }
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.bfj_item2, parent, false));
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // 最后一个item设置为footerView
            if (position == getItemCount()-1) {
                return TYPE_FOOTER;
            }
            return TYPE_NORMAL;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Footer holders have no text views to fill.
            if (getItemViewType(position) == TYPE_FOOTER) {
                return;
            }
            YRightBean.YRightEntity entity=list2.get(position);
            holder.tvName.setText(entity.name);
            holder.tvTime.setText(entity.inputtime);
            // The service name is drawn in black at 21dip, followed by a blank line and a fixed
            // label; the money column below uses the same layout in orange.
            SpannableString ss = new SpannableString(entity.service);
            ss.setSpan(
                    new ForegroundColorSpan(getResources().getColor(android.R.color.black)),
                    0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(21, true), 0, ss.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // setText("") clears text left from a recycled row before the new spans are appended.
            holder.tvTask.setText("");
            holder.tvTask.append(ss);
            holder.tvTask.append("\n\n平台服务费");

            SpannableString ss2 = new SpannableString(entity.money);
            ss2.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)),
                    0, ss2.length(),  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss2.setSpan(new AbsoluteSizeSpan(21, true), 0, ss2.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            holder.tvMoney.setText("");
            holder.tvMoney.append(ss2);
            holder.tvMoney.append("\n\n收购价");

        }

        /**
         * Announces the footer as inserted at the last position, which is index list2.size().
         */
        public void setFooterView(View footerView) {
            mFooterView = footerView;
            notifyItemInserted(getItemCount()-1);
        }

        @Override
        public int getItemCount() {
            int s=list2.size();
            // The footer adds one position once it is set, so 10 rows give a count of 11.
            return mFooterView != null ? s + 1 : s;
        }

        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView tvName,tvTime,tvTask,tvMoney;
            public MyViewHolder(View view) {
                super(view);
                // The footer holder keeps its text views null; onBindViewHolder returns early for
                // the footer before they would be used.
                if (view== mFooterView){
                    return;
                }

                tvName= (TextView)view.findViewById(R.id.textView1);
                tvTime= (TextView)view.findViewById(R.id.textView2);
                tvTask= (TextView)view.findViewById(R.id.textView3);
                tvMoney= (TextView)view.findViewById(R.id.textView5);
            }
        }

    }






}
