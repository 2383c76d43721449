package com.Valvabex.Waterfallbackgroundsimages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the message that vending has just written under "pagerank" in the "disputed" preferences,
 * and closes when tapped.
 */
public class alert extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView message = new TextView(this);
		message.setText(getSharedPreferences("disputed", Context.MODE_PRIVATE).getString("pagerank", ""));
		message.setOnClickListener(this);
		setContentView(message);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
