/*
 * Form for adding a delivery address, or for editing one passed in as a serializable "addr" extra.
 * The region comes either from that entry or from a YCityPicker dialog and is kept in zone,
 * separate from the labelled text shown on screen. Save checks that all fields are filled and the
 * phone has 11 characters. It then calls editAddr when editing and addAddr otherwise, and closes
 * the screen once the server reports success.
 */
package com.pellania.yys.goods;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.pos.YPOS;
import com.pellania.yys.view.YCityPicker;

public class YAddressActivity extends YBaseActivity {
	private TextView mTVZone;
	private TextView mTVTitle;
	private EditText mETPhone;
	private EditText mETAddree;
	private EditText mETAddr;
	private Button mBtnSave;
	private Button mBtnBack;
	/**
	 * Non-null only in edit mode; its id selects editAddr over addAddr on save.
	 */
	AddrEntity add;
	/**
	 * Bare region string sent to the server; the zone TextView shows it behind a label prefix.
	 */
	private String zone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaddress);
		findView();
		setOnListener();
		
		Bundle bundle = getIntent().getExtras();
		// Any extras bundle is expected to carry "addr"; its presence switches the form into edit
		// mode.
		if(bundle!=null){
			 add= (AddrEntity) bundle.getSerializable("addr");
			 zone=add.position;
			 mTVZone.setText("所在地区： "+add.position);
			 mETAddr.setText(add.address);
			 mETAddree.setText(add.name);
			 mETPhone.setText(add.tel);
			 mTVTitle.setText("修改收货地址");
		}
	}
	
	@Override
	protected void findView() {
		mTVZone=(TextView) findViewById(R.id.textView18);
		mTVTitle=(TextView) findViewById(R.id.textView);
		mETPhone=(EditText) findViewById(R.id.editText1);
		mETAddree=(EditText) findViewById(R.id.editText);
		mETAddr=(EditText) findViewById(R.id.editText2);
		mBtnSave=(Button) findViewById(R.id.button1);
		mBtnBack=(Button) findViewById(R.id.button);
	}

	@Override
	protected void setOnListener() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTVZone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				// Hides the keyboard before the picker dialog opens; any view's window token
				// identifies the window.
				imm.hideSoftInputFromWindow(mBtnBack.getWindowToken(), 0);  
				
				selectAddress();
			}
		});
		
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The region check tests the TextView's text rather than the zone field.
				if(isNull(mETAddree.getText().toString())||isNull(mETPhone.getText().toString())||
						isNull(mTVZone.getText().toString())||isNull(mETAddr.getText().toString())){
					showToast("请检查信息是否完整");
					return;
				}
				// Only the length is checked, e.g. a 10-character entry is rejected, and non-digit
				// characters are not.
				if(mETPhone.getText().toString().length()!=11){
					showToast("手机号输入不正确");
					return;
				}
				if(add!=null){
					YPOS.getInstance().editAddr(add.id,mETAddree.getText().toString(),mETPhone.getText().toString(),zone,mETAddr.getText().toString(),new YResultCallback() {
						@Override
						public void result(YResultBean bean) {
							if(bean.success.equals("1")){
								finish();
							}
							// In edit mode the server message is shown for success and failure
							// alike.
							showToast(bean.msg);
						}
					});
				}else{
					YPOS.getInstance().addAddr(mETAddree.getText().toString(),mETPhone.getText().toString(),zone,mETAddr.getText().toString(),new YResultCallback() {
						@Override
						public void result(YResultBean bean) {
							if(bean.success.equals("1")){
								finish();
							}else{
								// In add mode the message is shown only on failure.
								showToast(bean.msg);
							}
						}
					});
				}
			}
		});
	}
	
	private void selectAddress(){

		// The picker opens preset to fixed province, city and district values, and only the
		// province wheel wraps around.
		YCityPicker cityPicker = new YCityPicker.Builder(mContext)
				.textSize(15)
				.title("所在地区")
				.titleBackgroundColor("#FFFFFF")
				.confirTextColor("#696969")
				.cancelTextColor("#696969")
				.province("山东省")
				.city("济南市")
				.district("槐荫区")
				.textColor(Color.parseColor("#fd952d"))
				.provinceCyclic(true)
				.cityCyclic(false)
				.districtCyclic(false)
				.visibleItemsCount(5)
				.itemPadding(20)
				.onlyShowProvinceAndCity(false)
				.build();
		cityPicker.show();
		
		//监听方法，获取选择结果
		cityPicker.setOnCityItemClickListener(new YCityPicker.OnCityItemClickListener() {
			// The selection array is read at indexes 0 to 3, so the picker must pass at least four
			// values.
			@Override
			public void onSelected(String... citySelected) {
				//省份
				String province = citySelected[0];
				//城市
				String city = citySelected[1];
				//区县
				String district = citySelected[2];
				//邮编
				String code = citySelected[3];
				//为TextView赋值
				zone=province+city+district;
				// The parts are joined without separators, e.g. "P", "C" and "D" give zone "PCD".
				mTVZone.setText("所在地区： "+zone);
			}
		});
	}
}
