/*
 * Hosts YRecordFragment inside R.id.content. toogleFragment finds a fragment by its class name, or
 * creates and adds one. It then hides every other fragment, shows the chosen one, and commits
 * everything in one transaction.
 */
package com.pellania.yys.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pellania.yys.R;

import java.util.List;

public class YRecActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yrec);
		toogleFragment(YRecordFragment.class);
	}

	private void toogleFragment(Class<? extends Fragment> clazz) {
		FragmentManager fm = getSupportFragmentManager();
		// Using the class name as the tag lets a later call find the existing instance instead of
		// adding a second one.
		String tag = clazz.getName();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment == null) {
			try {
				fragment = clazz.newInstance();
				ft.add(R.id.content, fragment, tag);
			} catch (Exception e) {
			}
		}
		List<Fragment> fragments = fm.getFragments();
		// getFragments is checked for null before the list is walked.
		if (fragments != null) {
			for (Fragment f : fragments) {
				// Every fragment except the chosen one is hidden, so only one fragment is visible
				// in the container.
				if (f != null && !f.equals(fragment)) {
					ft.hide(f);
				}
			}
		}

		ft.show(fragment);
        ft.commit();
	}


}
