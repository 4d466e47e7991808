package com.jalbefen.app.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationUtilsTest {

    /** The animation the call left on a 100x100 view changes how it is drawn half way through. */
    private static void assertShowsEffect(String effect, View v) {
        Animation animation = v.getAnimation();
        assertTrue(effect + " is started on the view", animation != null && animation.getDuration() > 0);
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation half = new Transformation();
        animation.getTransformation(animation.getDuration() / 2, half);
        assertFalse(effect + " shows nothing", half.getMatrix().isIdentity() && half.getAlpha() == 1f);
    }

    @Test
    public void eachEffectRunsOnTheView() {
        AnimationUtils utils = new AnimationUtils();
        View[] views = new View[4];
        for (int i = 0; i < views.length; i++) {
            views[i] = new View(RuntimeEnvironment.getApplication());
            views[i].layout(0, 0, 100, 100);
        }
        utils.translationAnimation(views[0]);
        utils.rotateAnimation(views[1]);
        utils.alphaAnimation(views[2]);
        utils.scaleAnimation(views[3]);
        assertShowsEffect("translate", views[0]);
        assertShowsEffect("rotate", views[1]);
        assertShowsEffect("alpha", views[2]);
        assertShowsEffect("scale", views[3]);
    }
}
