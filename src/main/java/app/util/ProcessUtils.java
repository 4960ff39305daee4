/*
 * Finds and caches the package name and the current process name. getProcessName tries three
 * sources in order and stops at the first that gives a name: Application.getProcessName on API 28
 * and later, ActivityThread.currentProcessName through reflection, then a scan of running
 * processes for this pid. A null result is not cached, so a later call runs the lookup again.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class ProcessUtils {

    private static String packageName;
    private static volatile String processName;
    private static Integer cachedPid;

    public static String getPackageName(Context context) {
        if (packageName == null) {
            // The package name of the first context passed in is kept for every later call,
            // whatever context they pass.
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static String getProcessName(Context context) {

        if (processName != null) {
            return processName;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        if (processName == null) {
            try {
                Class clazz = Class.forName("android.app.ActivityThread",
                        false, Application.class.getClassLoader());
                // currentProcessName is static, so invoke gets null as its target; any reflection
                // failure is printed and the next source is tried.
                Method getter = clazz.getDeclaredMethod("currentProcessName");
                getter.setAccessible(true);
                Object str = getter.invoke(null);
                if (str instanceof String) {
                    processName = (String) str;
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (processName == null) {
            // 获取当前进程名
            if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                    if (processes != null) {
                        for (ActivityManager.RunningAppProcessInfo process : processes) {
                            if (cachedPid == null) {
                                // The pid is read once and reused by later scans.
                                cachedPid = android.os.Process.myPid();
                            }
                            if (process.pid == cachedPid) {
                                processName = process.processName;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return processName;
    }

}
