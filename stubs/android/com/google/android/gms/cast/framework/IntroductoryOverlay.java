/*
 * Stand-in for the Google Cast framework (play-services-cast-framework; a device service). The
 * overlay that introduces the cast button: a full-window layer in the overlay colour with the
 * title text, dismissed by a tap. With setSingleTime it is shown once per installation.
 */
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public interface IntroductoryOverlay {

    void show();

    void remove();

    interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    class Builder {

        private static final String PREFERENCES = "googlecast";
        private static final String KEY_SHOWN = "googlecast-introOverlayShown";

        private final Activity activity;
        private final MenuItem menuItem;
        private String titleText;
        private int overlayColorId;
        private boolean singleTime;
        private OnOverlayDismissedListener onOverlayDismissedListener;

        public Builder(Activity activity, MenuItem menuItem) {
            this.activity = activity;
            this.menuItem = menuItem;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * @param colorId colour resource of the overlay
         */
        public Builder setOverlayColor(int colorId) {
            this.overlayColorId = colorId;
            return this;
        }

        public Builder setSingleTime() {
            this.singleTime = true;
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            this.onOverlayDismissedListener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            return new IntroductoryOverlay() {
                private View layer;

                @Override
                public void show() {
                    if (layer != null || activity.isFinishing() || !menuItem.isVisible()) {
                        return;
                    }
                    if (singleTime && preferences.getBoolean(KEY_SHOWN, false)) {
                        return;
                    }
                    // This stub covers the whole window with a plain layer and a centred title,
                    // while the SDK's overlay highlights the menu item's cast button within its
                    // layer.
                    FrameLayout overlay = new FrameLayout(activity);
                    overlay.setBackgroundColor(overlayColorId != 0 ? activity.getColor(overlayColorId) : Color.argb(0xE6, 0, 0, 0));
                    TextView title = new TextView(activity);
                    title.setText(titleText);
                    title.setTextColor(Color.WHITE);
                    title.setGravity(Gravity.CENTER);
                    overlay.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    overlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            remove();
                            if (onOverlayDismissedListener != null) {
                                onOverlayDismissedListener.onOverlayDismissed();
                            }
                        }
                    });
                    ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    layer = overlay;
                    if (singleTime) {
                        preferences.edit().putBoolean(KEY_SHOWN, true).apply();
                    }
                }

                @Override
                public void remove() {
                    if (layer != null && layer.getParent() != null) {
                        ((ViewGroup) layer.getParent()).removeView(layer);
                    }
                    layer = null;
                }
            };
        }
    }
}
