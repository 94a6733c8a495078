package com.evrolix.gamesdk;

import android.app.Application;

/**
 * The SDK's Application base; the host app (H5Application) extends it.
 */
public class AwApplication extends Application {
}
