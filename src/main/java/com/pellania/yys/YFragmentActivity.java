/*
 * FragmentActivity that shows one fragment at a time in R.id.content, each kept under its class
 * name as tag, plus a back handler that finishes the activity.
 */
package com.pellania.yys;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.List;

public class YFragmentActivity extends FragmentActivity {

    public void back(View view) {
        finish();
    }

    /**
     * Finds the fragment by its class-name tag and creates and adds one through the no-argument
     * constructor only if none exists. It then hides every other fragment and shows this one, all
     * in a single committed transaction.
     */
    protected void toogleFragment(Class<? extends Fragment> clazz) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = clazz.getName();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(tag);
        if(fragment== null){
            try {
                fragment = clazz.newInstance();

                ft.add(R.id.content, fragment, tag);
            } catch (Exception e) {

            }
        }
        List<Fragment> fragments = manager.getFragments();
        if(fragments!=null) {
            for (Fragment f : fragments) {
                if (f != null && !f.equals(fragment)) {
                    ft.hide(f);
                }
            }
        }
        ft.show(fragment);

        ft.commit();
    }
}
