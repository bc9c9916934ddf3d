// Stand-in for the outside library LottieAlertDialog (com.labters.lottiealertdialoglibrary),
// written for this app's calls only: a dialog with a title, a description and a positive and a
// negative button in the colours set, each calling its listener with the dialog. Views are built
// in code; no animation is played.
package com.labters.lottiealertdialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builder setters only store values, and build() passes the builder to the constructor, which lays
 * out the title, the description and a row with the negative button left of the positive one, each
 * taking half the width. A click hands this dialog to that button's listener, and a colour never
 * set keeps the button's default.
 */
public class LottieAlertDialog extends Dialog {

    private LottieAlertDialog(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = b.context;
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(c);
        title.setText(b.title);
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView description = new TextView(c);
        description.setText(b.description);
        description.setGravity(Gravity.CENTER);
        description.setPadding(0, pad / 2, 0, pad);
        root.addView(description);

        LinearLayout buttons = new LinearLayout(c);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(button(c, b.negativeText, b.negativeButtonColor, b.negativeTextColor, b.negativeListener),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(c, b.positiveText, b.positiveButtonColor, b.positiveTextColor, b.positiveListener),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }

    private Button button(Context c, String text, Integer color, Integer textColor, final ClickListener listener) {
        Button button = new Button(c);
        button.setText(text);
        if (color != null) button.setBackgroundColor(color);
        if (textColor != null) button.setTextColor(textColor);
        button.setOnClickListener(v -> {
            if (listener != null) listener.onClick(this);
        });
        return button;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String description;
        private String positiveText;
        private String negativeText;
        private Integer positiveButtonColor;
        private Integer positiveTextColor;
        private Integer negativeButtonColor;
        private Integer negativeTextColor;
        private ClickListener positiveListener;
        private ClickListener negativeListener;

        /** type and animationFile name the Lottie animation, which this stand-in does not play. */
        public Builder(Context context, int type, String animationFile) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveButtonColor(int color) {
            this.positiveButtonColor = color;
            return this;
        }

        public Builder setPositiveTextColor(int color) {
            this.positiveTextColor = color;
            return this;
        }

        public Builder setNegativeButtonColor(int color) {
            this.negativeButtonColor = color;
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            this.negativeTextColor = color;
            return this;
        }

        public Builder setPositiveListener(ClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(ClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public LottieAlertDialog build() {
            return new LottieAlertDialog(this);
        }
    }
}
