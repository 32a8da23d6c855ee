// Stand-in for the zxing scan screen (camera, not rebuilt): there is no camera here, so it closes
// at once with RESULT_CANCELED and no code.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
