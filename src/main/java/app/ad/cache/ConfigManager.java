/*
 * Process-wide source of the current LocalStore.Config: local storage is tried first, then the
 * remote store, whose result is saved locally. getInstance lazily creates the single instance
 * under a lock on RawConfig.class. Once a load succeeds getConfig keeps returning that config;
 * until then it retries periodically and serves a config built by localStore.create.
 */
package app.ad.cache;

import android.content.Context;

import backing.BackingStore;
import storage.LocalStore;
import storage.MemoryCache;
import storage.RawConfig;
import storage.RemoteStore;

public final class ConfigManager
{
    public static volatile ConfigManager instance;
    public final Context context;
    /**
     * Zero at start, so the first getConfig call always attempts a load.
     */
    public long lastFetchTime;
    public LocalStore.Config cachedConfig;
    public LocalStore.Config fetchedConfig;
    public LocalStore localStore;
    public MemoryCache memoryCache;
    public RemoteStore remoteStore;

    public ConfigManager(Context context1)
    {
        // Holds the application context so the long-lived singleton does not keep the caller's
        // context alive.
        context = context1.getApplicationContext();
        memoryCache = new MemoryCache();
        // memoryCache is shared by the local and remote stores.
        BackingStore backingStore = new BackingStore(context);
        localStore = new LocalStore(context, backingStore, memoryCache);
        remoteStore = new RemoteStore(context, memoryCache);
    }

    public final LocalStore.Config getConfig()
    {
        if (fetchedConfig != null)
            return fetchedConfig;
        long l = System.currentTimeMillis();
        // Retry loading at most once an hour
        if (Math.abs(l - lastFetchTime) > 3600000L)
        {
            fetchedConfig = loadDefaultConfig();
            lastFetchTime = l;
        }
        if (fetchedConfig != null)
            return fetchedConfig;
        // While nothing has loaded this falls back to a stored config, created once and kept in
        // cachedConfig.
        if (cachedConfig == null)
            cachedConfig = loadStoredConfig(null);
        return cachedConfig;
    }

    public static String getConfigVersion(Context context1)
    {
        synchronized (ConfigManager.class )
        {
            return getInstance(context1).getConfig().getVersion();
        }
    }

    public static ConfigManager getInstance(Context context1)
    {
        synchronized (RawConfig.class )
        {
            if (instance == null)
                instance = new ConfigManager(context1);
            ConfigManager manager = instance;
            return manager;
        }
    }

    /**
     * The remote store is read only when localStore.load returns null; s is passed only to that
     * remote read.
     */
    public final LocalStore.Config loadConfig(String s)
    {
        LocalStore.Config config = localStore.load();
        if (config == null)
            config = loadRemoteConfig(s);
        return config;
    }

    public final LocalStore.Config loadDefaultConfig()
    {
        return loadConfig(null);
    }

    /**
     * Returns what localStore.save gives for a remote result, or null when the remote read yields
     * nothing.
     */
    public final LocalStore.Config loadRemoteConfig(String s)
    {
        RawConfig rawConfig = remoteStore.read(s);
        if (rawConfig != null)
            return localStore.save(rawConfig);
        else
            return null;
    }

    public final LocalStore.Config loadStoredConfig(String s)
    {
        return localStore.create(s);
    }
}
