/*
 * Derives one device identifier per process by trying four sources in a fixed order: a MediaDrm
 * device property, the secure Android ID, the advertising ID, then a random UUID kept in shared
 * preferences. Each source is packed into 20 bytes and rendered as a 32-character base-32 string
 * in Identifier.id, while Identifier.raw keeps the source value as read. get returns the first
 * Identifier resolved, held in a static field, and the first lookup must run off the main thread.
 * Identifier is Parcelable, so the result can be written to and read from a Parcel.
 */
package com.ixtafen.android.telemetry;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public abstract class DeviceIdentifier {
    /**
     * Writes each byte as two lowercase hex digits, so 20 bytes give 40 characters; a negative
     * byte prints as its unsigned value, e.g. -1 gives ff.
     */
    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);

        for(byte b : data) {
            sb.append(String.format("%02x", b));
        }

        return sb.toString();
    }

    /**
     * Reads the bytes as one unsigned big-endian number and prints it in base 32 (0-9 then a-v),
     * left-padded with '0' to at least 32 characters. Twenty bytes hold 160 bits, at most 32
     * base-32 digits, so every caller here gets exactly 32; the padding restores leading zeros
     * BigInteger drops, e.g. a value of 31 prints as "v" and becomes 31 zeros plus "v".
     */
    private static String toPaddedBase32(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);

        for(byte b : data) {
            sb.append(String.format("%02x", b));
        }

        String hex = sb.toString();
        String result = (new BigInteger(hex, 16)).toString(32);
        if (result.length() >= 32) {
            return result;
        } else {
            sb.setLength(0);

            for(sb.append(result); sb.length() < 32; sb.insert(0, '0')) {

            }

            return sb.toString();
        }
    }

    /**
     * Swallows any Throwable, Errors included, so a failing cleanup never reaches the caller.
     */
    private static void applyQuietly(DeviceIdentifier.Applier block, Object obj) {
        try {
            block.apply(obj);
        } catch (Throwable ignored) {

        }

    }

    /**
     * Returns null unless the setting is exactly 16 characters and differs from one fixed excluded
     * value; any exception, such as a non-hex string failing BigInteger parsing, is printed and
     * also gives null.
     */
    static DeviceIdentifier.Identifier fetchAndroidIdIdentifier(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (androidId != null && androidId.length() == 16 && !"9774d56d682e549c".equals(androidId)) {
                // Sixteen hex digits are 64 bits; longValue keeps the low 64 bits, so ids above
                // Long.MAX_VALUE turn negative but keep the same bit pattern.
                long androidIdLong = (new BigInteger(androidId, 16)).longValue();

                // 8 id bytes, 8 zero bytes and a zero int fill 20 bytes, the same layout
                // buildUuidIdentifierString uses, with the trailing int equal to Type.ANDROID_ID.
                byte[] data = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN).putLong(androidIdLong).putLong(0L).putInt(0).array();
                return new DeviceIdentifier.Identifier(Type.ANDROID_ID, toPaddedBase32(data), androidId);
            } else {
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * getAdvertisingIdInfo blocks and must not run on the main thread; a null or non-UUID id gives
     * null, and any failure is printed and gives null.
     */
    static DeviceIdentifier.Identifier fetchAdvertisingIdentifier(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String id = info.getId();

            UUID uuid = parseUuid(id);
            if (uuid == null) {
                return null;
            } else {
                String result = buildUuidIdentifierString(uuid, Type.AAID);
                return new DeviceIdentifier.Identifier(Type.AAID, result, id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Synchronized so concurrent first calls cannot each create and store a different UUID. A
     * missing or unparseable stored value is replaced by a new random UUID, saved with apply,
     * which writes to disk asynchronously; this source never returns null, which makes it the last
     * fallback.
     */
    static synchronized DeviceIdentifier.Identifier fetchOrCreateGuidIdentifier(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ew.general.parameters", Context.MODE_PRIVATE);
        String storedGuid = prefs.getString("device.identifier", null);
        UUID uuid = parseUuid(storedGuid);

        if (uuid == null) {
            uuid = UUID.randomUUID();
            storedGuid = uuid.toString();
            prefs.edit().putString("device.identifier", storedGuid).apply();
        }

        String result = buildUuidIdentifierString(uuid, Type.GUID);
        return new DeviceIdentifier.Identifier(Type.GUID, result, storedGuid);
    }

    /**
     * Once any source succeeds the cached value is returned for the rest of the process, so only
     * calls made before that pay the lookup cost and face the main-thread check.
     */
    public static DeviceIdentifier.Identifier get(Context context) {
        return DeviceIdentifier.Identifier.cachedInstance != null ? DeviceIdentifier.Identifier.cachedInstance : resolveIdentifier(context);
    }

    /**
     * Throws IllegalStateException on the main thread, as the DRM and advertising lookups may
     * block. Tries DRM, Android ID, advertising ID, then GUID, caching the first non-null result;
     * the GUID step cannot return null, so neither can this method.
     */
    private static DeviceIdentifier.Identifier resolveIdentifier(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Don't run main thread!");
        } else {
            DeviceIdentifier.Identifier drm = fetchDrmIdentifier();
            if (drm != null) {
                return drm.cache();
            } else {
                DeviceIdentifier.Identifier android = fetchAndroidIdIdentifier(context);
                if (android != null) {
                    return android.cache();
                } else {
                    DeviceIdentifier.Identifier ads = fetchAdvertisingIdentifier(context);
                    if (ads != null) {
                        return ads.cache();
                    } else {
                        DeviceIdentifier.Identifier guid = fetchOrCreateGuidIdentifier(context);
                        return guid.cache();
                    }
                }
            }
        }
    }

    /**
     * Creates a MediaDrm for a fixed scheme UUID and reads its deviceUniqueId property. raw is the
     * property in hex and id is the base-32 form of its SHA-1 digest, whose 20 bytes give the same
     * 32-character width as the other sources. A missing or empty property or any failure gives
     * null, and the finally block releases the MediaDrm on every path, the early null return
     * included.
     */
    static DeviceIdentifier.Identifier fetchDrmIdentifier() {
        MediaDrm drm = null;

        DeviceIdentifier.Identifier identifier;
        try {
            UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
            drm = new MediaDrm(uuid);
            byte[] deviceIdBytes = drm.getPropertyByteArray("deviceUniqueId");
            if (deviceIdBytes == null || deviceIdBytes.length == 0) {
                return null;
            }

            String hex = toHex(deviceIdBytes);
            String result = toPaddedBase32(sha1(deviceIdBytes));
            identifier = new DeviceIdentifier.Identifier(Type.DRM_ID, result, hex);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            releaseQuietly(drm);
        }

        return identifier;
    }

    private static void releaseQuietly(MediaDrm drm) {
        if (drm != null) {
            applyQuietly((obj) -> {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ((MediaDrm)obj).release();
                } else {
                    ((MediaDrm)obj).release();
                }
            }, drm);
        }
    }

    /**
     * Returns the 20-byte digest; a missing algorithm is rethrown unchecked with only its message,
     * without the original cause.
     */
    public static byte[] sha1(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return digest.digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Gives null for null or for any string UUID.fromString rejects, so callers treat bad input
     * like absent input.
     */
    private static UUID parseUuid(String value) {
        if (value == null) {
            return null;
        } else {
            try {
                return UUID.fromString(value);
            } catch (Throwable e) {
                return null;
            }
        }
    }

    /**
     * Packs the 16 UUID bytes then the type as a big-endian int, e.g. GUID appends 00 00 00 03, so
     * one UUID read as AAID and as GUID yields different ids.
     */
    private static String buildUuidIdentifierString(UUID uuid, int type) {
        byte[] payload = ByteBuffer.allocate(20)
                .order(ByteOrder.BIG_ENDIAN)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .putInt(type)
                .array();
        return toPaddedBase32(payload);
    }

    /**
     * Kept in class files but not readable at runtime, so it only marks which int values are valid
     * source types.
     */
    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
    public @interface Type {
        int ANDROID_ID = 0;
        int DRM_ID = 1;
        int AAID = 2;
        int GUID = 3;
    }

    /**
     * Callback on an untyped argument; applyQuietly runs it to perform cleanup that may throw.
     */
    public interface Applier {
        void apply(Object arg);
    }

    public static final class Identifier implements Parcelable {
        /**
         * Set only through cache(); stays null until the first successful resolve.
         */
        private static Identifier cachedInstance = null;

        @Type
        public final int type;
        public final String id;
        public final String raw;

        public Identifier(@DeviceIdentifier.Type int type, String id, String raw) {
            this.type = type;
            this.id = id;
            this.raw = raw;
        }

        /**
         * Stores this as the process-wide result and returns it, letting resolveIdentifier cache
         * and return in one step.
         */
        private Identifier cache() {
            cachedInstance = this;
            return this;
        }

        /**
         * Any value outside the four constants, such as one read from a foreign Parcel, reports
         * Unknown.
         */
        public String getTypeName() {
            switch (this.type) {
                case Type.ANDROID_ID:
                    return "Android Id";
                case Type.DRM_ID:
                    return "Drm Id";
                case Type.AAID:
                    return "Android Ads Id";
                case Type.GUID:
                    return "GUID";
                default:
                    return "Unknown";
            }
        }

        public String toString() {
            return "Identifier{type=" + this.getTypeName() + ", id='" + this.id + "', raw='" + this.raw + "'}";
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Writes type, id, raw in that order; the Parcel constructor must read them back in the
         * same order.
         */
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.type);
            parcel.writeString(this.id);
            parcel.writeString(this.raw);
        }

        Identifier(Parcel in) {
            this.type = in.readInt();
            this.id = in.readString();
            this.raw = in.readString();
        }

        public static final Creator<DeviceIdentifier.Identifier> CREATOR = new Creator<DeviceIdentifier.Identifier>() {
            public DeviceIdentifier.Identifier createFromParcel(Parcel parcel) {
                return new DeviceIdentifier.Identifier(parcel);
            }

            public DeviceIdentifier.Identifier[] newArray(int i) {
                return new DeviceIdentifier.Identifier[i];
            }
        };
    }
}
