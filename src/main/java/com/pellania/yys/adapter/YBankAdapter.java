/*
 * Backs a list of checkable rows, one per map in banksData, with each row's text taken from the
 * map's "name" entry. Selection lives in the ints array, one 0/1 flag per row, and getView draws
 * each box from it. Every check change updates ints and the ids string and posts both in a Bundle
 * to the handler passed in. setSingleChoice switches between keeping one row and keeping many, and
 * setAllChecked marks each row as it is drawn.
 */
package com.pellania.yys.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pellania.yys.R;
import com.pellania.yys.YLog;

import java.util.List;
import java.util.Map;

public class YBankAdapter extends BaseAdapter {

    public static int STYLE1 = 1;
    public static int STYLE2 = 2;

    static public String KEY_IDS = "ids";
    static public String KEY_INTS = "items";
    /**
     * Selected ids: a single id with no separator in single-choice mode, or each checked id
     * followed by a comma in multi-choice mode.
     */
    String ids = "";
    Context context;
    Handler handler;
    List<Map<String, String>> banks;
    /**
     * One flag per row, 1 for checked; its length is set from banksData.size() in the constructor,
     * and single-choice mode swaps in a new array of that size.
     */
    int[] ints;
    int style = STYLE1;
    private boolean ischecked = false;
    private boolean singlechoice = false;

    public void setAllChecked(Boolean ischecked) {
        this.ischecked = ischecked;
    }

    public void setSingleChoice(Boolean singlechoice) {
        this.singlechoice = singlechoice;
    }

    public YBankAdapter(Context context, Handler handler, String[] banks, List<Map<String, String>> banksData, int styleId) {
        this.context = context;
        this.handler = handler;
        this.banks = banksData;
        this.style = styleId;
        ints = new int[banksData.size()];

    }

    @Override
    public int getCount() {
        return banks.size();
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
        Holder holder = null;
        if (convertView == null) {

            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_bank_item, null);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();
        }
        holder.checkBox.setTag(position);
        // STYLE1 picks one drawable; any other style value gets the second.
        if (style == STYLE1)
            holder.checkBox.setButtonDrawable(R.drawable.checkbox_selector2);
        else
            holder.checkBox.setButtonDrawable(R.drawable.checkbox_selector3);


        holder.checkBox.setText(banks.get(position).get("name"));
        holder.checkBox.setChecked(ints[position] == 1);

        YLog.d("ints " + position + " " + ints[position]);

        // The all-checked setting ticks the row; otherwise the row keeps the user's flag.
        if (ischecked) {
            ints[position] = 1;
        }

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking in single-choice mode leaves ints and ids as they were, but the
                // message below is still sent.
                if (singlechoice == true) {
                    if (isChecked == true) {
                        // A fresh zeroed array clears every other row, and notifyDataSetChanged
                        // redraws the list so their boxes untick; checking row 3 leaves ints all 0
                        // except ints[3] = 1, and ids as row 3's id.
                        ints = new int[banks.size()];
                        ints[position] = isChecked ? 1 : 0;
                        ids = isChecked ? banks.get(position).get("id") : "";

                        YLog.d("check ints " + position + " " + ints[position]);
                        YBankAdapter.this.notifyDataSetChanged();
                    }
                } else {
                    ints[position] = isChecked ? 1 : 0;
                    ids = "";

                    // Rebuilds ids from scratch over every row, so with rows 0 and 2 checked and
                    // ids "7" and "9" it becomes "7,9,", trailing comma included.
                    for (int i = 0; i < ints.length; i++) {
                        if (ints[i] == 1)
                            ids += banks.get(i).get("id") + ",";
                    }
                }

                // Sent on every change; the receiver reads the flags under KEY_INTS and the id
                // string under KEY_IDS.
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putIntArray(KEY_INTS, ints);
                b.putString(KEY_IDS, ids);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    class Holder {
        CheckBox checkBox;
    }

}
