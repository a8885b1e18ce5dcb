package ru.alrevo.common.mvpir

/**
 * Marker of the interactor layer (the presenters' access to network and storage).
 */
interface IInteractor
