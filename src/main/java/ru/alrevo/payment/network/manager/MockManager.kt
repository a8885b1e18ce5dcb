/*
 * Answers every IPaymentNetworkManager call with fixed, in-memory data instead of a network
 * exchange. Most results are wrapped in Observable.just and delayed by one to four seconds, so
 * callers see realistic latency. Request arguments are not read, except that calculate switches on
 * activeField and deleteCard filters by cardId. The only mutable state is mCards: getCardList
 * fills it with five generated cards whenever it is empty, and deleteCard removes from it, so a
 * delete made between two list calls shows up in the second list. preparation and createOrder
 * build their results by parsing the JSON string properties with Gson, while the other methods
 * construct model objects directly.
 */
package ru.alrevo.payment.network.manager

import com.google.gson.GsonBuilder

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import ru.alrevo.payment.fragment.CalculateFragmentPresenter.ActiveField
import ru.alrevo.payment.model.network.request.AddNewCardRequest
import ru.alrevo.payment.model.network.request.CalcRequest
import ru.alrevo.payment.model.network.request.HistoryRequest
import ru.alrevo.payment.model.network.request.OrderRequest
import ru.alrevo.payment.model.network.request.TransferRequest
import ru.alrevo.payment.model.network.request.UploadRequest
import ru.alrevo.payment.model.network.request.ValidationRequest
import ru.alrevo.payment.model.network.response.AuthTokenForWebView
import ru.alrevo.payment.model.network.response.PaymentPreparation
import ru.alrevo.payment.model.network.response.TransferResponse
import ru.alrevo.payment.model.network.response.ValidationResponse
import ru.alrevo.payment.model.network.response.calc.CalcResponse
import ru.alrevo.payment.model.network.response.calc.Calculation
import ru.alrevo.payment.model.network.response.calc.Commission
import ru.alrevo.payment.model.network.response.calc.CommissionAttributes
import ru.alrevo.payment.model.network.response.card.Card
import ru.alrevo.payment.model.network.response.card.CardDeleteResponse
import ru.alrevo.payment.model.network.response.card.CardList
import ru.alrevo.payment.model.network.response.card.CardSettings
import ru.alrevo.payment.model.network.response.eCommOrder.ECommOrder
import ru.alrevo.payment.model.network.response.history.HistoryItem
import ru.alrevo.payment.model.network.response.history.HistoryList
import ru.alrevo.payment.model.network.response.payture.PaytureResponse
import ru.alrevo.payment.model.network.response.photo.Data
import ru.alrevo.payment.model.network.response.photo.UploadResponse
import ru.alrevo.payment.model.view_model.HistoryStatus

/**
 * Built entirely from constants plus one mutable card list, with no connection or shared cache.
 * Each instance therefore keeps its own cards and reads the callback system property once, when it
 * is constructed.
 */
class MockManager : IPaymentNetworkManager {

    /**
     * Emits one CalcResponse with success true after 1500 ms, ignoring req, so only activeField
     * changes the result. Because delay without a scheduler argument runs on RxJava's computation
     * scheduler, the value arrives off the subscribing thread, and code that touches views must
     * switch threads itself. Disposing before the 1500 ms pass drops the value undelivered.
     */
    override fun calculate(req: CalcRequest, activeField: ActiveField): Observable<CalcResponse> =
            Observable.just(CalcResponse(true, createCalcData(activeField))).delay(1500, TimeUnit.MILLISECONDS)

    /**
     * Builds the Calculation that calculate returns. Only the second argument varies; every other
     * value is fixed, including the single Commission entry and its CommissionAttributes.
     */
    private fun createCalcData(activeField: ActiveField) =
            Calculation(
                    "100",
                    when (activeField) {
                        // Example: with SOURCE active, the second field is "5000" while the first
                        // stays "100".
                        ActiveField.SOURCE -> "5000"
                        // With DESTINATION active, the first and second fields are both "100". The
                        // when has no else branch, so it must cover every ActiveField value;
                        // adding a constant there stops this expression compiling until a branch
                        // is added.
                        ActiveField.DESTINATION -> "100"
                    },
                    true,
                    "convert rate amount",
                    "convert rate amount pair",
                    listOf(Commission(0.212F,
                            "RUR",
                            111,
                            "Комиссия -",
                            CommissionAttributes(true, 1)))
            )

    /**
     * Has no delay, so Observable.just emits the token synchronously during subscribe on the
     * caller's thread, unlike the delayed methods here.
     */
    override fun getAuthToken(): Observable<AuthTokenForWebView> {
        return Observable.just(AuthTokenForWebView(true, "token_123"))
    }

    /**
     * Observable.never emits nothing and never completes or errors. A subscriber to createTransfer
     * waits until it disposes, and no onNext, onError or onComplete handler for this call ever
     * runs.
     */
    override fun createTransfer(req: TransferRequest): Observable<TransferResponse> = Observable.never()

    /**
     * Emits the same HistoryList after one second whatever req contains, so every request gets the
     * same ten items. The four numbers after the list are fixed values passed straight to
     * HistoryList.
     */
    override fun getHistory(req: HistoryRequest): Observable<HistoryList> =
            Observable.just(HistoryList(
                    getHistoryItemsList(),
                    1,
                    4,
                    2,
                    3))
                    .delay(1, TimeUnit.SECONDS)

    /**
     * Builds a fresh ArrayList on every call, so changing one result does not affect later
     * responses. It holds ten items: four PLACED, one DECLINED and five IN_PROCESSING. Each status
     * is stored as the text of the enum constant's name, not as the enum itself. The first
     * argument is 2 only for the second item and 1 for every other, so it does not tell items
     * apart. Several later items also repeat earlier ones field for field.
     */
    private fun getHistoryItemsList() = arrayListOf(
            HistoryItem(
                    1,
                    false,
                    "1999-12-12 11:11:11",
                    "1999-12-12 11:11:11",
                    "1999-12-12 11:11:11",
                    "1000",
                    "RUR",
                    "TRA",
                    "qwe",
                    "11111",
                    "ewq",
                    "dstName",
                    "11111",
                    HistoryStatus.PLACED.name,
                    "deposit",
                    false
            ),
            HistoryItem(
                    2,
                    false,
                    "2000-01-01 12:12:12",
                    "2000-01-01 12:12:12",
                    "2000-01-01 12:12:12",
                    "2000",
                    "USD",
                    "TRA",
                    "qwe",
                    "22222",
                    "ewq",
                    "dstName",
                    "22222",
                    HistoryStatus.DECLINED.name,
                    "deposit",
                    false
            ),
            HistoryItem(
                    1,
                    false,
                    "2001-02-02 12:12:12",
                    "2001-02-02 12:12:12",
                    "2001-02-02 12:12:12",
                    "3000",
                    "USD",
                    "TRA",
                    "qwe",
                    "33333",
                    "ewq",
                    "dstName",
                    "33333",
                    HistoryStatus.IN_PROCESSING.name,
                    "deposit",
                    false
            ),
            HistoryItem(
                    1,
                    false,
                    "2002-03-03 13:13:13",
                    "2002-03-03 13:13:13",
                    "2002-03-03 13:13:13",
                    "4000",
                    "RUR",
                    "TRA",
                    "qwe",
                    "44444",
                    "ewq",
                    "dstName",
                    "44444",
                    HistoryStatus.PLACED.name,
                    "deposit",
                    false
            ),
            HistoryItem(
                    1,
                    false,
                    "2001-02-02 12:12:12",
                    "2001-02-02 12:12:12",
                    "2001-02-02 12:12:12",
                    "3000",
                    "USD",
                    "TRA",
                    "qwe",
                    "33333",
                    "ewq",
                    "dstName",
                    "33333",
                    HistoryStatus.IN_PROCESSING.name,
                    "deposit",
                    false
            ),
            HistoryItem(
                    1,
                    false,
                    "2002-03-03 13:13:13",
                    "2002-03-03 13:13:13",
                    "2002-03-03 13:13:13",
                    "4000",
                    "RUR",
                    "TRA",
                    "qwe",
                    "44444",
                    "ewq",
                    "dstName",
                    "44444",
                    HistoryStatus.PLACED.name,
                    "deposit",
                    false
            ),
            HistoryItem(
                    1,
                    false,
                    "2001-02-02 12:12:12",
                    "2001-02-02 12:12:12",
                    "2001-02-02 12:12:12",
                    "3000",
                    "USD",
                    "TRA",
                    "qwe",
                    "33333",
                    "ewq",
                    "dstName",
                    "33333",
                    HistoryStatus.IN_PROCESSING.name,
                    "deposit",
                    false
            ),
            HistoryItem(
                    1,
                    false,
                    "2002-03-03 13:13:13",
                    "2002-03-03 13:13:13",
                    "2002-03-03 13:13:13",
                    "4000",
                    "RUR",
                    "TRA",
                    "qwe",
                    "44444",
                    "ewq",
                    "dstName",
                    "44444",
                    HistoryStatus.PLACED.name,
                    "deposit",
                    false
            ),
            HistoryItem(
                    1,
                    false,
                    "2001-02-02 12:12:12",
                    "2001-02-02 12:12:12",
                    "2001-02-02 12:12:12",
                    "3000",
                    "USD",
                    "TRA",
                    "qwe",
                    "33333",
                    "ewq",
                    "dstName",
                    "33333",
                    HistoryStatus.IN_PROCESSING.name,
                    "deposit",
                    false
            ),
            HistoryItem(
                    1,
                    false,
                    "2001-02-02 12:12:12",
                    "2001-02-02 12:12:12",
                    "2001-02-02 12:12:12",
                    "3000",
                    "USD",
                    "TRA",
                    "qwe",
                    "33333",
                    "ewq",
                    "dstName",
                    "33333",
                    HistoryStatus.IN_PROCESSING.name,
                    "deposit",
                    false
            )
    )

    /**
     * Reports success after four seconds, the longest delay in this class, without reading req.
     * The returned Data holds no elements.
     */
    override fun uploadFiles(req: UploadRequest): Observable<UploadResponse> {

        // The explicit List<Int> type is needed because emptyList cannot infer an element type for
        // a standalone val.
        val list: List<Int> = emptyList()
        val data = Data(list)

        // The delay holds the value on the computation scheduler, so disposing within the four
        // seconds drops the response undelivered.
        return Observable.just(UploadResponse(true, data))
                .delay(4, TimeUnit.SECONDS)
    }

    /**
     * Answers after two seconds with a fixed PaytureResponse whose second argument is true and
     * whose other values are constants. Its "card_id_123" is not added to mCards, and generated
     * ids only run from card_id_0 to card_id_4, so no card with that id appears in a later
     * getCardList result.
     */
    override fun addNewCard(req: AddNewCardRequest): Observable<PaytureResponse> =
            Observable.just(PaytureResponse(
                    "login",
                    true,
                    "12****678932",
                    "card_id_123",
                    ""))
                    .delay(2, TimeUnit.SECONDS)


    /**
     * Has no delay, so the settings value is emitted synchronously on subscribe.
     */
    override fun getCardSettings(): Observable<CardSettings>
            = Observable.just(CardSettings("123456qwe"))


    /**
     * Card store shared by getCardList and deleteCard for the life of this instance. An empty list
     * is the signal for getCardList to regenerate it. Because it is a public var, outside code can
     * also replace or edit it.
     */
    var mCards = mutableListOf<Card>()

    /**
     * Returns whatever mCards holds after one second, regenerating the five cards first only when
     * the list is empty. Deleting some cards leaves the rest, but deleting all five and listing
     * again brings all five back.
     */
    override fun getCardList(): Observable<CardList> {
        // A new CardList is built on each call; success is assigned rather than passed to the
        // constructor, and data is filled below.
        val list = CardList()
        list.success = true

        // Generation runs on the first call and again whenever every card has been deleted,
        // including when outside code has emptied mCards.
        if (mCards.isEmpty()) {
            // fills the list with five generated mock cards
            var counter = 5
            // counter-- tests the old value and yields the decremented one, so the sequence gives
            // 4, 3, 2, 1, 0. It then stops when 0 > 0 fails, leaving counter at -1. Each value n
            // becomes id card_id_n and number 12****67893n, for example card_id_4 with
            // 12****678934. The ids therefore run from card_id_4 down to card_id_0 and never
            // include card_id_5.
            mCards =
                    generateSequence { if (counter-- > 0) counter else null }
                            .map { Card("card_id_$it", "12****67893$it", "", false) }
                            .toMutableList()
        }

        list.data = mCards
        // The CardList is built when getCardList is called; the one-second delay only postpones
        // its delivery.
        return Observable.just(list).delay(1, TimeUnit.SECONDS)
    }

    /**
     * Removes every card whose cardId equals the argument, then reports success after two seconds
     * whether or not anything matched. An unknown id, a repeated delete or a call before the first
     * getCardList all still yield CardDeleteResponse(true).
     */
    override fun deleteCard(cardId: String): Observable<CardDeleteResponse> {
        // Removal happens as soon as deleteCard is called, even if nobody subscribes. A
        // getCardList started right afterwards therefore sees the smaller list before this
        // Observable emits.
        mCards.removeAll { it.cardId == cardId }
        // The Boolean from removeAll, which says whether anything was removed, is discarded, so
        // the reported success never depends on the match.
        return Observable.just(CardDeleteResponse(true)).delay(2, TimeUnit.SECONDS)
    }

    /**
     * Parses mockPreparationWithGooglepay into a PaymentPreparation and emits it after one second.
     * The parse is an argument to Observable.just, so it runs when preparation() is called, not on
     * subscription. A string that fails to parse would therefore throw from this call instead of
     * reaching onError.
     */
    override fun preparation(): Observable<PaymentPreparation> {
        // A new default Gson is built on each call. With default settings, JSON keys bind to
        // fields by name or by @SerializedName, unknown keys are skipped, and fields whose keys
        // are missing are left without a value from the JSON.
        val b = GsonBuilder().create()
        return Observable.just(b.fromJson(mockPreparationWithGooglepay, PaymentPreparation::class.java))
                .delay(1, TimeUnit.SECONDS)

    }

    /**
     * Returns at once with no delay, so validation completes synchronously with the same outcome
     * whatever req holds.
     */
    override fun validate(req: ValidationRequest): Observable<ValidationResponse> {

        // Built with false, 1 and null, then success is assigned true before the object is
        // emitted.
        val response = ValidationResponse(false, 1, null)
        response.success = true

        // Without a delay, Observable.just emits during subscribe on the subscribing thread.
        return Observable.just(response)
    }

    /**
     * Follows the same pattern as preparation, ignoring req. It parses mockGOOGLEPAYOrder into an
     * ECommOrder eagerly, when createOrder is called, and emits it after one second. The JSON
     * already embeds the callback value read at construction, so every order from one instance
     * carries the same value.
     */
    override fun createOrder(req: OrderRequest): Observable<ECommOrder> {
        val b = GsonBuilder().create()
        return Observable.just(b.fromJson(mockGOOGLEPAYOrder, ECommOrder::class.java))
                .delay(1, TimeUnit.SECONDS)

    }

    /**
     * JSON with the same top-level shape as the string preparation parses: success, then data
     * holding paymentToken and a two-entry srcMethodList with ids 162 and 171. Its dstMethodList
     * has eight purse entries that all share id 7, so name, alias and account number are what tell
     * them apart.
     */
    val mockPreparation = "{\n" +
            "    \"success\": true,\n" +
            "    \"data\": {\n" +
            "        \"paymentToken\": \"58134d5faff900f3cfa6e463e6626ee4\",\n" +
            "        \"srcMethodList\": [\n" +
            "            {\n" +
            "                \"id\": 162,\n" +
            "                \"name\": \"ApplePay\",\n" +
            "                \"alias\": \"apple_pay\",\n" +
            "                \"frontName\": null,\n" +
            "                \"balance\": null,\n" +
            "                \"comment\": \"будет компенсирована\",\n" +
            "                \"description\": \"Минимальная сумма пополнения 300 RUR //23e23423423423424234234234234234234234234234234234\",\n" +
            "                \"currencyIds\": [\n" +
            "                    643\n" +
            ", 840                ],\n" +
            "                \"accounts\": [\n" +
            "                    {\n" +
            "                        \"type\": \"apple_pay_payture\",\n" +
            "                        \"number\": \"\",\n" +
            "                        \"currencyId\": 643,\n" +
            "                        \"typeDisplayName\": null,\n" +
            "                        \"data\": {\n" +
            "                            \"methodId\": 162\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": 171,\n" +
            "                \"name\": \"Payture\",\n" +
            "                \"alias\": \"payture\",\n" +
            "                \"frontName\": null,\n" +
            "                \"balance\": null,\n" +
            "                \"comment\": \"2.5%\",\n" +
            "                \"description\": \"Минимальная сумма пополнения 300 RUR //23e23423423423424234234234234234234234234234234234\",\n" +
            "                \"currencyIds\": [\n" +
            "                    643, 840\n" +
            "                ],\n" +
            "                \"accounts\": [\n" +
            "                    {\n" +
            "                        \"type\": \"payture\",\n" +
            "                        \"number\": \"\",\n" +
            "                        \"currencyId\": 643,\n" +
            "                        \"typeDisplayName\": null,\n" +
            "                        \"data\": {\n" +
            "                            \"methodId\": 171\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            }\n" +
            "        ],\n" +
            "        \"dstMethod\": null,\n" +
            "        \"dstMethodList\": [\n" +
            "            {\n" +
            "                \"id\": 7,\n" +
            "                \"name\": \"RUR9900035\",\n" +
            "                \"alias\": \"RUR9900035\",\n" +
            "                \"frontName\": \"Лицевой счет\",\n" +
            "                \"balance\": \"0 RUR\",\n" +
            "                \"comment\": null,\n" +
            "                \"accounts\": [\n" +
            "                    {\n" +
            "                        \"type\": \"purse\",\n" +
            "                        \"number\": \"RUR9900035\",\n" +
            "                        \"currencyId\": 643,\n" +
            "                        \"typeDisplayName\": null,\n" +
            "                        \"data\": {\n" +
            "                            \"methodId\": 7\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": 7,\n" +
            "                \"name\": \"USD9900035\",\n" +
            "                \"alias\": \"USD9900035\",\n" +
            "                \"frontName\": \"Лицевой счет\",\n" +
            "                \"balance\": \"0 USD\",\n" +
            "                \"comment\": null,\n" +
            "                \"accounts\": [\n" +
            "                    {\n" +
            "                        \"type\": \"purse\",\n" +
            "                        \"number\": \"USD9900035\",\n" +
            "                        \"currencyId\": 840,\n" +
            "                        \"typeDisplayName\": null,\n" +
            "                        \"data\": {\n" +
            "                            \"methodId\": 7\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": 7,\n" +
            "                \"name\": \"EUR9900035\",\n" +
            "                \"alias\": \"EUR9900035\",\n" +
            "                \"frontName\": \"Лицевой счет\",\n" +
            "                \"balance\": \"0 EUR\",\n" +
            "                \"comment\": null,\n" +
            "                \"accounts\": [\n" +
            "                    {\n" +
            "                        \"type\": \"purse\",\n" +
            "                        \"number\": \"EUR9900035\",\n" +
            "                        \"currencyId\": 978,\n" +
            "                        \"typeDisplayName\": null,\n" +
            "                        \"data\": {\n" +
            "                            \"methodId\": 7\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": 7,\n" +
            "                \"name\": \"GLD9900035\",\n" +
            "                \"alias\": \"GLD9900035\",\n" +
            "                \"frontName\": \"Лицевой счет\",\n" +
            "                \"balance\": \"0 GLD\",\n" +
            "                \"comment\": null,\n" +
            "                \"accounts\": [\n" +
            "                    {\n" +
            "                        \"type\": \"purse\",\n" +
            "                        \"number\": \"GLD9900035\",\n" +
            "                        \"currencyId\": 10959,\n" +
            "                        \"typeDisplayName\": null,\n" +
            "                        \"data\": {\n" +
            "                            \"methodId\": 7\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": 7,\n" +
            "                \"name\": \"xRUR9900035\",\n" +
            "                \"alias\": \"xRUR9900035\",\n" +
            "                \"frontName\": \"Лицевой счет\",\n" +
            "                \"balance\": \"0 RUR\",\n" +
            "                \"comment\": null,\n" +
            "                \"accounts\": [\n" +
            "                    {\n" +
            "                        \"type\": \"purse\",\n" +
            "                        \"number\": \"xRUR9900035\",\n" +
            "                        \"currencyId\": 643,\n" +
            "                        \"typeDisplayName\": null,\n" +
            "                        \"data\": {\n" +
            "                            \"methodId\": 7\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": 7,\n" +
            "                \"name\": \"xUSD9900035\",\n" +
            "                \"alias\": \"xUSD9900035\",\n" +
            "                \"frontName\": \"Лицевой счет\",\n" +
            "                \"balance\": \"0 USD\",\n" +
            "                \"comment\": null,\n" +
            "                \"accounts\": [\n" +
            "                    {\n" +
            "                        \"type\": \"purse\",\n" +
            "                        \"number\": \"xUSD9900035\",\n" +
            "                        \"currencyId\": 840,\n" +
            "                        \"typeDisplayName\": null,\n" +
            "                        \"data\": {\n" +
            "                            \"methodId\": 7\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": 7,\n" +
            "                \"name\": \"xEUR9900035\",\n" +
            "                \"alias\": \"xEUR9900035\",\n" +
            "                \"frontName\": \"Лицевой счет\",\n" +
            "                \"balance\": \"0 EUR\",\n" +
            "                \"comment\": null,\n" +
            "                \"accounts\": [\n" +
            "                    {\n" +
            "                        \"type\": \"purse\",\n" +
            "                        \"number\": \"xEUR9900035\",\n" +
            "                        \"currencyId\": 978,\n" +
            "                        \"typeDisplayName\": null,\n" +
            "                        \"data\": {\n" +
            "                            \"methodId\": 7\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            },\n" +
            "            {\n" +
            "                \"id\": 7,\n" +
            "                \"name\": \"xGLD9900035\",\n" +
            "                \"alias\": \"xGLD9900035\",\n" +
            "                \"frontName\": \"Лицевой счет\",\n" +
            "                \"balance\": \"0 GLD\",\n" +
            "                \"comment\": null,\n" +
            "                \"accounts\": [\n" +
            "                    {\n" +
            "                        \"type\": \"purse\",\n" +
            "                        \"number\": \"xGLD9900035\",\n" +
            "                        \"currencyId\": 10959,\n" +
            "                        \"typeDisplayName\": null,\n" +
            "                        \"data\": {\n" +
            "                            \"methodId\": 7\n" +
            "                        }\n" +
            "                    }\n" +
            "                ]\n" +
            "            }\n" +
            "        ]\n" +
            "    }\n" +
            "}"

    /**
     * Single-line JSON parsed by preparation. srcMethodList has three entries, ids 162, 171 and
     * 196, each listing two currency ids with one account per currency. dstMethodList starts with
     * eight purse entries sharing id 7, then continues with entries of id 8 whose accounts have
     * type mt4 or bali. Many entries share an id, so the id alone does not identify an entry;
     * name, alias and account number differ between them.
     */
    val mockPreparationWithGooglepay = "{\"success\":true,\"data\":{\"paymentToken\":\"7bd49551bce6158221dc96406e9b76c8\",\"srcMethodList\":[" +
            "{\"id\":162,\"name\":\"ApplePay\",\"alias\":\"apple_pay\",\"frontName\":null,\"balance\":null,\"comment\":\"2% (test)\",\"description\":null,\"currencyIds\":[840,978],\"accounts\":[{\"type\":\"apple_pay_payture\",\"number\":\"\",\"currencyId\":840,\"typeDisplayName\":null,\"data\":{\"methodId\":162}},{\"type\":\"apple_pay_payture\",\"number\":\"\",\"currencyId\":978,\"typeDisplayName\":null,\"data\":{\"methodId\":162}}]}," +
            "{\"id\":171,\"name\":\"\",\"alias\":\"payture\",\"frontName\":null,\"balance\":null,\"comment\":\"\",\"description\":null,\"currencyIds\":[840,978],\"accounts\":[{\"type\":\"payture\",\"number\":\"\",\"currencyId\":840,\"typeDisplayName\":null,\"data\":{\"methodId\":171}},{\"type\":\"payture\",\"number\":\"\",\"currencyId\":978,\"typeDisplayName\":null,\"data\":{\"methodId\":171}}]}," +
            "{\"id\":196,\"name\":\"Google Pay\",\"alias\":\"rbkmoney_google_pay\",\"frontName\":null,\"balance\":null,\"comment\":\"\",\"description\":null,\"currencyIds\":[840,978],\"accounts\":[{\"type\":\"rbkmoney_google_pay\",\"number\":\"\",\"currencyId\":840,\"typeDisplayName\":null,\"data\":{\"methodId\":196}},{\"type\":\"rbkmoney_google_pay\",\"number\":\"\",\"currencyId\":978,\"typeDisplayName\":null,\"data\":{\"methodId\":196}}]}],\"dstMethod\":null,\"dstMethodList\":[{\"id\":7,\"name\":\"RUR9900034\",\"alias\":\"RUR9900034\",\"frontName\":\"Transitory Account\",\"balance\":\"0 RUR\",\"comment\":null,\"accounts\":[{\"type\":\"purse\",\"number\":\"RUR9900034\",\"currencyId\":643,\"typeDisplayName\":null,\"data\":{\"methodId\":7}}]},{\"id\":7,\"name\":\"USD9900034\",\"alias\":\"USD9900034\",\"frontName\":\"Transitory Account\",\"balance\":\"0 USD\",\"comment\":null,\"accounts\":[{\"type\":\"purse\",\"number\":\"USD9900034\",\"currencyId\":840,\"typeDisplayName\":null,\"data\":{\"methodId\":7}}]},{\"id\":7,\"name\":\"EUR9900034\",\"alias\":\"EUR9900034\",\"frontName\":\"Transitory Account\",\"balance\":\"0 EUR\",\"comment\":null,\"accounts\":[{\"type\":\"purse\",\"number\":\"EUR9900034\",\"currencyId\":978,\"typeDisplayName\":null,\"data\":{\"methodId\":7}}]},{\"id\":7,\"name\":\"GLD9900034\",\"alias\":\"GLD9900034\",\"frontName\":\"Transitory Account\",\"balance\":\"0 GLD\",\"comment\":null,\"accounts\":[{\"type\":\"purse\",\"number\":\"GLD9900034\",\"currencyId\":10959,\"typeDisplayName\":null,\"data\":{\"methodId\":7}}]},{\"id\":7,\"name\":\"xRUR9900034\",\"alias\":\"xRUR9900034\",\"frontName\":\"Transitory Account\",\"balance\":\"0 RUR\",\"comment\":null,\"accounts\":[{\"type\":\"purse\",\"number\":\"xRUR9900034\",\"currencyId\":643,\"typeDisplayName\":null,\"data\":{\"methodId\":7}}]},{\"id\":7,\"name\":\"xUSD9900034\",\"alias\":\"xUSD9900034\",\"frontName\":\"Transitory Account\",\"balance\":\"0 USD\",\"comment\":null,\"accounts\":[{\"type\":\"purse\",\"number\":\"xUSD9900034\",\"currencyId\":840,\"typeDisplayName\":null,\"data\":{\"methodId\":7}}]},{\"id\":7,\"name\":\"xEUR9900034\",\"alias\":\"xEUR9900034\",\"frontName\":\"Transitory Account\",\"balance\":\"0 EUR\",\"comment\":null,\"accounts\":[{\"type\":\"purse\",\"number\":\"xEUR9900034\",\"currencyId\":978,\"typeDisplayName\":null,\"data\":{\"methodId\":7}}]},{\"id\":7,\"name\":\"xGLD9900034\",\"alias\":\"xGLD9900034\",\"frontName\":\"Transitory Account\",\"balance\":\"0 GLD\",\"comment\":null,\"accounts\":[{\"type\":\"purse\",\"number\":\"xGLD9900034\",\"currencyId\":10959,\"typeDisplayName\":null,\"data\":{\"methodId\":7}}]},{\"id\":8,\"name\":\"6026613\",\"alias\":\"6026613\",\"frontName\":\"Trading Account\",\"balance\":\"0.00 USD\",\"comment\":null,\"accounts\":[{\"type\":\"mt4\",\"number\":\"6026613\",\"currencyId\":840,\"typeDisplayName\":\"standard.mt4\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"5449087\",\"alias\":\"5449087\",\"frontName\":\"Trading Account\",\"balance\":\"0.00 USD\",\"comment\":null,\"accounts\":[{\"type\":\"mt4\",\"number\":\"5449087\",\"currencyId\":840,\"typeDisplayName\":\"standard.mt4\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"5827236\",\"alias\":\"5827236\",\"frontName\":\"Trading Account\",\"balance\":\"0.00 USD\",\"comment\":null,\"accounts\":[{\"type\":\"mt4\",\"number\":\"5827236\",\"currencyId\":840,\"typeDisplayName\":\"pro.ecn.mt4\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"6026614\",\"alias\":\"6026614\",\"frontName\":\"Trading Account\",\"balance\":\"0.00 RUR\",\"comment\":null,\"accounts\":[{\"type\":\"mt4\",\"number\":\"6026614\",\"currencyId\":643,\"typeDisplayName\":\"standard.mt4\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"5449088\",\"al\n" +
            "    ias\":\"5449088\",\"frontName\":\"Trading Account\",\"balance\":\"0.00 RUR\",\"comment\":null,\"accounts\":[{\"type\":\"mt4\",\"number\":\"5449088\",\"currencyId\":643,\"typeDisplayName\":\"standard.mt4\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"6026615\",\"alias\":\"6026615\",\"frontName\":\"Trading Account\",\"balance\":\"0.00 EUR\",\"comment\":null,\"accounts\":[{\"type\":\"mt4\",\"number\":\"6026615\",\"currencyId\":978,\"typeDisplayName\":\"standard.mt4\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"5449089\",\"alias\":\"5449089\",\"frontName\":\"Trading Account\",\"balance\":\"0.00 GLD\",\"comment\":null,\"accounts\":[{\"type\":\"mt4\",\"number\":\"5449089\",\"currencyId\":10959,\"typeDisplayName\":\"standard.mt4\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"6026616\",\"alias\":\"6026616\",\"frontName\":\"Trading Account\",\"balance\":\"0.00 EUR\",\"comment\":null,\"accounts\":[{\"type\":\"mt4\",\"number\":\"6026616\",\"currencyId\":978,\"typeDisplayName\":\"standard.mt4\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"6026617\",\"alias\":\"6026617\",\"frontName\":\"Trading Account\",\"balance\":\"10000.00 USD\",\"comment\":null,\"accounts\":[{\"type\":\"mt4\",\"number\":\"6026617\",\"currencyId\":840,\"typeDisplayName\":\"pamm.standard.mt4\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"5827239\",\"alias\":\"5827239\",\"frontName\":\"Trading Account\",\"balance\":\"0.00 USD\",\"comment\":null,\"accounts\":[{\"type\":\"mt4\",\"number\":\"5827239\",\"currencyId\":840,\"typeDisplayName\":\"pro.ecn.mt4\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"1750975\",\"alias\":\"1750975\",\"frontName\":\"Trading Account\",\"balance\":\"0.00 USC\",\"comment\":null,\"accounts\":[{\"type\":\"mt4\",\"number\":\"1750975\",\"currencyId\":10840,\"typeDisplayName\":\"nano.mt4\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"25747146\",\"alias\":\"25747146\",\"frontName\":\"Trading Account\",\"balance\":\"0 EUR\",\"comment\":null,\"accounts\":[{\"type\":\"bali\",\"number\":\"25747146\",\"currencyId\":978,\"typeDisplayName\":\"alrevo.binary\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"25747147\",\"alias\":\"25747147\",\"frontName\":\"Trading Account\",\"balance\":\"0 EUR\",\"comment\":null,\"accounts\":[{\"type\":\"bali\",\"number\":\"25747147\",\"currencyId\":978,\"typeDisplayName\":\"alrevo.binary\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"25747163\",\"alias\":\"25747163\",\"frontName\":\"Trading Account\",\"balance\":\"0 USD\",\"comment\":null,\"accounts\":[{\"type\":\"bali\",\"number\":\"25747163\",\"currencyId\":840,\"typeDisplayName\":\"alrevo.binary\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"25747164\",\"alias\":\"25747164\",\"frontName\":\"Trading Account\",\"balance\":\"0 EUR\",\"comment\":null,\"accounts\":[{\"type\":\"bali\",\"number\":\"25747164\",\"currencyId\":978,\"typeDisplayName\":\"alrevo.binary\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"25747216\",\"alias\":\"25747216\",\"frontName\":\"Trading Account\",\"balance\":\"0 USD\",\"comment\":null,\"accounts\":[{\"type\":\"bali\",\"number\":\"25747216\",\"currencyId\":840,\"typeDisplayName\":\"alrevo.binary\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"25747217\",\"alias\":\"25747217\",\"frontName\":\"Trading Account\",\"balance\":\"0 USD\",\"comment\":null,\"accounts\":[{\"type\":\"bali\",\"number\":\"25747217\",\"currencyId\":840,\"typeDisplayName\":\"alrevo.binary\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"25747220\",\"alias\":\"25747220\",\"frontName\":\"Trading Account\",\"balance\":\"0 RUR\",\"comment\":null,\"accounts\":[{\"type\":\"bali\",\"number\":\"25747220\",\"currencyId\":643,\"typeDisplayName\":\"alrevo.binary\",\"data\":{\"methodId\":8}}]},{\"id\":8,\"name\":\"25747271\",\"alias\":\"25747271\",\"frontName\":\"Trading Account\",\"balance\":\"0 RUR\",\"comment\":null,\"accounts\":[{\"type\":\"bali\",\"number\":\"25747271\",\"currencyId\":643,\"typeDisplayName\":\"alrevo.binary\",\"data\":{\"methodId\":8}}]}]}}"

    /**
     * JSON parsed by createOrder into an ECommOrder: success true, plus a data object holding an
     * empty warnings list and serverFields. The fields block lists the allowed card classes,
     * payment methods and card networks. callbackUrl is assembled when the instance is
     * constructed: System.getProperty returns the alrevo.payment.mock.callback.url system
     * property, or the built-in default when it is unset, and a fixed path is appended. Setting
     * the property after construction does not affect this instance.
     */
    val mockGOOGLEPAYOrder = "{\n" +
            "    \"success\": true,\n" +
            "    \"data\": {\n" +
            "        \"warnings\": [],\n" +
            "        \"serverFields\": {\n" +
            "            \"fields\": {\n" +
            "                \"gateway\": \"rbkmoney\",\n" +
            "                \"gatewayMerchantId\": \"rbkmoney-test\",\n" +
            "                \"tokenizationType\": \"PAYMENT_GATEWAY\",\n" +
            "                \"cardClass\": [\n" +
            "                    \"CARD_CLASS_CREDIT\",\n" +
            "                    \"CARD_CLASS_DEBIT\",\n" +
            "                    \"CARD_CLASS_PREPAID\"\n" +
            "                ],\n" +
            "                \"allowedPaymentMethods\": [\n" +
            "                    \"CARD\",\n" +
            "                    \"TOKENIZED_CARD\"\n" +
            "                ],\n" +
            "                \"allowedCardNetworks\": [\n" +
            "                    \"MASTERCARD\",\n" +
            "                    \"VISA\"\n" +
            "                ]\n" +
            "            },\n" +
            "            \"redirectUrl\": \"\",\n" +
            "            \"redirectMethod\": null,\n" +
            "            \"callbackUrl\": \"" + System.getProperty("alrevo.payment.mock.callback.url", "https://payment.test.example") + "/callback/rbkmoney_google_pay/rbkmoney_google_pay_deposit/internal/\"\n" +
            "        }\n" +
            "    }\n" +
            "}"
}
