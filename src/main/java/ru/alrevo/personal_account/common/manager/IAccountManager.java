package ru.alrevo.personal_account.common.manager;

import android.content.Context;

import io.reactivex.Observable;

import ru.alrevo.personal_account.common.mvpir.EnterPoint;
import ru.alrevo.personal_account.common.state_observer.AuthState;
import ru.alrevo.personal_account.components.authorization.common.RoutePrediction;
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.ClientData;
import ru.alrevo.personal_account.components.authorization.common.network.auth.response.Response;

/**
 * What the host app (and the SDK's own error handling) may ask of the account flow. A Java
 * interface, so Kotlin callers read the auth stream both as {@code authObserver} and as
 * {@code getAuthObserver()}.
 */
public interface IAccountManager {

    /**
     * Opens the account screens at the given entry point.
     */
    void show(Context context, EnterPoint enterPoint);

    /**
     * Opens the account screens at {@link EnterPoint#AUTO}: the pin screen when a pin is stored,
     * the login/password screen otherwise.
     */
    default void show(Context context) {
        // Delegates with AUTO, so the first screen depends on whether a pin is stored.
        show(context, EnterPoint.AUTO);
    }

    /**
     * True once a login has finished on this device (kept in preferences).
     */
    boolean clientHasBeenAuthorized();

    /**
     * True while the last published auth state is AUTHORIZED.
     */
    boolean clientIsAuthorized();

    void resetAuthorisation();

    /**
     * Emits the server's reply together with the screen to move to, if there is one.
     */
    Observable<RoutePrediction<Response>> logout();

    /**
     * Returns true when the account screens consumed the back press.
     */
    boolean onBackPressed();

    /**
     * A stream of AuthState values; a CLEAR_AUTH is followed by UNAUTHORIZED.
     */
    Observable<AuthState> getAuthObserver();

    /**
     * The client data stored by the last login, or null.
     */
    ClientData provideClientData();
}
