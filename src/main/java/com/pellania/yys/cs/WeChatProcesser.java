/*
 * Asks through a light-themed AlertDialog before handing a contact id to another app. Pressing the
 * positive button copies the id to the clipboard and starts the launcher activity of the
 * com.tencent.mm package. addCS takes the id from "cs" and addCSQun takes it from "wechat". Both
 * take the dialog title and message from the map when those entries are present and use built-in
 * text otherwise.
 */
package com.pellania.yys.cs;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Map;

public class WeChatProcesser implements ICSProcesser {

    @Override
    public void addCS(final Context context, Map<String, Object> map) {
        // Each optional entry is read with get twice, once for the null check and once for the
        // value; an absent "msg" or "title" uses the built-in strings.
        String msg = map.get("msg") != null ? map.get("msg").toString() : "复制成功，前去微信-添加好友-粘贴";
        String title = map.get("title") == null ? "微信客服" : map.get("title").toString();


        // A missing "cs" entry uses the fixed id example_cs.
        final String wx = map.get("cs") == null ? "example_cs" : map.get("cs").toString();


        // show returns at once; the copy and launch happen later in the button callback, which is
        // why context and wx are final.
        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Copy first, then launch, so the id is ready to paste when the other app
                        // opens.
                        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        myClipboard.setText(wx);
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        context.startActivity(intent);
                    }
                }).show();
    }

    @Override
    public void addCSQun(final Context context, Map<String, Object> map) {
        // The message here comes from "note" rather than "msg", with its own default text.
        String msg = map.get("note") != null ? map.get("note").toString() : "复制成功，前去微信-搜索公众号-粘贴";
        String title = map.get("title") == null ? "微信客服" : map.get("title").toString();

        // No fallback: toString on a missing "wechat" value throws NullPointerException before any
        // dialog appears.
        final String wx = map.get("wechat").toString();


        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The default is replaced at once whenever wx is non-null, so the
                        // clipboard ends up holding wx.
                        clipboard.setText("example_cs");
                        if (wx != null)
                            clipboard.setText(wx);

                        // Launch steps match addCS: an explicit component with ACTION_MAIN, the
                        // launcher category and a new task.
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        context.startActivity(intent);
                    }
                }).show();
    }
}
