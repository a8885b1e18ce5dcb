/*
 * Chains handlers: an accepted action is processed here, and a rejected one goes to the single
 * next handler, which addHandler replaces on each call.
 */
package ru.alrevo.common.incomingAction.base

abstract class BaseActionHandler : IIncomingActionHandler {
    private var anotherHandler: IIncomingActionHandler? = null

    override fun addHandler(handler: IIncomingActionHandler) {
        this.anotherHandler = handler
    }

    /**
     * The next handler's handle returns Unit, never null, so the elvis runs defaultBehavior only
     * when anotherHandler is null.
     */
    override fun handle(action: IIncomingAction) =
            if (checkIsValid(action)) processing(action)
            else anotherHandler?.handle(action)
                    ?: defaultBehavior() // return default action or check another handler

    protected abstract fun checkIsValid(action: IIncomingAction): Boolean

    protected abstract fun processing(action: IIncomingAction)

    protected abstract fun defaultBehavior()
}
