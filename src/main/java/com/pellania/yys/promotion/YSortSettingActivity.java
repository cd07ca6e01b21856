/*
 * Lets the user reorder promotion categories by long-press dragging rows in a RecyclerView and
 * saves the new order after each move. onCreate reads the category list from the intent under
 * TYPES, then findView looks up the views and setOnListener wires the layout manager, adapter,
 * switch and ItemTouchHelper. The adapter reads mListType directly, so the list must be in place
 * before the RecyclerView asks for items. A switch toggles between a hint text and the sortable
 * list.
 */
package com.pellania.yys.promotion;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;

import java.util.Collections;
import java.util.List;

/**
 * 优惠分类排序
 * ItemTouchHelper实现RecyclerView的拖拽
 *
 */
public class YSortSettingActivity extends YBaseActivity {

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private TextView mTV;
    private TextView mTV2;
    private Switch mSwitch;
    /**
     * Intent extra key under which callers put the ArrayList of YPromotionEntity to sort.
     */
    public static String TYPES = "types";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysort_setting);
        // The entities are rebuilt through YPromotionEntity's Parcelable CREATOR; getExtras() must
        // be non-null and contain this key.
        mListType = getIntent().getExtras().getParcelableArrayList(TYPES);
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mSwitch = (Switch) findViewById(R.id.sWitch);
        mTV = (TextView) findViewById(R.id.textView);
        mTV2 = (TextView) findViewById(R.id.textView1);
    }

    @Override
    protected void setOnListener() {
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());//添加默认的ItemAnimator；
        // Adds a fixed bottom gap under every row; see SimplePaddingDecoration.
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(this));
        // The listener fires only on a change, so the first state on screen comes from the layout
        // itself.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Off shows the hint and hides the list with INVISIBLE, keeping its space; on
                // removes the hint with GONE so the list can take its place.
                if(!isChecked) {
                    mTV.setVisibility(View.VISIBLE);
                    mTV2.setVisibility(View.INVISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }else{
                    mTV.setVisibility(View.GONE);
                    mTV2.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rows may be dragged only up or down; swipe flags of 0 turn swiping off, so
                // onSwiped is never called.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The backing list is swapped first so mListType matches the on-screen order once
                // notifyItemMoved animates the row.
                Collections.swap(mListType, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // Builds a comma list with a trailing comma, e.g. ids 4, 7 and 2 give "4,7,2,". It
                // is saved on every move step, so one long drag can send several requests.
                String ids = "";
                for (YPromotionEntity entity:mListType){
                    ids = ids + entity.id+",";
                }
                YPromotion.getInstance().saveKeytype(ids, new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        super.result(bean);
                    }
                });
                return false;
            }

            //侧滑监听
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Holding a row starts the drag without a separate handle.
                return true;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private MyAdapter adapter = new MyAdapter();
    private List<YPromotionEntity> mListType;
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but not attaching lets the row take its layout params from
            // the RecyclerView.
            return new MyViewHolder(LayoutInflater.from(YSortSettingActivity.this).inflate(R.layout.sort_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Each row shows only the category's name field.
            holder.tv1.setText(mListType.get(position).name);
        }

        @Override
        public int getItemCount() {
            return mListType.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv1;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.tv1 = (TextView) itemView.findViewById(R.id.textView);
            }
        }
    }

    class SimplePaddingDecoration extends RecyclerView.ItemDecoration{

        //Item 底部留出间隔，相当于加padding
        private int dividerHeight = 3;
        /**
         * The context is accepted but not used.
         */
        public SimplePaddingDecoration(Context context){
        }

        /**
         *
         * @param outRect 边界
         * @param view 这个view
         * @param parent RecyclerView
         * @param state RecyclerView的状态
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the bottom edge gets an offset; 3 is applied as raw pixels, so the gap looks
            // thinner on denser screens.
            outRect.bottom = dividerHeight;//针对Vertical而言
        }
    }
}
