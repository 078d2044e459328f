/*
 * Carries the code of a failed server reply, with the reply's message as the exception message.
 */
package com.ralreza.prototype.exception

class NetException(val code: Int, msg: String?) : Exception(msg)
