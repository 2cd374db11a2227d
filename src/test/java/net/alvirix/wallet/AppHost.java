package net.alvirix.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;

import standin.StandInServer;

/**
 * The host's part in tests: starts the app from its launcher and each activity that it starts, as Android would,
 * and runs the main looper (and its clock) while the app works.
 */
public class AppHost {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The head of the deque is the shown activity; push, peek and pop all work at the head.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The IntentServices started and still at work (each on its own worker thread, as Android runs them). */
    private static final List<IntentServiceController<? extends IntentService>> services = new ArrayList<>();

    /** Points the launcher's update check (URL_DATA) at the stand-in server and grants the permissions asked for. */
    public AppHost(StandInServer server) throws Exception {
        PackageManager pm = app.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("URL_DATA", server.getUrl() + "update");
        // Grants every permission the manifest requests, so no permission prompt holds up the run.
        shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Starts the launcher activity that the manifest names. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) {
        // Intents without a component are resolved to one activity here, as the system would.
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            ActivityController<? extends Activity> next = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.peek();
            // Order as on Android: the old top pauses, the new one is created and resumed, then
            // the old one stops.
            if (top != null) {
                top.pause();
            }
            next.setup();
            if (top != null) {
                top.stop();
            }
            // Finished activities are destroyed only once the new one is shown.
            destroyFinished();
            stack.push(next);
            // The app's crash reporters (Bugly, UMeng) end the process on an uncaught exception: let the test see it.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    throw new AssertionError("uncaught in " + thread.getName(), e);
                }
            });
            return next.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (at most 10 s) for the app to start an activity, starts it and returns it; null if none is started. */
    public Activity next() throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // Unlike the peek above, this takes the intent off the queue, so each start is handled
        // once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Closes the shown activity once it has finished and returns to the one below it (null if none), as Android would. */
    public Activity back() {
        // The shown activity is paused, stopped and destroyed in that order before the one below
        // resumes.
        stack.pop().pause().stop().destroy();
        destroyFinished();
        return stack.isEmpty() ? null : stack.peek().resume().get();
    }

    /** Destroys the activities that have finished and are no longer shown, as Android does. */
    private void destroyFinished() {
        // Removal through the iterator lets the deque shrink during the scan.
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                it.remove();
                controller.destroy();
            }
        }
    }

    public Activity shown() {
        // With an empty stack peek returns null and this throws NullPointerException.
        return stack.peek().get();
    }

    /** Ends every activity, as the end of the app's process does, and lets the services at work finish (at most 10 s). */
    public void closeAll() throws Exception {
        if (!stack.isEmpty()) {
            // Only the top is resumed, so only it needs pausing and stopping; the ones below are
            // already stopped.
            stack.peek().pause().stop();
        }
        while (!stack.isEmpty()) {
            stack.pop().destroy();
        }
        servicesDone();
    }

    /** Runs the app until the services at work have finished; false if they still work after 10 s. */
    public static boolean servicesDone() throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return services.isEmpty();
            }
        });
    }

    /**
     * Runs the main looper, with its clock, and the services started (on their worker threads, as Android does), until
     * the condition holds; false after 10 s.
     */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // Each round moves the looper clock 100 ms and then sleeps 20 ms of real time so worker
        // threads progress; the 10 s deadline is wall-clock time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // Drains the queue of started services; onStartCommand hands the intent to the
            // IntentService's worker thread.
            for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                Class<?> type = Class.forName(service.getComponent().getClassName());
                // Started services that are not IntentServices leave the queue without being run.
                if (IntentService.class.isAssignableFrom(type)) {
                    IntentServiceController<? extends IntentService> controller =
                            Robolectric.buildIntentService(type.asSubclass(IntentService.class), service).create();
                    controller.get().onStartCommand(service, 0, 1);
                    services.add(controller);
                }
            }
            for (Iterator<IntentServiceController<? extends IntentService>> it = services.iterator(); it.hasNext(); ) {
                IntentServiceController<? extends IntentService> controller = it.next();
                // An IntentService stops itself once its work queue is empty, which marks it done
                // here.
                if (shadowOf(controller.get()).isStoppedBySelf()) {
                    it.remove();
                    controller.destroy();
                }
            }
            // The condition is checked only after one round, so even a condition already true
            // costs 100 ms of looper time.
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }
}
