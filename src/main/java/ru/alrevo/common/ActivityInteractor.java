package ru.alrevo.common;

import android.content.Context;

import java.lang.ref.WeakReference;

import ru.alrevo.personal_account.common.state_observer.AuthState;

/**
 * What the screens of the SDK (controllers, dialogs, fragments, routers) may ask of the activity that
 * hosts them. Kept as a Java interface: Kotlin callers read the context both as
 * {@code activityContext} and as {@code getActivityContext()}.
 */
public interface ActivityInteractor {

    /**
     * The hosting activity, held weakly so that a holder never keeps a finished activity alive.
     */
    WeakReference<Context> getActivityContext();

    /**
     * titleId is a string resource id.
     */
    void setToolbarTitle(int titleId);

    void setToolbarTitle(String title);

    /**
     * Takes the message text itself. The int overload takes a string resource id.
     */
    void showToastMessage(String message);

    void showToastMessage(int messageId);

    /**
     * Shows (true) or hides (false) the single blocking loading dialog.
     */
    void showLoadingProgress(boolean show);

    /**
     * true shows the soft keyboard, false hides it.
     */
    void showKeyboard(boolean show);

    /**
     * true shows the toolbar's back (up) button.
     */
    void showNavigationBackButton(boolean show);

    /**
     * Resolves the id with the activity's resources.
     */
    String getStringRes(int stringId);

    /**
     * Finishes the activity with the result code and the auth state in its result.
     */
    void setActivityResult(int code, AuthState state);
}
