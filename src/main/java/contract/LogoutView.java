package contract;

/**
 * The logout screen as its presenter sees it.
 */
public interface LogoutView {
    void onLogoutSuccess();

    void onLogoutFailure(String error);
}
