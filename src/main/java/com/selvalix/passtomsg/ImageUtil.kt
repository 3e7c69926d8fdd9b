package com.selvalix.passtomsg

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.ByteArrayOutputStream
import kotlin.math.max

/**
 * MMS 이미지의 크기/용량을 줄인다.
 *  - [MAX_DIM] 이하 해상도로 다운샘플
 *  - [TARGET_MAX_BYTES] 이하가 될 때까지 JPEG 품질을 낮춤
 */
object ImageUtil {

    private const val TAG = "ImageUtil"
    private const val MAX_DIM = 1600
    private const val TARGET_MAX_BYTES = 1_800_000 // 2MB 미만

    /** 원본 이미지 바이트를 압축된 JPEG 으로 변환. 실패 시 null. */
    fun compress(raw: ByteArray): ByteArray? {
        return try {
            // 1) 크기만 먼저 조사
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(raw, 0, raw.size, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

            // 2) 2의 거듭제곱 샘플링으로 디코딩 메모리 절감
            var sample = 1
            // Halves until one more halving would drop the long side below MAX_DIM. For example,
            // 5000×3000 gets sample 2 (2500×1500), which step 3 then scales to 1600×960. A 3000 px
            // side stays at sample 1.
            while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_DIM) {
                sample *= 2
            }
            val opts = BitmapFactory.Options().apply { inSampleSize = sample }
            val decoded = BitmapFactory.decodeByteArray(raw, 0, raw.size, opts) ?: return null

            // 3) 정밀 리사이즈
            val maxDim = max(decoded.width, decoded.height)
            val bitmap = if (maxDim > MAX_DIM) {
                val scale = MAX_DIM.toFloat() / maxDim
                Bitmap.createScaledBitmap(
                    decoded,
                    (decoded.width * scale).toInt().coerceAtLeast(1),
                    (decoded.height * scale).toInt().coerceAtLeast(1),
                    true,
                ).also { if (it !== decoded) decoded.recycle() }
            } else decoded

            // 4) 용량 목표 이하가 될 때까지 JPEG 품질 하향
            var quality = 82
            var out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            // Quality goes 82, 67, 52, 37 and stops there, so the result may still exceed
            // TARGET_MAX_BYTES.
            while (out.size() > TARGET_MAX_BYTES && quality > 40) {
                quality -= 15
                out = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            }
            bitmap.recycle()
            out.toByteArray()
        } catch (e: Exception) {
            Log.w(TAG, "이미지 압축 실패", e)
            null
        }
    }
}
