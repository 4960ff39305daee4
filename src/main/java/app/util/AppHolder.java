/*
 * Static holder for the Application and an optional process checker, set by init and read by the
 * storage, process and DNS helpers. init keeps the first Application it is given but replaces the
 * checker on every call. With no checker set, every process counts as the main one.
 */
package app.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class AppHolder {

    private static volatile Application application;
    private static ProcessChecker processChecker;
    private static Boolean debuggable;

    public static Application getApplication() {
        return application;
    }

    public static String getProcessName() {
        // The package name, which is also the name of the default process.
        return ProcessUtils.getPackageName(application);
    }

    public synchronized static void init(Application app, ProcessChecker defaultProcessChecker) {
        if (application == null) {
            application = app;
        }
        AppHolder.processChecker = defaultProcessChecker;
    }

    public static boolean isDebuggable() {
        if (debuggable == null) {
            // Read from the application's debuggable flag on the first call and cached; init must
            // have run first.
            debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debuggable;
    }

    public static boolean isMainProcess() {
        if (processChecker != null) {
            return processChecker.check();
        }
        return true;
    }

    /**
     * Returns true unless this is the main process and its resolved name differs from the package
     * name; a name that cannot be resolved also gives true.
     */
    public static boolean isDefaultProcess() {
        if (isMainProcess()) {
            String curProc = ProcessUtils.getProcessName(application);
            if (StringUtils.isNotEmpty(curProc)) {
                return curProc.equals(getProcessName());
            }
        }
        return true;
    }

    public interface ProcessChecker {
        boolean check();
    }
}
