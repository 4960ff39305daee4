/*
 * Presents the application held by AppHolder as a Context while substituting a PackageManagerHook
 * built from a given package name. The application is read once, when the object is constructed,
 * so AppHolder must already hold it by then. The package name reaches only the PackageManagerHook:
 * every other answer, including package name, ApplicationInfo, resources, files and permissions,
 * is the host application's. Contexts created through the create* methods come from the
 * application and are not wrapped again.
 */
package com.obletec.core.flutter.hook;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.UserHandle;
import android.view.Display;
import android.view.DisplayAdjustments;

import app.util.AppHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 代理Context：getPackageManager返回包装过的PackageManager，getApplicationContext返回自身，其余调用均转发给应用Context
 */
public class HookedContext extends Context {

    /**
     * The field initializer runs before the constructor body, so a HookedContext made before
     * AppHolder has the application stores null and every forwarded call then throws
     * NullPointerException.
     */
    private Context baseContext = AppHolder.getApplication();

    /**
     * Created once per HookedContext and returned by every getPackageManager call, so callers
     * share one hook instance.
     */
    private PackageManagerHook packageManagerHook;

    public HookedContext(String packageName) {

        // The constructor's package name is used only here; getPackageName below still reports the
        // host application's name.
        packageManagerHook = new PackageManagerHook(packageName);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        // The binding is made on the application context, so unbindService here or on the
        // application itself refers to the same connection.
        return baseContext.bindService(intent, serviceConnection, i);
    }

    @Override
    public int checkCallingOrSelfPermission(String s) {
        // Permission results reflect the host application's identity, not the package name given
        // to the constructor.
        return baseContext.checkCallingOrSelfPermission(s);
    }

    @Override
    public int checkCallingOrSelfUriPermission(Uri uri, int i) {
        return baseContext.checkCallingOrSelfUriPermission(uri, i);
    }

    @Override
    public int checkCallingPermission(String s) {
        return baseContext.checkCallingPermission(s);
    }

    @Override
    public int checkCallingUriPermission(Uri uri, int i) {
        return baseContext.checkCallingUriPermission(uri, i);
    }

    @Override
    public int checkPermission(String s, int i, int i1) {
        // The check is about the given pid and uid, which are passed through unchanged.
        return baseContext.checkPermission(s, i, i1);
    }

    @Override
    public int checkSelfPermission(String s) {
        return baseContext.checkSelfPermission(s);
    }

    @Override
    public int checkUriPermission(Uri uri, int i, int i1, int i2) {
        return baseContext.checkUriPermission(uri, i, i1, i2);
    }

    @Override
    public void clearWallpaper() throws IOException {
        // Wallpaper calls act on the device wallpaper through the application context, the same as
        // calling them on the application.
        baseContext.clearWallpaper();
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        // The returned context is derived from the application, not wrapped, so its
        // getPackageManager is the real one.
        return baseContext.createConfigurationContext(overrideConfiguration);
    }

    @Override
    public Context createContextForSplit(String splitName) throws PackageManager.NameNotFoundException {
        // A split context is resolved against the host application's splits.
        return baseContext.createContextForSplit(splitName);
    }

    @Override
    public Context createDeviceProtectedStorageContext() {
        // Like the other create* methods, this hands back an unwrapped application-derived
        // context.
        return baseContext.createDeviceProtectedStorageContext();
    }

    @Override
    public Context createDisplayContext(Display display) {
        return baseContext.createDisplayContext(display);
    }

    @Override
    public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        // The created package context belongs to packageName from this call, not to the hook's
        // package name.
        return baseContext.createPackageContext(packageName, flags);
    }

    @Override
    public String[] databaseList() {
        // Database names listed and deleted here are those of the host application's private
        // storage.
        return baseContext.databaseList();
    }

    @Override
    public boolean deleteDatabase(String s) {
        return baseContext.deleteDatabase(s);
    }

    @Override
    public boolean deleteFile(String name) {
        // Files are removed from the host application's files directory.
        return baseContext.deleteFile(name);
    }

    @Override
    public boolean deleteSharedPreferences(String name) {
        // Deletes the host application's preference file of that name.
        return baseContext.deleteSharedPreferences(name);
    }

    @Override
    public void enforceCallingOrSelfPermission(String permission, String message) {
        // Throws SecurityException when the check fails, exactly as the application context would.
        baseContext.enforceCallingOrSelfPermission(permission, message);
    }

    @Override
    public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
        baseContext.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforceCallingPermission(String permission, String message) {
        baseContext.enforceCallingPermission(permission, message);
    }

    @Override
    public void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
        baseContext.enforceCallingUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforcePermission(String permission, int pid, int uid, String message) {
        baseContext.enforcePermission(permission, pid, uid, message);
    }

    @Override
    public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
        baseContext.enforceUriPermission(uri, pid, uid, modeFlags, message);
    }

    @Override
    public String[] fileList() {
        return baseContext.fileList();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        // Returns the host application's own ApplicationInfo; callers wanting other info have to
        // go through getPackageManager, the only method that differs.
        return baseContext.getApplicationInfo();
    }

    @Override
    public AssetManager getAssets() {
        // Assets and resources are the host application's, so nothing loaded through this context
        // comes from another package.
        return baseContext.getAssets();
    }

    @Override
    public File getCacheDir() {
        return baseContext.getCacheDir();
    }

    @Override
    public ClassLoader getClassLoader() {
        // Classes resolve through the host application's class loader.
        return baseContext.getClassLoader();
    }

    @Override
    public File getCodeCacheDir() {
        return baseContext.getCodeCacheDir();
    }

    @Override
    public ContentResolver getContentResolver() {
        // Content queries run with the host application's identity.
        return baseContext.getContentResolver();
    }

    @Override
    public File getDataDir() {
        // All directory getters here and below return the host application's storage locations.
        return baseContext.getDataDir();
    }

    @Override
    public File getDatabasePath(String name) {
        return baseContext.getDatabasePath(name);
    }

    @Override
    public File getDir(String name, int mode) {
        return baseContext.getDir(name, mode);
    }

    @Override
    public File getExternalCacheDir() {
        return baseContext.getExternalCacheDir();
    }

    @Override
    public File[] getExternalCacheDirs() {
        // Returns one entry per storage volume, as the application context does; entries can be
        // null when a volume is unavailable.
        return baseContext.getExternalCacheDirs();
    }

    @Override
    public File getExternalFilesDir(String type) {
        return baseContext.getExternalFilesDir(type);
    }

    @Override
    public File[] getExternalFilesDirs(String type) {
        return baseContext.getExternalFilesDirs(type);
    }

    @Override
    public File[] getExternalMediaDirs() {
        return baseContext.getExternalMediaDirs();
    }

    @Override
    public File getFileStreamPath(String name) {
        return baseContext.getFileStreamPath(name);
    }

    @Override
    public File getFilesDir() {
        return baseContext.getFilesDir();
    }

    @Override
    public Looper getMainLooper() {
        // The main looper is the process-wide one, the same for every context.
        return baseContext.getMainLooper();
    }

    @Override
    public File getNoBackupFilesDir() {
        return baseContext.getNoBackupFilesDir();
    }

    @Override
    public File getObbDir() {
        return baseContext.getObbDir();
    }

    @Override
    public File[] getObbDirs() {
        return baseContext.getObbDirs();
    }

    @Override
    public String getPackageCodePath() {
        // Code and resource paths point at the host application's installed files.
        return baseContext.getPackageCodePath();
    }

    @Override
    public PackageManager getPackageManager() {
        // The only method that answers with something other than the application's own object.
        return packageManagerHook;
    }

    @Override
    public String getPackageName() {
        // Host application's package name, even though the hook was built for another name.
        return baseContext.getPackageName();
    }

    @Override
    public String getPackageResourcePath() {
        return baseContext.getPackageResourcePath();
    }

    @Override
    public Resources getResources() {
        // Resources resolve against the host application's configuration.
        return baseContext.getResources();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Preferences with this name are shared with any code using the application context
        // directly.
        return baseContext.getSharedPreferences(name, mode);
    }

    @Override
    public Object getSystemService(String name) {
        // System services come from the application context, which suits long-lived use but not UI
        // services that need an Activity.
        return baseContext.getSystemService(name);
    }

    @Override
    public String getSystemServiceName(Class<?> serviceClass) {
        return baseContext.getSystemServiceName(serviceClass);
    }

    @Override
    public Resources.Theme getTheme() {
        // The theme object is the application's own, so changes made to it are visible outside
        // this wrapper.
        return baseContext.getTheme();
    }

    @Override
    public Drawable getWallpaper() {
        return baseContext.getWallpaper();
    }

    @Override
    public int getWallpaperDesiredMinimumHeight() {
        return baseContext.getWallpaperDesiredMinimumHeight();
    }

    @Override
    public int getWallpaperDesiredMinimumWidth() {
        return baseContext.getWallpaperDesiredMinimumWidth();
    }

    @Override
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        // Grants are issued by the host application.
        baseContext.grantUriPermission(toPackage, uri, modeFlags);
    }

    @Override
    public boolean isDeviceProtectedStorage() {
        // Reflects the storage area of the application context, which is credential protected
        // unless the application itself was switched.
        return baseContext.isDeviceProtectedStorage();
    }

    @Override
    public boolean moveDatabaseFrom(Context sourceContext, String name) {
        // Moves data into the host application's storage.
        return baseContext.moveDatabaseFrom(sourceContext, name);
    }

    @Override
    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        return baseContext.moveSharedPreferencesFrom(sourceContext, name);
    }

    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        // Opens files in the host application's files directory; a missing file throws
        // FileNotFoundException.
        return baseContext.openFileInput(name);
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        return baseContext.openFileOutput(name, mode);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Databases are created in the host application's database directory.
        return baseContext.openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public Drawable peekWallpaper() {
        return baseContext.peekWallpaper();
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Receivers are registered on the application context, so unregisterReceiver through this
        // object or through the application reaches the same registration.
        return baseContext.registerReceiver(receiver, filter);
    }

    @Override
    public void removeStickyBroadcast(Intent intent) {
        baseContext.removeStickyBroadcast(intent);
    }

    @Override
    public void removeStickyBroadcastAsUser(Intent intent, UserHandle user) {
        baseContext.removeStickyBroadcastAsUser(intent, user);
    }

    @Override
    public void revokeUriPermission(Uri uri, int modeFlags) {
        baseContext.revokeUriPermission(uri, modeFlags);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // Broadcasts are sent with the host application as sender.
        baseContext.sendBroadcast(intent);
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        baseContext.sendBroadcastAsUser(intent, user);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        // Ordered sends here and below pass the permission and result receiver through unchanged.
        baseContext.sendOrderedBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        baseContext.sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void sendStickyBroadcast(Intent intent) {
        // Sticky broadcasts need the matching permission on the host application, as they would
        // without the wrapper.
        baseContext.sendStickyBroadcast(intent);
    }

    @Override
    public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
        baseContext.sendStickyBroadcastAsUser(intent, user);
    }

    @Override
    public void sendStickyOrderedBroadcast(Intent intent, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        baseContext.sendStickyOrderedBroadcast(intent, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void sendStickyOrderedBroadcastAsUser(Intent intent, UserHandle user, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        baseContext.sendStickyOrderedBroadcastAsUser(intent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void setTheme(int resid) {
        // setTheme changes the shared application context's theme, not a private copy.
        baseContext.setTheme(resid);
    }

    @Override
    public void setWallpaper(Bitmap bitmap) throws IOException {
        baseContext.setWallpaper(bitmap);
    }

    @Override
    public void startActivities(Intent[] intents) {
        baseContext.startActivities(intents);
    }

    @Override
    public void startActivity(Intent intent) {
        // As with any application context, starting an activity without FLAG_ACTIVITY_NEW_TASK may
        // be rejected by the framework.
        baseContext.startActivity(intent);
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        // Starting a foreground service obliges the service to call startForeground soon, as with
        // the application context.
        return baseContext.startForegroundService(service);
    }

    @Override
    public boolean startInstrumentation(ComponentName className, String profileFile, Bundle arguments) {
        // Instrumentation starts with the host application as the caller.
        return baseContext.startInstrumentation(className, profileFile, arguments);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        baseContext.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public ComponentName startService(Intent service) {
        // Services started here can be stopped through this object or the application, since both
        // reach the same context.
        return baseContext.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        return baseContext.stopService(name);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // Must receive the connection passed to bindService above; an unknown connection throws
        // IllegalArgumentException.
        baseContext.unbindService(conn);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Unregistering a receiver never registered on the application throws
        // IllegalArgumentException.
        baseContext.unregisterReceiver(receiver);
    }

    @Override
    public int checkUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags) {
        // This overload checks with explicit read and write permissions as well as pid and uid.
        return baseContext.checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
    }

    @Override
    public void enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags, String message) {
        baseContext.enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // The error handler is passed through and used by the host application's database.
        return baseContext.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // flags carry exported or not-exported settings for the receiver, passed through
        // unchanged.
        return baseContext.registerReceiver(receiver, filter, flags);
    }

    @Override
    public void revokeUriPermission(String targetPackage, Uri uri, int modeFlags) {
        baseContext.revokeUriPermission(targetPackage, uri, modeFlags);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        baseContext.sendBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission) {
        baseContext.sendBroadcastAsUser(intent, user, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        baseContext.sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void setWallpaper(InputStream data) throws IOException {
        baseContext.setWallpaper(data);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        // options are handed to the framework untouched.
        baseContext.startActivities(intents, options);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        baseContext.startActivity(intent, options);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        baseContext.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        // The scheduler Handler decides the thread onReceive runs on; null means the main thread.
        return baseContext.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        return baseContext.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    @Override
    public Context getApplicationContext() {
        // Returning this keeps callers that move up to the application context inside the wrapper;
        // returning the real application would hand them the unhooked package manager.
        return this;
    }


    // Abstract in the android-all Context as well (hidden or newer API), forwarded like the rest.
    @Override
    public String getBasePackageName() {
        // Host application's base package name, unrelated to the hook's package name.
        return baseContext.getBasePackageName();
    }

    @Override
    public void reloadSharedPreferences() {
        // Reloads the host application's preference files.
        baseContext.reloadSharedPreferences();
    }

    @Override
    public SharedPreferences getSharedPreferences(File file, int mode) {
        // Opens preferences stored at an explicit file path.
        return baseContext.getSharedPreferences(file, mode);
    }

    @Override
    public File getSharedPreferencesPath(String name) {
        return baseContext.getSharedPreferencesPath(name);
    }

    @Override
    public File getPreloadsFileCache() {
        // Reports the host application's preloads cache directory.
        return baseContext.getPreloadsFileCache();
    }

    @Override
    public void sendBroadcastAsUserMultiplePermissions(Intent intent, UserHandle user, String[] receiverPermissions) {
        // Sends on behalf of the host application to receivers that hold all listed permissions.
        baseContext.sendBroadcastAsUserMultiplePermissions(intent, user, receiverPermissions);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission, int appOp) {
        // appOp is checked against receivers, the same as in the application context.
        baseContext.sendBroadcast(intent, receiverPermission, appOp);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, int appOp, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        baseContext.sendOrderedBroadcast(intent, receiverPermission, appOp, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, Bundle options) {
        baseContext.sendBroadcastAsUser(intent, user, receiverPermission, options);
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, int appOp) {
        baseContext.sendBroadcastAsUser(intent, user, receiverPermission, appOp);
    }

    @Override
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, int appOp, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        baseContext.sendOrderedBroadcastAsUser(intent, user, receiverPermission, appOp, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, int appOp, Bundle options, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        baseContext.sendOrderedBroadcastAsUser(intent, user, receiverPermission, appOp, options, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void sendStickyBroadcastAsUser(Intent intent, UserHandle user, Bundle options) {
        // options are forwarded along with the user handle.
        baseContext.sendStickyBroadcastAsUser(intent, user, options);
    }

    @Override
    public Intent registerReceiverAsUser(BroadcastReceiver receiver, UserHandle user, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        // Registration is made for the given user on the application context.
        return baseContext.registerReceiverAsUser(receiver, user, filter, broadcastPermission, scheduler);
    }

    @Override
    public Intent registerReceiverAsUser(BroadcastReceiver receiver, UserHandle user, IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        return baseContext.registerReceiverAsUser(receiver, user, filter, broadcastPermission, scheduler, flags);
    }

    @Override
    public ComponentName startForegroundServiceAsUser(Intent service, UserHandle user) {
        // User-targeted start requests run as the host application.
        return baseContext.startForegroundServiceAsUser(service, user);
    }

    @Override
    public ComponentName startServiceAsUser(Intent service, UserHandle user) {
        return baseContext.startServiceAsUser(service, user);
    }

    @Override
    public boolean stopServiceAsUser(Intent service, UserHandle user) {
        // Stops the service for the given user.
        return baseContext.stopServiceAsUser(service, user);
    }

    @Override
    public int checkPermission(String permission, int pid, int uid, IBinder callerToken) {
        // callerToken is passed on for the permission check.
        return baseContext.checkPermission(permission, pid, uid, callerToken);
    }

    @Override
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags, IBinder callerToken) {
        return baseContext.checkUriPermission(uri, pid, uid, modeFlags, callerToken);
    }

    @Override
    public Context createApplicationContext(ApplicationInfo application, int flags) throws PackageManager.NameNotFoundException {
        // Creates a context for the given ApplicationInfo from the application, not from this
        // wrapper.
        return baseContext.createApplicationContext(application, flags);
    }

    @Override
    public Context createCredentialProtectedStorageContext() {
        // Another unwrapped application-derived context.
        return baseContext.createCredentialProtectedStorageContext();
    }

    @Override
    public DisplayAdjustments getDisplayAdjustments(int displayId) {
        // Display data comes from the application context's display settings.
        return baseContext.getDisplayAdjustments(displayId);
    }

    @Override
    public int getDisplayId() {
        return baseContext.getDisplayId();
    }

    @Override
    public void updateDisplay(int displayId) {
        // Changes the display of the shared application context, not only of this wrapper.
        baseContext.updateDisplay(displayId);
    }

    @Override
    public boolean isCredentialProtectedStorage() {
        // Reports the application context's storage area, the counterpart of
        // isDeviceProtectedStorage.
        return baseContext.isCredentialProtectedStorage();
    }

    @Override
    public boolean canLoadUnsafeResources() {
        // The answer is the application context's.
        return baseContext.canLoadUnsafeResources();
    }
}
