/*
 * Robolectric tests that start ResultActivity with intent extras and check which views it fills
 * and which it hides. A "result" extra is shown as text and keeps the card hidden. With no
 * "result", the name and phone extras show the card, and rows whose extras are absent stay hidden.
 */
package com.alsavo.qrcode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alsavo.qrcode.activity.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

	/** A plain scan result is shown as text; the contact card stays hidden. */
	@Test
	public void showsAPlainResult() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
		intent.putExtra("result", "扫码内容 123");
		// setup() drives the activity through create, start and resume, so its views are already
		// filled when the asserts read them.
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		assertEquals("扫码内容 123", ((TextView) activity.findViewById(R.id.tv_scan_result)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.card_layout).getVisibility());
	}

	/** Without a plain result the contact card shows the fields that came. */
	@Test
	public void showsAContactCard() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
		intent.putExtra("names", "张三");
		intent.putExtra("phoneNumbers", "13800000000");
		// No "result" extra is put here, which is what makes the activity fall back to the contact
		// card.
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.card_layout).getVisibility());
		assertEquals("张三", ((TextView) activity.findViewById(R.id.user_info_name)).getText().toString());
		// The email row stays gone because the intent carries no email extra.
		assertEquals(View.GONE, activity.findViewById(R.id.result_email_layout).getVisibility());
	}
}
