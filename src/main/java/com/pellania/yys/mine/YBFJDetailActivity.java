/*
 * Shows fund records for the id passed in the launching intent, filtered by a status chosen in a
 * radio group. setOnListener creates the list of maps and its adapter. getList runs from onResume
 * and on each radio change; it asks YUser.getBFJDetail for the current page, id and status, then
 * rebuilds the list on the UI thread. Each map holds the keys the adapter binds (imageview, note,
 * time, money) and keys read for colouring and clicks (status, type, flag). Tapping a row whose
 * status is "0" and type is "5" opens YProtocolActivity with the YUrl.ACTIVATE page.
 */
package com.pellania.yys.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YProtocolActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.account.YFundEntity;
import com.pellania.yys.account.YUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YBFJDetailActivity extends YBaseActivity {
    private Button btnBack;
    private ListView mListView;
    private BaseAdapter mAdapter;
    private RadioGroup mRadio;
    private List<Map<String, Object>> list;
    private String[] name = new String[]{"占位押金冻结-温商贷", "占位押金冻结-温商贷", "占位押金冻结-温商贷", "占位押金冻结-温商贷"};
    private String[] desc = new String[]{"2017-03-23 22:29:07", "2017-03-23 22:29:07", "2017-03-23 22:29:07", "2017-03-23 22:29:07"};
    private int[] imageids = new int[]{R.mipmap.img_yuerxiangqing_zijin1, R.mipmap.img_yuerxiangqing_zijin1, R.mipmap.img_yuerxiangqing_zijin2, R.mipmap.img_yuerxiangqing_zijin1};
    private String[] money = new String[]{"+48.80", "+48.80", "+48.80", "+48.80"};
    /**
     * Sent as a string and not changed in this class, so every request asks for page 1.
     */
    private int page = 1;
    /**
     * Starts at "1", the value radiobutton0 maps to; a radio change replaces it before refetching.
     */
    private String status = "1";
    private String id = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybfj_detail);
        // Replaces the default "1" with the intent extra; getStringExtra gives null when the extra
        // is absent.
        id = getIntent().getStringExtra("id");
        findView();
        // No fetch here: onResume follows onCreate, so it does the first load and also reloads
        // when the screen returns to the front.
        setOnListener();
    }

    private void getList() {
        YUser.getInstance().getBFJDetail(String.valueOf(page), id, status, new YResultCallback() {
            @Override
            public void result(YResultBean resultBean) {
                // "1" rebuilds the rows and "0" shows the server message; any other success value
                // leaves the list as it is.
                if (resultBean.success.equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.clear();
                            // The data list is iterated untyped, so each item is cast to
                            // YFundEntity.
                            for (Iterator iterator = resultBean.data.getList().iterator(); iterator.hasNext(); ) {
                                YFundEntity entity = (YFundEntity) iterator.next();
                                Map<String, Object> map = new HashMap<String, Object>();
                                // A flag of "1" picks the zijin1 icon and anything else picks
                                // zijin2; the same flag sets the money colour in
                                // Myadapter.getView.
                                if (entity.getFlag().equals("1")) {
                                    map.put("imageview", R.mipmap.img_yuerxiangqing_zijin1);
                                } else {
                                    map.put("imageview", R.mipmap.img_yuerxiangqing_zijin2);
                                }
                                map.put("note", entity.getNote());
                                map.put("type", entity.getType());
                                map.put("status", entity.getStatus());
                                map.put("time", entity.getInputtime());
                                map.put("money", entity.getMoney());
                                map.put("flag", entity.getFlag());
                                list.add(map);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
                if (resultBean.success.equals("0")) {
                    showToast(resultBean.msg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getList();
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.listView);
        mRadio = (RadioGroup) findViewById(R.id.radiogroup);
        btnBack = (Button) findViewById(R.id.button);
    }

    @Override
    protected void setOnListener() {
        mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The mapping is not in id order: radiobutton0 sends "1", radiobutton2 sends "2"
                // and radiobutton1 sends "3"; each change refetches with the new status.
                switch (checkedId) {
                    case R.id.radiobutton0:
                        status = "1";
                        getList();
                        break;
                    case R.id.radiobutton2:
                        status = "2";
                        getList();
                        break;
                    case R.id.radiobutton1:
                        status = "3";
                        getList();
                        break;
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list and adapter are built here, during onCreate, so both exist before onResume's
        // getList callback clears the list and notifies the adapter.
        list = new ArrayList<Map<String, Object>>();
        //创建适配器
        mAdapter = new Myadapter(mContext, list, R.layout.list_fund_item,
                new String[]{"imageview", "note", "time", "money"},
                new int[]{R.id.imageView, R.id.textView, R.id.textView1, R.id.textView2});
        //将适配器与ListView关联
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same test that paints the note red in getView, so only highlighted rows open the
                // activation page; other taps do nothing.
                if (list.get(position).get("status").equals("0") && list.get(position).get("type").equals("5")) {
                    Intent intent = new Intent(mContext, YProtocolActivity.class);
                    intent.putExtra("html", YUrl.ACTIVATE);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * SimpleAdapter binds the four keys to the image and text views, and getView then sets colours
     * from the status, type and flag keys, which are not bound.
     */
    class Myadapter extends SimpleAdapter {
        private List<? extends Map<String, ?>> list;

        public Myadapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            // Keeps its own reference to the data so getView can read keys outside the bound from
            // array.
            this.list = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass inflates or reuses the row and binds the values, setting the icon
            // resource id on the ImageView and the strings on the TextViews.
            View view = super.getView(position, convertView, parent);
            TextView tv = (TextView) view.findViewById(R.id.textView);
            TextView money = (TextView) view.findViewById(R.id.textView2);
            // Both branches set a colour because a recycled row would otherwise keep the colour of
            // the row it last showed.
            if (list.get(position).get("status").equals("0") && list.get(position).get("type").equals("5")) {
                tv.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                tv.setTextColor(getResources().getColor(R.color.colorTextBlack));
            }
            // A flag of "1" shows the amount in colorRed2; every other flag uses colorBlud.
            if (list.get(position).get("flag").equals("1")) {
                money.setTextColor(getResources().getColor(R.color.colorRed2));
            } else {
                money.setTextColor(getResources().getColor(R.color.colorBlud));
            }
            return view;
        }
    }
}
