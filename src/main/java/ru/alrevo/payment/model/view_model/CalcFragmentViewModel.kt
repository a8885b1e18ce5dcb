/*
 * Carries the values a calculate screen shows: currency and destination spinner entries, labels,
 * currency ISO code and default destination account name.
 */
package ru.alrevo.payment.model.view_model

import ru.alrevo.payment.fragment.CalculateFragmentPresenter

/**
 * tempCalculateViewState is nullable, so a saved presenter state may be absent.
 */
data class CalcFragmentViewModel(
        val currencySpinnerList: List<String>,
        val dstSpinnerList: List<DstSpinnerItem>,
        val sourceDescription: String,
        val coming: String,
        val currencyLabel: String,
        val tempCalculateViewState: CalculateFragmentPresenter.CalculateViewState?,
        val currencyIso: String,
        val defaultDestinationAccountName: String
)
