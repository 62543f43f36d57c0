package contract;

/**
 * The overseas login view: QR code plus email login with a verification code, and the device
 * unbinding the server may ask for.
 */
public interface SmsView extends QrView {
    void onEmailIdle();

    void onVerificationCodeSent();

    void onIdle();

    void onVerificationCodeFailure(String errorMsg);

    void onUnbindSuccess();

    void onUnbindFailure(String errorMsg);

    void showMessage(String message);

    void updateCountdown(boolean isIdle, int currentTime);

    void onSecurityRestriction(boolean needUnbind);
}
