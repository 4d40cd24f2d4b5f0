/*
 * Rebuilds the key under which Glide's disk cache stores a source's untransformed data, so the app
 * can locate that cached file. equals and hashCode combine both parts so the key also works in
 * maps. updateDiskCacheKey feeds the digest in the fixed order that decides the file name.
 */
package com.renrevo.haipa.utils.glides;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * Disk-cache key of a source's original data: the source key plus its signature, written in that
 * order, as Glide keys the data it caches, so SafeKeyGenerator gives the name of the cached file.
 */
public class DataCacheKey implements Key {

    private final Key sourceKey;
    private final Key signature;

    /**
     * Both keys must be non-null, because equals, hashCode and the digest use them without checks.
     */
    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    public Key getSourceKey() {
        return sourceKey;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            // Both parts must match; the same source under a different signature is a different
            // cache entry.
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        // The usual 31-multiplier mix keeps the hash consistent with equals.
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{sourceKey=" + sourceKey + ", signature=" + signature + '}';
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Order matters: swapping these two calls changes the digest and with it the file name.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }
}
