package com.selvalix.passtomsg

import android.telephony.SmsManager
import android.telephony.SmsMessage
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSmsManager

/**
 * Test-side stand-in for the phone's SMS service behind SmsManager.divideMessage, which
 * Robolectric has not got: a text is cut into the parts that one SMS each holds with the
 * concatenation header (67 UCS-2 or 153 GSM characters). robolectric.properties puts it in
 * place of ShadowSmsManager for every test, since SmsManager.getDefault() is one shared object.
 */
@Implements(SmsManager::class)
class DividingSmsManager : ShadowSmsManager() {
    @Implementation
    protected fun divideMessage(text: String): ArrayList<String> {
        val ucs2 = SmsMessage.calculateLength(text, false)[3] == SmsMessage.ENCODING_16BIT
        return ArrayList(text.chunked(if (ucs2) 67 else 153))
    }
}
