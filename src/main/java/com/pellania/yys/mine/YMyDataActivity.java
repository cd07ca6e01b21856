/*
 * Lets the user view and edit profile data. It fills the form from the cached user info in YUser,
 * fetching that info first when it is absent, and locks any field that already holds a value. The
 * nickname and avatar are saved through YUser, and the four identity fields are saved the same way
 * in a separate call. To change the avatar, the user picks an image from the album or takes one
 * with the camera, and the system crop screen writes a square image to a temp file. That file is
 * compressed and uploaded, and the returned URL is kept in head for the next save. In
 * onActivityResult, request code 1 marks an album result, 2 a camera result and 3 a crop result.
 */
package com.pellania.yys.mine;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YImageWay;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.account.YUser;
import com.pellania.yys.util.YImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YMyDataActivity extends YBaseActivity {

    private Button btnBack, btnSave1, btnSave2;
    private ImageView avatarView;
    private EditText edNickName, edTrueName, edID, edZFB, edQQ;
    /**
     * Avatar URL sent by the nickname save. It is set from the stored profile or from a successful
     * upload, and that save will not proceed without it.
     */
    private String head;
    public static final int IMAGE_WIDTH = 640;

    private YImageWay imageWay;
    /**
     * Path of the crop output file, set by getTempFile each time the crop screen is started.
     * onActivityResult reads it for request 3, so a crop must have been launched before its result
     * is handled.
     */
    private String tempPath;
    /**
     * Last camera image path, kept so that a later call can fall back to it when getCameraImage
     * returns nothing.
     */
    private String imagePathCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ymy_data);

        imageWay = new YImageWay(this, 1, 2);

        findView();
        setOnListener();

        // When the intent extra "tx" is true, focus moves to the real name field on entry.
        boolean tx = getIntent().getBooleanExtra("tx", false);
        if (tx) {
            edTrueName.requestFocus();
        }

        // With no cached user info, the info is fetched first. updateView touches views, so on
        // success it is posted with runOnUiThread; on failure the form stays empty.
        if (YUser.getInstance().getUserInfo() != null) {
            updateView();
        } else {
            YUser.getInstance().getInfo(new YResultCallback() {
                @Override
                public void result(YResultBean bean) {
                    if (bean.success.equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateView();
                            }
                        });
                    }
                }
            });
        }

        requestPer();
    }

    /**
     * Copies cached profile values into the form. Each non-empty value locks its field against
     * further edits, and a non-empty real name also disables the second save button. A non-empty
     * avatar also fills head, which lets the nickname save pass its check without a new upload.
     */
    private void updateView() {
        //显示用户信息
        if (!YUser.getInstance().getUserInfo().getAvatar().equals("")) {
            head = YUser.getInstance().getUserInfo().getAvatar();
            Glide.with(mContext).load(YUser.getInstance().getUserInfo().getAvatar()).into(avatarView);
        }
        edNickName.setText(YUser.getInstance().getUserInfo().getNickname());
        if (!YUser.getInstance().getUserInfo().getRealname().equals("")) {
            edTrueName.setText(YUser.getInstance().getUserInfo().getRealname());
            edTrueName.setEnabled(false);
            btnSave2.setEnabled(false);//不可保存
        }
        if (!YUser.getInstance().getUserInfo().getAlipay().equals("")) {
            edZFB.setText(YUser.getInstance().getUserInfo().getAlipay());
            edZFB.setEnabled(false);
        }
        if (!YUser.getInstance().getUserInfo().getNumber().equals("")) {
            edID.setText(YUser.getInstance().getUserInfo().getNumber());
            edID.setEnabled(false);
        }
        if (!YUser.getInstance().getUserInfo().getQq().equals("")) {
            edQQ.setText(YUser.getInstance().getUserInfo().getQq());
            edQQ.setEnabled(false);
        }
    }

    private void album(Intent data) {
        if (data == null) {
            return;
        }

        data.getData();
        // The picked image's URI is resolved by YImageUtil and then queried asynchronously for its
        // file path.
        Uri imageUri = YImageUtil.geturi(data, this);

        String[] proj = {MediaStore.Images.Media.DATA};
        final CursorLoader loader = new CursorLoader(mContext);
        loader.setUri(imageUri);
        loader.setProjection(proj);
        // Reads the file path from the DATA column of the first row, then opens the crop screen
        // with request 3; with no row, no such column or no path nothing opens. The loader is
        // stopped and the cursor closed afterwards.
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> completedLoader, Cursor cursor) {
                if (cursor == null) {
                    return;
                }

                int pic_path_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = pic_path_index >= 0 && cursor.moveToFirst() ? cursor.getString(pic_path_index) : null;

                if (path != null) {
                    editImage(path, 3);
                }

                loader.stopLoading();
                cursor.close();
            }
        });
        loader.startLoading();
    }

    /**
     * Uses the new camera image path when there is one, or else the path kept from an earlier
     * shot, and sends it to the crop screen as request 3.
     */
    private void camera() {
        String path = imageWay.getCameraImage();
        if (!isNull(path)) {
            imagePathCamera = path;
        }
        editImage(imagePathCamera, 3);
    }

    private void editImage(String imagePath, int request) {
        File file = new File(imagePath);
        startPhotoZoom(file, request);
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Creates the temp directory if needed, then an empty jpg file under a generated name, and
     * stores its path in tempPath as a side effect. A failed file creation is ignored and the File
     * is still returned.
     */
    private File getTempFile() {
        String fileDir = YImageUtil.getTempFileDir(mContext);
        File fileDirC = new File(fileDir);
        if (!fileDirC.exists()) {
            fileDirC.mkdirs();
        }
        tempPath = fileDir + YImageUtil.getFileName() + ".jpg";
        File tempFile = new File(tempPath);
        try {
            tempFile.createNewFile();
        } catch (IOException e) {
        }
        return tempFile;
    }

    private void startPhotoZoom(File file, int cropRequest) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        Uri uriForFile = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uriForFile = FileProvider.getUriForFile(mContext, "com.pellania.yys.fileprovider", file);
            getFilesDir();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uriForFile = Uri.fromFile(file);
        }

        // The crop result is written to a fresh temp file, whose path getTempFile leaves in
        // tempPath.
        intent.putExtra("output", getTempUri());

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", false);

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        intent.setDataAndType(uriForFile, "image/*");

        intent.putExtra("crop", "true");
        // Equal aspect values make the crop selection square.
        intent.putExtra("aspectX", 200);
        intent.putExtra("aspectY", 200);

        // The crop screen is asked for a 100 by 100 pixel result.
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        // With return-data false, the image comes back through the output file rather than in the
        // result intent, which is why request 3 reads tempPath and not data.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, cropRequest);
    }

    @Override
    protected void findView() {
        btnBack = (Button) findViewById(R.id.button);
        btnSave1 = (Button) findViewById(R.id.button6);
        btnSave2 = (Button) findViewById(R.id.button2);
        avatarView = (ImageView) findViewById(R.id.imageView3);
        edNickName = (EditText) findViewById(R.id.editText1);
        edTrueName = (EditText) findViewById(R.id.editText2);
        edID = (EditText) findViewById(R.id.editText3);
        edZFB = (EditText) findViewById(R.id.editText4);
        edQQ = (EditText) findViewById(R.id.editText5);
    }

    @Override
    protected void setOnListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSave1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the nickname and the avatar URL are required; if either is empty, a toast
                // is shown and nothing is sent.
                if (isNull(edNickName.getText().toString()) || isNull(head)) {
                    showToast("昵称或头像为空");
                    return;
                }

                YUser.getInstance().saveUser(edNickName.getText().toString(), head, new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        // On success the screen closes, and the server message is shown in either
                        // case.
                        if (bean.success.equals("1")) {
                            finish();
                        }

                        showToast(bean.msg);
                    }
                });
            }
        });

        btnSave2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields must be filled; if any is empty, the click does nothing and
                // shows no message.
                if (isNull(edQQ.getText().toString()) || isNull(edTrueName.getText().toString())
                        || isNull(edID.getText().toString()) || isNull(edZFB.getText().toString())) {
                    return;
                }

                // Arguments go in the order QQ, real name, ID number, then the field that
                // updateView fills from getAlipay.
                YUser.getInstance().saveMustInfo(edQQ.getText().toString(), edTrueName.getText().toString(),
                        edID.getText().toString(), edZFB.getText().toString(), new YResultCallback() {
                            @Override
                            public void result(YResultBean bean) {
                                if (bean.success.equals("1")) {
                                    finish();
                                }

                                showToast(bean.msg);
                            }
                        });
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageWay.show(v);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden through the nickname field after the activity is marked as
        // finishing.
        hideInputMethod(edNickName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks, shots and crops are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 2:
                camera();
                break;
            case 3:
                // The cropped file at tempPath is compressed into another temp file, and only that
                // file is uploaded, as a one-item list.
                String image = YImageUtil.getTempFile(mContext);
                YImageUtil.compressPicture(tempPath, image);

                List<String> paths = new ArrayList<>();
                paths.add(image);
                YImageUtil.uploadImg(paths, new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        if (bean.success.equals("1")) {
                            // The uploaded URL replaces head, so a later nickname save sends it.
                            // The image load is posted to the UI thread because it touches
                            // avatarView.
                            head = bean.data.getUrl();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Glide.with(mContext).load(head).into(avatarView);
                                }
                            });
                        }
                        showToast(bean.msg);
                    }
                });
                break;
            case 1:
                album(data);
                break;
            default:
                break;
        }
    }
}
