package ru.alrevo.common.transformer.text.chain

import ru.alrevo.common.transformer.Transformer

/**
 * A step of a [ChainProcessor]: gets the previous step's result as its source and transforms it.
 */
interface ChainDecorator<R> : Transformer<R> {
    fun setSource(source: R)
}
