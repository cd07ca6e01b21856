/*
 * Shows flash-sale items grouped under time headings in an ExpandableListView, with a radio group
 * switching between two lists fetched from YXP: secKill for the today button and secKillT for the
 * tomorrow button. The intent extra "today" picks which list loads first in onCreate, and findView
 * and setOnListener run before that because the fetch callbacks use exListView and mRadioGroup.
 * Each fetch parses the JSON with Gson and, on the UI thread, refills the parallel lists
 * groupArray and childArray, re-sets the adapter and expands every group. Tapping a child opens
 * YPromotionDetailActivity with that item's id.
 */
package com.pellania.yys.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.xp.YSecListBean;
import com.pellania.yys.xp.YXP;

import java.util.ArrayList;
import java.util.List;

/**
 * 秒杀活动
 */
public class YSecondActivity extends YBaseActivity {

    private RadioGroup mRadioGroup;
    private boolean isTodaySecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysecond);
        // A missing extra counts as true, so callers that pass nothing get the today list.
        isTodaySecond = getIntent().getBooleanExtra("today",true);
        findView();
        setOnListener();
        if(isTodaySecond){
            getSec();
        }else{
            // setOnListener has already attached the change listener, so checking radiobutton1
            // here also runs that listener's getSecT branch when the check changes the selection.
            mRadioGroup.check(R.id.radiobutton1);
            getSecT();
        }
    }

    private void getSec() {
        // The list updates are posted with runOnUiThread, so they run on the main thread whatever
        // thread delivers the result.
        YXP.getInstance().secKill(new YResultCallback() {
            @Override
            public void result(String res) {
                super.result(res);
                final YSecListBean result = new Gson().fromJson(res,YSecListBean.class);
                // Only a response whose success field is the string "1" touches the list; any
                // other value leaves the current groups on screen.
                if(result.success.equals("1")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both lists are cleared and refilled together, so index i of
                            // groupArray (a time heading) keeps matching index i of childArray
                            // (that heading's items), which every adapter method relies on.
                            groupArray.clear();
                            childArray.clear();
                            for (YSecListBean.YSecListEntity item: result.data.getList()){
                                groupArray.add(item.time);
                                childArray.add(item.news_list);
                            }
                            // Setting the adapter again makes the view reread the counts from the
                            // refilled lists; the loop then opens every group, e.g. three time
                            // slots give expandGroup(0), expandGroup(1) and expandGroup(2).
                            exListView.setAdapter(adapter);
                            for (int i = 0; i < groupArray.size(); i++) {
                                exListView.expandGroup(i);
                            }
                        }
                    });
                }
            }
        });
    }
    private void getSecT() {
        // Same steps as getSec, but the data comes from secKillT, the source behind the tomorrow
        // button.
        YXP.getInstance().secKillT(new YResultCallback() {
            @Override
            public void result(String res) {
                super.result(res);
                final YSecListBean result = new Gson().fromJson(res,YSecListBean.class);
                if(result.success.equals("1")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            groupArray.clear();
                            childArray.clear();
                            for (YSecListBean.YSecListEntity item: result.data.getList()){
                                groupArray.add(item.time);
                                childArray.add(item.news_list);
                            }
                            exListView.setAdapter(adapter);
                            for (int i = 0; i < groupArray.size(); i++) {
                                exListView.expandGroup(i);
                            }
                        }
                    });
                }
            }
        });
    }

    private List mList = new ArrayList();
    @Override
    protected void findView() {
        exListView = (ExpandableListView) findViewById(R.id.expandListView);
        // The adapter is attached while both lists are still empty, so the view shows zero groups
        // until the first fetch completes.
        exListView.setAdapter(adapter);
        exListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            //点击操作
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the default behaviour in place, so tapping a heading
                // still expands or collapses its group.
                return false;
            }
        });
        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(mContext,YPromotionDetailActivity.class);
                // The positions index childArray directly, so they must match what the adapter
                // last showed; the detail screen gets the item's id under the key "newsid".
                intent.putExtra("newsid",childArray.get(groupPosition).get(childPosition).id);
                startActivity(intent);
                // Returning false reports the click as not consumed, so the view's default
                // child-click handling also runs.
                return false;
            }
        });

    }

    @Override
    protected void setOnListener() {
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button simply closes this screen.
                finish();
            }
        });
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int buttonId) {
                // Any other checked id is ignored and triggers no fetch.
                switch (buttonId) {
                    case R.id.radiobutton0://今日
                        getSec();
                        break;
                    case R.id.radiobutton1://明日
                        getSecT();
                        break;
                }
            }
        });
    }
    //ExpandableListView有两个层级：group和child
    private ExpandableListView exListView;
    /**
     * One heading string per group, in display order.
     */
    private List<String> groupArray = new ArrayList<String>();//一级标题的内容
    /**
     * childArray.get(i) holds the items shown under groupArray.get(i); the two lists always have
     * the same length.
     */
    private List<List<YPromotionEntity>> childArray = new ArrayList<List<YPromotionEntity>>();

    /**
     * Reads groupArray and childArray on each call instead of keeping its own copy, so refilling
     * those lists and re-setting the adapter is enough to refresh the screen.
     */
    final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

        final class Holder {
            public TextView txtNote;
        }

        //添加一级标题
        @Override
        public int getGroupCount() {
            if (groupArray.isEmpty()) {
                return 0;
            }
            return groupArray.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupArray.get(groupPosition);
        }

        //添加二级标题下的item的内容
        @Override
        public int getChildrenCount(int groupPosition) {
            // An empty childArray yields 0 without indexing; otherwise groupPosition must be
            // within childArray, which holds because it grows in step with groupArray.
            if (childArray.isEmpty()) {
                return 0;
            }
            return childArray.get(groupPosition).size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childArray.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, so a child id is unique only inside its own group.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        //一级标题的适配器
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Recycled views carry their looked-up TextView in the tag, so findViewById runs only
            // when a new header row is inflated.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_header, null);
                holder.txtNote = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.txtNote.setText(groupArray.get(groupPosition));
            return convertView;
        }

        //二级标题的适配器
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Viewholder holder = null;
            if (convertView == null) {
                holder = new Viewholder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_sec, null);
                holder.imgLogo = (ImageView) convertView.findViewById(R.id.imageView);
                holder.tvBank = (TextView) convertView.findViewById(R.id.textView);
                holder.tvType = (TextView) convertView.findViewById(R.id.textView1);
                holder.tvTimes = (TextView) convertView.findViewById(R.id.textView2);
                holder.tvContent = (TextView) convertView.findViewById(R.id.textView4);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.textView3);
                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }
            // The row is filled from the item at the same group and child indexes the view asked
            // for.
            YPromotionEntity entity = childArray.get(groupPosition).get(childPosition);
            // Both branches set an image, so a recycled row never keeps the previous item's
            // picture.
            if(entity.logo != null){
                Glide.with(mContext).load(entity.logo).into(holder.imgLogo);
            }else {
                holder.imgLogo.setImageResource(R.mipmap.cbc);//缺省图
            }

            holder.tvBank.setText(entity.bankname);
            holder.tvType.setText(entity.typename);
            // Joins three fields into one line; for read "12" and reply "3" it shows the input
            // time, three spaces, "12阅", four spaces and "3评". A null field prints as the text
            // "null".
            holder.tvTimes.setText(
                    entity.inputtime
                            + "   " + entity.read + "阅    " + entity.reply+ "评");
            holder.tvTitle.setText(entity.title);
            holder.tvContent.setText(entity.description);
            return convertView;
        }
        //设置子item的Item点击事件是否相应 true相应，否则不响应
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must return true for the child click listener set in findView to fire.
            return true;
        }

        // Caches the six child-row views so recycled rows skip the lookups.
        class Viewholder {
            ImageView imgLogo;
            TextView tvBank;
            TextView tvType;
            TextView tvTimes;
            TextView tvTitle;
            TextView tvContent;
        }
    };

}
