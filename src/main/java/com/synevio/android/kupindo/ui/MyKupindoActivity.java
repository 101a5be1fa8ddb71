/*
 * Hosts MyKupindoFragment in the simple layout's content container. The screen title is the fixed
 * string and the subtitle is the stored username.
 */
package com.synevio.android.kupindo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.synevio.android.kupindo.R;
import com.synevio.android.kupindo.persistence.Preferences;

public class MyKupindoActivity extends BaseActivity {

	private static final String TAG = MyKupindoActivity.class.getSimpleName();
	Fragment myKupindoFragment = new MyKupindoFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple);
		setTitle(R.string.my_kupindo_activity_screen_title);
		setSubtitle(Preferences.getUsername());
		// The fragment instance is created with the activity and replaces whatever the container
		// holds.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentContainer, myKupindoFragment);
		ft.commit();
		
	}
}
