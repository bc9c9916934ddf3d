// Stand-in for the outside library LottieAlertDialog (com.labters.lottiealertdialoglibrary),
// written for this app's calls only: a button's listener, given the dialog.
package com.labters.lottiealertdialoglibrary;

public interface ClickListener {
    void onClick(LottieAlertDialog dialog);
}
