// Stand-in for the Flutter embedding's RenderSurface: the surface a FlutterView shows the renderer's output on.
package io.flutter.embedding.engine.renderer;

public interface RenderSurface {
    void attachToRenderer(FlutterRenderer renderer);

    void detachFromRenderer();
}
