// Stand-in for Flutter's embedding: what an ActivityAware plugin gets on attaching.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public class ActivityPluginBinding {
    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
