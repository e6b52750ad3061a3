/*
 * Builds ValueAnimators that grow or shrink a view's height between zero and its measured height,
 * so a panel seems to slide in from the bottom or out toward it. Each factory reads
 * view.getMeasuredHeight() once and converts it with DisplayUtil.px2dip to get the integer end
 * point. On every frame the animated value is converted back with DisplayUtil.dip2px and set as
 * new MATCH_PARENT-width layout params of that height. The animators are returned unstarted, so
 * the caller must call start(). The view must already be measured, because a measured height of 0
 * makes the animation run from 0 to 0.
 */
package com.baidu.golf.utils;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AnimationUtils {

    /**
     * Returns an animator that takes the view from height 0 up to its measured height on an
     * accelerating curve over duration milliseconds; the parent's type is checked on every frame,
     * not once up front.
     */
    public static ValueAnimator showFromBottom(final Context ctx, final
    View view, long
            duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, DisplayUtil.px2dip(ctx, view.getMeasuredHeight()));
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator was built with ofInt, so the animated value is always an Integer.
                Integer value = (Integer) animation.getAnimatedValue();
                try {
                    // A RelativeLayout parent gets RelativeLayout params of the same height; any
                    // other parent gets LinearLayout params.
                    if (view.getParent() instanceof RelativeLayout) {
                        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(ctx, value)));
                        // Returning here keeps the LinearLayout params below from replacing the
                        // RelativeLayout ones just set.
                        return;
                    }
                    view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px
                            (ctx,
                                    value)));
                } catch (Exception e) {
                    // If building or applying the params throws, the frame still sets
                    // RelativeLayout params of the same height.
                    view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(ctx, value)));
                }
            }
        });
        return animator;
    }

    /**
     * Same growing animation as the overload above, but the caller supplies the interpolator in
     * place of AccelerateInterpolator.
     */
    public static ValueAnimator showFromBottom(final Context ctx, final View view, TimeInterpolator interpolator, long
            duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, DisplayUtil.px2dip(ctx, view.getMeasuredHeight()));
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                try {
                    if (view.getParent() instanceof RelativeLayout) {
                        view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(ctx, value)));
                        return;
                    }
                    view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px
                            (ctx,
                                    value)));
                } catch (Exception e) {
                    view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(ctx, value)));
                }

            }
        });
        return animator;
    }

    /**
     * Shrinks the view from its measured height to 0; every frame sets LinearLayout params
     * whatever the parent's type is.
     */
    public static ValueAnimator hideLinearOutBottom(final Context ctx, final View view, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(DisplayUtil.px2dip(ctx, view.getMeasuredHeight()), 0);

        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px
                        (ctx,
                                value)));
            }
        });

        return animator;
    }

    /**
     * Grows the view from 0 to its measured height inside a RelativeLayout; each frame builds new
     * params, so the bottom rule has to be added again every time.
     */
    public static ValueAnimator showRelaFromBottom(final Context ctx, final View view, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, DisplayUtil.px2dip(ctx, view.getMeasuredHeight()));

        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(ctx, value));
                // Without this rule the new params would place the view at the parent's top, and
                // it would grow downward instead of rising from the bottom edge.
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                view.setLayoutParams(param);
            }
        });
        return animator;

    }

    /**
     * Mirror of showRelaFromBottom: shrinks the view from its measured height to 0 while keeping
     * it pinned to the parent's bottom edge.
     */
    public static ValueAnimator hideOutBottom(final Context ctx, final View view, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(DisplayUtil.px2dip(ctx, view.getMeasuredHeight()), 0);

        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(ctx, value));
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                view.setLayoutParams(param);
            }
        });
        return animator;
    }

    /**
     * Shrinks the view to 0 with a caller-supplied interpolator; each frame sets plain
     * RelativeLayout params with no rules, which replace any rules the view had before.
     */
    public static ValueAnimator hideOutBottom(final Context ctx, final View view, TimeInterpolator interpolator, long
            duration) {
        ValueAnimator animator = ValueAnimator.ofInt(DisplayUtil.px2dip(ctx, view.getMeasuredHeight()), 0);

        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px
                        (ctx,
                                value)));
            }
        });
        return animator;
    }
}
