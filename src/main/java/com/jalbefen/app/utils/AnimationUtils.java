package com.jalbefen.app.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Android支持的四种动画效果——alpha、scale、translate、rotate。
 */
public class AnimationUtils {
    private static final long DURATION = 1000;

    /**
     * Translate动画，从(x1,y1)坐标处移动到(x2,y2)处。
     * 动画的运行结果是，控件所在的坐标还是原位置，只是控件的绘制效果发生了变化。
     */
    public void translationAnimation(View v) {
        // Moves from (0,0) to (100,100), offsets in absolute pixels.
        TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 100, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 100);
        ta.setDuration(DURATION);
        v.startAnimation(ta);
    }

    /**
     * Rotate动画，需要指定旋转轴的绝对值，效果是将控件绘制旋转一定的角度。
     */
    public void rotateAnimation(View v) {
        // Turns a full circle, 0 to 360 degrees, about the view's centre given in absolute pixels.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.ABSOLUTE, v.getWidth() / 2f, Animation.ABSOLUTE, v.getHeight() / 2f);
        ra.setDuration(DURATION);
        v.startAnimation(ra);
    }

    /**
     * Alpha动画，有淡入淡出的效果
     */
    public void alphaAnimation(View v) {
        // Alpha goes from 0 (transparent) to 1 (opaque), which gives a fade-in.
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(DURATION);
        v.startAnimation(aa);
    }

    /**
     * Scale动画,需要指定放大的中心点的绝对值，效果是深度放大这个区域的中心点
     */
    public void scaleAnimation(View v) {
        // Enlarges from the view's size to twice it, about its centre given in absolute pixels.
        ScaleAnimation sa = new ScaleAnimation(1, 2, 1, 2, Animation.ABSOLUTE, v.getWidth() / 2f, Animation.ABSOLUTE, v.getHeight() / 2f);
        sa.setDuration(DURATION);
        v.startAnimation(sa);
    }
}
