/*
 * Builds a settings screen with seven list rows that map to actions by position, plus a back
 * button and a logout button. onCreate reads the app's version name before the list is built,
 * because getData appends it to the update row and check() compares it with the server version.
 * Logout clears the saved credentials, finishes the activities tracked by YSetManager and opens
 * the login screen. The logout, category and update actions run through asynchronous callbacks
 * from YUser, YPromotion and YVerison. The update dialog, which touches views, is posted with
 * runOnUiThread.
 */
package com.pellania.yys.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;
import com.pellania.yys.YResultBean;
import com.pellania.yys.YResultCallback;
import com.pellania.yys.YShareWindow;
import com.pellania.yys.YUrl;
import com.pellania.yys.account.YAboutUsActivity;
import com.pellania.yys.account.YChangePwdActivity;
import com.pellania.yys.account.YLoginActivity;
import com.pellania.yys.account.YUser;
import com.pellania.yys.account.YVerison;
import com.pellania.yys.cs.CSHelper;
import com.pellania.yys.promotion.YPromotion;
import com.pellania.yys.promotion.YPromotionBean;
import com.pellania.yys.promotion.YPromotionEntity;
import com.pellania.yys.promotion.YSortSettingActivity;
import com.pellania.yys.set.YSetManager;
import com.pellania.yys.util.SPBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings screen: a fixed list of seven entries plus a logout button.
 */
public class YSetActivity extends YBaseActivity
{
    String version;
    private ListView mListView;
    private ListAdapter mAdapter;
    private Button mBtnExit;
    /**
     * Labels and icons are parallel arrays: getData reads imgs at each index of strs, so both must
     * keep the same length and order. That order also fixes each row's list position.
     */
    private String[] strs =
            {"重置密码", "软件分享", "意见反馈", "关于我们", "清除缓存", "检查更新", "分类排序"};
    private int[] imgs =
            {R.mipmap.img_wode_shezhi1, R.mipmap.img_wode_shezhi2, R.mipmap.img_wode_shezhi3,
                    R.mipmap.img_wode_shezhi4, R.mipmap.img_wode_shezhi5, R.mipmap.img_wode_shezhi6,
                    R.mipmap.img_wode_shezhi7};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_yset);

        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;
        try
        {
            // Flags of 0 fetch only the basic package info, which includes versionName.
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // The version name is appended to the 检查更新 label and compared in check().
        version = info.versionName;

        // findView must run before setOnListener, which uses mListView and mBtnExit.
        this.findView();
        this.setOnListener();
    }

    @Override
    protected void findView()
    {
        mListView = (ListView) this.findViewById(R.id.listView);
        mBtnExit = (Button) this.findViewById(R.id.button1);
    }

    @Override
    protected void setOnListener()
    {
        // The back button has no field and is looked up directly by its id.
        this.findViewById(R.id.button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mBtnExit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                YUser.getInstance().Logout(new YResultCallback()
                {
                    @Override
                    public void result(YResultBean bean)
                    {
                        // On success, the stored username and password are overwritten with empty
                        // strings so no saved login remains. Every activity tracked by YSetManager
                        // is then finished and the login screen is started. On failure only the
                        // message is shown.
                        if (bean.success.equals("1"))
                        {
                            SPBean.save(mContext, "username", "");
                            SPBean.save(mContext, "password", "");

                            YSetManager.finishAll();
                            Intent intent = new Intent(mContext, YLoginActivity.class);
                            startActivity(intent);
                        }

                        // showToast posts the toast to the UI thread, so the callback thread ends.
                        showToast(bean.msg);
                    }
                });
            }
        });

        // SimpleAdapter binds each row map's "img" value to the icon view and its "txt" value to
        // the label, pairing the keys and view ids in the order given.
        mAdapter = new SimpleAdapter(this, this.getData(), R.layout.list_item_set,
                new String[]{"img", "txt"}, new int[]{R.id.imageView, R.id.textView});
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions follow the order of strs: 0 reset password, 1 share, 2 feedback, 3
                // about us, 4 clear cache, 5 check for updates, 6 category order.
                switch (position)
                {
                    case 0:
                    {
                        // Rows 0 and 3 open their screens directly, passing no extras.
                        startActivity(new Intent(mContext, YChangePwdActivity.class));
                        break;
                    }
                    case 1:
                    {
                        new YShareWindow.Builder(mContext).create();
                        break;
                    }
                    case 2:
                    {
                        Map<String, Object> info = new HashMap<>();
                        // Feedback hands the configured Weixin contact to CSHelper under the key
                        // "cs".
                        info.put("cs", YUser.getInstance().getConfig().getWeixin());
                        CSHelper.getInstance().addCS(mContext, info);
                        break;
                    }
                    case 3:
                    {
                        startActivity(new Intent(mContext, YAboutUsActivity.class));
                        break;
                    }
                    case 4:
                    {
                        // Clears the cache through YSetManager and confirms with a toast straight
                        // away, without waiting for any result.
                        YSetManager.clearCacheMemory(mContext);
                        showToast("清除缓存");
                        break;
                    }
                    case 5:
                    {
                        check();
                        break;
                    }
                    case 6:
                    {
                        // The order screen gets the categories in the order the user saved.
                        YPromotion.getInstance().getKeytype(YUrl.KEYTYPE, new YResultCallback()
                        {
                            @Override
                            public void result(YResultBean bean)
                            {
                                if (bean.success.equals("1"))
                                {
                                    Intent intent = new Intent(mContext, YSortSettingActivity.class);
                                    // The category list is copied into an ArrayList because
                                    // putParcelableArrayListExtra accepts only that type. If the
                                    // request fails, nothing opens and no message is shown.
                                    intent.putParcelableArrayListExtra(YSortSettingActivity.TYPES,
                                            new ArrayList<YPromotionEntity>(((YPromotionBean) bean).data.getList()));
                                    startActivity(intent);
                                }
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Asks the server for the latest version. A failed request shows the same "already latest"
     * toast as an equal or older version, and only a strictly newer server version brings up the
     * upgrade dialog.
     */
    private void check()
    {
        YVerison.getVersion().checkUpdate(new YResultCallback()
        {
            @Override
            public void result(final YResultBean bean)
            {
                if (bean.success.equals("1"))
                {
                    try
                    {
                        // Versions are compared number by number, a missing part counting as 0.
                        // For example, "1.10" is newer than "1.9".
                        String[] server = bean.data.version.split("\\."), ours = version.split("\\.");
                        // newer holds the sign of the first unequal part, and the loop stops
                        // there. For example, "2.0" against "2" first compares 2 with 2, then 0
                        // with the missing part counted as 0, so newer stays 0 and the toast
                        // reports the app as current.
                        int newer = 0;
                        for (int i = 0; newer == 0 && i < Math.max(server.length, ours.length); i++)
                            newer = Integer.compare(i < server.length ? Integer.parseInt(server[i]) : 0,
                                    i < ours.length ? Integer.parseInt(ours[i]) : 0);
                        if (newer > 0)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The dialog shows both version strings. Upgrading opens the
                                    // server's URL with ACTION_VIEW, so whatever handles that link
                                    // takes over, while cancelling only closes the dialog.
                                    AlertDialog dialog = new AlertDialog.Builder(mContext,
                                            AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
                                    dialog.setTitle("软件更新");
                                    View view = new View(mContext);
                                    view.setLayoutParams(
                                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                                    view.setBackgroundResource(R.color.colorOrange);
                                    dialog.setMessage(
                                            "当前客户端版本是" + version + ",服务器最新版本是" + bean.data.version + "\n确定要升级吗？");
                                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "升级", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                            Intent intent =
                                                    new Intent(Intent.ACTION_VIEW, Uri.parse(bean.data.getUrl()));
                                            mContext.startActivity(intent);
                                        }
                                    });
                                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.cancel();
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                        }
                        else
                            showToast("已经是最新版本");
                    }
                    catch (Exception e)
                    {
                        // A part that is not a number, such as "1.2b", makes parseInt throw. The
                        // exception is printed, and neither the dialog nor a toast appears.
                        e.printStackTrace();
                    }
                }
                else
                    showToast("已经是最新版本");
            }
        });
    }

    /**
     * Builds one map per row from the two arrays, after labelling the update row with the version.
     */
    private List<? extends Map<String, ?>> getData()
    {
        // Changes strs in place, so each call appends the version again. For example, version
        // "1.2" turns the label at 5 into "检查更新  1.2".
        strs[5] = strs[5] + "  " + version;

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Each row map uses the same keys as the from array given to SimpleAdapter, so a renamed
        // key would leave that view empty.
        for (int i = 0; i < strs.length; i++)
        {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("txt", strs[i]);
            item.put("img", imgs[i]);
            list.add(item);
        }
        return list;
    }
}
