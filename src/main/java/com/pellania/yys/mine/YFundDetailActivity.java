/*
 * Shows a list of fund records that the user can filter by status, and links out to a cash screen
 * and a protocol page. onCreate binds the views and then setOnListener builds the row list and
 * adapter. Every onResume and every radio change calls getList. getList fetches one page for the
 * current status and rebuilds the rows on the UI thread. Myadapter colours each row from fields
 * that are not shown as text, using the same status and type rule that the item click handler
 * uses.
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
import android.widget.ImageView;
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
import java.util.List;
import java.util.Map;

public class YFundDetailActivity extends YBaseActivity {
    private Button btnBack;
    private ListView mListView;
    private BaseAdapter mAdapter;
    /**
     * Holds one map per row. The same instance is shared with Myadapter, so clearing and refilling
     * it here is what the adapter displays.
     */
    private List<Map<String, Object>> list;
    private ImageView mIVCash;
    private RadioGroup mRadio;
    private String[] name = {"占位押金冻结-温商贷", "占位押金冻结-温商贷", "占位押金冻结-温商贷", "占位押金冻结-温商贷"};
    private String[] desc = {"2017-03-23 22:29:07", "2017-03-23 22:29:07",
            "2017-03-23 22:29:07", "2017-03-23 22:29:07"};
    private int[] imageids = {R.mipmap.img_yuerxiangqing_zijin1,
            R.mipmap.img_yuerxiangqing_zijin1, R.mipmap.img_yuerxiangqing_zijin2,
            R.mipmap.img_yuerxiangqing_zijin1};

    private String[] money = {"+48.80", "+48.80", "+48.80", "+48.80"};
    /**
     * page and status are sent to getFundDetail on every request. status starts at "1", which is
     * the value the first radio button also sets.
     */
    private int page = 1;
    private String status = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yfund_detail);
        // findView must run before setOnListener, because setOnListener attaches listeners to
        // those views. setOnListener also creates list and mAdapter, which getList needs before
        // onResume triggers it.
        findView();
        setOnListener();
    }

    private void getList() {
        YUser.getInstance().getFundDetail(page + "", status, new YResultCallback() {
            @Override
            public void result(YResultBean yResultBean) {
                // Only a success of "1" touches the rows. A "0" shows the server message, and any
                // other value is ignored.
                if (yResultBean.success.equals("1")) {
                    // Each successful load replaces every row with the page named by page; rows
                    // are never appended. The list is changed and the adapter notified through
                    // runOnUiThread, whichever thread delivers the result.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.clear();
                            // The bean is cast to YFundBean for its data. A flag of "1" selects
                            // the zijin1 icon, and any other flag selects zijin2.
                            for (YFundEntity entity : ((com.pellania.yys.account.YFundBean) yResultBean).data.getList()) {
                                Map<String, Object> map = new HashMap<>();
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
                if (yResultBean.success.equals("0")) {
                    showToast(yResultBean.msg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes to the foreground, for example after returning from
        // YCashActivity or the protocol page. This call also makes the first load.
        getList();
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.listView);
        mIVCash = (ImageView) findViewById(R.id.imageView);
        mRadio = (RadioGroup) findViewById(R.id.radiogroup);
        btnBack = (Button) findViewById(R.id.button);
    }

    @Override
    protected void setOnListener() {
        mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // The radio buttons map to status codes out of order: radiobutton0 gives "1",
                // radiobutton1 gives "3" and radiobutton2 gives "2". Each change triggers a fresh
                // request, and an unlisted id changes nothing.
                switch (checkedId) {
                    case R.id.radiobutton0:
                        status = "1";
                        getList();
                        break;
                    case R.id.radiobutton1:
                        status = "3";
                        getList();
                        break;
                    case R.id.radiobutton2:
                        status = "2";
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
        list = new ArrayList<>();
        // Only imageview, note, time and money are bound to views. The type, status and flag keys
        // are stored for Myadapter's colours and for the click check.
        mAdapter = new Myadapter(mContext,
                list,
                R.layout.list_fund_item,
                new String[]{"imageview", "note", "time", "money"},
                new int[]{R.id.imageView, R.id.textView, R.id.textView1, R.id.textView2});
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose status is "0" and type is "5" open the protocol page with
                // YUrl.ACTIVATE. These are the same rows that Myadapter shows with a red name, and
                // other rows do nothing on click.
                if (list.get(position).get("status").equals("0") && list.get(position).get("type").equals("5")) {
                    Intent intent = new Intent(mContext, YProtocolActivity.class);
                    intent.putExtra("html", YUrl.ACTIVATE);
                    startActivity(intent);
                }
            }
        });
        mIVCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, YCashActivity.class));
            }
        });
    }

    class Myadapter extends SimpleAdapter {
        private List<? extends Map<String, ?>> list;

        public Myadapter(Context context, List<? extends Map<String, ?>> data,
                         int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            // Keeps its own reference to the activity's list so that getView can read the unbound
            // type, status and flag values for each position.
            list = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            TextView mName = (TextView) view.findViewById(R.id.textView);
            TextView mMoney = (TextView) view.findViewById(R.id.textView2);

            // Both branches set a colour because recycled row views would otherwise keep the
            // colour from a previous row. For example, a row with status "0" and type "1" turns
            // black again.
            if (list.get(position).get("status").equals("0") && list.get(position).get("type").equals("5")) {
                mName.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                mName.setTextColor(getResources().getColor(R.color.colorTextBlack));
            }

            // A flag of "1" colours the amount colorRed2, matching the zijin1 icon chosen in
            // getList. Any other flag uses colorBlud.
            if (list.get(position).get("flag").equals("1")) {
                mMoney.setTextColor(getResources().getColor(R.color.colorRed2));
            } else {
                mMoney.setTextColor(getResources().getColor(R.color.colorBlud));
            }
            return view;
        }
    }
}
