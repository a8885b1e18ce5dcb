package ru.alrevo.personal_account.common

/**
 * Marks a screen that is pushed onto the back stack (and shows the toolbar's back arrow) instead of
 * replacing the stack as a new root.
 */
interface BackNavigable
