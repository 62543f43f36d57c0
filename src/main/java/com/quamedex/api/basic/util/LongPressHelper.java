package com.quamedex.api.basic.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * 长按事件辅助工具类
 */
public abstract class LongPressHelper {

  /**
   * 将长按事件添加到 view 指定的View上
   */
  public static void attachLongPressListener(final Handler handler, View view, long delayMillions, final View.OnLongClickListener listener){
    // This replaces any touch listener already set on the view. Because onTouch always returns
    // true, the view's own click handling never receives these events.
    view.setOnTouchListener(new View.OnTouchListener() {
      // These fields keep the down position for the current gesture and are reused across
      // gestures, since the listener object persists.
      int lastX = 0;
      int lastY = 0;
      /**
       * 按下后延迟触发长按的任务
       */
      private final Runnable longPressRunnable = new Runnable() {
        // The long press is delivered on the handler's thread after the delay, unless a move, an
        // up or a cancel event removed it first.
        @Override
        public void run() {
          //将长按的时间传出调用者
          performLongClick(listener, view);
        }
      };

      /**
       * 发送长按
       * @param listener
       * @param view
       */
      private void performLongClick(View.OnLongClickListener listener, View view) {
        //发出长按
        if (listener != null) {
          listener.onLongClick(view);
        }
      }

      /**
       * 这个返回，如果是true,就子view不会到消费，
       * 如果是false，会继续传递
       */
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            // 按下计时，为了解决长按事件区域乱移动，先还原记录
            handler.removeCallbacks(longPressRunnable);
            lastX = x;
            lastY = y;
            //指定时间后，触发长按，文档是指定时间内没有松开就是长按，
            handler.postDelayed(longPressRunnable, delayMillions);
            break;
          // Moving more than 50 pixels on either axis from the down point cancels the long press.
          // Moving back within range does not post it again.
          case MotionEvent.ACTION_MOVE:
            // 移动超过了边缘值，即时清除计时
            //当长按的时候手晃动了，app就默认的是长按事件取消
            if (Math.abs(lastX - x) > 50 || Math.abs(lastY - y) > 50) {
              handler.removeCallbacks(longPressRunnable);
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            // 抬起时清除计时
            handler.removeCallbacks(longPressRunnable);
            break;
          default:
            break;
        }
        return true;
      }
    });
  }
}
