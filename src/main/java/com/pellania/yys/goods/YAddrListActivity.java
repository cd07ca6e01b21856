/*
 * Lists the user's saved delivery addresses and hands one back to the calling screen as an "id"
 * and "address" result. Every onResume reloads the entries through YPOS.getAddrList and refills
 * the shared list field, which the adapter reads directly; the same pass works out the address
 * that Back returns. Each row can open YAddressActivity to edit the entry, make the entry the
 * default, or delete it. The default and delete actions reload the list on success, and returning
 * from the edit screen reloads it through onResume.
 */
package com.pellania.yys.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.pos.YPOS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YAddrListActivity extends YBaseActivity {
	private ListView mListView;
	/**
	 * The same instance is handed to Myadapter, so reloads must clear and refill it rather than
	 * assign a new list, or the adapter would keep showing the old one.
	 */
	private List<AddrEntity> list=new ArrayList<AddrEntity>();
	private Myadapter mAdapter;
	private TextView mTVAdd;
	private Button btnBack;
	/**
	 * Address that Back returns: the default entry, or the first entry if none is default; null
	 * while the list is empty.
	 */
	private String addrid;
	private String address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaddr_list);
		// Views must be looked up before setOnListener attaches listeners to them.
		findView();
		setOnListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means the list also refreshes after coming back
		// from adding or editing an address.
		getAddr();
	}
	
	private void getAddr(){
		YPOS.getInstance().getAddrList(new YResultCallback() {
			@Override
			public void result(YResultBean bean) {
				// On any other result the list on screen is left as it was.
				if(bean.success.equals("1")){
					// The list is changed and the adapter notified through runOnUiThread, so the
					// refresh runs on the main thread whichever thread delivers the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list.clear();
							// The chosen address is worked out again from the reloaded list.
							addrid=null;
							address=null;
							for (Iterator iterator = bean.data.getList().iterator(); iterator.hasNext();) {
								AddrEntity addrEntity = (AddrEntity) iterator.next();
								list.add(addrEntity);
								// If several entries are flagged default, the last one in the list
								// wins.
								if(addrEntity.getIsdefault()==1){
									addrid=addrEntity.getId();
									// The returned text joins the region and the street part with
									// no separator, e.g. position "P" and address "A" give "PA".
									address=addrEntity.getPosition()+addrEntity.getAddress();
								}
							}
							// no default address: fall back to the first one
							if(addrid==null&&list.size()>0){
								addrid=list.get(0).getId();
								address=list.get(0).getPosition()+list.get(0).getAddress();
							}
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}
	
	@Override
	protected void findView() {
		mListView=(ListView) findViewById(R.id.listView);
		mTVAdd=(TextView) findViewById(R.id.textView1);
		btnBack=(Button) findViewById(R.id.button);
	}

	@Override
	protected void setOnListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no address loaded, the screen closes without setting a result, so the
				// caller receives the default cancelled result.
				if(addrid!=null){
					Intent intent=new Intent();
					intent.putExtra("id", addrid);
					intent.putExtra("address", address);
					setResult(RESULT_OK,intent);
				}
				finish();
			}
		});
		
		// The adapter wraps the list field itself, so getAddr's refill becomes visible through
		// notifyDataSetChanged.
		mAdapter=new Myadapter(list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				intent.putExtra("id", list.get(position).id);
				// Same region-plus-street text as the default selection, so both exits return the
				// same format.
				intent.putExtra("address", list.get(position).position+list.get(position).address);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
		
		mTVAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are passed, which makes YAddressActivity start a new address instead
				// of editing one.
				startActivity(new Intent(mContext, YAddressActivity.class));
			}
		});
		
	}
	
	class Myadapter extends BaseAdapter {
		private List<AddrEntity> mList;

		public Myadapter(List<AddrEntity> list) {
			mList=list;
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
			Viewholder holder;
			// Rows are inflated once and then reused; the holder keeps the child views so reused
			// rows skip the findViewById lookups.
			if(convertView==null){
				holder=new Viewholder();
				convertView=LayoutInflater.from(mContext).inflate(R.layout.list_item_addr, null);
				holder.tvName=(TextView) convertView.findViewById(R.id.textView);
				holder.tvPhone=(TextView) convertView.findViewById(R.id.textView1);
				holder.tvAddr=(TextView) convertView.findViewById(R.id.textView2);
				holder.tvEdit=(TextView) convertView.findViewById(R.id.textView3);
				holder.tvDel=(TextView) convertView.findViewById(R.id.textView4);
				holder.radioButton=(RadioButton) convertView.findViewById(R.id.radio);
				convertView.setTag(holder);
			}else{
				holder=(Viewholder) convertView.getTag();
			}
			// Each clickable child is tagged with its current row index, and the listeners read
			// the index from the tag at click time.
			holder.radioButton.setTag(new Integer(position));
			holder.tvDel.setTag(new Integer(position));
			holder.tvEdit.setTag(new Integer(position));
			holder.tvName.setText(mList.get(position).name);
			holder.tvPhone.setText(mList.get(position).tel);
			holder.tvAddr.setText(mList.get(position).position+mList.get(position).address);
			// The radio button mirrors the server's default flag; it changes only when a reload
			// re-renders the row.
			holder.radioButton.setChecked(mList.get(position).isdefault==1);
			holder.tvEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos=(Integer) v.getTag();
					Intent intent = new Intent(mContext, YAddressActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("addr", mList.get(pos));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			holder.radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RadioButton radioButton=(RadioButton) v;
					// Only acts when the click leaves the button checked; the server call is made
					// for that row's id.
					if(radioButton.isChecked()){
						int pos=(Integer) v.getTag();
						YPOS.getInstance().setDefAddr(list.get(pos).id, new YResultCallback() {
							@Override
							public void result(YResultBean bean) {
								if(bean.success.equals("1")){
									// The reload redraws every radio button, so the previous
									// default becomes unchecked; the toast is shown whether or not
									// the call succeeded.
									getAddr();
								}
								showToast(bean.msg);
							}
						});
					}
					
				}
			});
			holder.tvDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos=(Integer) v.getTag();
					YPOS.getInstance().delAddr(list.get(pos).id, new YResultCallback() {
						@Override
						public void result(YResultBean bean) {
							if(bean.success.equals("1")){
								// On success the reload drops the deleted entry and recomputes the
								// address that Back returns.
								getAddr();
							}
							showToast(bean.msg);
						}
					});
				}
			});
			return convertView;
		}
		
		 class Viewholder{
	        TextView tvName;
	        TextView tvPhone;
	        TextView tvAddr;
	        TextView tvEdit;
	        TextView tvDel;
	        RadioButton radioButton;
		}
	}
}
