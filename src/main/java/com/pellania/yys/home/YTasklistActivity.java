/*
 * Displays a paged list of task-audit entries in a RecyclerView whose adapter adds one footer row
 * after the list2 rows. onResume restarts at page 1, and the scroll listener asks for the next
 * page when the end of the list comes into view. getList sends the request and, on the UI thread,
 * clears list2 for page 1 or appends to it. page, loading and scrollCount are shared by these
 * three paths and keep one request in flight. Tapping a data row opens YCheckActivity with its id,
 * and a button that appears after scrolling jumps back to the top.
 */
package com.pellania.yys.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.RecyclerItemClickListener;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YSimpleDividerDecoration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class YTasklistActivity extends YBaseActivity {
	private LinearLayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;
	private ImageView mIVZD;
	private boolean loading=false;
	/**
	 * scrollCount holds the adapter's item count at the moment a page load was triggered, or the
	 * emptied list's count once page 1 has replaced it. loading stays true until the count grows
	 * past it.
	 */
	int visibleItemCount, totalItemCount, pastVisiblesItems,scrollCount;
	private String keytype = "0";
	private String sort="1";
	private String keyword = "";
	/**
	 * Page number of the latest request, starting at 1: onResume resets it, a scroll trigger adds
	 * one and a failed reply takes one off.
	 */
	private int page = 1;
	/**
	 * Reads list2 directly, so list2 is changed only inside runOnUiThread, followed by
	 * notifyDataSetChanged.
	 */
	private MyAdapter adapter3 = new MyAdapter();
	private List<YRightBean.YRightEntity> list2 = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ytasklist);
		findView();
		setOnListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and reloads from page 1, which replaces list2. Loading stays locked
		// until that page arrives, measured against the count shown now.
		page = 1;
		loading = true;
		scrollCount = adapter3.getItemCount();
		getList();
	}

	@Override
	protected void findView() {
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mLayoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(adapter3);
		// Inflated with the RecyclerView as parent for its layout params but not attached, since
		// the adapter returns it as a row of its own.
		View footV = LayoutInflater.from(this).inflate(R.layout.loadlayout,mRecyclerView,false);
		// From here on getItemCount is list2.size() + 1, and the last position is the footer.
		adapter3.setFooterView(footV);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new YSimpleDividerDecoration(this));
		mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The footer sits at position list2.size(), so this test keeps taps on it from
				// reading past the list.
				if (position < list2.size()) {
					Intent intent = new Intent(YTasklistActivity.this, YCheckActivity.class);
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
				// The footer counts as an item, so this fires once the footer is on screen; e.g.
				// 20 rows plus the footer give totalItemCount 21, and first visible 14 with 7
				// children gives 21 >= 21.
				if (!loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
					loading = true;
					//进行加载的操作
					scrollCount=totalItemCount;
					page++;
					getList();
				}
				// The flag clears only after new rows push the count beyond the value recorded at
				// trigger time, or on a failed reply. Until then, further scrolls do not request
				// another page.
				if (totalItemCount>scrollCount){
					loading=false;
				}
				// The back-to-top button shows once the first visible position is 2 or more.
				if (pastVisiblesItems>1){
					mIVZD.setVisibility(View.VISIBLE);
				}else{
					mIVZD.setVisibility(View.INVISIBLE);
				}
			}
		});
		mIVZD = (ImageView) findViewById(R.id.imageView10);
		mIVZD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRecyclerView.scrollToPosition(0);
			}
		});

	}

	/**
	 * Only a reply whose data and list are both non-null is applied; otherwise page and loading
	 * are left as they are.
	 */
	public void getList() {
		// The page this request asks for; the reply is read against it, not against page.
		final int p = page;
		YRight.getInstance().getTaskAuditList(String.valueOf(p), new YResultCallback() {
			@Override
			public void result(final YResultBean bean) {
				// The callback hands over the base result type, and this request's reply is read
				// as YRightBean.
				final YRightBean pro = (YRightBean) bean;
				if (pro.data != null && pro.data.getList() != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A failed reply gives its page back and releases loading, so the next
							// scroll to the end asks for it again.
							if (!pro.success.equals("1")) {
								page--;
								loading = false;
								return;
							}
							// Page 1 replaces the list, and the count the next page's rows are
							// measured against starts over with it.
							if (p==1) {
								list2.clear();
								scrollCount = adapter3.getItemCount();
							}
							// For p above 1 the new rows follow the rows already shown, so the
							// adapter positions of earlier pages stay the same.
							list2.addAll(pro.data.getList());
							adapter3.notifyDataSetChanged();
							if (p>=Integer.valueOf(pro.data.totalpage)){
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected void setOnListener() {

	}

	/**
	 * Rows come from list2 in order, followed by the footer view when one is set.
	 */
	class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder>{

		public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
		public static final int TYPE_NORMAL = 2;

		private View mFooterView;

		public void setFooterView(View footerView){
			mFooterView=footerView;
			// getItemCount already counts the new footer, so the inserted index is list2.size().
			notifyItemInserted(getItemCount()-1);
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Only one footer view exists and it is handed back as is; every other row gets a
			// fresh right_item2 inflation.
			if(mFooterView != null && viewType == TYPE_FOOTER){
				return new MyViewHolder(mFooterView);
			}
			return new MyViewHolder(LayoutInflater.from(YTasklistActivity.this).inflate(R.layout.right_item2, parent, false));
		}

		//这里定义的是一个Footer
		@Override
		public int getItemViewType(int position) {
			if (position == getItemCount() - 1) {
				return TYPE_FOOTER;
			}
			return TYPE_NORMAL;
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			// The footer holder has no bound fields, so nothing is set on it.
			if (getItemViewType(position) == TYPE_FOOTER) {
				return;
			}
			YRightBean.YRightEntity bean = list2.get(position);
			if (bean.logo != null) {
				Glide.with(YTasklistActivity.this).load(bean.logo).into(holder.mImageView2);
			}
			// audit_status picks the badge image; values other than 0, 1 and -1 set none.
			switch (bean.audit_status) {
				case 0:
					holder.mImageView.setImageResource(R.mipmap.img_quanyimaimai_wodemaidan_chenggong2);
					break;
				case 1:
					holder.mImageView.setImageResource(R.mipmap.img_quanyimaimai_wodemaidan_chenggong);
					break;
				case -1:
					holder.mImageView.setImageResource(R.mipmap.img_quanyimaimai_wodemaidan_chenggong3);
					break;
			}
			holder.mTitle.setText(bean.name);
			holder.mFrom.setText(bean.source);
			holder.mNote.setText(bean.remain_format);
			if (Float.valueOf(bean.price) != 0) {
				holder.mPrice.setText(bean.price);
			}
			SpannableString light = new SpannableString(bean.num);
			light.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorOrange)), 0, bean.num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.mNum.setText("剩余:" + bean.join_num + "/" + bean.num);
			holder.mPrice.setText(bean.price + "元");
			holder.mPercent.setVisibility(View.VISIBLE);
			DecimalFormat decimalFormat = new DecimalFormat("#");
			// finish_num divided by num, times 100, formatted with no decimals; e.g. finish_num 1
			// and num 3 give 33.33, and the text ends in "33%".
			holder.mPercent.setText("完成\n" + decimalFormat.format(Double.parseDouble(bean.finish_num) / Double.parseDouble(bean.num) * 100) + "%");
		}

		@Override
		public int getItemCount() {
			int count = list2.size();
			if (mFooterView != null) return count + 1;
			return count;
		}

		class MyViewHolder extends RecyclerView.ViewHolder {
			ImageView mImageView;
			ImageView mImageView2;
			TextView mTips;
			TextView mNote;
			TextView mTitle;
			TextView mPercent;
			TextView mFrom;
			TextView mPrice;
			TextView mNum;

			public MyViewHolder(View itemView) {
				super(itemView);
				// Footer holders skip the lookups, so their view fields stay null;
				// onBindViewHolder returns before touching them.
				if (itemView == mFooterView) {
					return;
				}
				mImageView = (ImageView) itemView.findViewById(R.id.imageView1);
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
