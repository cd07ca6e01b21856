/*
 * Fetches records from YRecord for the current page and status and shows them in a list. The user
 * can switch between two status tabs, add an entry through a popup, and in edit mode select one
 * row to delete or mark done. onCreateView binds the views, starts the first fetch and then calls
 * setOnlistener, which creates the shared list and adapter and wires every click handler. getList
 * is the only path that refills the list: each successful create, delete or done call fetches
 * again. The isEdit flag is shared by the edit toggle, the item click handler and the adapter.
 */
package com.pellania.yys.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YProtocolActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.promotion.YPromotion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link YRecordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class YRecordFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ListView mListView;
    private TextView mTVAdd;
    private ImageView mIVAdd;
    private View mIVNodata;
    private TextView mTVTitle;
    private TextView mTVEdit;
    /**
     * True while edit mode is on. Item taps then select a row instead of opening it, and the
     * adapter hides each row's button and shows the action bar.
     */
    private boolean isEdit;
    private LinearLayout mLinearLayout;
    /**
     * Created in setOnlistener around list. getList only clears and refills list and never
     * replaces it, so the adapter keeps reading the same object.
     */
    private BaseAdapter mAdapter;
    private List<Record> list;
    private TextView mBtnDel;
    private TextView mBtnMod;
    private TextView mBtnDon;
    /**
     * A new popup is created on each showPop call, and the confirm and close handlers dismiss
     * whichever one was created last.
     */
    private PopupWindow mPopRecord;
    private View popupView;
    private RadioGroup mRadioGroup;
    /**
     * Sent to getAccList as a decimal string, so 0 becomes "0".
     */
    private int page = 0;
    /**
     * Status filter sent with each fetch, set to "0" or "1" by the radio group. Only "0" shows the
     * no-data image for an empty list, and only "0" shows the done button.
     */
    private String status = "0";
    private Button btnAdd;
    private Button btnAdd2;


    public YRecordFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment YRecordFragment.
     */
    public static YRecordFragment newInstance(String param1, String param2) {
        YRecordFragment fragment = new YRecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments set here are kept by the fragment across recreation, so onCreate can read them
        // back even after the system rebuilds it.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built through the empty constructor, and then
        // both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_yrecord, container, false);
        mListView = (ListView) view.findViewById(R.id.listView);
        mTVEdit = (TextView) view.findViewById(R.id.textView3);
        mTVTitle = (TextView) view.findViewById(R.id.textView1);
        mTVAdd = (TextView) view.findViewById(R.id.textView2);
        mIVAdd = (ImageView) view.findViewById(R.id.imageView);
        mIVNodata = view.findViewById(R.id.imageView2);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        mBtnDon = (TextView) view.findViewById(R.id.textView5);
        mBtnMod = (TextView) view.findViewById(R.id.textView4);
        mBtnDel = (TextView) view.findViewById(R.id.textView6);
        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup2);
        // This triggers the first load directly, because onHiddenChanged is not called for the
        // initial show. The fetch result touches list and mAdapter, which setOnlistener creates on
        // the next line; it does so on the UI thread, so only after this method returns.
        onHiddenChanged(false);
        setOnlistener();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment is shown again, the list is fetched anew with the current
            // page and status.
            getList();
        }
    }

    private void getList() {
        YRecord.getInstance().getAccList(page + "", status, new YResultCallback() {
            @Override
            public void result(final YResultBean bean) {
                // On any other success value the list, title and no-data image keep their previous
                // state. success must be non-null, or equals throws. A fragment that has left its
                // activity has nothing to show them on.
                if (bean.success.equals("1")) {
                    if (getActivity() == null) {
                        return;
                    }
                    // The cast gives access to the entity list in the response, while the counts
                    // for the title come straight from bean.data.
                    final YRecordBean recordBean = (YRecordBean) bean;
                    // Built on the callback thread. For example, bankcount 3 and count 5 give
                    // "进行中：3家银行的5个活动".
                    final String text = "进行中：" + bean.data.bankcount + "家银行的" + bean.data.count + "个活动";
                    // The list the adapter reads, the title, adapter refresh and image visibility
                    // may only be touched on the UI thread, so they are all posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first stops rows of an earlier status or fetch from staying
                            // in the list.
                            list.clear();
                            for (YRecordEntity listBean : recordBean.data.getList()) {
                                // Each row is a new Record, so any selection made in edit mode is
                                // lost after a refresh. The mapping is logo to img, type to name
                                // and inputtime to time.
                                Record record = new Record();
                                record.bank = listBean.bank;
                                record.img = listBean.logo;
                                record.name = listBean.type;
                                record.time = listBean.inputtime;
                                record.id = listBean.id;
                                list.add(record);
                            }
                            mTVTitle.setText(text);
                            mAdapter.notifyDataSetChanged();
                            // With status "1" an empty list hides the image instead of showing it.
                            if (list.size() == 0 && status.equals("0")) {
                                mIVNodata.setVisibility(View.VISIBLE);
                            } else {
                                mIVNodata.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }
        });
    }

    private void showPop(View view) {
        // The layout is inflated again on each call, so both text fields start empty.
        popupView = getActivity().getLayoutInflater().inflate(R.layout.pop_done, null);
        // The focusable flag set to true lets the two EditTexts take keyboard input, and together
        // with outside touch a tap outside closes the popup.
        mPopRecord = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopRecord.setTouchable(true);
        mPopRecord.setOutsideTouchable(true);
        mPopRecord.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        ImageView btnClo = (ImageView) popupView.findViewById(R.id.imageView);
        Button btnConfirm = (Button) popupView.findViewById(R.id.button);
        final EditText etbank = (EditText) popupView.findViewById(R.id.editText);
        final EditText etactivity = (EditText) popupView.findViewById(R.id.editText2);
        TextView tvTime = (TextView) popupView.findViewById(R.id.textView);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw text of the bank and activity fields is sent as typed, with no check for
                // empty input.
                YPromotion.getInstance().createAccountBook(etbank.getText().toString(), etactivity.getText().toString(), new YResultCallback() {
                    @Override
                    public void result(final YResultBean bean) {
                        // The toast and dismiss are posted to the UI thread for any result, so the
                        // popup closes and shows the message even when creation fails.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), bean.msg, Toast.LENGTH_SHORT).show();
                                mPopRecord.dismiss();
                            }
                        });
                        // A refresh runs only on success. getList is called from the callback
                        // thread, and its own result is posted back to the UI thread.
                        if (bean.success.equals("1")) {
                            getList();
                        }
                    }
                });
            }
        });

        Date d = new Date(System.currentTimeMillis());
        // The pattern gives a four-digit year, then a two-digit month and a two-digit day, joined
        // by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tvTime.setText(sdf.format(d));


        btnClo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopRecord.dismiss();
            }
        });
    }

    private void setOnlistener() {
        // Created after the first getList call has started but before its result can run on the UI
        // thread, which fills this list.
        list = new ArrayList<Record>();
        mIVNodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), YProtocolActivity.class);
                // Opens the help page built from YUrl.HELP with "6" appended and passes the same
                // "6" as its id.
                intent.putExtra("html",YUrl.HELP+"6");
                intent.putExtra("id","6");
                startActivity(intent);
            }
        });
        mAdapter = new Myadapter(list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Keeps a single selection: all flags are cleared before the tapped one is set, so
                // tapping row 2 after row 0 leaves only row 2 selected.
                if (isEdit) {
                    for (Record bean : list) {
                        bean.isSelected = false;
                    }
                    list.get(position).isSelected = true;
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode, the tapped record's id is passed as "accid" to its detail
                    // screen.
                    Intent intent = new Intent(getActivity(), YRecordActivity.class);
                    intent.putExtra("accid", list.get(position).id);
                    startActivity(intent);
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each tab change sets status before fetching, so the request uses the new filter.
                switch (checkedId) {
                    case R.id.radiobutton10:
                        status = "0";
                        getList();
                        mBtnDon.setVisibility(View.VISIBLE);
                        break;
                    case R.id.radiobutton11:
                        status = "1";
                        getList();
                        mBtnDon.setVisibility(View.INVISIBLE);
                        break;
                }

            }
        });
        mBtnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends delAcc for each selected record. Item taps keep at most one selected, and
                // each successful delete fetches the list again.
                for (Record bean : list) {
                    if (bean.isSelected) {
                        YRecord.getInstance().delAcc(bean.id, new YResultCallback() {
                            @Override
                            public void result(YResultBean bean) {
                                if (bean.success.equals("1")) {
                                    getList();
                                }
                                showToast(bean.msg);
                            }
                        });
                    }
                }
            }
        });
        mBtnMod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mBtnDon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike delete, this stops at the first selected record, so at most one doneAcc
                // request is sent per click.
                for (Record bean : list) {
                    if (bean.isSelected) {
                        YRecord.getInstance().doneAcc(bean.id, new YResultCallback() {
                            @Override
                            public void result(YResultBean bean) {
                                if (bean.success.equals("1")) {
                                    getList();
                                }
                                showToast(bean.msg);
                            }
                        });
                        break;
                    }
                }
            }
        });
        mTVAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(view);
            }
        });
        mIVAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(view);
            }
        });
        mTVEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering edit mode clears every selection. Leaving it keeps the flags, but rows
                // then stop showing checkbox state.
                isEdit = !isEdit;
                if (isEdit) {
                    for (Record bean : list) {
                        bean.isSelected = false;
                    }
                }
                mLinearLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                mTVEdit.setText(isEdit ? "取消编辑" : "编辑");
                // Orange marks the active edit mode and gray marks normal mode.
                mTVEdit.setTextColor(isEdit ? getResources().getColor(R.color.colorOrange) : getResources().getColor(R.color.colorTextGray2));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Called on a callback thread: the toast is posted to the UI thread and this thread goes on.
     */
    private void showToast(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Count comes from the fragment's list and rows come from li. setOnlistener passes that same
     * list, so both read one object.
     */
    class Myadapter extends BaseAdapter {
        private List<Record> li;

        public Myadapter(List<Record> li) {
            this.li = li;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row view is inflated only when none is recycled. Its child views are looked up
            // once and kept in the holder in the view's tag.
            Viewholder holder = null;
            if (view == null) {
                holder = new Viewholder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_record, null);
                //将上面的布局进行管理
                holder.imgLogo = (ImageView) view.findViewById(R.id.imageView);
                holder.tvBank = (TextView) view.findViewById(R.id.textView);
                holder.tvTimes = (TextView) view.findViewById(R.id.textView2);
                holder.tvName = (TextView) view.findViewById(R.id.textView1);
                holder.btnRec = (TextView) view.findViewById(R.id.button);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                view.setTag(holder);
            } else {
                holder = (Viewholder) view.getTag();
            }
            holder.checkBox.setTag(new Integer(position));
            // Every bound row also sets the action bar's visibility, so the bar follows isEdit
            // each time the list redraws.
            if (isEdit) {
                holder.btnRec.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                if ((Integer) holder.checkBox.getTag() == position) {
                    holder.checkBox.setChecked(list.get(position).isSelected);
                }
            } else {
                holder.btnRec.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.GONE);
            }
            Record listBean = li.get(position);
            // An empty logo string falls back to the launcher icon. img must be non-null, or
            // equals throws.
            if (!listBean.img.equals("")) {
                Glide.with(getActivity()).load(listBean.img).into(holder.imgLogo);
            } else {
                holder.imgLogo.setImageResource(R.mipmap.ic_launcher);
            }
            holder.tvBank.setText(listBean.bank);
            holder.tvTimes.setText(listBean.time);
            holder.tvName.setText(listBean.name);
            return view;
        }

        /**
         * Caches the child views of one row so that recycled rows skip findViewById.
         */
        class Viewholder {
            ImageView imgLogo;
            TextView tvBank;
            TextView tvTimes;
            TextView tvName;
            TextView btnRec;
            CheckBox checkBox;
        }
    }

    /**
     * One list row built from a response entity. isSelected starts false and is set only by taps
     * in edit mode.
     */
    class Record {
        String img;
        String bank;
        String time;
        String name;
        String id;
        boolean isSelected = false;
    }
}
