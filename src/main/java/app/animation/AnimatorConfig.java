package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a view animation: the property animations of its views run together for
 * {@link #duration} ms, then the {@link #next} step starts. Starting any step of a chain starts
 * the chain from its first step.
 */
public class AnimatorConfig {
    public long duration = 3000;
    public AnimatorConfig next;
    public AnimatorConfig previous;
    public final List<ViewAnimator.TransformAnimator> animators = new ArrayList<>();

    /**
     * Adds a view to this step; its animations are set on the returned animator.
     */
    public ViewAnimator.TransformAnimator of(View view) {
        ViewAnimator.TransformAnimator animator = new ViewAnimator.TransformAnimator(this, view);
        animators.add(animator);
        return animator;
    }

    public void start() {
        if (previous != null) {
            previous.start();
            return;
        }
        List<Animator> all = new ArrayList<>();
        View waitFor = null;
        for (ViewAnimator.TransformAnimator animator : animators) {
            all.addAll(animator.animators);
            if (animator.enabled && waitFor == null) {
                waitFor = animator.view;
            }
        }
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(all);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (next != null) {
                    AnimatorConfig back = next.previous;
                    next.previous = null;
                    next.start();
                    next.previous = back;
                }
            }
        });
        if (waitFor != null && !waitFor.isLaidOut()) {
            waitFor.post(new Runnable() {
                @Override
                public void run() {
                    set.start();
                }
            });
        } else {
            set.start();
        }
    }
}
