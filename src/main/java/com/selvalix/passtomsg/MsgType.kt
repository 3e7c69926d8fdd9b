package com.selvalix.passtomsg

/** 수신 메시지 종류: 단문, 장문(텍스트만 있는 MMS), 이미지 MMS, 전화 수신. */
enum class MsgType { SMS, LMS, MMS, CALL }
