/*
 * Hosts an input field whose editor is an autocomplete view with a filterable adapter.
 * inflateViews puts the autocomplete layout into this vertical layout, bindViews lets the
 * superclass bind first and then copies a template EditText's background onto editText, and the
 * adapter and click methods pass straight through to editText. Each of those calls does nothing,
 * or returns null, when editText is not a DebounceAutocompleteView.
 */
package ru.alrevo.payment.widget.input_widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.ListAdapter

import ru.alrevo.accountComponent.R
import ru.alrevo.common.widget.DebounceAutocompleteView

class SdkFilterInputWidget : SdkInputWidget, FilterInputWidget {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun inflateViews() {
        orientation = LinearLayout.VERTICAL
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.sdk_edittext_autocomplete, this, true)
    }

    override fun bindViews() {
        super.bindViews()
        // With no view under the template id, findViewById gives null and editText keeps its own
        // background.
        findViewById<EditText>(R.id.template)?.let {
            editText.background = it.background
        }
    }

    override fun <T> setAdapter(adapter: T) where T : ListAdapter, T : Filterable {
        (editText as? DebounceAutocompleteView)?.setAdapter(adapter)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getAdapter(): T? where T : ListAdapter, T : Filterable {
        // Null when editText is not the autocomplete view, has no adapter, or holds one of another
        // class; the cast to T is unchecked because of erasure, so a wrong T shows up later where
        // the caller uses it.
        return (editText as? DebounceAutocompleteView)?.adapter as? T
    }

    /**
     * The given listener is wrapped in a new one that forwards parent, view, position and id
     * unchanged.
     */
    override fun setOnItemClickListener(itemClickListener: AdapterView.OnItemClickListener) {
        (editText as? DebounceAutocompleteView)?.setOnItemClickListener(
            AdapterView.OnItemClickListener { parent, view, position, id ->
                itemClickListener.onItemClick(parent, view, position, id)
            }
        )
    }
}
