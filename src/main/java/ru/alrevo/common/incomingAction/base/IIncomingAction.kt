package ru.alrevo.common.incomingAction.base

/**
 * Marker of an action the incoming action handlers process.
 */
interface IIncomingAction
