package ru.alrevo.common.mvpir

/**
 * Marker of a view of the MVP screens.
 */
interface IView
