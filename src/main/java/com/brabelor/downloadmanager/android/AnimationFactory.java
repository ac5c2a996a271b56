package com.brabelor.downloadmanager.android;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
	// Moves a view from one parent height below its place up into it.
	public static Animation inFromBottom() {
		return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
	}
}
