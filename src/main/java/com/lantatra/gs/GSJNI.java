/*
 * Declares the native entry that builds the engine for an activity, renderer and asset manager,
 * returning an opaque handle.
 */
package com.lantatra.gs;

import android.app.Activity;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;

public class GSJNI {
	public static native long create(
		Activity activity,
		GLSurfaceView.Renderer renderer,
		AssetManager assetManager);
}
