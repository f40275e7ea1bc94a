/*
 * Flips a frame between two panels with a two-stage 3D rotation. The first stage turns the
 * container edge-on; when it ends, a posted SwapViews hides one panel, shows the other and turns
 * the container back to face the viewer. Tapping the info image flips to the black panel, and
 * tapping the black panel flips back to the right panel. The pivot is the container's centre,
 * measured each time a flip starts.
 */
package com.garsavel.mobile.ui.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garsavel.mobile.R;
import com.garsavel.mobile.animations.Rotate3dAnimation;
import com.garsavel.mobile.ui.comm.BaseFragMent;

@SuppressLint("NewApi")
public class TabUserCenterFragMent extends BaseFragMent implements View.OnClickListener {
    /**
     * The container is what rotates, while the two RelativeLayouts inside it are the alternative
     * faces, with exactly one made visible on each swap.
     */
    private FrameLayout container_flView;
    private RelativeLayout vip_right_rlView;
    private RelativeLayout vip_black_rlView;
    private ImageView information_imgView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the info image and the black panel get click listeners, so they are the only
        // triggers for a flip.
        View v = inflater.inflate(R.layout.tab_categories, container, false);
        container_flView = (FrameLayout) v.findViewById(R.id.container_flView);
        vip_right_rlView = (RelativeLayout) v.findViewById(R.id.vip_box_right_rlView);
        vip_black_rlView = (RelativeLayout) v.findViewById(R.id.vip_box_black_rlView);
        information_imgView = (ImageView) v.findViewById(R.id.info_imgView);
        information_imgView.setOnClickListener(this);
        vip_black_rlView.setOnClickListener(this);
        // Keeps the drawing cache for animations so the container can be redrawn cheaply while
        // rotating.
        container_flView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_imgView:
                goBack();
                break;
            case R.id.vip_box_black_rlView:
                goRight();
                break;
        }
    }

    private void goBack() {
        // The centre is computed at click time from the laid-out size, so the flip pivots around
        // the container's current middle.
        final float centerX = container_flView.getWidth() / 2.0f;
        final float centerY = container_flView.getHeight() / 2.0f;
        // Turns from 0 to 90 degrees, ending edge-on so the panel swap that follows cannot be
        // seen.
        Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        // fillAfter holds the container at 90 degrees until the second stage starts; without it,
        // the old panel would snap back into view for a frame.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Posting runs the swap on the UI thread after this callback returns, instead of
                // starting a new animation from inside the ending one.
                container_flView.post(new SwapViews(1));
            }
        });
        container_flView.startAnimation(rotation);
    }

    private void goRight() {
        final float centerX = container_flView.getWidth() / 2.0f;
        final float centerY = container_flView.getHeight() / 2.0f;
        // Mirrors goBack in the opposite direction: 360 to 270 is also edge-on, and SwapViews(-1)
        // then finishes by turning 90 back to 0.
        Rotate3dAnimation rotation = new Rotate3dAnimation(360, 270, centerX, centerY, 310.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                container_flView.post(new SwapViews(-1));
            }
        });
        container_flView.startAnimation(rotation);
    }

    /**
     * A position above -1 shows the black panel and continues 270 to 360; any other value shows
     * the right panel and turns 90 to 0. Each half lasts 500 ms, so a full flip takes about 1000
     * ms.
     */
    private final class SwapViews implements Runnable {
        private final int mPosition;

        public SwapViews(int position) {
            mPosition = position;
        }

        public void run() {
            Rotate3dAnimation rotation;
            final float centerX = container_flView.getWidth() / 2.0f;
            final float centerY = container_flView.getHeight() / 2.0f;
            if (mPosition > -1) {
                vip_right_rlView.setVisibility(View.GONE);
                vip_black_rlView.setVisibility(View.VISIBLE);
                // Focus moves to the newly visible panel, so the hidden panel does not keep it.
                vip_black_rlView.requestFocus();
                rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
            } else {
                vip_black_rlView.setVisibility(View.GONE);
                vip_right_rlView.setVisibility(View.VISIBLE);
                vip_right_rlView.requestFocus();
                rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            }
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            // Decelerating out matches the accelerating first stage, so the flip speeds into the
            // edge-on point and slows as the new panel settles.
            rotation.setInterpolator(new DecelerateInterpolator());
            container_flView.startAnimation(rotation);
        }
    }
}
