/*
 * Shows a list of card offers fetched through YUser.applyCARD and opens the chosen row's URL with
 * an ACTION_VIEW intent. onCreate binds the views, wires the listeners, then requests the list.
 * The callback copies each YBankEntity into a CarEntity in the shared list field. The adapter
 * holds that same list, so refilling it and calling notifyDataSetChanged redraws the rows. The
 * click handler reads the list by position as well, so its order matches the rows on screen.
 */
package com.pellania.yys.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YBankBean;
import com.pellania.yys.account.YBankEntity;
import com.pellania.yys.account.YUser;

import java.util.ArrayList;
import java.util.List;

public class YApplyCardActivity extends YBaseActivity {
    private Button mBtnBack;
    private ListView mListView;
    private BaseAdapter mAdapter;
    /**
     * Backing list shared with Myadapter, which gets this same instance in findView, so it is
     * changed in place and never reassigned.
     */
    List<CarEntity> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yapply_card);
        findView();
        setOnListener();
        // getList runs after findView because its callback calls mAdapter.notifyDataSetChanged,
        // which needs the adapter to exist.
        getList();
    }
    /**
     * Row data copied from a YBankEntity: the bank name, its description as the title, the logo
     * URL as img and the link opened on click.
     */
    class CarEntity{
        String img;
        String bank;
        String title;
        String id;
        String url;
    }
    private void getList() {
        YUser.getInstance().applyCARD(new YResultCallback() {
            @Override
            public void result(final YResultBean resultBean) {
                YBankBean bean = (YBankBean) resultBean;
                // The list is changed and the adapter notified on the UI thread, because a
                // ListView adapter's data may only change there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A success of "1" drops the old rows so the fetched ones replace them;
                        // for any other value the loop below appends the bean's data list to what
                        // is already shown.
                        if(bean.success.equals("1")){
                            list.clear();
                        }
                        for (YBankEntity entity:bean.data.getList()){
                            CarEntity e = new CarEntity();
                            e.bank = entity.getName();
                            e.title = entity.getDescription();
                            e.img = entity.getLogo();
                            e.url = entity.getUrl();
                            list.add(e);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.listView);
        mBtnBack = (Button) findViewById(R.id.button);
        // The adapter wraps the activity's list field itself, so getList's changes reach it
        // without a new adapter.
        mAdapter = new Myadapter(list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setOnListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // position indexes list directly, as getView does, so the URL belongs to the row
                // that was tapped.
                intent.setData(Uri.parse(list.get(position).url));
                startActivity(intent);
            }
        });
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Counts rows from the list size and fills each row with the logo, bank and title through a
     * cached view holder. getItem returns null and getItemId returns 0, so callers read the list
     * directly.
     */
    class Myadapter extends BaseAdapter{
        private List<CarEntity> list;
        public Myadapter(List<CarEntity> list){
            this.list = list;
        }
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
            Viewholder holder;
            // A new row is inflated once and its child lookups are stored in a Viewholder tag; a
            // recycled row reuses that tag and skips the findViewById calls.
            if(convertView == null){
                holder = new Viewholder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_applycard,null);
                holder.imgLogo = (ImageView) convertView.findViewById(R.id.imageView);
                holder.tvBank = (TextView) convertView.findViewById(R.id.textView1);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.textView2);
                convertView.setTag(holder);
            }else {
                holder = (Viewholder) convertView.getTag();
            }
            CarEntity entity = list.get(position);
            // Glide is only called when the entity has a logo URL.
            if(entity.img != null){
                Glide.with(mContext).load(entity.img).into(holder.imgLogo);
            }
            holder.tvBank.setText(entity.bank);
            holder.tvTitle.setText(entity.title);
            return convertView;
        }
        class Viewholder{
            ImageView imgLogo;
            TextView tvTitle;
            TextView tvBank;
            TextView tvType;
        }
    }
}
