/*
 * Static helpers for hex encoding, null-tolerant equality and equivalence checks, hash mixing,
 * bitmap memory estimates, size validation and main-thread detection. The methods do not depend on
 * each other, except that isNotMainThread negates isMainThread. The only shared state is the
 * hexBuffer array, and bytesToHex guards it by synchronizing on it.
 */
package sdk.util.common;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sdk.util.load.model.Equivalence;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

public final class Utils {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    /**
     * A 64-char scratch area that holds the output for at most 32 input bytes, since each byte
     * fills two slots; it is reused by every call.
     */
    public static final char[] hexBuffer = new char[16 * 4];

    /**
     * @param value bytes
     * @return lower-case hex string of the shared 64-char buffer
     */
    @NonNull
    public static String bytesToHex(@NonNull byte[] value) {
        // Locking the shared buffer stops two concurrent callers from interleaving their writes
        // before the String copy is taken.
        synchronized (hexBuffer) {
            char[] buffer = hexBuffer;
            for (int i = 0; i < value.length; ++i) {
                // Masking with 0xff turns the signed byte into 0–255. For example, byte -85
                // becomes 171 (0xab), so 171 >>> 4 = 10 gives 'a' and 171 & 0xf = 11 gives 'b'.
                int index = value[i] & 0xff;
                buffer[i * 2] = HEX_DIGITS[index >>> 4];
                buffer[i * 2 + 1] = HEX_DIGITS[index & 0xf];
            }
            // The String is built from the whole 64-char buffer, not only from the 2 *
            // value.length chars written in this call.
            return new String(buffer);
        }
    }

    public static boolean areEqual(@Nullable Object a, @Nullable Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int getBitmapByteSize(int width, int height,
                                        @Nullable Bitmap.Config config) {
        // A null config is treated as ARGB_8888, so the estimate falls back to 4 bytes per pixel.
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        int bytesPerPixel;
        switch (config) {
            case ALPHA_8:
                bytesPerPixel = 1;
                break;
            case RGB_565:
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            case RGBA_F16:
                bytesPerPixel = 8;
                break;
            case ARGB_8888:
            default:
                bytesPerPixel = 4;
                break;
        }
        // Plain int product: 1080 x 1920 at ARGB_8888 gives 8,294,400 bytes. Very large dimensions
        // would overflow int.
        return width * height * bytesPerPixel;
    }

    public static boolean areEquivalent(@Nullable Object a, @Nullable Object b) {
        if (a == null) {
            return b == null;
        }
        // Only a's type is checked, so an Equivalence implementation decides for itself, and
        // swapping the arguments can change the result.
        if (a instanceof Equivalence) {
            return ((Equivalence) a).isEquivalentTo(b);
        } else {
            return a.equals(b);
        }
    }

    public static int hashFloat(float value) {
        // Adds the fixed 0x20F offset to the float's raw IEEE bits, so equal floats hash equally,
        // while 0.0f and -0.0f differ because their bits differ.
        return Float.floatToIntBits(value) + 0x20F;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int getBitmapSize(@NonNull Bitmap bitmap) {
        // A recycled bitmap is rejected before any size query; the message includes its dimensions
        // and config.
        if (bitmap.isRecycled()) {
            throw new IllegalStateException("Cannot obtain size for recycled Bitmap: "
                    + bitmap + "[" + bitmap.getWidth() + "x" + bitmap.getHeight() + "] " + bitmap
                    .getConfig());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // A NullPointerException from getAllocationByteCount is swallowed, and the
                // row-based figure below is used instead.
                return bitmap.getAllocationByteCount();
            } catch (NullPointerException ignored) {
            }
        }

        // Fallback path: bytes per row times rows, so 100 rows of 400 bytes gives 40,000.
        return bitmap.getHeight() * bitmap.getRowBytes();
    }

    public static int combineHash(@Nullable final Object obj, int start) {
        // The running hash is multiplied by 31 before obj's hash is added, so chained calls are
        // order-sensitive; a null obj adds nothing, e.g. combineHash(null, 7) returns 217.
        final int hash = 31 * start;
        if (obj == null) {
            return hash;
        } else {
            return hash + obj.hashCode();
        }
    }

    @NonNull
    public static <T> List<T> filterNonNull(@NonNull final Collection<T> collection) {
        // The list is presized to the full collection even though nulls are dropped; [a, null, b]
        // yields [a, b].
        final List<T> result = new ArrayList<>(collection.size());
        for (final T value : collection) {
            if (null != value)
                result.add(value);
        }
        return result;
    }

    @NonNull
    public static <T> Queue<T> createQueue(int size) {
        // size is only the ArrayDeque's initial capacity, and the queue grows past it.
        return new ArrayDeque<T>(size);
    }

    public static boolean isNotMainThread() {
        return !isMainThread();
    }

    // Integer.MIN_VALUE marks an original (unspecified) size and counts as valid.
    public static boolean isValidSize(int width, int height) {
        boolean bValid = true;
        // The do/while(false) block runs once so either failed check can break out early. Zero or
        // negative values fail, so isValidSize(0, 10) is false, while
        // isValidSize(Integer.MIN_VALUE, 10) is true.
        do {
            if (0 >= width && Integer.MIN_VALUE != width) {
                bValid = false;
                break;
            }
            if (0 >= height && Integer.MIN_VALUE != height) {
                bValid = false;
                break;
            }
        } while (false);
        return bValid;
    }

    public static boolean isMainThread() {
        // Compares the calling thread's Looper with the main Looper; a thread without a Looper
        // gets null and so counts as not main.
        return (Looper.myLooper() == Looper.getMainLooper());
    }
}
