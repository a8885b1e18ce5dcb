package ru.alrevo.personal_account.common.router

import ru.alrevo.common.mvpir.IRouter

/**
 * The router of the account screens, shared by AccountManager and the presenters of one account
 * component: routeTo opens a screen (or dialog) with the routing parameters.
 */
interface IPersonalAccountRouter : IRouter
