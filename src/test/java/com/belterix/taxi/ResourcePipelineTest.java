/*
 * Inflates the login and splash layouts from the app's packed resources under Robolectric. It
 * checks that each id the code looks up resolves to a view of the expected widget class, so a
 * mismatch between the resources and the R ids shows up as a failed instanceof.
 */
package com.belterix.taxi;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt packs inflate under Robolectric at the committed R.java's ids. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

	@Test
	public void firstScreensInflateWithTheirViews() {
		Context context = RuntimeEnvironment.getApplication();
		// Passing null as the parent inflates a detached tree, and findViewById still searches it.
		// An absent id returns null, which makes instanceof false.
		View login = LayoutInflater.from(context).inflate(R.layout.activity_t_loging, null);
		assertTrue(login.findViewById(R.id.textView2) instanceof TextView);
		assertTrue(login.findViewById(R.id.textView3) instanceof TextView);
		assertTrue(login.findViewById(R.id.editText1) instanceof EditText);
		assertTrue(login.findViewById(R.id.editText2) instanceof EditText);
		assertTrue(login.findViewById(R.id.button1) instanceof Button);

		View splash = LayoutInflater.from(context).inflate(R.layout.splash_activity, null);
		ImageView image = (ImageView) splash.findViewById(R.id.imageView1);
		// The splash image's background must come out as an AnimationDrawable, not merely as any
		// drawable.
		assertTrue(image.getBackground() instanceof AnimationDrawable);
	}
}
