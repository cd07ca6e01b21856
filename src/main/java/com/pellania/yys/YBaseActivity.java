/*
 * Abstract base for activities. On creation it registers itself with YSetManager and stores itself
 * as mContext, which the toast helpers use. Subclasses must supply findView and setOnListener.
 * They inherit helpers for requesting the storage write permission, hiding the keyboard, checking
 * strings, showing toasts and finishing from a back button.
 */
package com.pellania.yys;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pellania.yys.set.YSetManager;

public abstract class YBaseActivity extends AppCompatActivity{
    protected Context mContext;
    /**
     * Computed once when the class loads: the external storage root if its state reads as mounted
     * (case-insensitive), otherwise the fixed "/mnt/sdcard" path.
     */
    public static final String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/mnt/sdcard";//保存到SD卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YSetManager.add(this);
        mContext = this;
    }

    protected abstract void findView();

    protected abstract void setOnListener();

    protected void requestPer(){
        // Uses request code 1, which is the code the permission result comes back with.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    protected void hideInputMethod(View view){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 检查字符串是否为空
     *
     * @param str
     * @return 为空则返回true，否则返回false
     */
    public static final boolean isNull(String str) {
        // Whitespace-only text counts as empty, so "  " returns true.
        return null == str || "".equals(str.trim());
    }

    /**
     * 判断是否是数字
     *
     * @param str
     * @return true 是
     */
    public static boolean isNumeric(String str){
        // An empty string returns true because the loop never runs, and null throws. Signs and
        // decimal points fail the check, so "-1" and "1.5" return false. Each character is also
        // printed to standard output.
        for (int i = 0; i < str.length(); i++){
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }
    public void showToast(final String msg){
        // Off the main thread, the toast is posted to the UI thread and this thread goes on.
        if(Looper.myLooper()!=Looper.getMainLooper()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
        }

    }

    public void back(View view) {
        finish();
    }
    /**
     * Only zero length counts as empty here, so "  " passes, unlike isNull. The toast is shown
     * directly, so call this on the UI thread.
     */
    protected Boolean checkIsNUll(TextView textView, String msg) {
        if(textView.getText().toString().length()==0){
            Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

}
