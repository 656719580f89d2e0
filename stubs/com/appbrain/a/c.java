// Stand-in for the AppBrain ad SDK's partner of f: a plain shader, no real ad art.
package com.appbrain.a;

import android.graphics.LinearGradient;
import android.graphics.Shader;

final class c {

	/** A vertical gradient over the height, from white to a colour taken from the name. */
	static Shader access$000(String name, int height) {
		return new LinearGradient(0, 0, 0, height, 0xFFFFFFFF, name.hashCode() | 0xFF000000,
				Shader.TileMode.CLAMP);
	}
}
