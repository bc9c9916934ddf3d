// Stand-in for the outside library LottieAlertDialog (com.labters.lottiealertdialoglibrary),
// written for this app's calls only: the dialog type the app passes.
package com.labters.lottiealertdialoglibrary;

public final class DialogTypes {
    public static final int TYPE_CUSTOM = 0;

    private DialogTypes() {
    }
}
