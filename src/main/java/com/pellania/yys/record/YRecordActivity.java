/*
 * Shows one month of an account's days in a grid. The user picks a day, edits a merchant, amount
 * and note for it, and toggles a mark, all through YRecord server calls. getResList fetches a
 * month, rebuilds dataList on the UI thread, then refreshes the grid through mHandler; the adapter
 * styles each cell by its color code and can seed pos and selectDay. Taps, the switch, the month
 * arrows and the save and back buttons all read or change the shared selectMonth, selectDay,
 * clickDay and pos. Saving goes through a popup (showPop) that calls saveRec, which reloads the
 * month on success.
 */
package com.pellania.yys.record;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 交易记录
 */
public class YRecordActivity extends YBaseActivity {

    private Button mBtnBack, mBtnSave;
    ImageView mIVPrevious, mIVNext;
    TextView mTVDate;
    GridView mGridView;
    private BaseAdapter mAdapter;
    /**
     * One list instance shared with MyAdapter, which keeps a reference to it; getResList changes
     * it only by clear and addAll, so the adapter always reads the current month's days.
     */
    private List<CalendarBean.Days> dataList = new ArrayList<>();
    private EditText mNote;
    private EditText mMerchName, mTradeMon;
    /**
     * Account id read from the intent extra "accid"; it is sent with every calendar, save, mark
     * and delete request.
     */
    private String accid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yrecord);
        accid = getIntent().getStringExtra("accid");

        findView();
        setOnListener();

        // Both the shown and the current month start as today's month in yyyy-MM form, and the
        // first load fetches that month.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        selectMonth = sdf.format(date);
        currentMonth = sdf.format(date);
        getResList(selectMonth);
    }

    @Override
    protected void findView() {
        mGridView = (GridView) findViewById(R.id.gridView);
        mIVPrevious = (ImageView) findViewById(R.id.imageView);
        mIVNext = (ImageView) findViewById(R.id.imageView1);
        mTVDate = (TextView) findViewById(R.id.textView);
        mTag = (TextView) findViewById(R.id.textView1);
        mBtnBack = (Button) findViewById(R.id.button);
        mBtnSave = (Button) findViewById(R.id.button2);
        switchJ = (Switch) findViewById(R.id.mySwitch);
        mMerchName = (EditText) findViewById(R.id.editText);
        mTradeMon = (EditText) findViewById(R.id.editText2);
        mNote = (EditText) findViewById(R.id.editText3);
    }

    /**
     * Sends the three form fields for day mDay, or for selectDay when mDay is null (via getDate),
     * and always shows the server message; only a success of "1" reloads the shown month, posted
     * to the UI thread.
     */
    private void saveRec(String mDay) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accid", accid);
        map.put("day", getDate(mDay));
        map.put("merch", mMerchName.getText().toString());
        map.put("fee", mTradeMon.getText().toString());
        map.put("remarks", mNote.getText().toString());
        YRecord.getInstance().recMerch(map, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                if (bean.success.equals("1")) {
                    YRecordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getResList(selectMonth);
                        }
                    });
                }
                showToast(bean.msg);
            }
        });
    }

    /**
     * Joins selectMonth with day, or with selectDay when day is null, then parses and reformats
     * the result so a one-digit day is padded: a day of "5" ends the string as "-05". If parsing
     * fails, the joined string is returned as it was built.
     */
    private String getDate(String day) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String select = this.selectMonth + "-" + this.selectDay;
        if (day != null) {
            select = this.selectMonth + "-" + day;
        }
        try {
            select = df.format(df.parse(select));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return select;
    }

    /**
     * clickDay holds the day that was selected before the latest tap; selectDay is the day getDate
     * uses when it is passed null. Both stay null until a tap or the adapter sets them.
     */
    private String clickDay, selectDay;
    private String selectMonth;

    @Override
    protected void setOnListener() {
        mAdapter = new MyAdapter(this, dataList);
        mGridView.setAdapter(mAdapter);
        // A tap picks the day. It then either offers to save unsaved text for the previous day or
        // loads the tapped day's note into the form, sets the switch from the cell, and moves the
        // marker to the tapped cell.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keep the previous selection, then move the selection to the tapped day unless
                // the cell's color is "1"; such cells still fill the form and set the switch but
                // leave selectDay as it was.
                clickDay = selectDay;
                if (!"1".equals(dataList.get(position).getColor())) selectDay = dataList.get(position).getDay();
                // A day was chosen before (clickDay, at row pos), the selection changed, the form
                // has text, and that text differs from the note of that row: offer to save it for
                // the old day first.
                if (clickDay != null && !clickDay.equals(selectDay)
                        && (!isNull(mMerchName.getText().toString())
                        || !isNull(mTradeMon.getText().toString())
                        || !isNull(mNote.getText().toString()))
                        && (dataList.get(pos).getNote() == null
                        || !dataList.get(pos).getNote().merch.equals(mMerchName.getText().toString())
                        || !dataList.get(pos).getNote().fee.equals(mTradeMon.getText().toString())
                        || !dataList.get(pos).getNote().remarks.equals(mNote.getText().toString()))) {
                    showPop(false, clickDay);
                } else if (dataList.get(position).getNote() != null) {
                    mMerchName.setText(dataList.get(position).getNote().merch);
                    mTradeMon.setText(dataList.get(position).getNote().fee);
                    mNote.setText(dataList.get(position).getNote().remarks);
                } else {
                    clearText();
                }
                // pos now names the tapped row; the next tap and the back button compare the form
                // against this row's note.
                pos = position;
                isEdit = true;
                // The switch is disabled while it is set from the cell, so its listener returns at
                // once and sends no request. Codes "3" and "5" check it, "1", "2" and "4" uncheck
                // it, and "0" leaves it unchanged; the checked codes are the ones whose image the
                // adapter shows.
                switchJ.setEnabled(false);
                int p = -1;
                switch (dataList.get(position).getColor()) {
                    case "1":
                        p = 0;
                        break;
                    case "2":
                        p = 1;
                        break;
                    case "3":
                        p = 2;
                        break;
                    case "4":
                        p = 3;
                        break;
                    case "5":
                        p = 4;
                        break;
                    case "0":
                        break;
                }
                switch (p) {
                    case 0:
                        switchJ.setChecked(false);
                        break;
                    case 1:
                        switchJ.setChecked(false);
                        break;
                    case 2:
                        switchJ.setChecked(true);
                        break;
                    case 3:
                        switchJ.setChecked(false);
                        break;
                    case 4:
                        switchJ.setChecked(true);
                        break;
                }
                switchJ.setEnabled(true);
                isEdit = false;

                // Only the tapped cell shows its textView9 marker. Only the shown cells are
                // children; child i is at adapter position getFirstVisiblePosition() + i.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View v = parent.getChildAt(i);
                    View tt = v.findViewById(R.id.textView9);
                    if (position == parent.getFirstVisiblePosition() + i) {
                        tt.setVisibility(View.VISIBLE);
                    } else
                        tt.setVisibility(View.INVISIBLE);
                }
            }
        });

        switchJ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores changes made in code while the switch is disabled, such as those from
                // the tap handler and the rollbacks below.
                if (!switchJ.isEnabled()) return;
                // The change applies to the selected day: checking calls recMark and unchecking
                // calls delNote.
                String select = getDate(null);
                if (isChecked) {
                    YRecord.getInstance().recMark(accid, select, new YResultCallback() {
                        @Override
                        public void result(YResultBean bean) {
                            YRecordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A success of "0" sets the switch back to unchecked without
                                    // firing this listener again; any other value reloads the
                                    // month so the grid shows the new state.
                                    if (bean.success.equals("0")) {
                                        switchJ.setEnabled(false);
                                        switchJ.setChecked(false);
                                        switchJ.setEnabled(true);
                                    } else {
                                        getResList(selectMonth);
                                    }
                                }
                            });
                            showToast(bean.msg);
                        }
                    });
                } else {
                    YRecord.getInstance().delNote(accid, select, new YResultCallback() {
                        @Override
                        public void result(YResultBean bean) {
                            YRecordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A success of "0" silently sets the switch back to checked;
                                    // any other value reloads the month and empties the form.
                                    if (bean.success.equals("0")) {
                                        switchJ.setEnabled(false);
                                        switchJ.setChecked(true);
                                        switchJ.setEnabled(true);
                                    } else {
                                        getResList(selectMonth);
                                        clearText();
                                    }
                                }
                            });
                            showToast(bean.msg);
                        }
                    });
                }
            }
        });

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving with text that differs from the saved note of row pos (or with no note
                // there, or no row chosen yet, pos -1) asks to save first.
                if (!isNull(mMerchName.getText().toString())
                        || !isNull(mTradeMon.getText().toString())
                        || !isNull(mNote.getText().toString())) {
                    if (pos == -1 || dataList.get(pos).getNote() == null) showPop(true, null);
                    else if (!dataList.get(pos).getNote().merch.equals(mMerchName.getText().toString())
                            || !dataList.get(pos).getNote().fee.equals(mTradeMon.getText().toString())
                            || !dataList.get(pos).getNote().remarks.equals(mNote.getText().toString())) {
                        showPop(true, null);
                    } else {
                        // Nothing differs from the saved note, so the activity closes with no
                        // prompt after the keyboard is hidden.
                        hideInputMethod(view);
                        finish();
                    }
                } else {
                    hideInputMethod(view);
                    finish();
                }
            }
        });

        // Save always asks first; passing a null day makes the save use selectDay.
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(false, null);
            }
        });
        // The arrows move monthIndex one step relative to today's month, and changeMon builds the
        // shown month from it.
        mIVPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthIndex--;
                changeMon();
            }
        });
        mIVNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthIndex++;
                changeMon();
            }
        });
    }

    /**
     * Hides the soft keyboard, then shows a focusable popup in the centre of the screen.
     * Confirming saves for day (selectDay when day is null), and cancelling empties the form. When
     * finish is true, either choice also closes the activity.
     */
    private void showPop(final boolean finish, final String day) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mNote.getWindowToken(), 0);

        LayoutInflater inflater = getLayoutInflater();
        View pop = inflater.inflate(R.layout.pop_record, null);
        final PopupWindow mPopBank = new PopupWindow(
                pop, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopBank.setTouchable(true);
        mPopBank.setOutsideTouchable(true);
        mPopBank.showAtLocation(pop, Gravity.CENTER, 0, 0);
        Button mBtnOk = (Button) pop.findViewById(R.id.button);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRec(day);
                mPopBank.dismiss();
                if (finish) finish();
            }
        });
        Button mBtnCancel = (Button) pop.findViewById(R.id.button2);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopBank.dismiss();
                if (finish) finish();
                clearText();
            }
        });
    }

    private void clearText() {
        mTradeMon.setText("");
        mMerchName.setText("");
        mNote.setText("");
    }

    /**
     * Offset in months of the shown month from today's month: 0 is the current month and -1 the
     * month before.
     */
    private int monthIndex = 0;

    /**
     * Recomputes from the current date each time, so a monthIndex of -1 always means the month
     * before today. The chosen day and row belong to the old month, so they start again unset,
     * as on the first load.
     */
    private void changeMon() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, monthIndex);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        selectMonth = sdf.format(calendar.getTime());
        selectDay = null;
        pos = -1;
        getResList(selectMonth);
    }

    /**
     * Shows month in the header at once, then requests its days for accid. The response is parsed
     * with Gson inside the callback and is used only when its success is "1"; UI changes are
     * posted with runOnUiThread. A failed request is only logged.
     */
    private void getResList(final String month) {
        mTVDate.setText(month);
        YRecord.getInstance().getCalendar(month, accid, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Request re = call.request();
                Log.d("", "请求失败: " + re.url());
                Log.d("", re.body() + "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("", "请求有响应" + call.request().url());
                Log.d("", "响应码: " + response.code());
                String result = response.body().string();
                Log.d("", "getCalendar: " + result);
                final CalendarBean packlist = new Gson().fromJson(result,
                        CalendarBean.class);
                if (packlist.getSuccess().equals("1")) {
                    for (final CalendarBean.Days day : packlist.getData().getDays()) {
                        // Before any tap, each day with color "5" copies its non-empty note values
                        // into the form; if several such days exist, later ones overwrite earlier
                        // ones field by field.
                        if (clickDay == null) {
                            if (day.getColor().equals("5")) YRecordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!day.getNote().merch.equals("")){
                                        mMerchName.setText(day.getNote().merch);
                                    }
                                    if (!day.getNote().fee.equals("")) {
                                        mTradeMon.setText(day.getNote().fee);
                                    }
                                    if (!day.getNote().remarks.equals("")) {
                                        mNote.setText(day.getNote().remarks);
                                    }
                                }
                            });
                        }
                    }
                    YRecordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // dataList is replaced on the UI thread; mHandler below then tells
                            // the grid.
                            dataList.clear();
                            dataList.addAll(packlist.getData().getDays());
                            // The summary line is built from the month's count and fee.
                            mTag.setText("已累计标记" + packlist.getData().getCount() + "天★ 标记刷卡" +
                                    packlist.getData().fee + "元");
                        }
                    });
                    // mHandler runs on the main looper, and this message is queued after the
                    // runnable posted just above, so the grid is notified only after dataList
                    // holds the new days.
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Created along with the activity, so it uses the main thread's looper; its only job is to
     * refresh the grid.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mAdapter.notifyDataSetChanged();
        }
    };
    private String currentMonth;
    private TextView mTag;
    private Switch switchJ;
    /**
     * Row of the chosen day in dataList, or -1 when none is chosen; a tap sets it, changeMon
     * resets it and the adapter can seed it.
     */
    private int pos = -1;
    private boolean isEdit = false;

    /**
     * Grid adapter over the activity's dataList; each cell shows the day string and is styled by
     * the day's color code.
     */
    class MyAdapter extends BaseAdapter {
        Context context;
        List<CalendarBean.Days> list;

        public MyAdapter(Context context, List<CalendarBean.Days> list) {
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
        public View getView(int position, View view, ViewGroup arg2) {
            // Reuses a recycled cell and its cached views when one is passed in; otherwise it
            // inflates a new cell and stores a Holder in the cell's tag.
            Holder holder;
            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(context).inflate(R.layout.calendar_grid_item, null);
                holder.textView = (TextView) view.findViewById(R.id.textView);
                holder.imageView = (ImageView) view.findViewById(R.id.imageView);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // Maps color codes "1" to "5" onto cases 0 to 4; "0" and any other value keep p at -1
            // and fall to the white default.
            int p = -1;
            switch (list.get(position).getColor()) {
                case "1":
                    p = 0;
                    break;
                case "2":
                    p = 1;
                    break;
                case "3":
                    p = 2;
                    break;
                case "4":
                    p = 3;
                    break;
                case "5":
                    p = 4;
                    break;
                case "0":
                    break;
            }
            switch (p) {
                case 0:
                    //灰色
                    holder.textView.setBackgroundColor(Color.parseColor("#ececec"));
                    holder.imageView.setVisibility(View.INVISIBLE);
                    holder.textView.setTextColor(getResources().getColor(R.color.colorTextBlack));
                    break;
                case 1:
                    //白
                    holder.textView.setBackgroundResource(R.color.colorWhite);
                    holder.imageView.setVisibility(View.INVISIBLE);
                    holder.textView.setTextColor(getResources().getColor(R.color.colorTextBlack));
                    break;
                case 2:
                    //淡红
                    holder.textView.setBackgroundColor(Color.parseColor("#fbb8a3"));
                    holder.textView.setTextColor(getResources().getColor(R.color.colorTextBlack));
                    holder.imageView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    //红色
                    holder.textView.setBackgroundResource(R.color.colorRed);
                    holder.textView.setTextColor(getResources().getColor(R.color.colorWhite));
                    holder.imageView.setVisibility(View.INVISIBLE);
                    // While no row is chosen, the first red cell that gets rendered becomes the
                    // chosen row and day. This is how a month starts with a selection after a load
                    // or after changeMon.
                    if (pos == -1) pos = position;
                    if (selectDay == null) selectDay = list.get(position).getDay();
                    break;
                case 4:
                    //红色
                    holder.textView.setBackgroundResource(R.color.colorRed);
                    holder.textView.setTextColor(getResources().getColor(R.color.colorWhite));
                    holder.imageView.setVisibility(View.VISIBLE);
                    // This red case seeds the selection in the same way as the one above.
                    if (pos == -1) pos = position;
                    if (selectDay == null) selectDay = list.get(position).getDay();
                    break;
                default:
                    //白
                    holder.textView.setBackgroundColor(getColor(R.color.colorWhite));
                    holder.textView.setTextColor(getResources().getColor(R.color.colorTextBlack));
                    holder.imageView.setVisibility(View.INVISIBLE);
                    break;
            }

            // Every case shows the day string as the cell's text.
            holder.textView.setText(list.get(position).getDay());
            return view;
        }

        /**
         * Caches a cell's text and image views so a recycled cell needs no new lookups.
         */
        class Holder {
            TextView textView;
            ImageView imageView;
        }
    }
}
