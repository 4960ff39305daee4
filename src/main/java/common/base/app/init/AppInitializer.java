/*
 * Lazily creates one shared initializer whose init builds an image pipeline config from the held
 * application and starts Fresco with it, so init has to run before any Fresco view loads images.
 */
package common.base.app.init;

import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import app.util.AppHolder;

/**
 * App-wide set-up run once by BaseActivity.tryInitApp: Fresco with Java memory and transcoder, no
 * native code.
 */
public class AppInitializer {
    private static AppInitializer instance;

    public static AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void init() {
        // The Java transcoder is chosen because no native library is loaded.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(AppHolder.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build();
        // The trailing false is Fresco's use-native-code flag.
        Fresco.initialize(AppHolder.getApplication(), config, DraweeConfig.newBuilder().build(), false);
    }
}
