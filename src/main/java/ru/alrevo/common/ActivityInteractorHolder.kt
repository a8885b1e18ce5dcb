package ru.alrevo.common

/**
 * Anything that is handed the hosting activity's interactor after it is created (routers,
 * controllers, dialogs).
 */
interface ActivityInteractorHolder {
    /**
     * Holders have no interactor until this is called, so they must not use it earlier.
     */
    fun setActivityInteractor(interactor: ActivityInteractor)
}
