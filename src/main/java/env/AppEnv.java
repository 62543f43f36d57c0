package env;

import com.quamedex.bases.comp.image.ImageLoader;
import com.quamedex.bases.system.SystemEnvProvider;
import com.quamedex.bases.system.tw.SystemEventOpt;

/**
 * The app-wide environment of the base layer: the components (core) and the settings (config)
 * that the app sets up once at start. Every field may stay null; its readers fall back then.
 */
public final class AppEnv {

    /**
     * Created when the class loads, so get() never returns null and needs no lock.
     */
    private static final AppEnv INSTANCE = new AppEnv();

    /**
     * The holders are final, so only their fields ever change, never the Core or Config objects.
     */
    public final Core core = new Core();
    public final Config config = new Config();

    private AppEnv() {
    }

    public static AppEnv get() {
        return INSTANCE;
    }

    /**
     * The fields are volatile so a value set at start on one thread is seen on the others.
     */
    public static final class Core {
        /**
         * The global image loader, used by an ImageRequest that was given none.
         */
        public volatile ImageLoader imageLoader;
    }

    public static final class Config {
        /**
         * How TwUtilHelper logs commands and whether TopWaySystem listens for ACC events.
         */
        public volatile SystemEventOpt systemEventOpt;
        /**
         * Replaces the built-in system detection of SystemEnv when set.
         */
        public volatile SystemEnvProvider systemEnvProvider;
    }
}
