/*
 * Receives an action's outcome as a boolean flag plus a string.
 */
package ads.action;

public interface Callback2
{
    void onResult(boolean flag, String s);
}
