/*
 * Shows shipment tracking for the order whose id arrives as the "id" extra. onCreate queries
 * YPOS.shippingInfo once. Each YShippingEntity is turned into a map with "text" and "time" keys,
 * which SimpleAdapter binds to the two text views of each row. The order number is taken from the
 * same response.
 */
package com.pellania.yys.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.pos.YPOS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YShippingInfoActivity extends YBaseActivity {
	private String id;
	private TextView mTVName;
	private TextView mTVNumber;
	private TextView mTVTel;
	private BaseAdapter mAdapter;
	private ListView mListView;
	private Button btnBack;
	/**
	 * Shared by reference with the SimpleAdapter, so it is cleared and refilled rather than
	 * replaced.
	 */
	private List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yshipping_info);
		id=getIntent().getStringExtra("id");
		findView();
		setOnListener();
		
		// Runs after setOnListener, which creates mAdapter that the callback notifies.
		getList();
	}
	
	private void getList(){
		YPOS.getInstance().shippingInfo(id, new YResultCallback() {

			@Override
			public void result(YResultBean bean) {
				if(bean.success.equals("1")){
					// With no tracking steps, the screen keeps its initial views and empty list.
					if(bean.data.getList()==null){
						return;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list.clear();
							for (Iterator iterator = bean.data.getList().iterator(); iterator.hasNext();) {
								YShippingEntity shippingEntity = (YShippingEntity) iterator.next();
								Map<String, Object> map=new HashMap<String, Object>();
								map.put("text", shippingEntity.getText());
								map.put("time", shippingEntity.getTime());
								list.add(map);
							}
							mTVNumber.setText(bean.data.getOrdersn());
							// The name field always gets this fixed text rather than a value from
							// the response.
							mTVName.setText("无");
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}
	
	@Override
	protected void findView() {
		mTVName=(TextView) findViewById(R.id.textView5);
		mTVNumber=(TextView) findViewById(R.id.textView4);
		mTVTel=(TextView) findViewById(R.id.textView6);
		mListView=(ListView) findViewById(R.id.listView);
		btnBack=(Button) findViewById(R.id.button);
	}

	@Override
	protected void setOnListener() {
		// The key and id arrays pair by position: "text" fills textView1 and "time" fills
		// textView2.
		mAdapter=new SimpleAdapter(mContext, list, R.layout.list_item_shipping,
				new String[]{"text","time"}, new int[]{R.id.textView1,R.id.textView2});
		mListView.setAdapter(mAdapter);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
