// Stand-in for Flutter's plugin registry types: a listener for activity results.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
