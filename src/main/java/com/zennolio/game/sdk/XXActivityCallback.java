/*
 * Receives the host activity's lifecycle, result and focus events. Each method mirrors the
 * Activity callback of the same name and arguments, so an implementation can keep per-activity
 * state from create through destroy.
 */
package com.zennolio.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle calls, forwarded by XXSDK.
 */
public interface XXActivityCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onBackPressed();

	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onPause();

	void onResume();

	void onNewIntent(Intent intent);

	void onStop();

	void onDestroy();

	void onConfigurationChanged(Configuration newConfig);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	void onSaveInstanceState(Bundle outState);

	void onRestart();

	void onWindowFocusChanged(boolean hasFocus);
}
