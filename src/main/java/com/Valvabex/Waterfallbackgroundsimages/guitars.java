package com.Valvabex.Waterfallbackgroundsimages;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/**
 * Started for a result by AdManager before a waiting ad: shows the "quickcheck" text, waits
 * "refine" seconds, then returns RESULT_OK so that the starter's onActivityResult hands on to
 * AdManager.handleResult. Back closes it first with RESULT_CANCELED, which skips the ad.
 */
public class guitars extends Activity {
	Handler handler;
	Runnable done;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView message = new TextView(this);
		message.setText(getIntent().getStringExtra("quickcheck"));
		setContentView(message);

		done = new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK);
				finish();
			}
		};
		handler = new Handler();
		handler.postDelayed(done, getIntent().getLongExtra("refine", 0) * 1000);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(done);
		super.onDestroy();
	}
}
