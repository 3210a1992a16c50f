/*
 * Animation listener that writes each animated integer into both the target's progress field and
 * its progress bar. The target is cast by kind, so kind and the target's class must agree or the
 * cast throws.
 */
package app.web;

import android.animation.ValueAnimator;

/** Moves the progress bar with its animation; kind 0 for a WebViewSetup, 1 for a WebViewConfigurer. */
public final class ProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public ProgressUpdater(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; any other value
        // type makes this cast throw.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            WebViewSetup setup = (WebViewSetup) target;
            setup.progress = value;
            setup.progressBar.setProgress(value);
        } else {
            WebViewConfigurer configurer = (WebViewConfigurer) target;
            configurer.progress = value;
            configurer.progressBar.setProgress(value);
        }
    }
}
