/*
 * Callbacks that receive SDK update and launch results as a status code plus a message.
 */
package com.calbevex.sdk.replugin

interface SDKListener {
    fun onComplete(statusCode: Int, msg: String, needToRestart: Boolean)
    fun onError(statusCode: Int, msg: String)
}
