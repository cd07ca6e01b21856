/*
 * Collects a form for one task (a coupon code, remarks, an optional validity date and uploaded
 * pictures) and submits it. onCreate reads the task settings from the intent extras, then findView
 * uses them to set hints, visibility, the countdown label and the reference thumbnails. Tapping an
 * upload slot records it in ivClicked and opens the image chooser. onActivityResult passes the
 * album or camera result to upImage, which compresses the picture, uploads it and appends the
 * returned URL to pics. The date picker fills the validity field through positiveListener, and the
 * submit button sends all fields with pics, closing the screen on success.
 */
package com.pellania.yys.home;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pellania.yys.ImagePagerActivity;
import com.pellania.yys.R;
import com.pellania.yys.TimePickerDialog;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YImageWay;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YUrl;
import com.pellania.yys.util.YImageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YBaodanActivity extends YBaseActivity implements TimePickerDialog.TimePickerDialogInterface {
    private EditText mETCode, mETSeller;
    private TextView mETLimit, mTV1, mTV2;
    private LinearLayout mLL1,mLL2;
    /**
     * Comma-separated reference image URLs from the "thumb" extra; findView splits them into
     * thumbUrls.
     */
    private String thumb = "";
    private String tempPath;

    private Button mBtnSubmit,mBtnBack;

    private String taskId;

    private String validity_name,coupon_name,remarks_name,validity;
    private String[] thumbUrls = new String[]{};
    private int isRemarks,isvalidity,remain;

    /**
     * Uploaded image URLs, each followed by a comma, e.g. "u1,u2,"; this text is sent as the
     * thumbs parameter on submit.
     */
    private String pics = "";
    /** The URL uploaded into each image slot, so a new picture there replaces it in pics. */
    private Map<View, String> slotPics = new HashMap<>();

    /**
     * ivClicked is the upload slot last tapped through show, where the next uploaded picture is
     * previewed.
     */
    private ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8,ivClicked;
    private YImageWay imageWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybaodan);

        // The 1 and 2 passed here are the same request codes that onActivityResult handles as
        // album pick and camera capture.
        imageWay = new YImageWay(this, 1, 2);

        // findView runs after these reads and calls equals on thumb and the three name extras, so
        // those extras must be present in the intent.
        taskId=getIntent().getStringExtra("taskid");
        thumb =getIntent().getStringExtra("thumb");
        validity_name =getIntent().getStringExtra("validity_name");
        coupon_name =getIntent().getStringExtra("coupon_name");
        remarks_name =getIntent().getStringExtra("remarks_name");
        isRemarks=getIntent().getIntExtra("isremarks",0);
        isvalidity=getIntent().getIntExtra("isvalidity",0);
        validity =getIntent().getStringExtra("validity");
        remain=getIntent().getIntExtra("remain",0);

        findView();
        setOnListener();
    }

    /**
     * Called from the layout for an upload slot; the slot is remembered before the chooser opens
     * so the later result lands in it.
     */
    public void show(View v){
        ivClicked=(ImageView)v;
        imageWay.show(mBtnBack);
    }
    /**
     * Opens the full-screen pager over all reference thumbnails, starting at the tapped one.
     */
    public void showImage(View v){
        // The index is the clicked id minus iv1's id. It matches an entry in thumbUrls only while
        // the ids of imageView1 to imageView4 are consecutive and in order.
        int iClick=v.getId()-iv1.getId();
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls",  new ArrayList<String>(Arrays.asList(thumbUrls)));
        intent.putExtra("image_index", iClick);
        mContext.startActivity(intent);

    }

    /**
     * Compresses the picked file into a new temp file and uploads only that copy, so the picked
     * file itself is not changed.
     */
    private void upImage(String path){
        String outPath=YImageUtil.getTempFile(mContext);
        YImageUtil.compressPicture(path,outPath);


        List<String> list=new ArrayList<String>();
        list.add(outPath);
        YImageUtil.uploadImg(list,YUrl.UP_IMAGE,"1",new YResultCallback(){
            @Override
            public void result(YResultBean resultBean) {
                if(resultBean.success.equals("1")) {
                    // pics and the preview are updated on the UI thread because the callback may
                    // run on another thread. A failed upload adds nothing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pics +=resultBean.data.getUrl() + ",";
                            if (ivClicked != null) {
                                // A picture uploaded again into a slot takes the old one's place.
                                String old = slotPics.put(ivClicked, resultBean.data.getUrl());
                                if (old != null) {
                                    pics = pics.replace(old + ",", "");
                                }
                                Glide.with(mContext).load(resultBean.data.getUrl()).into(ivClicked);
                            }
                        }
                    });
                }

                // The server message is shown after both successful and failed uploads.
                showToast(resultBean.msg);
            }});

    }

    /**
     * Turns an album result into a file path, first through the media store's DATA column; when
     * the resolver returns no cursor, the URI's own path is read as a file path.
     */
    private void album(Intent data) {
        if (data == null) {
            return;
        }

        Uri uri = data.getData();
        if (uri != null) {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null){
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imgPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                cursor.close();

                // Some providers return no row, no path column, no path or the literal text
                // "null". All are skipped without a message.
                if(imgPath!=null&&!imgPath.equals("null"))
                    upImage(imgPath);
            }
            else{
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    return;
                }
                upImage( file.getAbsolutePath());
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture returns here, so nothing is uploaded and ivClicked keeps its
        // slot.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1://选择系统图片并显示
                album(data);
                break;

            case 2:
                // The camera result is read from the path YImageWay holds, not from data.
                upImage(imageWay.getCameraImage());
                break;


        }
    }



    @Override
    protected void findView() {
        mETCode = (EditText) findViewById(R.id.editText);
        mETSeller = (EditText) findViewById(R.id.editText2);
        mETLimit = (TextView) findViewById(R.id.editText3);
        mBtnSubmit=(Button) findViewById(R.id.button2);
        mBtnBack=(Button)findViewById(R.id.button);

        // Empty names keep the layout's own hints.
        if(!coupon_name.equals(""))
            mETCode.setHint(coupon_name);

        if(remarks_name.equals(""))
            remarks_name="请填写备注";

        // isRemarks 0 marks remarks as optional; otherwise the hint names what must be entered.
        if(isRemarks==0)
            mETSeller.setHint("选填");
        else
            mETSeller.setHint(remarks_name);


        if(!validity_name.equals(""))
            mETLimit.setHint(validity_name);

        // INVISIBLE hides the validity row but keeps its space; the field then stays empty and is
        // sent as "" on submit.
        if(isvalidity==0)
            ((RelativeLayout)mETLimit.getParent()).setVisibility(View.INVISIBLE);



        // remain is in seconds, so 125 gives 2分5秒. The label is set once here and does not count
        // down.
        if(remain>0) {
            mBtnSubmit.setText("提交（剩" + (remain / 60) + "分" + (remain % 60) + "秒）");
        }

        iv1 = (ImageView) findViewById(R.id.imageView1);
        iv2 = (ImageView) findViewById(R.id.imageView2);
        iv3 = (ImageView) findViewById(R.id.imageView3);
        iv4 = (ImageView) findViewById(R.id.imageView4);
        iv5 = (ImageView) findViewById(R.id.imageView5);
        iv6 = (ImageView) findViewById(R.id.imageView6);
        iv7 = (ImageView) findViewById(R.id.imageView7);
        iv8 = (ImageView) findViewById(R.id.imageView8);
        mTV1 = (TextView) findViewById(R.id.textView1);
        mTV2 = (TextView) findViewById(R.id.textView2);
        mLL1= (LinearLayout) findViewById(R.id.linearLayout1);
        mLL2= (LinearLayout) findViewById(R.id.linearLayout2);

        // An empty thumb leaves thumbUrls at length 0, which hides both thumbnail sections below.
        if(!thumb.equals(""))
            thumbUrls=thumb.split(",");

        // cases fall through so every thumbnail up to the count is shown
        switch (thumbUrls.length){
            // With "a,b" the length is 2, so execution enters at case 2, loads iv2 and iv1 and
            // shows iv6 and iv5. More than four URLs hits default, which loads no thumbnails but
            // leaves both sections visible.
            case 4:
                Glide.with(this).load(thumbUrls[3]).into(iv4);
                iv8.setVisibility(View.VISIBLE);
            case 3:
                Glide.with(this).load(thumbUrls[2]).into(iv3);
                iv7.setVisibility(View.VISIBLE);
            case 2:
                Glide.with(this).load(thumbUrls[1]).into(iv2);
                iv6.setVisibility(View.VISIBLE);
            case 1:
                Glide.with(this).load(thumbUrls[0]).into(iv1);
                iv5.setVisibility(View.VISIBLE);
                break;
            case 0:
                mTV1.setVisibility(View.GONE);
                mTV2.setVisibility(View.GONE);
                mLL1.setVisibility(View.GONE);
                mLL2.setVisibility(View.GONE);
                break;
            default:
                break;
        }




    }

    private TimePickerDialog mTimePickerDialog;

    @Override
    public void positiveListener() {
        // Builds the chosen date as year-month-day text; the same text becomes the field value
        // when it is accepted.
        String s=mTimePickerDialog.getYear()+"-"+mTimePickerDialog.getMonth()+"-"+mTimePickerDialog.getDay();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Any exception, such as a validity that is not an integer, leaves the field unchanged and
        // shows no message.
        try {
            Date d2 = sdf.parse(s);
            Date d = new Date(System.currentTimeMillis());
            // Parsed dates fall at local midnight and the division truncates. A date 10 days ahead
            // picked at noon gives 9.5 days, truncated to 9, so with validity 10 it is rejected.
            if((d2.getTime()-d.getTime())/(3600*24*1000)<Integer.valueOf(validity)){
                Toast.makeText(this,"有效期不能低于"+validity+"天",Toast.LENGTH_SHORT).show();
            }
            else
                mETLimit.setText(s);
        } catch (Exception e) {
        }


    }

    @Override
    public void negativeListener() {}
    @Override
    protected void setOnListener() {
        mETLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created on the first tap and reused on later taps.
                if (mTimePickerDialog == null) {
                    mTimePickerDialog = new TimePickerDialog(YBaodanActivity.this);
                }
                mTimePickerDialog.showDatePickerDialog();
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are sent as typed; nothing is checked here, including remarks that
                // isRemarks marks as required.
                Map<String, String> params = new HashMap();

                params.put("task_id",taskId);
                params.put("coupon",mETCode.getText().toString());
                params.put("validity",mETLimit.getText().toString());
                params.put("thumbs",pics);
                params.put("remarks",mETSeller.getText().toString());

                YRight.getInstance().submit(params, new YResultCallback(){
                    @Override
                    public void result(YResultBean resultBean) {
                        super.result(resultBean);
                        if(resultBean.success.equals("1")){
                            // The form closes only on success; on failure it stays open with its
                            // fields for another try.
                            finish();
                        }
                        showToast(resultBean.msg);
                    }
                });

            }
        });
    }
}
