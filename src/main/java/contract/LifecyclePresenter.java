package contract;

/**
 * The lifecycle calls the login and logout screens hand on to their presenters and models.
 */
public interface LifecyclePresenter {
    void onResume();

    void onPause();

    void onDestroy();
}
