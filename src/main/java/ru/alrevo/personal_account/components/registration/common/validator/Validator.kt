/*
 * A yes/no check on a value of type D; because D is contravariant, a broader validator can be used
 * where a narrower one is expected.
 */
package ru.alrevo.personal_account.components.registration.common.validator

interface Validator<in D> {
    fun validate(dataValue: D): Boolean
}
