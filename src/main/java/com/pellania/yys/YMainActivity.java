/*
 * Hosts the main tabs and shows the matching fragment when a radio button is checked. A tab index
 * requested in onCreate or onNewIntent is kept in pendingIndex and applied in onResumeFragments,
 * when fragments can be changed. It is then reset to -1, so a plain resume does not select again.
 */
package com.pellania.yys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.pellania.yys.home.YHomeFragment;
import com.pellania.yys.home.YRightSuperFragment;
import com.pellania.yys.mine.YMineFragment;
import com.pellania.yys.pos.YPOSFragment;
import com.pellania.yys.set.YSetManager;
import com.pellania.yys.share.YShareFragment;

/**
 * 主界面: the tab bar after login. The extra "index" picks the tab; 5 shows the share tab.
 */
public class YMainActivity extends YFragmentActivity {

    public static final int INDEX_SHARE = 5;

    private RadioGroup mRadioGroup;
    /**
     * -1 means that no selection is waiting.
     */
    private int pendingIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ymain);
        YSetManager.add(this);
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Class<? extends Fragment> tab = tab(checkedId);
                if (tab != null) {
                    toogleFragment(tab);
                    // check() calls this more than once: the first add must be in place for the next.
                    getSupportFragmentManager().executePendingTransactions();
                }
            }
        });
        pendingIndex = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent makes getIntent return this new intent from now on.
        pendingIndex = intent.getIntExtra("index", 0);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (pendingIndex >= 0) {
            select(pendingIndex);
            pendingIndex = -1;
        }
    }

    private void select(int index) {
        if (index == INDEX_SHARE) {
            // clearCheck reports -1 to the listener, which tab() maps to null. So only the share
            // fragment is shown, and no radio button stays checked.
            mRadioGroup.clearCheck();
            toogleFragment(YShareFragment.class);
            return;
        }
        int[] ids = {R.id.radiobutton0, R.id.radiobutton1, R.id.radiobutton2, R.id.radiobutton3};
        // Indexes 0 to 3 pick a button; any other value falls back to radiobutton0, so index 9
        // opens the home tab.
        int id = ids[index >= 0 && index < ids.length ? index : 0];
        // check() on the button that is already checked reports no change, so the listener would
        // not fire; the tab is switched directly instead.
        if (mRadioGroup.getCheckedRadioButtonId() == id) {
            Class<? extends Fragment> tab = tab(id);
            if (tab != null) {
                toogleFragment(tab);
            }
        } else {
            mRadioGroup.check(id);
        }
    }

    /**
     * The button order differs from the fragment order: radiobutton1 is YPOSFragment and
     * radiobutton2 is YRightSuperFragment, so index 1 opens YPOSFragment.
     */
    private Class<? extends Fragment> tab(int checkedId) {
        switch (checkedId) {
            case R.id.radiobutton0:
                return YHomeFragment.class;
            case R.id.radiobutton2:
                return YRightSuperFragment.class;
            case R.id.radiobutton1:
                return YPOSFragment.class;
            case R.id.radiobutton3:
                return YMineFragment.class;
            default:
                return null;
        }
    }
}
