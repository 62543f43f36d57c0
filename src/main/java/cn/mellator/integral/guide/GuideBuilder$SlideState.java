/*
 * Two slide directions, up and down.
 */
package cn.mellator.integral.guide;

public enum GuideBuilder$SlideState {
        UP, // 滑向上
        DOWN // 滑向下
    }
