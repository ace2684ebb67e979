/*
 * Shows a full-screen splash over an activity's decor view and counts it down. showSplashAdView
 * builds the view, sets the default picture and lets ImageLoader replace it when a cached image
 * URL is stored, adds the skip label and posts tick one second later. tick lowers seconds and
 * reposts itself each second until the count reaches zero, then calls dismiss(false), while
 * tapping skip calls dismiss(true). The dismissed flag lets dismiss run only once, so the listener
 * hears one dismissal whichever path comes first.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Splash ad laid over the whole screen: the cached ad image (prefs "splash": "splash_img_url",
 * click address "splash_act_url"), or the default picture, with a skip button that counts the
 * seconds down. It goes away by itself when the count ends.
 */
public class SplashAdView extends FrameLayout {

    public interface OnSplashAdViewActionListener {
        void onSplashImageClick(String actionUrl);

        /**
         * initiativeDismiss is true when the user tapped skip and false when the countdown ran
         * out.
         */
        void onSplashAdViewDismiss(boolean initiativeDismiss);
    }

    /**
     * Bound to the looper of the thread that builds the view, so showSplashAdView must run on a
     * thread that has one, such as the main thread.
     */
    private final Handler handler = new Handler();
    private final TextView skip;
    private OnSplashAdViewActionListener listener;
    private int seconds;
    private boolean dismissed;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With seconds 3 the label reads 3, then 2 and 1 at one-second steps, and the third
            // tick reaches 0 and dismisses; a start value of 0 or less dismisses on the first
            // tick.
            seconds--;
            if (seconds <= 0) {
                dismiss(false);
            } else {
                showSeconds();
                handler.postDelayed(this, 1000);
            }
        }
    };

    private SplashAdView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        skip = new TextView(context);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(0x99000000);
        // This padding and the skip margins are raw pixels, so their size on screen changes with
        // density.
        skip.setPadding(24, 12, 24, 12);
    }

    public static void showSplashAdView(Activity activity, int seconds, int defaultImage,
                                        OnSplashAdViewActionListener listener) {
        final SplashAdView view = new SplashAdView(activity);
        view.listener = listener;
        view.seconds = seconds;

        String imgUrl = activity.getSharedPreferences("splash", 0).getString("splash_img_url", "");
        final String actUrl = activity.getSharedPreferences("splash", 0).getString("splash_act_url", "");
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(defaultImage);
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, image);
        }
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no stored click address does nothing, and a tap never closes the
                // splash by itself.
                if (!TextUtils.isEmpty(actUrl) && view.listener != null) {
                    view.listener.onSplashImageClick(actUrl);
                }
            }
        });
        view.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        skipParams.setMargins(0, 48, 48, 0);
        view.addView(view.skip, skipParams);
        view.skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.dismiss(true);
            }
        });
        view.showSeconds();

        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The first tick is posted only after the view is attached, so the starting number stays
        // up for a full second.
        view.handler.postDelayed(view.tick, 1000);
    }

    private void showSeconds() {
        skip.setText("跳过 " + seconds);
    }

    private void dismiss(boolean initiative) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        // Removing the pending tick stops the countdown from reposting itself after a skip.
        handler.removeCallbacks(tick);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onSplashAdViewDismiss(initiative);
        }
    }
}
