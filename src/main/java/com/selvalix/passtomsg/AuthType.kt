package com.selvalix.passtomsg

/**
 * Only the three values are declared; NONE is one of them.
 */
enum class AuthType { NONE, API_KEY, BEARER }
