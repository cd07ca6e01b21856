/*
 * Shows a centered popup from the pop_kf layout that displays a contact id, for both addCS and
 * addCSQun. The popup's button closes it, copies the id to the clipboard and starts the launcher
 * activity of the com.tencent.mm package. The image view only closes it. The two methods differ
 * only in where the id comes from: addCS reads "cs" and has a fixed fallback, while addCSQun reads
 * "wechat" and has none. The Context is cast to an Activity to get its inflater and window.
 */
package com.pellania.yys.cs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pellania.yys.R;

import java.util.Map;

public class WeChat2Processer implements ICSProcesser {

    @Override
    public void addCS(final Context con, Map<String, Object> map) {
        String msg;
        if (map.get("msg") != null) {
            msg = map.get("msg").toString();
        }

        final String wx;

        // A missing "cs" entry falls back to the fixed id example_cs.
        if (map.get("cs") == null) {
            wx = "example_cs";
        }else{
            wx = map.get("cs").toString();
        }

        // The cast throws ClassCastException when con is not an Activity, for example an
        // application context.
        Activity ac = (Activity) con;
        View view = ac.getLayoutInflater().inflate(R.layout.pop_kf, null);
        // The final true makes the popup focusable, and with outside touch enabled, a tap outside
        // it dismisses it.
        final PopupWindow mPopBank = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopBank.setTouchable(true);
        mPopBank.setOutsideTouchable(true);
        // Anchored to the decor view so it sits in the middle of the whole window, with no offset.
        mPopBank.showAtLocation(ac.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        Button btn = (Button) view.findViewById(R.id.button);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText("客服微信号：" + wx);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPopBank.dismiss();

                // The id is copied before the launch so it can be pasted once the other app opens.
                ClipboardManager myClipboard = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
                myClipboard.setText(wx);
                Intent intent = new Intent();
                // The explicit component targets one activity; if that package is not installed,
                // startActivity throws ActivityNotFoundException.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                con.startActivity(intent);
            }
        });

        // The image only closes the popup without copying or launching anything.
        ImageView img = (ImageView)view.findViewById(R.id.imageView);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPopBank.dismiss();

            }
        });
    }


    @Override
    public void addCSQun(final Context con, Map<String, Object> map) {
        String msg;
        if (map.get("title") != null) {
            msg = map.get("title").toString();
        }

        final String wx;
        // No fallback here: toString is called on the value directly, so a map without "wechat"
        // throws NullPointerException before the popup is built.
        wx = map.get("wechat").toString();


        Activity ac = (Activity) con;
        View view = ac.getLayoutInflater().inflate(R.layout.pop_kf, null);
        final PopupWindow mPopBank = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopBank.setTouchable(true);
        mPopBank.setOutsideTouchable(true);
        mPopBank.showAtLocation(ac.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        Button btn = (Button) view.findViewById(R.id.button);
        TextView tv = (TextView) view.findViewById(R.id.textView);
        tv.setText("客服微信号：" + wx);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same sequence as in addCS: close, copy, then launch.
                mPopBank.dismiss();

                ClipboardManager myClipboard = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
                myClipboard.setText(wx);
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                con.startActivity(intent);
            }
        });

        ImageView img = (ImageView)view.findViewById(R.id.imageView);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mPopBank.dismiss();

            }
        });
    }
}
