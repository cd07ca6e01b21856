/*
 * Shows one poster's page: a header with logo, name, fan count and description above a list of
 * that poster's posts. The poster id comes from the "postid" intent extra. onCreate sets the
 * layout, binds views in findView, then setOnListener wires the back button, asks
 * YUser.guanzhuDetail for page 1 and attaches a YGZAdapter over the shared list. On a successful
 * answer, the list is refilled and the header filled on the UI thread; tapping a row opens
 * YXPdetailActivity for that post.
 */
package com.pellania.yys.xp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;

import java.util.ArrayList;
import java.util.List;

public class YGZActivity extends YBaseActivity{

    private ListView mListView;

    private BaseAdapter adapter;

    private ImageView    mIV;
    private TextView     mTVName;
    private TextView     mTVGz;
    private TextView     mTVDes;

    /**
     * The adapter holds this same list object, so refilling it and notifying the adapter redraws
     * the rows.
     */
    List<YXPBean.YXPEntity> list = new ArrayList<>();

    private int page = 1;

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ygz);

        id = getIntent().getStringExtra("postid");

        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.listView);

        mIV = (ImageView) findViewById(R.id.imageView);
        mTVName = (TextView) findViewById(R.id.textView1);
        mTVGz = (TextView) findViewById(R.id.textView5);
        mTVDes = (TextView) findViewById(R.id.textView3);

    }

    @Override
    protected void setOnListener() {
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        YUser.getInstance().guanzhuDetail(String.valueOf(page), id, new YResultCallback() {
            @Override
            public void result(YResultBean result) {
                super.result(result);

                // Only a success value of "1" updates the screen; any other answer leaves the list
                // and header as they were.
                if (result.success.equals("1")) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first makes the new page replace the old rows instead of
                            // adding to them.
                            list.clear();

                            list.addAll(result.data.getList());

                            adapter.notifyDataSetChanged();

                            YPoster poster = result.data.poster;
                            Glide.with(mContext).load(poster.logo).into(mIV);
                            mTVName.setText(poster.name);
                            mTVGz.setText(poster.fans_num);
                            mTVDes.setText(poster.description);

                        }
                    });


                }
            }


        });

        // The adapter stores the list reference itself, which is why the callback edits list in
        // place.
        adapter = new YGZAdapter(list,mContext);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // The row's post id goes to the detail screen under the same "postid" key this
                // screen reads.
                startActivity(new Intent(mContext, YXPdetailActivity.class).putExtra("postid",list.get(position).id));
            }
        });
    }


}
