package contract;

/**
 * A login view with a QR code: the code to show, its loading and failure, and the poll results.
 */
public interface QrView extends LoginView {
    void showQrCode(int type, String content);

    void showLoading();

    void showError(String error);

    void handlePollResult(String result);
}
