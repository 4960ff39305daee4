// Stand-in for the Flutter embedding's FlutterApplicationInfo: what FlutterLoader read from the application's
// meta-data and ApplicationInfo. Values are kept as read (null where a key is absent); the real class substitutes
// defaults for the native engine, which does not exist here.
package io.flutter.embedding.engine.loader;

public final class FlutterApplicationInfo {
    public final String aotSharedLibraryName;
    public final String vmSnapshotData;
    public final String isolateSnapshotData;
    public final String flutterAssetsDir;
    public final String nativeLibraryDir;

    FlutterApplicationInfo(String aotSharedLibraryName, String vmSnapshotData, String isolateSnapshotData,
                           String flutterAssetsDir, String nativeLibraryDir) {
        this.aotSharedLibraryName = aotSharedLibraryName;
        this.vmSnapshotData = vmSnapshotData;
        this.isolateSnapshotData = isolateSnapshotData;
        this.flutterAssetsDir = flutterAssetsDir;
        this.nativeLibraryDir = nativeLibraryDir;
    }
}
