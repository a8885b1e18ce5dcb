/*
 * Exposes one typed method per server action: each call hands a reply class, an action string and,
 * where needed, a request payload to the inherited request, and returns the resulting Observable.
 * Both unsubscribe variants send an "UNSUBSCRIPTION" action carrying a sid and call
 * removeSubscription with that sid only once the reply completes. The subscribe factories build
 * subscription objects. Only subscribeRates also passes its object to the inherited subscribe, and
 * only subscribeOptions changes a setting before returning.
 */
package gtt.android.apps.bali.model.ws_api;

import gtt.android.apps.bali.model.dto.Account;
import gtt.android.apps.bali.model.dto.CandlesHistory;
import gtt.android.apps.bali.model.dto.Dictionary;
import gtt.android.apps.bali.model.dto.Favorites;
import gtt.android.apps.bali.model.dto.Option;
import gtt.android.apps.bali.model.dto.Options;
import gtt.android.apps.bali.model.dto.RatesHistory;
import gtt.android.apps.bali.model.dto.Report;
import gtt.android.apps.bali.model.dto.StaDemoBonusOperation;
import gtt.android.apps.bali.model.dto.StaDemoBonusSettings;
import gtt.android.apps.bali.model.dto.Time;
import gtt.android.apps.bali.model.dto.TradeSettings;
import gtt.android.apps.bali.model.dto.Triad;
import gtt.android.apps.bali.model.dto.UserInfo;
import gtt.android.apps.bali.model.dto.invest_api.GuestInfo;
import gtt.android.apps.bali.model.request.AuthReq;
import gtt.android.apps.bali.model.request.CandleRequest;
import gtt.android.apps.bali.model.request.CreateGuestReq;
import gtt.android.apps.bali.model.request.EarlyExerciseReq;
import gtt.android.apps.bali.model.request.FavoritesReq;
import gtt.android.apps.bali.model.request.OptionBuyReq;
import gtt.android.apps.bali.model.request.OptionDoubleReq;
import gtt.android.apps.bali.model.request.OptionHistoryReq;
import gtt.android.apps.bali.model.request.RatesHistoryReq;
import gtt.android.apps.bali.model.request.ReportReq;
import gtt.android.apps.bali.model.request.StaDemoBonusSettingsRequest;
import gtt.android.apps.bali.model.request.UnsubscribeReq;
import gtt.android.apps.bali.model.subscription.AbstractSubscription;
import gtt.android.apps.bali.model.subscription.AccountSub;
import gtt.android.apps.bali.model.subscription.BarrierSub;
import gtt.android.apps.bali.model.subscription.BonusBankSeriesSub;
import gtt.android.apps.bali.model.subscription.BonusBankSub;
import gtt.android.apps.bali.model.subscription.OptionSub;
import gtt.android.apps.bali.model.subscription.RateSub;
import gtt.android.apps.bali.model.subscription.TradeSettingsSub;
import gtt.android.apps.bali.model.subscription.TradeStateSub;
import gtt.android.apps.bali.model.subscription.TradersChoiceSub;
import gtt.android.apps.bali.model.subscription.TurnoverBonusSub;
import gtt.android.apps.bali.view.navigation.calendar_events.model.request.NewsReq;
import gtt.android.apps.bali.view.navigation.calendar_events.model.response.CalendarEvent;

import rx.Observable;
import rx.functions.Action0;

public class WsApi extends AbstractApi {

    private static final String TAG = "Api";

    /**
     * Host and token go unchanged to the parent constructor; this class adds no fields of its own.
     */
    public WsApi(String host, String token) {
        super(host, token);
    }

    /**
     * Sends the AuthReq payload under the "auth" action and maps the reply into UserInfo; the
     * Observable is returned exactly as the inherited request builds it.
     */
    public Observable<UserInfo> auth(AuthReq data) {
        return request(UserInfo.class, "auth", data);
    }

    /**
     * This getter and the other methods without arguments use the payload-free request overload,
     * sending only the action name.
     */
    public Observable<Time> getTime() {
        return request(Time.class, "time");
    }

    /**
     * The "news/next" action yields a single CalendarEvent per call, not a list.
     */
    public Observable<CalendarEvent> getCalendarEventTime(NewsReq data) {
        return request(CalendarEvent.class, "news/next", data);
    }

    public Observable<Account> getAccount() {
        return request(Account.class, "account");
    }

    public Observable<TradeSettings> getTradeSettings() {
        return request(TradeSettings.class, "trade_settings");
    }

    public Observable<Dictionary> getDictionary() {
        return request(Dictionary.class, "dictionary");
    }

    /**
     * buyOption, earlyExercise and optionDouble all map their replies into an Option and differ
     * only in action string and request type.
     */
    public Observable<Option> buyOption(OptionBuyReq data) {
        return request(Option.class, "option/buy", data);
    }

    public Observable<Option> earlyExercise(EarlyExerciseReq data) {
        return request(Option.class, "option/early_exercise", data);
    }

    public Observable<Option> optionDouble(OptionDoubleReq data) {
        return request(Option.class, "option/double_amount", data);
    }

    public Observable<Options> getOptions() {
        return request(Options.class, "options");
    }

    public Observable<RatesHistory> getRatesHistory(RatesHistoryReq data) {
        return request(RatesHistory.class, "rates/history", data);
    }

    /**
     * Candle history travels under "bars/history" and is read as CandlesHistory rather than the
     * RatesHistory used for rate history.
     */
    public Observable<CandlesHistory> getCandlesHistory(CandleRequest candleRequest) {
        return request(CandlesHistory.class, "bars/history", candleRequest);
    }

    /**
     * Option history reuses RatesHistory as its reply type, so callers read it with the same model
     * as getRatesHistory.
     */
    public Observable<RatesHistory> getOptionHistory(OptionHistoryReq data) {
        return request(RatesHistory.class, "option/history", data);
    }

    public Observable<Report> getReport(ReportReq data) {
        return request(Report.class, "report", data);
    }

    public Observable<GuestInfo> createGuest(CreateGuestReq data) {
        return request(GuestInfo.class, "guest/create", data);
    }

    public Observable<Favorites> getFavorites() {
        return request(Favorites.class, "favorites/get");
    }

    /**
     * Replies to the add and remove calls are mapped into plain Object, so callers receive no
     * typed model, only the value, completion or error.
     */
    public Observable<Object> addFavorites(FavoritesReq data) {
        return request(Object.class, "favorites/add", data);
    }

    public Observable<Object> removeFavorites(FavoritesReq data) {
        return request(Object.class, "favorites/remove", data);
    }

    /**
     * removeSubscription runs inside doOnCompleted, so it happens only after the reply stream
     * completes, never on error, and only when something subscribes to the returned Observable.
     */
    public Observable<Object> unsubscribe(final long sid) {
        return request(Object.class, "UNSUBSCRIPTION", new UnsubscribeReq(sid))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        removeSubscription(sid);
                    }
                });
    }

    public Observable<Object> unsubscribe(final AbstractSubscription subscription) {
        // A null subscription yields an Observable that emits one null and completes, with no
        // request sent and nothing removed.
        if (subscription == null) {
            return Observable.just(null);
        }
        return request(Object.class, "UNSUBSCRIPTION", new UnsubscribeReq(subscription.getSid()))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // The sid is read again at completion time from the same subscription
                        // object.
                        removeSubscription(subscription.getSid());
                    }
                });
    }

    /**
     * Unlike the other factories below, this one also hands the new RateSub to the inherited
     * subscribe before returning it.
     */
    public RateSub subscribeRates(int interval) {
        RateSub sub = new RateSub(interval);
        subscribe(sub);
        return sub;
    }

    /**
     * Only constructs the subscription object; nothing is registered or sent here.
     */
    public AccountSub subscribeAccounts() {
        return new AccountSub();
    }

    public TradeSettingsSub subscribeTradeSettings() {
        return new TradeSettingsSub();
    }

    public TradeStateSub subscribeTradeState() {
        return new TradeStateSub();
    }

    /**
     * The Triad pair goes straight into the subscription's constructor, as it does in
     * subscribeBarriers.
     */
    public TradersChoiceSub subscribeTradersChoice(Triad pair) {
        return new TradersChoiceSub(pair);
    }

    public OptionSub subscribeOptions() {
        OptionSub sub = new OptionSub();
        // Requesting last data is switched off on this subscription before it is returned; the
        // other factories leave that setting untouched.
        sub.setRequestLastData(false);
        return sub;
    }

    public BonusBankSub subscribeBonusBank() {
        return new BonusBankSub();
    }

    public BonusBankSeriesSub subscribeBonusBankSeries() {
        return new BonusBankSeriesSub();
    }

    public BarrierSub subscribeBarriers(Triad pair) {
        return new BarrierSub(pair);
    }

    public TurnoverBonusSub subscribeTurnoverBonus() {
        return new TurnoverBonusSub();
    }

    /**
     * Both free_sta calls take the same StaDemoBonusSettingsRequest type; "conditions" maps into
     * StaDemoBonusSettings and "activate" into StaDemoBonusOperation.
     */
    public Observable<StaDemoBonusSettings> staDemoBonusSettingsRequest(StaDemoBonusSettingsRequest bonusType){
        return request(StaDemoBonusSettings.class, "free_sta/conditions", bonusType);
    }

    public Observable<StaDemoBonusOperation> staDemoBonusActivateRequest(StaDemoBonusSettingsRequest bonusType){
        return request(StaDemoBonusOperation.class, "free_sta/activate", bonusType);
    }

}
