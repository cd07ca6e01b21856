/*
 * Records a repayment entry, either a credit card on the first form or a loan on the second, and
 * either creates a new bill or edits or deletes one passed in under the "pay" extra. onCreate
 * reads that bill, binds the views (findView fills them through upView when a bill exists),
 * attaches listeners and starts loading the bank list into banklist and banks. Each picker opens a
 * PopupWindow held in the shared mPop and popupView fields, and on confirm writes into a field
 * chosen by the checked button of mRadio and, for days, by datetype. Save builds a string map from
 * the form in use and sends it through YBill; save and delete both finish the activity and toast
 * bean.msg when the result arrives.
 */
package com.pellania.yys.repay;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YBankBean;
import com.pellania.yys.account.YBankEntity;
import com.pellania.yys.account.YUser;
import com.pellania.yys.adapter.YBankAdapter;
import com.pellania.yys.view.YNumberPicker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 记还款
public class YRecRepayActivity extends YBaseActivity {

    /**
     * Fields ending in 2 belong to the loan form inside mScrollView2; the rest belong to the
     * credit card form inside mScrollView1.
     */
    private TextView mTVBank, mTVDate, mTVRepayType, mTVDate2, mTVBank2;
    private EditText mETRepayMon, mETRepayMon2, mETCardNum, mETCardNum2, mETName, mETName2, mETLimit, mETNote, mETNote2, mETRepayDay, mETRepayDay2;
    private Button mBtnDel;
    private RadioGroup mRadio, mRadioType;
    private ScrollView mScrollView1, mScrollView2;
    private TextView mTVStateDate;
    /**
     * Null means a new entry and non-null means an existing bill is being edited; findView,
     * upView, save and delete all branch on it.
     */
    private YBillEntity bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView looks up its views.
        setContentView(R.layout.activity_yrec_repay);

        // The bill is read before findView, because findView uses it to hide the delete button or
        // to fill the form; with no "pay" extra, bill stays null and the screen is in add mode.
        if (getIntent() != null) {
            bill = (YBillEntity) getIntent().getSerializableExtra("pay");
        }
        findView();
        setOnListener();


        YUser.getInstance().getBanks(new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                final YBankBean bankBean = (YBankBean) bean;
                if (bankBean.success.equals("1")) {
                    // Both lists are cleared and rebuilt together so that index i in banks is the
                    // same bank as index i in banklist. The grid position stored in pos is used to
                    // index banklist. Nothing changes unless success is "1". The popup and its
                    // confirm button read them on the UI thread, so they change there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            banklist.clear();
                            banks.clear();
                            banklist.addAll(bankBean.data.getList());
                            for (int i = 0; i < banklist.size(); i++) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("id", banklist.get(i).getId());
                                map.put("name", banklist.get(i).getName());
                                banks.add(map);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * showPop, popDiyBank, popNumber and popType all reassign this field, and their listeners read
     * it when clicked, so a dismiss acts on whichever window was created last.
     */
    private PopupWindow mPop;

    /**
     * Opens a grid of the loaded banks with a checkbox per row; textView2 switches to free-text
     * entry and the button copies the toggled row's name into the active form.
     */
    private void showPop() {
        popupView = getLayoutInflater().inflate(R.layout.pop_bank2, null);
        mGridView = (GridView) popupView.findViewById(R.id.gridView);
        TextView mTVDIY = (TextView) popupView.findViewById(R.id.textView2);
        mTVDIY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal has to come first because popDiyBank replaces mPop; dismissing
                // afterwards would close the new window instead of this one.
                mPop.dismiss();
                popDiyBank();
            }
        });
        // The adapter gets a copy of banks and sizes its ints array from it at construction, so
        // each opening of the popup reflects the list as it is at that moment, and a load that
        // completes while it is shown leaves it as it is.
        mAdatper = new MyAdapter(mContext, mHandler, null, new ArrayList<>(banks), YBankAdapter.STYLE1);
        mGridView.setAdapter(mAdatper);
        // 创建一个PopuWidow对象
        mPop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置popWindow弹出窗体可点击
        mPop.setTouchable(true);
        // Together with the focusable flag passed to the constructor, this lets a touch outside
        // the window dismiss it.
        mPop.setOutsideTouchable(true);

        // mTVDate serves only as the anchor view for the window token; with Gravity.CENTER the
        // popup is centred on screen whichever field opened it.
        mPop.showAtLocation(mTVDate,
                Gravity.CENTER, 0, 0);
        Button mBtn = (Button) popupView.findViewById(R.id.button);
        ((ImageView) popupView.findViewById(R.id.imageView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first radio button (credit card form) writes to mTVBank, any other choice to
                // mTVBank2. pos is the last row toggled, checked or unchecked, and is 0 if none
                // was touched. A popup that shows no such row (the banks had not loaded when it
                // opened) writes nothing.
                if (pos < mAdatper.getCount()) {
                    if (mRadio.getCheckedRadioButtonId() == R.id.radiobutton0) {
                        mTVBank.setText(banklist.get(pos).getName());
                    } else {
                        mTVBank2.setText(banklist.get(pos).getName());
                    }
                }

                mPop.dismiss();
            }
        });
    }

    /**
     * Lets the user type a bank name that is not in the list; the text is copied as entered, so an
     * empty field writes an empty name.
     */
    private void popDiyBank() {
        popupView = getLayoutInflater().inflate(R.layout.pop_diy_bank, null);
        // 创建一个PopuWidow对象
        mPop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置popWindow弹出窗体可点击
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);

        mPop.showAtLocation(mTVDate,
                Gravity.CENTER, 0, 0);
        final EditText ed = (EditText) popupView.findViewById(R.id.textView2);
        popupView.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        popupView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same target rule as the grid popup: first radio button means mTVBank,
                // anything else means mTVBank2.
                if (mRadio.getCheckedRadioButtonId() == R.id.radiobutton0) {
                    mTVBank.setText(ed.getText().toString());

                } else {

                    mTVBank2.setText(ed.getText().toString());
                }
                mPop.dismiss();
            }
        });
    }

    private YNumberPicker number;

    // 选择还款日，账单日等
    private void popNumber(String str) {
        popupView = getLayoutInflater().inflate(R.layout.pop_datepicker, null);
        // 创建一个PopuWidow对象
        mPop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置popWindow弹出窗体可点击
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);
        TextView tvTitle = (TextView) popupView.findViewById(R.id.textView);
        TextView tvContent = (TextView) popupView.findViewById(R.id.textView2);
        // The bill-day field passes "请选择账单日" and both due-day fields pass "", so only the bill-day
        // picker relabels the popup.
        if (!str.equals("")) {
            tvTitle.setText(str);
            tvContent.setText("账单日");
        }
        mPop.showAtLocation(mTVDate,
                Gravity.CENTER, 0, 0);
        number = (YNumberPicker) popupView.findViewById(R.id.number);
        // The range covers the days of a month; the chosen value is written as its decimal text,
        // for example 15 becomes "15".
        number.setMaxValue(31);
        number.setMinValue(1);
        popupView.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        popupView.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the credit card form, datetype picks the due day (STATE1) or the bill day
                // (STATE2); on the loan form the value always goes to mTVDate2.
                if (mRadio.getCheckedRadioButtonId() == R.id.radiobutton0) {
                    if (datetype == STATE.STATE1) {
                        mTVDate.setText(number.getValue() + "");
                    } else {
                        mTVStateDate.setText(number.getValue() + "");
                    }
                } else {
                    mTVDate2.setText(number.getValue() + "");
                }
                mPop.dismiss();
            }
        });
        // Runs after the picker is inflated, since it changes that instance's divider.
        setNumberPickerDividerColor(number);
        number.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });
    }

    /**
     * Loan type labels, indexed by index; the radio buttons radiobutton10 to radiobutton15 map in
     * order to positions 0 to 5.
     */
    private String[] type = {"房屋贷款", "车辆贷款", "车位贷款", "装修贷款", "企业贷款", "其他贷款"};
    /**
     * Kept across openings of popType and starting at 0, so confirming without touching a radio
     * button writes the last chosen label, or "房屋贷款" the first time.
     */
    private int index = 0;

    /**
     * Opens the loan type chooser; radio changes update index and the button writes type[index]
     * into mTVRepayType.
     */
    private void popType() {
        popupView = getLayoutInflater().inflate(R.layout.pop_repaytype, null);
        // 创建一个PopuWidow对象
        mPop = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置popWindow弹出窗体可点击
        mPop.setTouchable(true);
        mPop.setOutsideTouchable(true);

        mPop.showAtLocation(mTVDate,
                Gravity.CENTER, 0, 0);
        popupView.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        // Rebound to the radio group of each newly inflated popup.
        mRadioType = (RadioGroup) popupView.findViewById(R.id.radioGroup);
        mRadioType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // For example, checking radiobutton13 sets index to 3, and confirming writes
                // "装修贷款"; an id outside the six cases leaves index as it was.
                switch (checkedId) {
                    case R.id.radiobutton10:
                        index = 0;
                        break;
                    case R.id.radiobutton11:
                        index = 1;
                        break;
                    case R.id.radiobutton12:
                        index = 2;
                        break;
                    case R.id.radiobutton13:
                        index = 3;
                        break;
                    case R.id.radiobutton14:
                        index = 4;
                        break;
                    case R.id.radiobutton15:
                        index = 5;
                        break;
                }
            }
        });
        popupView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTVRepayType.setText(type[index]);
                mPop.dismiss();
            }
        });
    }

    /**
     * Root of the most recently inflated popup, replaced by each popup method.
     */
    private View popupView;
    private GridView mGridView;

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main looper; it writes banklist.get(pos) into the credit card bank field whatever form is
     * selected.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mTVBank.setText(banklist.get(pos).getName());
        }

    };


    // 通过反射将NumberPicker的分割线设为透明
    private void setNumberPickerDividerColor(NumberPicker picker) {
        // NumberPicker's declared fields are scanned by name; if none is called mSelectionDivider,
        // the loop ends and the picker keeps its default divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field itemField : pickerFields) {
            if (itemField.getName().equals("mSelectionDivider")) {
                // The field is private to NumberPicker, so access must be opened before it can be
                // set.
                itemField.setAccessible(true);
                try {
                    // The replacement drawable takes its color from the colortransparent resource;
                    // any failure is printed and leaves the divider unchanged.
                    itemField.set(picker, new ColorDrawable(ContextCompat.getColor(this, R.color.colortransparent)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only one field matches, so the scan stops here.
                break;
            }
        }
    }

    /**
     * Grid adapter with one checkbox per bank map; it records each row's state in ints and writes
     * the last toggled row into the activity's pos.
     */
    class MyAdapter extends BaseAdapter {

        Context context;
        /**
         * The adapter's banks field shadows the activity's list; showPop gives it a copy of it.
         */
        String ids = "";
        public String KEY_INTS = "items";
        public String KEY_IDS = "ids";
        public int STYLE1 = 1;
        public int STYLE2 = 2;
        /**
         * Compared in getView against this adapter's STYLE1, which is 1; any other value selects
         * checkbox_selector3.
         */
        int style = STYLE1;

        public MyAdapter(Context context, Handler handler, String[] items, List<Map<String, String>> banks, int style) {
            this.context = context;
            this.handler = handler;
            this.banks = banks;
            this.style = style;
            // ints is sized once from the list given here, which is why it must be a list that
            // does not grow while the adapter is in use.
            ints = new int[this.banks.size()];
        }

        /**
         * Every bind sets its row from this flag, so setAllChecked takes effect on rows as they
         * are next bound.
         */
        private boolean ischecked = false;

        public void setAllChecked(Boolean checked) {
            ischecked = checked;

        }

        Handler handler;

        @Override
        public int getCount() {
            // The count comes from the adapter's own copy, not from the activity's list.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;

            // Recycled rows reuse the Holder kept in the view's tag instead of looking up the
            // checkbox again.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.pop_bank_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (style == STYLE1) {
                holder.checkBox.setButtonDrawable(R.drawable.checkbox_selector2);
            } else {
                holder.checkBox.setButtonDrawable(R.drawable.checkbox_selector3);
            }
            holder.checkBox.setText(banks.get(position).get("name"));
            holder.checkBox.setChecked(ischecked);
            ints[position] = ischecked ? 1 : 0;
            // A new listener is attached on each bind, capturing this row's position.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // For example, checking row 2 gives ints[2] = 1 and pos = 2; unchecking it
                    // gives ints[2] = 0 and pos stays 2.
                    ints[position] = isChecked ? 1 : 0;
                    pos = position;
                }
            });
            return convertView;
        }

        List<Map<String, String>> banks;

        class Holder {

            CheckBox checkBox;

        }

        /**
         * One entry per row, 1 for checked and 0 for unchecked.
         */
        int[] ints;

    }

    /**
     * One map per bank with "id" and "name" keys, in the same order as banklist; showPop hands a
     * copy of it to the adapter.
     */
    private List<Map<String, String>> banks = new ArrayList<>();
    BaseAdapter mAdatper;

    /**
     * Loaded bank entities; confirm and mHandler index it by the grid position in pos.
     */
    private List<YBankEntity> banklist = new ArrayList<YBankEntity>();
    private int[] selects = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Requests the bill by bill.id, so it needs a non-null bill; the callback only passes the
     * result to the base callback.
     */
    private void getBill() {
        YBill.getInstance().getBill(bill.id, new YResultCallback() {
            @Override
            public void result(YResultBean bean) {
                super.result(bean);
            }
        });
    }

    /**
     * Runs after bill is read and before setOnListener.
     */
    @Override
    protected void findView() {
        mScrollView1 = (ScrollView) findViewById(R.id.scrollView);
        mScrollView2 = (ScrollView) findViewById(R.id.scrollView2);
        mRadio = (RadioGroup) findViewById(R.id.radioGroup);
        mTVDate = (TextView) findViewById(R.id.textView10);
        mTVStateDate = (TextView) findViewById(R.id.textView12);
        mETRepayMon = (EditText) findViewById(R.id.editText1);
        mETRepayMon2 = (EditText) findViewById(R.id.editText7);
        mETCardNum = (EditText) findViewById(R.id.editText2);
        mETCardNum2 = (EditText) findViewById(R.id.editText8);
        mETName = (EditText) findViewById(R.id.editText3);
        mETName2 = (EditText) findViewById(R.id.editText9);
        mETLimit = (EditText) findViewById(R.id.editText4);
        mETNote = (EditText) findViewById(R.id.editText5);
        mETNote2 = (EditText) findViewById(R.id.editText10);
        mTVBank = (TextView) findViewById(R.id.textView11);
        mTVBank2 = (TextView) findViewById(R.id.textView15);
        mTVRepayType = (TextView) findViewById(R.id.textView14);
        mTVDate2 = (TextView) findViewById(R.id.textView16);
        mBtnDel = (Button) findViewById(R.id.button3);
        // Add mode hides delete; edit mode fills and locks the form through upView.
        if (bill == null) {
            mBtnDel.setVisibility(View.GONE);
        } else {
            upView();
        }
    }

    /**
     * Disables each child button, not the group, so the form type cannot be changed by touch;
     * check() called from code still switches it, as upView does.
     */
    public void disableRadioGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    /**
     * Disables the form switch, the bank, due-day and type pickers and the loan amount, then
     * copies the bill into whichever form matches its kind.
     */
    private void upView() {
        disableRadioGroup(mRadio);
        mTVBank.setEnabled(false);
        mTVBank2.setEnabled(false);
        mTVDate.setEnabled(false);
        mTVDate2.setEnabled(false);
        mTVBank2.setEnabled(false);
        mETRepayMon2.setEnabled(false);
        mTVRepayType.setEnabled(false);
        // An empty subtype marks a credit card bill and a non-empty one a loan; the save handler
        // applies the same test.
        if (bill.subtype.equals("")) {
            mTVBank.setText(bill.bank);
            mTVDate.setText(bill.lastday);
            mETRepayMon.setText(bill.money);
            mETCardNum.setText(bill.card_num);
            mETName.setText(bill.realname);
            mTVStateDate.setText(bill.bill_day);
            mETLimit.setText(bill.balance);
            mETNote.setText(bill.note);
        } else {
            // findView runs before setOnListener, so mRadio's listener is not attached yet, and
            // the scroll views are switched by hand here.
            mRadio.check(R.id.radiobutton1);
            mScrollView2.setVisibility(View.VISIBLE);
            mScrollView1.setVisibility(View.GONE);
            mTVRepayType.setText(bill.subtype);
            mTVBank2.setText(bill.bank);
            mTVDate2.setText(bill.lastday);
            mETRepayMon2.setText(bill.money);
            mETCardNum2.setText(bill.card_num);
            mETName2.setText(bill.realname);
            mETNote2.setText(bill.note);
        }
    }

    @Override
    protected void setOnListener() {
        // Delete exists only in edit mode; the callback finishes the activity and shows the server
        // message whatever the result.
        mBtnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YBill.getInstance().delBill(bill.id, new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        super.result(bean);
                        finish();
                        showToast(bean.msg);
                    }
                });
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save: the map's keys become the request fields for YBill.addBill or
                // YBill.updateBill.
                Map<String, String> map = new HashMap<>();
                // 新增
                if (bill == null) {
                    // The chain stops at the first field for which checkIsNUll returns true, and
                    // the save then returns without sending.
                    if (mRadio.getCheckedRadioButtonId() == R.id.radiobutton0) {
                        if (checkIsNUll(mTVBank, "请填写必填项")
                                || checkIsNUll(mTVDate, "请填写必填项")
                                ) {
                            return;
                        }
                        // Type "1" marks a credit card entry and "2" a loan; only the loan map
                        // carries subtype, and only the card map carries bill_day and balance.
                        map.put("type", "1");
                        map.put("bank", mTVBank.getText().toString());
                        map.put("last_day", mTVDate.getText().toString());
                        map.put("money", mETRepayMon.getText().toString());
                        map.put("card_num", mETCardNum.getText().toString());
                        map.put("realname", mETName.getText().toString());
                        map.put("bill_day", mTVStateDate.getText().toString());
                        map.put("balance", mETLimit.getText().toString());
                        map.put("note", mETNote.getText().toString());
                    } else {
                        if (checkIsNUll(mTVBank2, "请填写必填项")
                                || checkIsNUll(mTVDate2, "请填写必填项")
                                || checkIsNUll(mTVRepayType, "请填写必填项")
                                || checkIsNUll(mETRepayMon2, "请填写必填项")
                                ) {
                            return;
                        }
                        map.put("type", "2");
                        map.put("bank", mTVBank2.getText().toString());
                        map.put("last_day", mTVDate2.getText().toString());
                        map.put("money", mETRepayMon2.getText().toString());
                        map.put("card_num", mETCardNum2.getText().toString());
                        map.put("realname", mETName2.getText().toString());
                        map.put("subtype", mTVRepayType.getText().toString());
                        map.put("note", mETNote2.getText().toString());
                    }
                    // Whatever the result, the activity finishes and bean.msg is shown.
                    YBill.getInstance().addBill(map, new YResultCallback() {
                        @Override
                        public void result(YResultBean bean) {
                            super.result(bean);
                            finish();
                            showToast(bean.msg);
                        }
                    });
                } else {// 修改
                    // Edit sends the id with the fields left editable; bank, last_day and subtype
                    // are not sent, and the type follows the stored bill's subtype, not the radio
                    // group.
                    map.put("id", bill.id);
                    if (bill.subtype.equals("")) {
                        map.put("type", "1");
                        map.put("money", mETRepayMon.getText().toString());
                        map.put("card_num", mETCardNum.getText().toString());
                        map.put("realname", mETName.getText().toString());
                        map.put("bill_day", mTVStateDate.getText().toString());
                        map.put("balance", mETLimit.getText().toString());
                        map.put("note", mETNote.getText().toString());
                    } else {
                        map.put("type", "2");
                        map.put("money", mETRepayMon2.getText().toString());
                        map.put("card_num", mETCardNum2.getText().toString());
                        map.put("realname", mETName2.getText().toString());
                        map.put("note", mETNote2.getText().toString());
                    }
                    YBill.getInstance().updateBill(map, new YResultCallback() {
                        @Override
                        public void result(YResultBean bean) {
                            super.result(bean);
                            finish();
                            showToast(bean.msg);
                        }
                    });
                }
            }
        });

        // Closes the screen without saving.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the form for the checked button and hides the other.
        mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton0:
                        mScrollView1.setVisibility(View.VISIBLE);
                        mScrollView2.setVisibility(View.GONE);
                        break;
                    case R.id.radiobutton1:
                        mScrollView2.setVisibility(View.VISIBLE);
                        mScrollView1.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Both due-day fields use STATE1; popNumber picks the target view from the radio group.
        mTVDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datetype = STATE.STATE1;
                popNumber("");
            }
        });
        mTVDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datetype = STATE.STATE1;
                popNumber("");
            }
        });
        mTVRepayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popType();
            }
        });
        // Only the credit card form has a bill day, so STATE2 is set only here.
        mTVStateDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datetype = STATE.STATE2;
                popNumber("请选择账单日");
            }
        });
        // Both bank fields open the same popup; the confirm button picks the target from the radio
        // group.
        mTVBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
        mTVBank2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
    }

    /**
     * Written only by the grid checkbox listener and read by the confirm button and mHandler; it
     * is not reset between popups, so a later popup starts with the row toggled in an earlier one.
     */
    private int pos = 0;

    // STATE1：还款日，STATE2：账单日
    private STATE datetype = STATE.STATE1;

    /**
     * Tells popNumber's confirm button which credit card field receives the day.
     */
    private enum STATE {
        STATE1,
        STATE2
    }

}
