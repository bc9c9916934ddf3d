// Stand-in for the outside library DynamicToast (com.pranavpandey.android:dynamic-toasts),
// written for this app's calls only: make(context, text[, duration]) gives a plain Toast.
package com.pranavpandey.android.dynamic.toasts;

import android.content.Context;
import android.widget.Toast;

public class DynamicToast {

    public static Toast make(Context context, CharSequence text) {
        return make(context, text, Toast.LENGTH_SHORT);
    }

    /** duration is a Toast length or milliseconds; 3500 ms (a long toast) or more is LENGTH_LONG. */
    public static Toast make(Context context, CharSequence text, int duration) {
        boolean isLong = duration == Toast.LENGTH_LONG || duration >= 3500;
        return Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
