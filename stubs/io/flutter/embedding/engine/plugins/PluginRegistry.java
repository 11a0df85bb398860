// Stand-in for Flutter's embedding: the engine's plugin registry.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);
}
