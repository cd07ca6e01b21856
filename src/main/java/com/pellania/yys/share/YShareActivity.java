/*
 * Hosts the share screen: sets the activity layout, then shows YShareFragment through
 * toogleFragment.
 */
package com.pellania.yys.share;

import android.os.Bundle;

import com.pellania.yys.R;
import com.pellania.yys.YFragmentActivity;

public class YShareActivity extends YFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yshare);
        toogleFragment(YShareFragment.class);
    }
}
