/*
 * Displays the user's invite QR code on a background the user can cycle through, and lets the
 * composed frame be saved to external storage or passed to the share popup. onCreate inflates the
 * layout and calls findView, which binds the views, attaches every click listener, works out the
 * invite URL and renders the QR bitmap. setOnListener has an empty body here. The save path
 * constants are fixed once, when the class loads.
 */
package com.pellania.yys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pellania.yys.account.YUser;
import com.pellania.yys.util.YDpUtil;
import com.pellania.yys.util.YImageUtil;

import java.io.File;

public class YQRCodeActivity extends YBaseActivity {

    private TextView mTVPage;
    private Button mBtnBack;
    private Button mBtnSave;
    private ImageView mBtnShare;

    private ImageView mIMQR;
    private ImageView mIMBG;
    private ImageView mIMUser;
    private LinearLayout mLinear;
    private FrameLayout frameLayout;

    //二维码的url
    private String inviteUrl = "";
    //背景图片位置
    private int bgIndex = 0;
    //背景资源池
    private int[] BGRES = {R.mipmap.img_erweima1_1, R.mipmap.img_erweima1_2, R.mipmap.img_erweima1_3};
    //二维码尺寸的附加量(dp)
    private int delta = 150;

    /**
     * Resolved once at class load: the external storage root when its state is mounted, otherwise
     * a fixed fallback path. Images go in a yys subfolder of it.
     */
    private static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
            ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";
    private static final String SAVE_REAL_PATH = SAVE_PIC_PATH + "/yys/";

    private TextView mTVTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yqrcode);

        findView();
        setOnListener();
        requestPer();
    }

    @Override
    protected void findView() {
        mTVPage = (TextView) findViewById(R.id.tvPage);
        mBtnBack = (Button) findViewById(R.id.button);
        mBtnSave = (Button) findViewById(R.id.btnSave);
        mBtnShare = (ImageView) findViewById(R.id.btnShare);
        mIMQR = (ImageView) findViewById(R.id.imageView);
        mIMBG = (ImageView) findViewById(R.id.ivBg);
        mIMUser = (ImageView) findViewById(R.id.userImg);
        mLinear = (LinearLayout) findViewById(R.id.llQRcode);
        // Glide loads the avatar only when user info exists and its avatar string is non-empty;
        // otherwise the layout's default image stays.
        if (YUser.getInstance().getInfo() != null) {
            if (!YUser.getInstance().getInfo().getAvatar().equals("")) {
                Glide.with(mContext).load(YUser.getInstance().getInfo().getAvatar())
                        .into(mIMUser);
            }
        }

        frameLayout = (FrameLayout) findViewById(R.id.framelayout2);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIMBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps through BGRES and wraps around: from index 2 the increment gives 3, the
                // modulo turns it into 0, and the label reads 1/3 because it counts from one.
                bgIndex++;
                bgIndex %= BGRES.length;
                int count = bgIndex + 1;
                mTVPage.setText("点击换样式" + count + "/" + BGRES.length);
                mIMBG.setImageResource(BGRES[bgIndex]);
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Canvas c = new Canvas();
                frameLayout.draw(c);
                // The bitmap matches the frame's current size and the frame is drawn into it, so
                // background, QR and avatar are captured together. The frame must already be laid
                // out, because createBitmap rejects a zero width or height.
                Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                frameLayout.draw(canvas);

                String realPath = SAVE_REAL_PATH;
                YLog.d("Environment  "+Environment.getExternalStorageState());

				// The millisecond timestamp prefix stops one save from overwriting the next.
				String fileName = System.currentTimeMillis() + "yys.jpg";
                if (YImageUtil.savePic(bitmap, realPath, fileName)) {
                    //通知系统图库刷新
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    // The scan broadcast needs the same full path that savePic wrote, built from
                    // the folder and the file name.
                    File file = new File(realPath + fileName);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                    Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "保存失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built with the frame view itself, so whichever platform is chosen
                // shares that view rather than a link.
                new YShareWindow.Builder(mContext).create(frameLayout);
            }
        });

        // An explicit url extra takes priority. Without it, the URL is the invite prefix plus the
        // user id; with neither, it stays empty.
        Bundle b = getIntent().getExtras();
        if (b != null && b.getString("url") != null) {
            inviteUrl = b.getString("url");
        } else if (YUser.getInstance().getInfo() != null) {
            inviteUrl = YUrl.INVITE + YUser.getInstance().getInfo().getId();
        }
        if (inviteUrl != null) {
            YLog.d("url is not null");
            int width = mLinear.getLayoutParams().width;
            int height = mLinear.getLayoutParams().height;
            // Each side is the container's layout-param size plus delta passed through dip2px. For
            // example, a width of 200 with dip2px returning 300 requests a width of 500; height is
            // computed the same way.
            Bitmap qrBitmap = YImageUtil.createQRImage(inviteUrl, width + YDpUtil.dip2px(this, delta), height + YDpUtil.dip2px(this, delta));
            mIMQR.setImageBitmap(qrBitmap);
        }
    }

    @Override
    protected void setOnListener() {

    }
}
