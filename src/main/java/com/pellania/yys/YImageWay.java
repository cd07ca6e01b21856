/*
 * Offers a two-item dialog, album or camera, and starts the matching activity for a result on the
 * given Activity with its request code. The camera choice first creates a temp file and keeps its
 * path in mCameraImage, which getCameraImage returns. That path is null until the camera item has
 * been chosen.
 */
package com.pellania.yys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.pellania.yys.util.YImageUtil;

import java.io.File;

/**
 * Lets the user pick a picture from the album or take one with the camera. The activity gets the
 * album result under albumCode (data.getData()) and the camera result under cameraCode, the
 * picture then being at getCameraImage().
 */
public class YImageWay {

    private final Activity mActivity;
    private final int mAlbumCode, mCameraCode;
    private String mCameraImage;

    public YImageWay(Activity activity, int albumCode, int cameraCode) {
        mActivity = activity;
        mAlbumCode = albumCode;
        mCameraCode = cameraCode;
    }

    public void show(View anchor) {
        new AlertDialog.Builder(mActivity).setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), mAlbumCode);
                } else {
                    // The path is stored before the camera starts, so it is there when the
                    // camera's result comes back.
                    mCameraImage = YImageUtil.getTempFile(mActivity);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The authority string must match a FileProvider declared for this app, or
                    // getUriForFile throws IllegalArgumentException.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity,
                            "com.pellania.yys.fileprovider", new File(mCameraImage)));
                    // Lets the camera app write the picture into this content URI.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    mActivity.startActivityForResult(intent, mCameraCode);
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    public String getCameraImage() {
        return mCameraImage;
    }
}
