package ru.alrevo.common.incomingAction.base

/**
 * A link of a chain of handlers: handles the actions it knows and passes the others to the handler
 * added after it.
 */
interface IIncomingActionHandler {
    /**
     * The new handler gets the actions this one passes on. With none added, those actions go
     * nowhere.
     */
    fun addHandler(handler: IIncomingActionHandler)
    fun handle(action: IIncomingAction)
}
