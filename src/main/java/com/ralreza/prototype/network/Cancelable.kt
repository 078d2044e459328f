/*
 * Functional interface with one no-argument method, so lambdas can implement it.
 */
package com.ralreza.prototype.network

fun interface Cancelable {
    fun cancel()
}
