package com.belmemex.app;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * The start command (README): launches LogoActivity as the launcher does, follows it to the screen it opens,
 * and prints that screen's class and visible texts.
 */
public class LaunchTest extends AppTestSupport {

	@Test
	public void launch() throws Exception {
		LogoActivity logo = start(LogoActivity.class);
		Intent next = waitForNext(logo);
		Activity screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		System.out.println("Launched " + screen.getClass().getName());
		for (String t : texts(screen.getWindow().getDecorView()))
			System.out.println("  " + t);
	}
}
