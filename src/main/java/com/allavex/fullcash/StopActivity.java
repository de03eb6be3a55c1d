/*
 * Fills the whole screen with one text view that shows the stopMessage string from the starting
 * intent.
 */
package com.allavex.fullcash;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class StopActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView message = new TextView(this);
		message.setText(getIntent().getStringExtra("stopMessage"));
		setContentView(message);
	}
}
