/*
 * Lets a view say whether auto-fit scaling applies and whether it stays square.
 */
package app.account;

public interface AutoFitView {
    boolean isSquare();

    boolean getEnabledAutoFit();
}
