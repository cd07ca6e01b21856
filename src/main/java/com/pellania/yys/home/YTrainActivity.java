/*
 * Shows training lessons in four tabs, each tab standing for a list type from 7 to 10. Selecting a
 * tab sets type and requests that list. The reply replaces mDatas on the UI thread, and the
 * adapter shows one numbered lesson per entry. Tapping a lesson opens YProtocolActivity with a
 * share page address built from the user id and the lesson id, plus the id and title.
 */
package com.pellania.yys.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YProtocolActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.account.YUser;
import com.pellania.yys.xp.YXP;
import com.pellania.yys.xp.YXPBean;

import java.util.ArrayList;
import java.util.List;

public class YTrainActivity extends YBaseActivity {
	private TabLayout mTabLayout;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private int page = 1;
	/**
	 * Starts at "7" to match tab 0; the tab listener overwrites it on every selection.
	 */
	private String type = "7";
	/**
	 * Indexed together with mTitles in initTab, so it needs at least as many entries as mTitles.
	 */
	private int[] mIconImg = {R.mipmap.img_3kashen_ru,
			R.mipmap.img_3kashen_shen,
			R.mipmap.img_3kashen_hui,
			R.mipmap.img_3kashen_fu};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ytrain);
		findView();
		setOnListener();
		// The tab listener is registered before the tabs are added. TabLayout selects the first
		// added tab, which triggers the request for type 7.
		initTab();
	}

	private void getList() {
		YXP.getInstance().getKSList(String.valueOf(page),type, new YResultCallback() {
			@Override
			public void result(final YResultBean bean) {
				super.result(bean);
				// Replies whose success is not "1" leave the list as it was.
				if (bean.success.equals("1")){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// page is never changed in this class, so each response replaces mDatas,
							// on the UI thread where the adapter reads it.
							if (page==1){
								mDatas.clear();
							}
							mDatas.addAll(bean.data.getList());
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}

	@Override
	protected void findView() {
		mTabLayout = (TabLayout) findViewById(R.id.tabs);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// Created here but attached in setOnListener, so findView must run first.
		mLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
	}

	@Override
	protected void setOnListener() {
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int position = tab.getPosition();
				// Tab positions 0 to 3 map to types "7" to "10"; e.g. tab 2 requests type "9".
				type = String.valueOf(position + 7);
				// Reselecting the current tab does not reach this handler, so it does not reload.
				getList();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		mRecyclerView.setLayoutManager(mLayoutManager);
		// adapter comes from a field initializer, which runs at construction, before onCreate
		// reaches this line.
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		//设置分割线
		mRecyclerView.addItemDecoration(new MyDividerItemDecoration(this, MyDividerItemDecoration.HORIZONTAL_LIST));
		adapter.setOnItemClickListener(new MyItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(mContext, YProtocolActivity.class);
				// The address is ZX_SHARE, then the user id, a slash and the lesson id.
				intent.putExtra("html", YUrl.ZX_SHARE +
						YUser.getInstance().getUserInfo().getId()+"/"+mDatas.get(position).id);
				intent.putExtra("id", mDatas.get(position).id);
				intent.putExtra("title", mDatas.get(position).title);
				startActivity(intent);
			}
		});
	}

	private void initTab() {
		for (int i = 0; i < mTitles.length; i++) {
			mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[i])
					.setIcon(mIconImg[i]));
		}
	}

	/**
	 * Shares mDatas with the activity; onBindViewHolder and the click handler both read it.
	 */
	private HomeAdapter adapter = new HomeAdapter();
	private List<YXPBean.YXPEntity> mDatas = new ArrayList<>();
	String[] mTitles = new String[]{"入门", "神卡", "优惠", "支付"};

	public interface MyItemClickListener {
		void onItemClick(View view, int position);
	}

	public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> implements View.OnClickListener {

		private MyItemClickListener mListener;

		public void setOnItemClickListener(MyItemClickListener listener) {
			this.mListener = listener;
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(
					YTrainActivity.this).inflate(R.layout.item_recycle_train, parent, false);
			MyViewHolder holder = new MyViewHolder(view);
			// The adapter itself is the click listener of every row and finds the position from
			// the view's tag.
			view.setOnClickListener(this);
			return holder;
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			// Lessons are numbered from the adapter position, so position 0 reads "第1课".
			holder.tv1.setText("第" + (position + 1) + "课");
			holder.tv2.setText(mDatas.get(position).title);
			holder.tv3.setText(mDatas.get(position).description);
			// Reset on every bind so that a recycled view reports its current position.
			holder.itemView.setTag(position);
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}

		@Override
		public void onClick(View view) {
			if (mListener != null) {
				// The tag holds a boxed Integer, which this cast unboxes.
				mListener.onItemClick(view, (int)view.getTag());
			}
		}

		class MyViewHolder extends RecyclerView.ViewHolder {
			TextView tv1;
			TextView tv2;
			TextView tv3;

			public MyViewHolder(View view) {
				super(view);
				this.tv1 = (TextView) view.findViewById(R.id.textView1);
				this.tv2 = (TextView) view.findViewById(R.id.textView2);
				this.tv3 = (TextView) view.findViewById(R.id.textView3);
			}
		}
	}
}
