// Stand-in for RxCache (com.zchu.rxcache): Observable results cached by key in memory (LRU by entry count) and on disk.
package com.zchu.rxcache;

import android.util.LruCache;

import com.zchu.rxcache.data.CacheResult;
import com.zchu.rxcache.data.ResultFrom;
import com.zchu.rxcache.diskconverter.GsonDiskConverter;
import com.zchu.rxcache.diskconverter.IDiskConverter;
import com.zchu.rxcache.stategy.IObservableStrategy;
import com.zchu.rxcache.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public final class RxCache {
    private static final String VERSION_FILE = "version";
    private static RxCache defaultCache;
    private final LruCache<String, Object> memory;
    private final File diskDir;
    private final long diskMax;
    private final IDiskConverter converter;

    private RxCache(Builder builder) {
        memory = builder.memoryMax > 0 ? new LruCache<>(builder.memoryMax) : null;
        diskDir = builder.diskDir;
        diskMax = builder.diskMax;
        converter = builder.diskConverter != null ? builder.diskConverter : new GsonDiskConverter();
        if (diskDir != null) openDisk(String.valueOf(builder.appVersion));
    }

    public static void initializeDefault(RxCache rxCache) {
        defaultCache = rxCache;
    }

    public static RxCache getDefault() {
        if (defaultCache == null) throw new IllegalStateException("RxCache.initializeDefault was not called");
        return defaultCache;
    }

    public <T> ObservableTransformer<T, CacheResult<T>> transformObservable(String key, Type type, IObservableStrategy strategy) {
        return upstream -> strategy.execute(this, key, upstream, type);
    }

    /** The cached value for the key (memory first, then disk), or nothing. */
    public <T> Observable<CacheResult<T>> load(String key, Type type) {
        return Observable.defer(() -> {
            CacheResult<T> result = read(key, type);
            return result == null ? Observable.<CacheResult<T>>empty() : Observable.just(result);
        });
    }

    /** Stores the value; emits whether the disk write succeeded (true when there is no disk). */
    public <T> Observable<Boolean> save(String key, T value) {
        return Observable.fromCallable(() -> write(key, value));
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> CacheResult<T> read(String key, Type type) {
        Object cached = memory == null ? null : memory.get(key);
        if (cached != null) return new CacheResult<>(ResultFrom.Memory, (T) cached);
        File file = diskFile(key);
        if (file == null || !file.isFile()) return null;
        T value;
        try (InputStream in = new FileInputStream(file)) {
            value = converter.load(in, type);
        } catch (IOException e) {
            LogUtils.debug(e);
            return null;
        }
        if (value == null) return null;
        if (memory != null) memory.put(key, value);
        return new CacheResult<>(ResultFrom.Disk, value);
    }

    private synchronized boolean write(String key, Object value) {
        if (value == null) return false;
        if (memory != null) memory.put(key, value);
        File file = diskFile(key);
        if (file == null) return true;
        boolean written;
        try (OutputStream out = new FileOutputStream(file)) {
            written = converter.writer(out, value);
        } catch (IOException e) {
            LogUtils.debug(e);
            written = false;
        }
        if (!written) file.delete();
        trimDisk();
        return written;
    }

    private File diskFile(String key) {
        if (diskDir == null) return null;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(diskDir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A disk written by another app version is emptied. */
    private void openDisk(String version) {
        diskDir.mkdirs();
        File versionFile = new File(diskDir, VERSION_FILE);
        try {
            if (versionFile.isFile() && new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8).equals(version)) return;
            File[] files = diskDir.listFiles();
            if (files != null) for (File f : files) f.delete();
            Files.write(versionFile.toPath(), version.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.debug(e);
        }
    }

    /** Deletes the oldest entries while the disk holds more than diskMax bytes. */
    private void trimDisk() {
        File[] files = diskDir.listFiles(f -> !f.getName().equals(VERSION_FILE));
        if (files == null || diskMax <= 0) return;
        long total = 0;
        for (File f : files) total += f.length();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; total > diskMax && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    public static final class Builder {
        private int appVersion = 1;
        private File diskDir;
        private IDiskConverter diskConverter;
        private long diskMax;
        private int memoryMax;

        public Builder appVersion(int appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder diskDir(File directory) {
            diskDir = directory;
            return this;
        }

        public Builder diskConverter(IDiskConverter converter) {
            diskConverter = converter;
            return this;
        }

        /** Bytes on disk; 0 for no limit. */
        public Builder diskMax(long maxSize) {
            diskMax = maxSize;
            return this;
        }

        /** Entries kept in memory; 0 for no memory cache. */
        public Builder memoryMax(int maxSize) {
            memoryMax = maxSize;
            return this;
        }

        public Builder setDebug(boolean debug) {
            LogUtils.DEBUG = debug;
            return this;
        }

        public RxCache build() {
            return new RxCache(this);
        }
    }
}
