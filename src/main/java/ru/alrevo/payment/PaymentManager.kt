/*
 * Opens the payment and history screens from any Context as new-task activities and, in debug
 * mode, sets up Stetho inspection once when the manager is built. Each show method builds an
 * Intent for its activity, may merge caller extras into it, and passes it to safeStartActivity.
 */
package ru.alrevo.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.facebook.stetho.Stetho

import ru.alrevo.common.injection.components.safeStartActivity
import ru.alrevo.payment.activity.dialog.DialogHistoryActivity
import ru.alrevo.payment.activity.main.PayActivity

/**
 * Инициализирует Payment
 * @param context
 * @param isDebug если true, запускает Сеть в отладочном режиме
 */
class PaymentManager(val context: Context, isDebug: Boolean) {

    init {
        if (isDebug) {
            val initializerBuilder = Stetho.newInitializerBuilder(context)
            initializerBuilder.enableWebKitInspector(
                    Stetho.defaultInspectorModulesProvider(context))
            initializerBuilder.enableDumpapp(Stetho.defaultDumperPluginsProvider(context))
            // Nothing takes effect until initialize receives the built initializer, so the two
            // enable calls must come before it.
            Stetho.initialize(initializerBuilder.build())
        }
    }

    fun showPayment() {
        val intent = Intent(context, PayActivity::class.java)
        // Kotlin's Pair is Serializable, so this extra goes through the Serializable overload of
        // putExtra.
        intent.putExtra("start_new_payment", Pair(0, 0))
        // Needed because the Context may not be an Activity, and Android requires this flag to
        // start an activity from a non-Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.safeStartActivity(intent)
    }

    fun showPaymentWithParams(param: Bundle) {
        val intent = Intent(context, PayActivity::class.java)
        intent.putExtra("start_new_payment", Pair(0, 0))
        // putExtras runs after the marker extra, so a "start_new_payment" key in param replaces
        // the Pair(0, 0).
        intent.putExtras(param)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.safeStartActivity(intent)
    }

    fun showHistoryDialog() {
        val intent = Intent(context, DialogHistoryActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.safeStartActivity(intent)
    }

    fun showHistoryDialogWithParams(param: Bundle) {
        val intent = Intent(context, DialogHistoryActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtras(param)
        context.safeStartActivity(intent)
    }
}
