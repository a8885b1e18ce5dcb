/*
 * Sends app analytics events to Facebook's App Events logger. Construction initializes the SDK,
 * creates one logger and activates the app, and every later call uses that logger. High-priority
 * events map registration to the standard completed-registration event and purchase to a fixed
 * purchase of 1 USD. Any other high-priority event is logged under its categoryAction only when it
 * appears in the inherited events collection. Low-priority events are forwarded only when they are
 * purchases. Each send is wrapped in handleEvent with a text describing what is sent.
 */
package ru.alrevo.analytics.tracker.handlers

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency
import ru.alrevo.analytics.tracker.event.EMethod
import ru.alrevo.analytics.tracker.event.ITrackerEvent
import ru.alrevo.common.utils.stringOf

internal class FacebookTrackHandler(application: Application, params: Map<TrackerKey, Any>) : BaseTrackHandler(params) {

    private val tracker: AppEventsLogger

    init {
        // The SDK is initialized first, so the logger is created and the app activated only after
        // setup.
        FacebookSdk.sdkInitialize(application)
        tracker = AppEventsLogger.newLogger(application)

        AppEventsLogger.activateApp(application)
    }

    /**
     * A low-priority purchase goes out as a custom event with its values, while the high-priority
     * purchase is a fixed 1 USD purchase, so one purchase can produce both.
     */
    override fun lowPriority(event: ITrackerEvent) {
        if (event.method() == EMethod.PURCHASE) {
            handleEvent(event.categoryAction + getLogValues(event)) {
                tracker.logEvent(event.categoryAction, event.values().toBundle())
            }
        }
    }

    override fun highPriority(event: ITrackerEvent) {
        when (event.method()) {
            EMethod.REGISTRATION -> {
                handleEvent(EMethod.REGISTRATION.name) {
                    // The event's own values are not sent; only the constant name with value 1.0
                    // is logged.
                    tracker.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, 1.0)
                }
            }

            EMethod.PURCHASE -> {
                handleEvent(EMethod.PURCHASE.name + " 1 USD") {
                    tracker.logPurchase(BigDecimal.ONE, Currency.getInstance("USD"))
                }
            }
            else -> acquiredEvents(event)
        }
    }

    /**
     * Each entry of events equal to categoryAction triggers one send, so a duplicated entry logs
     * the event twice and no match logs nothing.
     */
    private fun acquiredEvents(event: ITrackerEvent) =
        events.filter {
            it == event.categoryAction
        }.forEach {
            handleEvent(event.categoryAction + getLogValues(event)) {
                tracker.logEvent(event.categoryAction, event.values().toBundle())
            }
        }

    /**
     * A null map yields a null Bundle, and every value is stored as a string via stringOf, so
     * numbers arrive as text rather than typed extras.
     */
    private fun Map<String, Any?>?.toBundle() = this?.let {
        val b = Bundle()
        forEach { (k, v) -> b.putString(k, v.stringOf()) }
        b
    }

    companion object {
        /**
         * ID of tracker handler
         */
        @JvmField
        val ID = FacebookTrackHandler::class.java.simpleName
    }
}
