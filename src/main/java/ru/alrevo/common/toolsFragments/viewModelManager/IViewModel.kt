package ru.alrevo.common.toolsFragments.viewModelManager

/**
 * A view model that may not be loaded yet: data is meaningful only when hasData is true.
 */
interface IViewModel<T> {
    val hasData: Boolean
    val data: T?
}
