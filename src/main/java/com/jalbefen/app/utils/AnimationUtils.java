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

    /**
     * Translate动画，从(x1,y1)坐标处移动到(x2,y2)处。
     * 动画的运行结果是，控件所在的坐标还是原位置，只是控件的绘制效果发生了变化。
     */
    public void translationAnimation(View v) {
        // Every start and end offset is 0 in absolute pixels, so the start and end positions
        // coincide.
        TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
    }

    /**
     * Rotate动画，需要指定旋转轴的绝对值，效果是将控件绘制旋转一定的角度。
     */
    public void rotateAnimation(View v) {
        // The angle stays at 0 degrees, and the pivot is the absolute point (0,0), the view's
        // top-left corner.
        RotateAnimation ra = new RotateAnimation(0, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
    }

    /**
     * Alpha动画，有淡入淡出的效果
     */
    public void alphaAnimation(View v) {
        // Alpha goes from 0 (transparent) to 1 (opaque), which gives a fade-in.
        AlphaAnimation aa = new AlphaAnimation(0, 1);

    }

    /**
     * Scale动画,需要指定放大的中心点的绝对值，效果是深度放大这个区域的中心点
     */
    public void scaleAnimation(View v) {
        // Both scales are 0 at start and end.
        ScaleAnimation sa = new ScaleAnimation(0, 0, 0, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
    }
}
