package ru.alrevo.common.transformer.text.chain

import ru.alrevo.common.transformer.Transformer

/**
 * Class that accumulates decorators and processes interceptor chain
 */
class ChainProcessor<out R : CharSequence>(
    private val source: R,
    private vararg val decorators: ChainDecorator<R>
) : Transformer<R> {
    private lateinit var result: R

    /**
     * Each decorator receives the previous decorator's output, so the order of decorators matters.
     * With no decorators the source is returned unchanged.
     */
    override fun transform(): R {
        result = source
        decorators.forEach { decorator ->
            // send prev result as source to the next transformer in chain
            decorator.setSource(result)
            result = decorator.transform()
        }
        return result
    }
}
