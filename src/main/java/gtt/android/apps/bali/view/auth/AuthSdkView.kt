package gtt.android.apps.bali.view.auth

/**
 * Callbacks the auth presenter drives. AuthSdkActivity implements them to switch screens, show
 * progress and report errors.
 */
interface AuthSdkView {
    /**
     * Show | hide loading indicator
     */
    fun showLoading(show : Boolean)

    /**
     * show sdk screen
     */
    fun showSdkScreen()

    /**
     * completes Alrevo SDK authorization
     */
    fun completeAuthorization(accountsEmpty : Boolean)

    /**
     * show error message
     */
    fun showError(message : String)

    /**
     * Finishes activity
     */
    fun finishActivity()
}
