// Stand-in for the Yandex DivKit parser's list validator: only the member the project calls.
package com.yandex.div.internal.parser

fun interface ListValidator<T> {
    fun isValid(value: List<T>): Boolean
}
