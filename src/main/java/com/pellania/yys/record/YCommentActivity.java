/*
 * Shows the comments for one item, identified by the "id" intent extra, under a header rating
 * taken from "rate". onCreate binds views, builds the adapter over the shared list, then asks YPOS
 * for comments. The callback converts each YCommentEntity into a CommentEntity in that list and
 * posts the adapter refresh to the UI thread. The order matters: setOnListener needs the views
 * from findView, and the callback needs mAdapter from setOnListener.
 */
package com.pellania.yys.record;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.pos.YPOS;
import com.pellania.yys.view.YListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YCommentActivity extends YBaseActivity {
	private ListView mListView;
	private Myadapter mAdapter;
	private Button mBtnBack;
	private List<CommentEntity> list = new ArrayList<>();
	private RatingBar ratingBar2;
	private TextView rateText2;
	private String id;
	private int rate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ycomment);
		id = getIntent().getStringExtra("id");
		// A missing extra yields 0, which is shown both as the text "0" and as zero stars.
		rate = getIntent().getIntExtra("rate", 0);
		findView();
		setOnListener();
		// Runs after setOnListener because the callback calls mAdapter.notifyDataSetChanged.
		getList();
		rateText2.setText(String.valueOf(rate));
		ratingBar2.setRating(rate);
	}

	private void getList() {
		YPOS.getInstance().getComment(id, new YResultCallback() {
			@Override
			public void result(YResultBean result) {
				// Only a success value of exactly "1" refreshes the list; any other value leaves
				// the earlier rows in place.
				if (result.success.equals("1")) {
					// Clearing first means a repeated fetch replaces the rows instead of appending
					// duplicates.
					list.clear();
					for (Iterator iterator = result.data.getList().iterator(); iterator.hasNext();) {
						// The iterator is raw, so each element is cast here; a non-YCommentEntity
						// element throws ClassCastException.
						YCommentEntity commentEntity = (YCommentEntity) iterator.next();
						CommentEntity c = new CommentEntity();
						c.id = commentEntity.getId();
						c.img = commentEntity.getAvatar();
						c.time = commentEntity.getInputtime();
						c.name = commentEntity.getNickname();
						c.rating = commentEntity.getScore();
						c.comment = commentEntity.getContent();
						c.reply = commentEntity.getReply();
						list.add(c);
					}
					// The adapter refresh is posted with runOnUiThread, so it runs on the UI
					// thread even if this callback does not.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}

	@Override
	protected void findView() {
		mListView = (YListView) findViewById(R.id.listView);
		mBtnBack = findViewById(R.id.button);
		ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
		rateText2 = (TextView) findViewById(R.id.textView1);
	}

	@Override
	protected void setOnListener() {
		// The adapter holds this same list object, so rows filled in by getList appear after
		// notifyDataSetChanged without being handed over again.
		mAdapter = new Myadapter(list);
		mListView.setAdapter(mAdapter);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	/**
	 * Row model holding only the fields the list item displays.
	 */
	class CommentEntity {
		String id;
		int rating;
		String comment;
		String name;
		String time;
		String img;
		String reply;
	}

	class Myadapter extends BaseAdapter {
		private List<CommentEntity> mList;

		public Myadapter(List<CommentEntity> list) {
			mList = list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder holder;
			// View-holder reuse: child views are looked up once on inflation, then read back from
			// the tag when a row is recycled.
			if (convertView == null) {
				holder = new Viewholder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment2, null);
				holder.imageView = convertView.findViewById(R.id.imageView);
				holder.tvName = convertView.findViewById(R.id.textView1);
				holder.tvNote = convertView.findViewById(R.id.textView3);
				holder.tvTime = convertView.findViewById(R.id.textView2);
				holder.tvGF = convertView.findViewById(R.id.textView4);
				holder.ratingBar = convertView.findViewById(R.id.ratingBar);
				holder.ll = convertView.findViewById(R.id.linearLayout);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}
			holder.tvName.setText(mList.get(position).name);
			holder.tvNote.setText(mList.get(position).comment);
			holder.tvTime.setText(mList.get(position).time);
			holder.ratingBar.setRating(mList.get(position).rating);
			// isNull comes from the base activity; a null or empty avatar falls back to the
			// default portrait.
			if (!isNull(mList.get(position).img)) {
				Glide.with(mContext).load(mList.get(position).img).into(holder.imageView);
			} else {
				// A recycled row may show, or still be loading, the previous comment's avatar.
				Glide.clear(holder.imageView);
				holder.imageView.setImageResource(R.mipmap.img_wode_touxiang);
			}
			// An empty reply hides the whole reply block, so recycled rows cannot show a previous
			// reply.
			if (mList.get(position).reply.equals("")) {
				holder.ll.setVisibility(View.GONE);
			} else {
				holder.ll.setVisibility(View.VISIBLE);
				// setText resets the text before the append below, so a recycled row shows the
				// label plus only this row's reply.
				holder.tvGF.setText(" 官方回复：");
				SpannableString spannableString = new SpannableString(mList.get(position).reply);
				// The span runs from 0 to the reply's length, so only the appended reply takes
				// colorTextBlack2 and the label keeps the view's default color.
				spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.colorTextBlack2)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.tvGF.append(spannableString);
			}


			return convertView;
		}

		class Viewholder {
			ImageView imageView;
			TextView tvName;
			TextView tvNote;
			TextView tvTime;
			public TextView tvGF;
			RatingBar ratingBar;
			public LinearLayout ll;
		}
	}
}
