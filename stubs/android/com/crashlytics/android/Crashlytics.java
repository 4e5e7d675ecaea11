// Stand-in for Crashlytics (not served by any registry): a plain kit with no behaviour, so that
// Fabric.with(context, new Crashlytics()) runs.
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {
}
