/*
 * Ends the layout wait by unregistering the listener so no later pass reschedules it. It then
 * removes the spinner and runs the reveal.
 */
package ads.action;

class RemoveLayoutRunnable implements Runnable {

    private final LayoutWaitListener waitListener;

    public RemoveLayoutRunnable(LayoutWaitListener waitListener) {
        this.waitListener = waitListener;
    }

    @Override
    public void run() {
        waitListener.layout.getViewTreeObserver().removeOnGlobalLayoutListener(waitListener.listener);
        waitListener.layout.removeView(waitListener.anchor);
        waitListener.onReady.run();
    }
}
