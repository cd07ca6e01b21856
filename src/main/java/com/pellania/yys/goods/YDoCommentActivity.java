/*
 * Screen for reviewing a purchased item: it reads the item's "id", "brand" and "image" from the
 * intent, shows the picture with Glide and the brand text, and submits the star rating and comment
 * text through YUser.saveReview. The screen closes as soon as the server answers, whatever the
 * outcome.
 */
package com.pellania.yys.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;

public class YDoCommentActivity extends YBaseActivity {
	private Button btnBack;
	private Button btnSubmit;
	private ImageView iv;
	private EditText ed;
	private TextView tv;
	private RatingBar ratingBar;
	
	private String id;
	private String brand;
	private String image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ydo_comment);
		
		id=getIntent().getStringExtra("id");
		brand=getIntent().getStringExtra("brand");
		image=getIntent().getStringExtra("image");
		
		findView();
		setOnListener();
		
		// Runs after findView because the image and text views must already be looked up.
		Glide.with(mContext).load(image).into(iv);
        tv.setText(brand);
	}
	
	@Override
	protected void findView() {
		btnBack=(Button) findViewById(R.id.button);
		btnSubmit=(Button) findViewById(R.id.button2);
		iv=(ImageView) findViewById(R.id.imageView5);
		ed=(EditText) findViewById(R.id.editText);
		tv=(TextView) findViewById(R.id.brand);
		ratingBar=(RatingBar) findViewById(R.id.ratingBar);
	}

	@Override
	protected void setOnListener() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rating is sent as float text, e.g. four stars becomes "4.0".
				YUser.getInstance().saveReview(id, String.valueOf(ratingBar.getRating()), ed.getText().toString(), new YResultCallback() {
					@Override
					public void result(YResultBean bean) {
						// Closes on any answer, success or failure, and shows the server message.
						finish();
						showToast(bean.msg);
					}
				});
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
