/*
 * Starts a fingerprint scan with the crypto object from CryptoUtils and turns the scanner
 * callbacks into onSuccess or onFail calls on the given FgpCallback. Each startAuth replaces the
 * stored cancellation signal, so cancel only stops the latest scan.
 */
package ru.alrevo.personal_account.components.authorization.pin_finger.utils

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.support.v4.os.CancellationSignal

import ru.alrevo.common.utils.stringOf
import ru.alrevo.personal_account.components.authorization.pin_finger.FgpCallback

class FgpHandler constructor(private val callback: FgpCallback) : FingerprintManagerCompat.AuthenticationCallback() {

    /**
     * Null until startAuth gets a crypto object.
     */
    private var mCancellationSignal: CancellationSignal? = null

    /**
     * Returns false without scanning when CryptoUtils has no crypto object; true only means the
     * scan was requested.
     */
    fun startAuth(manager: FingerprintManagerCompat): Boolean {
        //Получаем объект для аутентификации
        val cryptoObject = CryptoUtils.cryptoObject ?: return false

        mCancellationSignal = CancellationSignal()
        //Запуск сканирования отпечатка пальца
        manager.authenticate(cryptoObject, 0, mCancellationSignal, this, null)
        return true
    }

    fun cancel() {
        // Does nothing if no scan was started.
        mCancellationSignal?.cancel()
    }

    //Ошибка
    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
        //Метод отмены
        if (errMsgId == 5) return
        // Any error except the skipped code is reported with its text.
        callback.onFail(errString.stringOf())
    }

    //Ошибка обработки отпечатка
    override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {

        // Help hints also go to onFail, so one scan can produce several failures before it ends.
        callback.onFail(helpString.stringOf())
    }

    //Отпечаток принят
    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {

        // The result is passed on as received.
        callback.onSuccess(result)
    }

    // Отпечаток не принят
    override fun onAuthenticationFailed() {}

}
