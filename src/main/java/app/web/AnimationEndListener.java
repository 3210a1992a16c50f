/*
 * Runs when the progress bar's animation ends and hides the bar only if its owner's progress has
 * reached 100, so an animation ending partway through a load leaves the bar visible.
 */
package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the progress bar once its animation has reached 100; kind 0 for a WebViewSetup, 1 for a WebViewConfigurer. */
public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimationEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The kind decides how target is cast; any kind other than 0 is treated as a
        // WebViewConfigurer, and a mismatched target throws ClassCastException.
        if (kind == 0) {
            WebViewSetup setup = (WebViewSetup) target;
            if (setup.progress >= 100) setup.progressBar.setVisibility(View.GONE);
        } else {
            WebViewConfigurer configurer = (WebViewConfigurer) target;
            if (configurer.progress >= 100) configurer.progressBar.setVisibility(View.GONE);
        }
    }
}
