package ru.alrevo.personal_account.components.registration.widget.user_credential.country_city.find_city

/**
 * Told when a city search request starts and when it is over (with or without result).
 */
interface OnFilteringListener {
    /**
     * Called before the search request runs.
     */
    fun onStart()
    /**
     * Called with or without a result, so undo what onStart did here.
     */
    fun onComplete()
}
