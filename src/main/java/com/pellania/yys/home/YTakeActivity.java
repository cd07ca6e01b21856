/*
 * Activity that inflates activity_ytake and then shows YTakeFragment through the inherited
 * toogleFragment call.
 */
package com.pellania.yys.home;

import android.os.Bundle;

import com.pellania.yys.R;
import com.pellania.yys.YFragmentActivity;

public class YTakeActivity extends YFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ytake);

        toogleFragment(YTakeFragment.class);
    }
}
