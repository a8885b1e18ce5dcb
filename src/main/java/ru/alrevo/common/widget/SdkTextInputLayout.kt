/*
 * Extends TextInputLayout with an optional callback that reports the EditText's transformation
 * method whenever the password visibility toggle is pressed.
 */
package ru.alrevo.common.widget

import android.content.Context
import android.support.design.widget.TextInputLayout
import android.text.method.TransformationMethod
import android.util.AttributeSet

class SdkTextInputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        TextInputLayout(context, attrs, defStyleAttr) {

    var onPasswordToggleListener : ((TransformationMethod)->Unit)? = null

    override fun passwordVisibilityToggleRequested(shouldSkipAnimations: Boolean) {
        // Super runs first, so the callback sees the method after the toggle. Nothing is reported
        // when there is no EditText.
        super.passwordVisibilityToggleRequested(shouldSkipAnimations)
        editText?.let {
            onPasswordToggleListener?.invoke(it.transformationMethod)
        }
    }
}
