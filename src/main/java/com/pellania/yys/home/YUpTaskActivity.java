/*
 * Drives a form for posting a new task or, when started with an "id" extra, for showing an
 * existing task read-only and placing a follow-up order for it. In create mode the user fills text
 * fields, picks a type and a source from server-loaded popup grids, picks an end time, and uploads
 * example pictures one at a time. Each upload's URL is appended to a comma-terminated string for
 * either the task pictures or the screenshot examples. The chosen list is set by show() before the
 * picker opens and read by upImage() when the upload returns. The next button sends either every
 * form field or only the count, end time and task id, depending on whether an id was given.
 */
package com.pellania.yys.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.TimePickerDialog;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YImageWay;
import com.pellania.yys.YLog;
import com.pellania.yys.YProtocolActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.account.YBankBean;
import com.pellania.yys.account.YBankEntity;
import com.pellania.yys.account.YUser;
import com.pellania.yys.adapter.YBankAdapter;
import com.pellania.yys.promotion.YPromotion;
import com.pellania.yys.promotion.YPromotionEntity;
import com.pellania.yys.util.PermissionUtils;
import com.pellania.yys.util.YImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the time picker's listener, so positiveListener receives the chosen date and time
 * for the end-time field.
 */
public class YUpTaskActivity extends YBaseActivity implements TimePickerDialog.TimePickerDialogInterface {
    private Button mBtnNext;
    private EditText etName, etPrice, etNum, etCycle, etLimit, etCoupon, etValidity, etRemark, etDes;
    private TextView etType, etFrom, etTime;
    private CheckBox isCoupon, isValidity, isRemark, isThumb;
    /**
     * Comma-terminated lists of uploaded image URLs, for example "u1,u2,"; pics holds the task
     * pictures and thumbs the screenshot examples.
     */
    private String thumbs = "", pics = "";
    /**
     * Count of screenshot examples sent as thumb_num; recomputed from thumbs on submit only when
     * thumbs is non-empty, otherwise it keeps its last value.
     */
    private int thumbsNum = 0;
    private ImageView IV1, IV2, IV3, IV4, IV5, IV6, IV7, IV8, IVHelp;
    /**
     * Last type chosen in the type popup, with commas removed before it is shown in etType.
     */
    private String idsSelected = "";
    /**
     * idsFrom holds the source selection reported by the source popup's adapter; id is the task id
     * from the intent, and a non-null id switches the screen to follow-up order mode.
     */
    private String idsFrom = "", id;
    /**
     * True when the current upload belongs to the picture slots, false for the screenshot slots;
     * set by show() and read when an upload result arrives.
     */
    private boolean isPic = true;
    /**
     * Free-text source typed in the source popup, appended after idsFrom when that popup is
     * closed.
     */
    private String diyType = "";
    private Map<String, String> map = new HashMap<>();
    /**
     * Created on the first tap of the time field and reused afterwards, so positiveListener can
     * read its fields.
     */
    private TimePickerDialog mTimePickerDialog;

    /**
     * Builds the image chooser, binds views and listeners, and in follow-up mode loads the task
     * and locks the form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yup_task);
        // The camera request code passed here is the one onActivityResult matches to read the
        // camera image.
        imageWay = new YImageWay(this, 1, RESULT_REQUEST_CAMERA_CODE);
        id = getIntent().getStringExtra("id");
        findView();
        setOnListener();
        // Views must be bound by findView before getInfo or setEnable touch them.
        if (id != null) {
            getInfo();
            // etNum and etTime are left editable because they are the two values a follow-up order
            // sends.
            setEnable(false);
        }
    }

    /**
     * Locks or unlocks every field except the quantity and end time, and hides all eight image
     * slots whatever the argument.
     */
    private void setEnable(boolean isEnable) {
        etName.setEnabled(isEnable);
        etType.setEnabled(isEnable);
        etFrom.setEnabled(isEnable);
        etPrice.setEnabled(isEnable);
        etCycle.setEnabled(isEnable);
        etLimit.setEnabled(isEnable);
        etDes.setEnabled(isEnable);
        isCoupon.setEnabled(isEnable);
        isValidity.setEnabled(isEnable);
        isRemark.setEnabled(isEnable);
        isThumb.setEnabled(isEnable);
        etCoupon.setEnabled(isEnable);
        etValidity.setEnabled(isEnable);
        etRemark.setEnabled(isEnable);
        IV1.setEnabled(isEnable);
        IV2.setEnabled(isEnable);
        IV3.setEnabled(isEnable);
        IV4.setEnabled(isEnable);
        IV5.setEnabled(isEnable);
        IV6.setEnabled(isEnable);
        IV7.setEnabled(isEnable);
        IV8.setEnabled(isEnable);
        // The slots start hidden; getInfo's UI update makes visible only the slots it fills with a
        // URL.
        IV1.setVisibility(View.INVISIBLE);
        IV2.setVisibility(View.INVISIBLE);
        IV3.setVisibility(View.INVISIBLE);
        IV4.setVisibility(View.INVISIBLE);
        IV5.setVisibility(View.INVISIBLE);
        IV6.setVisibility(View.INVISIBLE);
        IV7.setVisibility(View.INVISIBLE);
        IV8.setVisibility(View.INVISIBLE);
    }

    /**
     * Requests the task by id and, on success, copies its values into the form on the UI thread;
     * on failure it only shows the server message.
     */
    private void getInfo() {
        YRight.getInstance().getRight(id, new YResultCallback() {
            @Override
            public void result(YResultBean entity) {
                super.result(entity);
                // The server reports success as the string "1"; any other value is treated as a
                // failure.
                if (entity.success.equals("1")) {
                    // Captured as final so the Runnable posted to the UI thread can read it.
                    final YRightBean.YRightEntity right = (YRightBean.YRightEntity) entity.data.task;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            map.put("name", right.name);
                            map.put("type", right.type);
                            map.put("price", right.price);
                            map.put("money", right.money);
                            map.put("logo", right.logo);
                            map.put("service", right.service);
                            etName.setText(right.name);
                            etType.setText(right.type);
                            etFrom.setText(right.source);
                            etPrice.setText(right.price);
                            etNum.setText(right.num);
                            etCycle.setText(right.day);
                            etLimit.setText(right.validity);
                            etTime.setText(right.endtime);
                            etDes.setText(right.description);
                            // Flag fields are ints; only 1 checks a box, so any other value leaves
                            // it unchecked.
                            isCoupon.setChecked(right.is_coupon == 1);
                            isValidity.setChecked(right.is_validity == 1);
                            isRemark.setChecked(right.is_remarks == 1);
                            // With no screenshots required, the screenshot row and its label are
                            // removed from the layout entirely.
                            if (right.is_thumb == 0) {
                                isThumb.setChecked(false);
                                findViewById(R.id.linearLayout2).setVisibility(View.GONE);
                                findViewById(R.id.textView11).setVisibility(View.GONE);
                            }
                            // The pictures string is split on commas; a trailing comma yields no
                            // extra element because split drops trailing empty strings.
                            String[] strings = right.pics.split(",");
                            // Cases fall through on purpose: a count of n fills the first n slots.
                            // For three URLs, case 3 loads strings[2] into IV3, then cases 2 and 1
                            // fill IV2 and IV1, and IV4 stays hidden. More than four URLs reach
                            // default and fill nothing.
                            switch (strings.length) {
                                case 4:
                                    Glide.with(YUpTaskActivity.this).load(strings[3]).into(IV4);
                                    IV4.setVisibility(View.VISIBLE);
                                case 3:
                                    Glide.with(YUpTaskActivity.this).load(strings[2]).into(IV3);
                                    IV3.setVisibility(View.VISIBLE);
                                case 2:
                                    Glide.with(YUpTaskActivity.this).load(strings[1]).into(IV2);
                                    IV2.setVisibility(View.VISIBLE);
                                case 1:
                                    Glide.with(YUpTaskActivity.this).load(strings[0]).into(IV1);
                                    IV1.setVisibility(View.VISIBLE);
                                default:
                                    break;
                            }
                            // Same fall-through scheme for the screenshot examples, filling IV5 to
                            // IV8 in that order.
                            strings = right.thumbs.split(",");
                            // Up to four screenshots are shown; IV5 receives the first URL and IV8
                            // the fourth.
                            switch (strings.length) {
                                case 4:
                                    Glide.with(YUpTaskActivity.this).load(strings[3]).into(IV8);
                                    IV8.setVisibility(View.VISIBLE);
                                case 3:
                                    Glide.with(YUpTaskActivity.this).load(strings[2]).into(IV7);
                                    IV7.setVisibility(View.VISIBLE);
                                case 2:
                                    Glide.with(YUpTaskActivity.this).load(strings[1]).into(IV6);
                                    IV6.setVisibility(View.VISIBLE);
                                case 1:
                                    Glide.with(YUpTaskActivity.this).load(strings[0]).into(IV5);
                                    IV5.setVisibility(View.VISIBLE);
                                default:
                                    break;
                            }
                            etCoupon.setText(right.coupon_name);
                            etValidity.setText(right.validity_name);
                            etRemark.setText(right.remarks_name);
                        }
                    });
                } else {
                    showToast(entity.msg);
                }
            }
        });
    }

    private String imagePathCamera;// 拍照图片
    /**
     * The image slot last tapped in show(); a finished upload is drawn into it.
     */
    private ImageView ivClicked;
    private YImageWay imageWay;
    private String tempPath;
    /**
     * Request code for camera results; the album result arrives with code 1.
     */
    final static int RESULT_REQUEST_CAMERA_CODE = 2;

    /**
     * 选择相册后的回调
     */
    private void album(Intent data) {
        if (data == null)
            return;

        Uri uri = data.getData();
        if (uri != null) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            // A null cursor leads to treating the URI path as a file path. A missing file, like an
            // empty cursor or one without the data column, is ignored silently.
            if (cursor != null) {
                boolean found = cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imagePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();
                // 不知道为什么有时候imagePath竟然是字符串null
                if (imagePath == null || imagePath.equals("null"))
                    return;
                upImage(imagePath);
                return;
            } else {
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    return;
                }
                upImage(file.getAbsolutePath());
            }
        }
    }

    /**
     * Ignores cancelled or failed results, then routes camera and album results to the upload
     * path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case RESULT_REQUEST_CAMERA_CODE:
                // The camera image path is read back from imageWay, which took the photo.
                upImage(imageWay.getCameraImage());
                break;
            case 1://相册回调
                album(data);
                break;
        }
    }

    /**
     * Compresses the chosen image into a temp file and uploads that single file. On success the
     * returned URL plus a comma is appended to pics or thumbs and drawn into the tapped slot.
     */
    private void upImage(String path) {
        // A new temp path is taken per upload, so the source file itself is never overwritten by
        // compression.
        String outPath = YImageUtil.getTempFile(mContext);
        YImageUtil.compressPicture(path, outPath);
        List<String> imgs = new ArrayList<>();
        imgs.add(outPath);
        YImageUtil.uploadImg(imgs, YUrl.UP_IMAGE, "1", new YResultCallback() {
            @Override
            public void result(final YResultBean entity) {
                if (entity.success.equals("1")) {
                    // The target list follows isPic as last set by show(), not the slot captured
                    // at upload time.
                    if (isPic) {
                        pics += entity.data.getUrl() + ",";
                    } else {
                        thumbs += entity.data.getUrl() + ",";
                    }
                    // Glide must be called on the UI thread, so the image load is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ivClicked != null)
                                Glide.with(mContext).load(entity.data.getUrl()).into(ivClicked);
                        }
                    });
                }
                // The server message is shown for both success and failure.
                showToast(entity.msg);
            }
        });
    }

    /**
     * Binds every view by id and wires the help icon, which opens the help page in a protocol
     * viewer.
     */
    @Override
    protected void findView() {
        mBtnNext = (Button) findViewById(R.id.button2);
        etName = (EditText) findViewById(R.id.editText1);
        etType = (TextView) findViewById(R.id.editText2);
        etFrom = (TextView) findViewById(R.id.editText3);
        etPrice = (EditText) findViewById(R.id.editText4);
        etNum = (EditText) findViewById(R.id.editText5);
        etCycle = (EditText) findViewById(R.id.editText6);
        etLimit = (EditText) findViewById(R.id.editText7);
        etTime = (TextView) findViewById(R.id.editText8);
        etDes = (EditText) findViewById(R.id.editText);
        etCoupon = (EditText) findViewById(R.id.editText9);
        etValidity = (EditText) findViewById(R.id.editText10);
        etRemark = (EditText) findViewById(R.id.editText11);
        isCoupon = (CheckBox) findViewById(R.id.checkbox1);
        isValidity = (CheckBox) findViewById(R.id.checkbox2);
        isRemark = (CheckBox) findViewById(R.id.checkbox3);
        isThumb = (CheckBox) findViewById(R.id.checkbox4);
        IV1 = (ImageView) findViewById(R.id.imageView1);
        IV2 = (ImageView) findViewById(R.id.imageView2);
        IV3 = (ImageView) findViewById(R.id.imageView3);
        IV4 = (ImageView) findViewById(R.id.imageView4);
        // The screenshot slots are not bound in id order: IV5 uses imageView8 and IV8 uses
        // imageView5, so getInfo's first screenshot appears in imageView8.
        IV5 = (ImageView) findViewById(R.id.imageView8);
        IV6 = (ImageView) findViewById(R.id.imageView6);
        IV7 = (ImageView) findViewById(R.id.imageView7);
        IV8 = (ImageView) findViewById(R.id.imageView5);
        //帮助
        IVHelp = (ImageView) findViewById(R.id.imageView);
        IVHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YUpTaskActivity.this, YProtocolActivity.class);
                // The help page is chosen by appending a fixed page number to the help base URL.
                intent.putExtra("html", YUrl.HELP + "80");
                startActivity(intent);
            }
        });
    }

    /**
     * Click handler taking the tapped image view: it remembers the slot, marks it as picture or
     * screenshot, then opens the image chooser if storage permission is granted.
     */
    public void show(View view) {
        ivClicked = (ImageView) view;
        switch (view.getId()) {
            case R.id.imageView5:
            case R.id.imageView6:
            case R.id.imageView7:
            case R.id.imageView8:
                isPic = false;
                // Screenshot slots are blocked until the screenshot checkbox is ticked, and the
                // chooser never opens in that case.
                if (!isThumb.isChecked()) {
                    showToast("先勾选截图再上传");
                    return;
                }
                break;
            default:
                isPic = true;
                break;
        }
        String title = "请打开设置-权限管理-存储权限";
        // checkPer is given a hint text naming the settings path for the storage permission; the
        // chooser opens only when it returns true.
        if (PermissionUtils.checkPer(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, title))
            imageWay.show(etCycle);
    }

    /**
     * Created on the main thread, so the no-argument Handler runs these messages on the main
     * looper where views may be updated.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The adapter reports the selection under KEY_IDS in the message bundle.
            idsSelected = msg.getData().getString(YBankAdapter.KEY_IDS);
            YLog.d("ids Selected " + idsSelected);
            // Commas are stripped before display, so a reported value of "X," shows as "X".
            idsSelected = idsSelected.replace(",", "");
            etType.setText(idsSelected);
        }
    };
    /**
     * Only stores the source selection; etFrom is updated later, when the source popup's button is
     * pressed.
     */
    private final Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            idsFrom = msg.getData().getString(YBankAdapter.KEY_IDS);
        }
    };

    /**
     * Builds the end-time text from the picker's fields with no zero padding, so a minute of 5
     * appears as ":5" rather than ":05".
     */
    @Override
    public void positiveListener() {
        int hour = mTimePickerDialog.getHour();
        int minute = mTimePickerDialog.getMinute();
        int year = mTimePickerDialog.getYear();
        int month = mTimePickerDialog.getMonth();
        int day = mTimePickerDialog.getDay();
        etTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
    }

    @Override
    public void negativeListener() {

    }

    /**
     * Wires the type, source and time fields and the submit button; the popups fetch their lists
     * from the server on every tap.
     */
    @Override
    protected void setOnListener() {
        etType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard first so it does not cover the popup.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                View dialogView = getLayoutInflater().inflate(R.layout.pop_type, null);
                final GridView gridView = (GridView) dialogView.findViewById(R.id.gridView);
                // The final argument makes the popup focusable, and outside touches dismiss it.
                final PopupWindow mBank = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                mBank.setTouchable(true);
                mBank.setOutsideTouchable(true);
                Button btnDismiss = (Button) dialogView.findViewById(R.id.button);
                btnDismiss.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBank.dismiss();
                    }
                });


                // The popup is shown only after the type list loads successfully; on failure
                // nothing appears.
                YPromotion.getInstance().getKeytype(YUrl.TASKTYPE, new YResultCallback() {
                    @Override
                    public void result(final YResultBean entity) {
                        super.result(entity);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (entity.success.equals("1")) {
                                    List<Map<String, String>> ls = new ArrayList<Map<String, String>>();
                                    for (YPromotionEntity type : ((com.pellania.yys.promotion.YPromotionBean) entity).data.getList()) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        // Both id and name hold the type's name, so the selection
                                        // passed back through mHandler is a name.
                                        map.put("id", type.name);
                                        map.put("name", type.name);
                                        ls.add(map);
                                    }
                                    YBankAdapter adapter = new YBankAdapter(YUpTaskActivity.this, mHandler, null, ls, YBankAdapter.STYLE1);
                                    // Single choice limits the type to one entry.
                                    adapter.setSingleChoice(true);
                                    gridView.setAdapter(adapter);
                                    // Dropped down below the name field.
                                    mBank.showAsDropDown(etName, 0, 0);
                                }
                            }
                        });
                    }
                });

            }
        });
        // Opens a source popup with a bank grid plus a free-text field; its button commits the
        // chosen sources followed by the typed text into etFrom.
        etFrom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final View dialogView = getLayoutInflater().inflate(R.layout.pop_typebank, null);
                final GridView gridView = (GridView) dialogView.findViewById(R.id.gridView);
                final PopupWindow mBank = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                mBank.setTouchable(true);
                mBank.setOutsideTouchable(true);
                final EditText edType = (EditText) dialogView.findViewById(R.id.editText);
                CheckBox checkbox = (CheckBox) dialogView.findViewById(R.id.checkbox);
                // Ticking the checkbox only changes the hint text; the typed text is appended on
                // close whether or not it is ticked.
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        edType.setHint(isChecked ? "请填写" : "自定义");
                    }
                });
                Button btnDismiss = (Button) dialogView.findViewById(R.id.button);
                btnDismiss.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read when the button is pressed, so the text typed last wins.
                        diyType = edType.getText().toString();
                        // For example, a reported selection "A," plus typed text "B" gives "A,B".
                        etFrom.setText(idsFrom + diyType);
                        mBank.dismiss();
                    }
                });
                YUser.getInstance().getBankList(new YResultCallback() {
                    @Override
                    public void result(final YResultBean entity) {
                        super.result(entity);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (entity.success.equals("1")) {
                                    List<Map<String, String>> ls = new ArrayList<Map<String, String>>();
                                    YBankBean bean = (YBankBean) entity;
                                    for (YBankEntity bank : bean.data.getList()) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("id", bank.getName());
                                        map.put("name", bank.getName());
                                        ls.add(map);
                                    }
                                    YBankAdapter adapter = new YBankAdapter(YUpTaskActivity.this, mHandler2, null, ls, YBankAdapter.STYLE1);
                                    gridView.setAdapter(adapter);
                                    // Cleared when a fresh list is shown so a selection from an
                                    // earlier opening is not carried over.
                                    idsFrom = "";
                                    // Placed at the top of the window, shifted up by 40 pixels.
                                    mBank.showAtLocation(dialogView, Gravity.TOP, 0, -40);
                                }
                            }
                        });
                    }
                });
            }
        });
        etTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built lazily so one dialog instance is reused and positiveListener can read it.
                if (mTimePickerDialog == null)
                    mTimePickerDialog = new TimePickerDialog(YUpTaskActivity.this);
                mTimePickerDialog.showDateAndTimePickerDialog();
            }
        });

        mBtnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow-up order mode: sends only the new quantity, end time and task id, and
                // skips the create-mode checks.
                if (id != null) {
                    //追单
                    Map<String, String> map = new HashMap<>();
                    map.put("num", etNum.getText().toString());
                    map.put("endtime", etTime.getText().toString());
                    map.put("task_id", id);

                    // On success the detail screen opens in checking status for the returned task
                    // id; this screen stays open.
                    YRight.getInstance().addTaskAnother(map, new YResultCallback() {
                        @Override
                        public void result(YResultBean entity) {
                            super.result(entity);
                            if (entity.success.equals("1")) {
                                Intent intent = new Intent(YUpTaskActivity.this, YRightDetailActivity.class);
                                intent.putExtra("id", entity.data.task_id);
                                intent.putExtra("status", YRightDetailActivity.STATUS_CHECKING);
                                startActivity(intent);
                            }
                            showToast(entity.msg);
                        }
                    });
                    // Keeps a follow-up order from also running the create path below.
                    return;
                }
                // Create mode: every form value is sent as a string, with checkboxes encoded as
                // "1" or "0".
                Map<String, String> map = new HashMap<>();
                map.put("name", etName.getText().toString());
                map.put("type", etType.getText().toString());
                map.put("source", etFrom.getText().toString());
                map.put("price", etPrice.getText().toString());
                map.put("num", etNum.getText().toString());
                map.put("day", etCycle.getText().toString());
                map.put("validity", etLimit.getText().toString());
                map.put("endtime", etTime.getText().toString());
                map.put("description", etDes.getText().toString());
                // Sent with its trailing comma, for example "u1,u2,".
                map.put("pics", pics);
                map.put("is_coupon", isCoupon.isChecked() ? "1" : "0");
                map.put("coupon_name", etCoupon.getText().toString());
                map.put("is_validity", isValidity.isChecked() ? "1" : "0");
                map.put("validity_name", etValidity.getText().toString());
                map.put("is_remarks", isRemark.isChecked() ? "1" : "0");
                map.put("remarks_name", etRemark.getText().toString());
                map.put("is_thumb", isThumb.isChecked() ? "1" : "0");
                // Trailing commas do not count: "a,b," splits into two elements, giving thumb_num
                // 2.
                if (!thumbs.equals(""))
                    thumbsNum = thumbs.split(",").length;
                map.put("thumb_num", String.valueOf(thumbsNum));
                map.put("thumbs", thumbs);
                // The screenshot requirement is checked after the map is built; with it ticked and
                // no uploads the request is not sent.
                if (isThumb.isChecked()) {
                    if (thumbsNum == 0) {
                        showToast("请上传截图示范！");
                        return;
                    }
                }
                // On success opens the new task's detail in checking status and closes this form;
                // the message is toasted either way.
                YRight.getInstance().addTask(map, new YResultCallback() {
                    @Override
                    public void result(YResultBean entity) {
                        super.result(entity);
                        if (entity.success.equals("1")) {
                            Intent intent = new Intent(YUpTaskActivity.this, YRightDetailActivity.class);
                            intent.putExtra("id", entity.data.task_id);
                            intent.putExtra("status", YRightDetailActivity.STATUS_CHECKING);
                            startActivity(intent);
                            finish();
                        }
                        showToast(entity.msg);
                    }
                });
            }
        });
    }

}
