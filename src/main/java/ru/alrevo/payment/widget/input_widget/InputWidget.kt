package ru.alrevo.payment.widget.input_widget

/**
 * A text input whose current text can be read.
 */
interface InputWidget {
    /**
     * Reflects the text at the moment it is read.
     */
    val text: String
}
