/*
 * Shows one month of sign-in records in a calendar grid and lets the user sign in for today with a
 * switch. getResList asks YUser for a yyyy-MM month, parses the JSON reply into CalendarBean,
 * refills dataList (which MyAdapter shares) and stores money, title, pos and sid. onResume loads
 * the current month, and the two arrows shift monthIndex so that changeMon loads the month at that
 * offset. Turning the switch on calls YUser.sign, and on success toSign opens YSignActivity with
 * the stored values. findView must run before setOnListener, which attaches listeners and the
 * adapter to the views it finds.
 */
package com.pellania.yys.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;
import com.pellania.yys.record.CalendarBean;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class YSignNoteActivity extends YBaseActivity {

    private GridView mGridView;
    private Switch mSwitch ;
    private BaseAdapter mAdapter;
    private TextView mTVNext;
    private TextView mTV,mTV1,mTV2;
    TextView mTVDate;
    /**
     * Never reassigned, because MyAdapter holds this same list object and a new list would leave
     * the grid showing the old rows.
     */
    private List<CalendarBean.Days> dataList = new ArrayList<CalendarBean.Days>();
    ImageView mIVPrevious,mIVNext;
    /**
     * The ad title, pos and sid come from the ad block of the last successful record load, and
     * only toSign reads them. Before any load they are null, 0 and null.
     */
    private String title;
    private int pos;
    private String sid;
    /**
     * The amount passed to YSignActivity. Each successful record load sets it to today_fee, and
     * the fee in a successful sign response overwrites it.
     */
    private double money;
    /**
     * The last requested month as yyyy-MM, which is also shown in mTVDate.
     */
    private String selectMonth;
    /**
     * Offset in months from the current month, changed by one on each arrow tap: 0 is this month
     * and -1 the month before.
     */
    private int monthIndex=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ysign_note);
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mTVDate = (TextView) findViewById(R.id.textView);
        mTV = (TextView) findViewById(R.id.textView3);
        mTV1 = (TextView) findViewById(R.id.textView1);
        mTV2 = (TextView) findViewById(R.id.textView2);
        mTVNext = (TextView) findViewById(R.id.button3);
        mSwitch = (Switch) findViewById(R.id.mySwitch);
        mGridView = (GridView) findViewById(R.id.gridView);
        mIVPrevious = (ImageView) findViewById(R.id.imageView);
        mIVNext = (ImageView)findViewById(R.id.imageView1);
    }

    /**
     * Builds the month to load by adding monthIndex months to today. Calendar.add carries across
     * years, so with monthIndex -1 in January the result is December of the year before, formatted
     * as yyyy-MM.
     */
    private void changeMon(){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH,monthIndex);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        selectMonth = simpleDateFormat.format(calendar.getTime());
        getResList(selectMonth);
    }

    /**
     * The header shows the month before the request is sent, so it changes even if the request
     * fails or returns an error. Only a response with success "1" updates the totals, ad fields,
     * switch and grid; any other response or a failure leaves the screen as it was.
     */
    private void getResList(String text){
        mTVDate.setText(text);
        YUser.getInstance().getSignRecord(text,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.d("","请求有响应"+call.request().url());
                Log.d("","响应码: "+response.code());

                // The body is read once as a string and then parsed by Gson into CalendarBean.
                String value = response.body().string();
                Log.d("","getSignRecord: "+value);
                final CalendarBean packlist = new Gson().fromJson(value,CalendarBean.class);
                if (packlist.getSuccess().equals("1")) {
                    // money is set on the callback thread, before the UI update is posted.
                    money =  packlist.getData().today_fee;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // dataList is the same List object the adapter holds, so it is refilled
                            // in place on the UI thread, and the adapter is notified afterwards.
                            dataList.clear();
                            dataList.addAll(packlist.getData().getDays());
                            // The first line shows this month's signed days and reward, and the
                            // second shows the overall count and fee.
                            mTV1.setText("本月累计签到"+packlist.getData().month_count+"天累计奖励"+ packlist.getData().month_fee+"元");
                            mTV2.setText("合计累计签到"+packlist.getData().getCount()+"天累计奖励" + packlist.getData().fee+"元");
                            title = packlist.getData().ad.title;
                            pos = packlist.getData().ad.pos;
                            sid = packlist.getData().ad.sid;
                            mTVNext .setText(title);
                            // The switch is only ever turned on here, never off. It is made
                            // unclickable first, so the OnCheckedChangeListener that setChecked
                            // fires shows the signed state without signing again.
                            if(packlist.getData().signed == 1){
                                mSwitch.setClickable(false);
                                mSwitch.setChecked(true);
                                mTVNext.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    // The adapter refresh has to run on the main thread; mHandler delivers it
                    // there, after the list is refilled.
                    mHandler.sendEmptyMessage(0);

                }
            }
        });
    }
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any message, whatever its what value, redraws the grid from dataList.
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Reloads the current month each time the activity comes to the foreground, which also makes
     * the first load right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        selectMonth = simpleDateFormat.format(date);
        getResList(selectMonth);
    }

    @Override
    protected void setOnListener() {

        // If the layout starts the switch checked, it is locked before any listener is attached.
        if(mSwitch.isChecked()){
            mSwitch.setClickable(false);
        }

        // Tapping the text opens YSignActivity directly with the values from the last load;
        // getResList makes the text visible only once the record says today is signed.
        mTVNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSign();
            }
        });

       mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // Only the change to checked acts; unchecking does nothing. The switch is made
               // unclickable so the user cannot toggle it back. An unclickable switch was set by
               // the server's signed flag, so no sign request is sent.
               if(isChecked) {
                   // The label changes before the clickable check, so a switch set from the
                   // server's signed flag also shows the signed text.
                   mTV.setText("已签到");
                   mTV.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                   if (!mSwitch.isClickable()) {
                       return;
                   }
                   // Locked before the request, so further taps cannot send a second sign while it
                   // runs.
                   mSwitch.setClickable(false);
                    YUser.getInstance().sign(new YResultCallback(){
                        @Override
                        public void result(YResultBean bean) {
                            super.result(bean);
                            // The fee from the sign response replaces today_fee before the next
                            // screen opens. A failed sign puts the switch back off and clickable,
                            // so the user can try again.
                            if(bean.success.equals("1")){
                                money = bean.data.fee;
                                toSign();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mSwitch.setChecked(false);
                                        mSwitch.setClickable(true);
                                        mTV.setText("签到领红包");
                                    }
                                });
                            }
                            // The server message is shown after both success and failure.
                            showToast(bean.msg);
                        }
                    });
               }
           }
       });
        // The adapter is built here, before any load can post the refresh message that mHandler
        // turns into notifyDataSetChanged on it.
        mAdapter = new MyAdapter(this,dataList);
        mGridView.setAdapter(mAdapter);

        // Each arrow moves one month and loads it at once; monthIndex has no bound in either
        // direction.
        mIVPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthIndex--;
                changeMon();
            }
        });
        mIVNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthIndex++;
                changeMon();
            }
        });

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Called from the text tap and after a successful sign. With no load or sign yet, the money
     * extra is 0.0.
     */
    private void toSign() {
        Intent intent = new Intent(this, YSignActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("title", title);
        intent.putExtra("pos", pos);
        intent.putExtra("sid", sid);
        startActivity(intent);
    }

    /**
     * Grid adapter over the shared day list. getCount follows the list size, so refilling the list
     * and calling notifyDataSetChanged redraws the calendar.
     */
    class MyAdapter extends BaseAdapter{
        List<CalendarBean.Days> list;
        Context context;

        public MyAdapter(Context context,List<CalendarBean.Days> list) {
            this.context = context;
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
            // Each newly inflated cell keeps its TextView and ImageView in a Holder set as its
            // tag, so a recycled convertView skips findViewById.
            Holder holder;
            if(convertView == null){
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.calendar_grid_item,null);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            // The day's color code picks the cell style: "1" is grey #ececec, "2" white, "3" light
            // orange #fbb8a3 with the icon, "4" red with white text, and "5" red with white text
            // and the icon; any other value falls back to white. Every case sets the background,
            // text color and icon visibility, because a recycled cell still carries the previous
            // day's style.
            switch (list.get(position).getColor()){
                case "1":
                    holder.textView.setBackgroundColor(Color.parseColor("#ececec"));
                    holder.imageView.setVisibility(View.INVISIBLE);
                    holder.textView.setTextColor(getResources().getColor(R.color.colorTextBlack));
                    break;
                case "2":
                    holder.textView.setBackgroundResource(R.color.colorWhite);
                    holder.imageView.setVisibility(View.INVISIBLE);
                    holder.textView.setTextColor(getResources().getColor(R.color.colorTextBlack));
                    break;
                case "5":
                    holder.textView.setBackgroundResource(R.color.colorRed);
                    holder.textView.setTextColor(getResources().getColor(R.color.colorWhite));
                    holder.imageView.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    holder.textView.setBackgroundResource(R.color.colorRed);
                    holder.textView.setTextColor(getResources().getColor(R.color.colorWhite));
                    holder.imageView.setVisibility(View.INVISIBLE);
                    break;
                case "3":
                    holder.textView.setBackgroundColor(Color.parseColor("#fbb8a3"));
                    holder.textView.setTextColor(getResources().getColor(R.color.colorTextBlack));
                    holder.imageView.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.textView.setBackgroundColor(getColor(R.color.colorWhite));
                    holder.textView.setTextColor(getResources().getColor(R.color.colorTextBlack));
                    holder.imageView.setVisibility(View.INVISIBLE);
                    break;

            }
            holder.textView.setText(list.get(position).getDay());
            return convertView;
        }

        class Holder{
            TextView textView;
            ImageView imageView;
        }
    }
}
