package ru.alrevo.common.toolsFragments.viewModelManager.viewModel.confirmCode

import android.os.Parcelable

/**
 * What a confirmation code screen changes (the new leverage or password and the account); passed
 * to the screen in its arguments.
 */
interface IConfirmationCodeData : Parcelable
