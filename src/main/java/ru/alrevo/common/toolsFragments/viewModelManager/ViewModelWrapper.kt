package ru.alrevo.common.toolsFragments.viewModelManager

data class ViewModelWrapper<T>(override val data: T?, override val hasData: Boolean) : IViewModel<T>
