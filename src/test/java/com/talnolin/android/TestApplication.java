package com.talnolin.android;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The application under Robolectric (robolectric.properties): no native code here, so Fresco runs
 * with SoLoader in test mode and Java buffers.
 */
public class TestApplication extends YeSanPoTravelApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // Robolectric keeps static state across tests but makes a new Application for each test
        if (Fresco.hasBeenInitialized()) Fresco.shutDown();
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        super.onCreate();
    }

    @Override
    protected ImagePipelineConfig frescoConfig() {
        return ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build();
    }
}
