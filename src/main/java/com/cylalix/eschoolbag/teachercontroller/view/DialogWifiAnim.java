/*
 * Shows a title beside a looping animation in which a bar slides across while the background's
 * opacity and the bar's drawable change. startAnim moves the bar over one second. When it ends, it
 * posts mRunnable to start the next cycle two seconds later, so the loop keeps itself going
 * through the Handler. The loop begins during construction. Detaching from the window cancels the
 * current cycle and removes pending restarts, and attaching again starts a new one.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.util.ViewUtil;

public class DialogWifiAnim extends RelativeLayout {
    private View rootView;
    private Context mContext;

    private TextView tvTitle;
    private View viewAnim;
    private View viewBg;
    private View viewBar;

    /**
     * Holds the most recently started cycle; each startAnim replaces it, and this is what
     * onDetachedFromWindow cancels.
     */
    private AnimatorSet animatorSetStart;
    private AnimatorSet animatorSetEnd;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the view.
     */
    private Handler mHandler = new Handler();

    private Runnable mRunnable;

    public DialogWifiAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public DialogWifiAnim(Context context) {
        this(context, null);
    }

    public DialogWifiAnim(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.anim_dialog_wifi, null);
        addView(rootView);

        initView();
        resetViewSize();
    }

    private void initView() {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        viewAnim = rootView.findViewById(R.id.layout_anim);
        viewBg = rootView.findViewById(R.id.view_bg);
        viewBar = rootView.findViewById(R.id.view_bar);

    }

    private void resetViewSize() {
        tvTitle.setTextSize(ViewUtil.font(mContext, 36));
        LinearLayout.LayoutParams viewAnimLayoutParams = (LinearLayout.LayoutParams) viewAnim.getLayoutParams();
        viewAnimLayoutParams.width = ViewUtil.x(mContext, 118);
        viewAnimLayoutParams.height = ViewUtil.x(mContext, 66);
        viewAnimLayoutParams.leftMargin = ViewUtil.x(mContext, 20);
        viewAnim.setLayoutParams(viewAnimLayoutParams);

        RelativeLayout.LayoutParams viewBarLayoutParams = (RelativeLayout.LayoutParams) viewBar.getLayoutParams();
        viewBarLayoutParams.width = ViewUtil.x(mContext, 62);
        viewBarLayoutParams.height = ViewUtil.x(mContext, 62);
        viewBarLayoutParams.leftMargin = ViewUtil.x(mContext, 2);
        viewBar.setLayoutParams(viewBarLayoutParams);

        // Must be assigned before startAnim runs, because the end listener posts this runnable
        // when the first cycle finishes.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                startAnim();
            }
        };

        // Starting here makes animatorSetStart non-null before the first attach, so
        // onAttachedToWindow does not start a second loop.
        startAnim();

    }

    private void startAnim() {
        viewBg.setAlpha(0.6f);
        viewBar.setBackgroundResource(R.drawable.dialog_wifi_bar2);
        int startX = ViewUtil.x(mContext, 2);
        int endX = ViewUtil.x(mContext, 54);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(viewBar, "translationX", new float[]{startX, endX});
        translationX.setRepeatCount(0);
        translationX.setInterpolator(new LinearInterpolator());
        animatorSetStart = new AnimatorSet();
        animatorSetStart.playTogether(translationX);
        animatorSetStart.setDuration(1000);
        animatorSetStart.start();
        // Adding the listener right after start still catches the end, because the end is reported
        // later, after this method has returned.
        animatorSetStart.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewBg.setAlpha(1f);
                viewBar.setBackgroundResource(R.drawable.dialog_wifi_bar);
                // Restarting through the Handler leaves a two-second pause between slides and lets
                // onDetachedFromWindow drop the pending restart.
                mHandler.postDelayed(mRunnable, 2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void endAnim() {
        int startX = ViewUtil.x(mContext, 2);
        int endX = ViewUtil.x(mContext, 54);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(viewBar, "translationX", new float[]{endX, startX});
        translationX.setRepeatCount(0);
        translationX.setInterpolator(new LinearInterpolator());
        animatorSetEnd = new AnimatorSet();
        animatorSetEnd.playTogether(translationX);
        animatorSetEnd.setDuration(500);
        animatorSetEnd.start();
        animatorSetEnd.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewBg.setAlpha(0.8f);
                viewBar.setBackgroundResource(R.drawable.dialog_wifi_bar2);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnim();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only when no cycle exists, which after construction happens once the view has
        // been detached and then reattached.
        if (animatorSetStart == null) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSetStart != null) {
            // Listeners are removed before cancel because cancelling also reports the animation's
            // end, and the end listener would otherwise post another restart.
            animatorSetStart.removeAllListeners();
            animatorSetStart.cancel();
            animatorSetStart = null;
        }
        // Passing null removes every pending runnable and message of this Handler, including a
        // restart already queued by the end listener.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
