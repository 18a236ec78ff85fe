/*
 * Wraps a (List<T>) -> Boolean lambda as a ListValidator, passing validation, equality and hashing
 * on to that lambda.
 */
package com.yandex.div.core.expression.variables

import com.yandex.div.internal.parser.ListValidator
import kotlin.jvm.internal.FunctionAdapter

/** Adapts a Kotlin function to [ListValidator]; equality follows the wrapped function. */
internal class ListValidatorWrapper<T>(private val function: (List<T>) -> Boolean) : ListValidator<T>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun isValid(value: List<T>) = function(value)

    /**
     * Any validator that is also a FunctionAdapter with an equal delegate counts as equal, not
     * only instances of this class.
     */
    override fun equals(other: Any?) =
        other is ListValidator<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode() = getFunctionDelegate().hashCode()
}
