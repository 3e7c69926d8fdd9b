package com.selvalix.passtomsg

/** 전달 수단 */
enum class DeliveryType { SMS, HTTP }
