/*
 * Shows either the user's messages or the notices in one ListView, with a RadioGroup to switch
 * between them. getList asks YUser for page "1" of the chosen kind. On success it replaces the
 * shared list on the UI thread, sets the empty-state text and notifies Myadapter, which reads the
 * same list. onCreate loads messages first. setOnListener runs before that request, so mAdapter
 * exists before any reply uses it.
 */
package com.pellania.yys.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;
import com.pellania.yys.communication.YHelpNewsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: tab radiobutton0 lists the user's messages, radiobutton1 the notices.
 */
public class YMessageActivity extends YBaseActivity {
    private ListView mListView;
    private TextView mTV;
    private BaseAdapter mAdapter;
    /**
     * Only changed inside runOnUiThread, so the adapter never reads it while it is half rebuilt.
     */
    private List<YHelpNewsInfo.YHelpEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ymessage);
        findView();
        setOnListener();
        getList(true);
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.listView);
        mTV = (TextView) findViewById(R.id.textView1);
    }

    @Override
    protected void setOnListener() {
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((RadioGroup) findViewById(R.id.radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than radiobutton0 loads the notices.
                getList(checkedId == R.id.radiobutton0);
            }
        });
        mAdapter = new Myadapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * message true calls getMessage and false calls getNotice. Either way, only the first page is
     * fetched.
     */
    private void getList(final boolean message) {
        YResultCallback callback = new YResultCallback() {
            @Override
            public void result(final YResultBean bean) {
                // On failure only a toast is shown, and the list keeps whatever rows it had
                // before, even those of the other tab.
                if (bean.success.equals("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            list.clear();
                            // Both YUser calls are expected to deliver a YHelpNewsInfo. The old
                            // rows are cleared first, so switching tabs replaces them rather than
                            // appending.
                            list.addAll(((YHelpNewsInfo) bean).data.getList());
                            // An empty notice list shows "暂无公告" and an empty message list shows
                            // "暂无消息". Any rows clear the text.
                            mTV.setText(list.isEmpty() ? (message ? "暂无消息" : "暂无公告") : "");
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    showToast(bean.msg);
                }
            }
        };
        if (message) {
            YUser.getInstance().getMessage("1", callback);
        } else {
            YUser.getInstance().getNotice("1", callback);
        }
    }

    class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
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
            // Rows are recycled, but all three texts are set on every call, so a reused row never
            // keeps old content.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_message, null);
            }
            YHelpNewsInfo.YHelpEntity entity = list.get(position);
            ((TextView) convertView.findViewById(R.id.textView)).setText(entity.title);
            ((TextView) convertView.findViewById(R.id.textView1)).setText(entity.inputtime);
            ((TextView) convertView.findViewById(R.id.textView2)).setText(entity.content);
            return convertView;
        }
    }
}
