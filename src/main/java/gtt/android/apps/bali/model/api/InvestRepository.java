/*
 * Defines the same calls as InvestApi without HTTP annotations, so callers can depend on this
 * interface. InvestRetrofitRepository implements it by passing each method through to the Retrofit
 * interface.
 */
package gtt.android.apps.bali.model.api;

import ru.alrevo.common.network.webview.model.response.PriorityDomain;
import gtt.android.apps.bali.model.dto.invest_api.Account;
import gtt.android.apps.bali.model.dto.invest_api.Token;
import gtt.android.apps.bali.promo.model.PromoData;
import gtt.android.apps.bali.promo.model.result.PromoResult;

import java.util.List;
import java.util.Map;

import rx.Observable;

public interface InvestRepository {
    Observable<Token> authToken();

    Observable<Object> registerInstall(String installationId, String installParams);

    Observable<Object> registerSession(String installationId, String sessionId, String environment);

    Observable<Object> registerDeviceToken(String installationId, String deviceToken);

    /**
     * Same as the two-argument form, but also sends the tags list.
     */
    Observable<Object> registerDeviceToken(String installationId, String deviceToken, List<String> tags);

    Observable<Object> user();

    Observable<List<Account>> accounts();

    /**
     * The account id ends up in the request path.
     */
    Observable<Token> getToken(long accountId);

    Observable<Account> createAccount(String currency, String installationId, String clientApplication);

    Observable<Map<String, String>> getDictionary(String locale);

    Observable<PromoData> getPromoAccounts(String token);

    Observable<PromoResult> registerPromoCode(String token, String account);

    Observable<PriorityDomain> getUrls(String locale);
}
