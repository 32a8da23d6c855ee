// Replacement for Android-PickerView (small working replacement): lets the app wire up the
// custom layout it gives the picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
