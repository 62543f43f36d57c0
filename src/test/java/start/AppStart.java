package start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.joor.Reflect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.mellator.integral.IntegralApp;
import cn.mellator.integral.manager.NetworkAvailableTaskManager;
import cn.mellator.integral.task.SyncIntegralTask;
import com.quamedex.api.common.BasicApplication;
import com.quamedex.api.common.constant.NetConstant;
import cn.mellator.user.account.AccountService;
import standin.IntegralServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: Robolectric plays the host. It brings up the stand-in
 * server, points the app's {@code QuameDex/user.properties} at it, creates the Application (its
 * onCreate), opens the launcher activity, or the one named by {@code -Dactivity=}, follows the
 * activities it starts, prints the visible texts of the last screen and saves a picture of it to
 * {@code target/start.png}. {@code -Dport=} fixes the server's port, {@code -Dwait=} the seconds
 * the screen is given before it is read.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = IntegralApp.class) // the manifest's; robolectric.properties gives tests a plain one
public class AppStart {

    @Test
    public void start() throws Exception {
        IntegralServer server = host(Integer.getInteger("port", 0));
        System.out.println("stand-in server: " + server.getBaseUrl());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Activity shown = null;
        for (int i = 0; intent != null && i < 5; i++) {
            System.out.println("activity: " + intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
            settle(Long.getLong("wait", 3), () -> false);
            if (!activity.isFinishing()) {
                shown = activity;
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        if (shown == null) {
            System.out.println("no screen stays open");
        } else {
            View root = shown.getWindow().getDecorView();
            printTexts(root);
            Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1),
                    Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File png = new File("target/start.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png);
        }
        server.stop();
    }

    /**
     * The host's part before the app is created: the stand-in server up, the app's
     * user.properties pointed at it, and the app's own account service bound through a
     * forwarding binder, which creates the service when the app first uses it.
     */
    public static IntegralServer host(int port) throws Exception {
        return host(port, Paths.get(IntegralServer.DEFAULT_DATA));
    }

    /** As {@link #host(int)}, with the stand-in serving the given data file. */
    public static IntegralServer host(int port, Path dataFile) throws Exception {
        IntegralServer server = IntegralServer.start(port, dataFile);
        userProperties("TEST_API=true\nTEST_SERVER=" + server.getBaseUrl() + "\n"
                + "DOMAIN_NAME=" + server.getBaseUrl() + "/integral/api\n"
                + "OS_DOMAIN_NAME=" + server.getBaseUrl() + "/integral/api\n");
        IBinder[] accountBinder = new IBinder[1];
        Reflect.on((Object) Shadow.extract(ShadowInstrumentation.getInstrumentation())).call(
                "setComponentNameAndServiceForBindService",
                new ComponentName("cn.mellator.integral", AccountService.class.getName()),
                new Binder() {
                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        return binder().queryLocalInterface(descriptor);
                    }

                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                            throws RemoteException {
                        return binder().transact(code, data, reply, flags);
                    }

                    private IBinder binder() {
                        if (accountBinder[0] == null) {
                            accountBinder[0] = Robolectric.buildService(AccountService.class)
                                    .create().get().onBind(new Intent());
                        }
                        return accountBinder[0];
                    }
                });
        return server;
    }

    /** Test mode on, and pointed at the stand-in through the app's user.properties. */
    public static void testMode(IntegralServer server) throws IOException {
        userProperties(NetConstant.TEST_SERVER + "=" + server.getBaseUrl() + "\n");
        BasicApplication.Companion.setEnableTestMode(true);
    }

    /** GETs one of the stand-in's control routes, /standin/{@code call}, as a test plays the user's side; answers the body. */
    public static String standin(IntegralServer server, String call) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/standin/" + call).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Writes the settings file the app and its account SDK read: QuameDex/user.properties. */
    public static void userProperties(String lines) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "QuameDex");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "user.properties"))) {
            w.write(lines);
        }
    }

    /**
     * The connectivity broadcast a device gives a receiver as it registers (it is sticky;
     * Robolectric keeps none), sent once IntegralApp's task manager listens, which it starts when
     * the account init reports back: its queued tasks, such as the config fetch, then run.
     */
    public static void networkUp() throws InterruptedException {
        NetworkAvailableTaskManager tasks = IntegralApp.getInstance().taskManager;
        settle(10, () -> tasks.pendingTasks.stream().anyMatch(task -> task instanceof SyncIntegralTask));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Runs the main looper, with the app's background threads given real time, until {@code done}
     * holds or the seconds pass; answers whether it holds.
     */
    public static boolean settle(long seconds, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
