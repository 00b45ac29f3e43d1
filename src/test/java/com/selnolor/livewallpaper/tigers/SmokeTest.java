package com.selnolor.livewallpaper.tigers;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void opens() {
		assertNotNull(Robolectric.buildActivity(HowToActivity.class).setup().get().findViewById(R.id.button_close));
	}
}
