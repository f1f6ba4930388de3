/*
 * Stand-in for the Facebook share screen: records a share at once in the preferences that
 * ShareManager reads, and finishes.
 */
package com.sdkUnity.absent;

import android.app.Activity;
import android.os.Bundle;

public class FbShareAbsentOnline extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long now = System.currentTimeMillis();
		getSharedPreferences("isSharedToday", MODE_PRIVATE).edit()
				.putLong("sharetime", now)
				.putLong("share_suctime", now)
				.apply();
		finish();
	}
}
