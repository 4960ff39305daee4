/*
 * A PackageManager that hands every call to the application's own manager, with getApplicationInfo
 * as the single place where the answer is changed. The only state is two final fields set when the
 * object is built: the base manager and the Flutter package directory. The overridden methods
 * therefore never change as the object is used. Return values and NameNotFoundException from the
 * base reach the caller unchanged, and each argument, including flags and user ids, is passed
 * through as given. Only getApplicationInfo wraps its result, so an ApplicationInfo reached
 * through any other method, such as inside a PackageInfo or a list, carries none of the Flutter
 * keys.
 */
package com.obletec.core.flutter.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.InstantAppInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.IntentFilterVerificationInfo;
import android.content.pm.KeySet;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VerifierDeviceIdentity;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.UserHandle;
import android.os.storage.VolumeInfo;

import app.util.AppHolder;

import java.util.List;

/**
 * The application's PackageManager, except that getApplicationInfo answers a
 * FlutterApplicationInfoHooker for the Flutter package directory. Every other call is forwarded.
 */
public class PackageManagerHook extends PackageManager {

    /**
     * Read when the hook is constructed, so AppHolder must already hold the application by then.
     * Every forwarded call goes to this one manager.
     */
    private final PackageManager base = AppHolder.getApplication().getPackageManager();

    /**
     * The directory of the Flutter package, handed to FlutterApplicationInfoHooker.
     */
    private final String packageName;

    public PackageManagerHook(String packageName) {
        // Kept only to build FlutterApplicationInfoHooker answers. No other method reads it.
        this.packageName = packageName;
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        // The applicationInfo inside the returned PackageInfo comes from the base and carries no
        // Flutter keys.
        return base.getPackageInfo(packageName, flags);
    }

    @Override
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        return base.getPackageInfo(versionedPackage, flags);
    }

    @Override
    public PackageInfo getPackageInfoAsUser(String packageName, int flags, int userId) throws NameNotFoundException {
        // The user id goes to the base unchanged. This class applies no user of its own.
        return base.getPackageInfoAsUser(packageName, flags, userId);
    }

    @Override
    public String[] currentToCanonicalPackageNames(String[] packageNames) {
        // Name translation between current and canonical package names is left wholly to the base.
        return base.currentToCanonicalPackageNames(packageNames);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] packageNames) {
        return base.canonicalToCurrentPackageNames(packageNames);
    }

    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        // The base may answer null for a package with no launcher entry, and that null is returned
        // as is. The same holds for the leanback and car variants.
        return base.getLaunchIntentForPackage(packageName);
    }

    @Override
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return base.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    public Intent getCarLaunchIntentForPackage(String packageName) {
        return base.getCarLaunchIntentForPackage(packageName);
    }

    @Override
    public int[] getPackageGids(String packageName) throws NameNotFoundException {
        // For the gid and uid lookups, the base's NameNotFoundException for an unknown package
        // reaches the caller.
        return base.getPackageGids(packageName);
    }

    @Override
    public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException {
        return base.getPackageGids(packageName, flags);
    }

    @Override
    public int getPackageUid(String packageName, int flags) throws NameNotFoundException {
        return base.getPackageUid(packageName, flags);
    }

    @Override
    public int getPackageUidAsUser(String packageName, int userId) throws NameNotFoundException {
        return base.getPackageUidAsUser(packageName, userId);
    }

    @Override
    public int getPackageUidAsUser(String packageName, int flags, int userId) throws NameNotFoundException {
        return base.getPackageUidAsUser(packageName, flags, userId);
    }

    @Override
    public PermissionInfo getPermissionInfo(String permName, int flags) throws NameNotFoundException {
        // Permission and permission-group queries are answered from the system's view through the
        // base.
        return base.getPermissionInfo(permName, flags);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String permissionGroup, int flags) throws NameNotFoundException {
        return base.queryPermissionsByGroup(permissionGroup, flags);
    }

    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return base.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return base.isWirelessConsentModeEnabled();
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String groupName, int flags) throws NameNotFoundException {
        return base.getPermissionGroupInfo(groupName, flags);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return base.getAllPermissionGroups(flags);
    }

    /**
     * The Flutter loader reads its meta-data here: the answer is the application's info with the
     * Flutter keys for the package directory added.
     */
    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException {
        // The parameter hides the field, hence this.packageName. The queried name goes to the
        // base, and the field gives the directory for the wrapper. Whatever package is asked
        // about, its answer is wrapped. If the base throws, no wrapper is built.
        return new FlutterApplicationInfoHooker(base.getApplicationInfo(packageName, flags), this.packageName);
    }

    @Override
    public ApplicationInfo getApplicationInfoAsUser(String packageName, int flags, int userId) throws NameNotFoundException {
        // Unlike getApplicationInfo, this per-user variant returns the base's info without the
        // Flutter keys.
        return base.getApplicationInfoAsUser(packageName, flags, userId);
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName component, int flags) throws NameNotFoundException {
        // Component info for activities, receivers, services and providers comes straight from the
        // base.
        return base.getActivityInfo(component, flags);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName component, int flags) throws NameNotFoundException {
        return base.getReceiverInfo(component, flags);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName component, int flags) throws NameNotFoundException {
        return base.getServiceInfo(component, flags);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName component, int flags) throws NameNotFoundException {
        return base.getProviderInfo(component, flags);
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        // Package lists are the base's own objects. Nothing in them is replaced or filtered.
        return base.getInstalledPackages(flags);
    }

    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return base.getPackagesHoldingPermissions(permissions, flags);
    }

    @Override
    public List<PackageInfo> getInstalledPackagesAsUser(int flags, int userId) {
        return base.getInstalledPackagesAsUser(flags, userId);
    }

    @Override
    public int checkPermission(String permName, String packageName) {
        // Permission checks are decided by the base for the given package, not for the hook.
        return base.checkPermission(permName, packageName);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(String permName, String packageName) {
        return base.isPermissionRevokedByPolicy(permName, packageName);
    }

    @Override
    public boolean addPermission(PermissionInfo info) {
        // Changes to dynamic permissions go to the base, and its boolean result is returned as is.
        return base.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo info) {
        return base.addPermissionAsync(info);
    }

    @Override
    public void removePermission(String permName) {
        base.removePermission(permName);
    }

    @Override
    public void grantRuntimePermission(String packageName, String permName, UserHandle user) {
        // Runtime grants, revokes and flag updates are all applied through the base for the given
        // user.
        base.grantRuntimePermission(packageName, permName, user);
    }

    @Override
    public void revokeRuntimePermission(String packageName, String permName, UserHandle user) {
        base.revokeRuntimePermission(packageName, permName, user);
    }

    @Override
    public int getPermissionFlags(String permName, String packageName, UserHandle user) {
        return base.getPermissionFlags(permName, packageName, user);
    }

    @Override
    public void updatePermissionFlags(String permName, String packageName, int flagMask, int flagValues, UserHandle user) {
        base.updatePermissionFlags(permName, packageName, flagMask, flagValues, user);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permName) {
        return base.shouldShowRequestPermissionRationale(permName);
    }

    @Override
    public int checkSignatures(String packageName1, String packageName2) {
        // Signature comparison, by package name or by uid, is done entirely by the base.
        return base.checkSignatures(packageName1, packageName2);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return base.checkSignatures(uid1, uid2);
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        // Uid-to-name lookups return whatever the base returns, including null for an unknown uid.
        return base.getPackagesForUid(uid);
    }

    @Override
    public String getNameForUid(int uid) {
        return base.getNameForUid(uid);
    }

    @Override
    public String[] getNamesForUids(int[] uids) {
        return base.getNamesForUids(uids);
    }

    @Override
    public int getUidForSharedUser(String sharedUserName) throws NameNotFoundException {
        return base.getUidForSharedUser(sharedUserName);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        // The ApplicationInfo entries here are the base's, not FlutterApplicationInfoHooker
        // wrappers, even for the Flutter package.
        return base.getInstalledApplications(flags);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplicationsAsUser(int flags, int userId) {
        return base.getInstalledApplicationsAsUser(flags, userId);
    }

    @Override
    public List<InstantAppInfo> getInstantApps() {
        // Instant-app queries and state, including the cookie calls below, belong to the base
        // manager.
        return base.getInstantApps();
    }

    @Override
    public Drawable getInstantAppIcon(String packageName) {
        return base.getInstantAppIcon(packageName);
    }

    @Override
    public boolean isInstantApp() {
        return base.isInstantApp();
    }

    @Override
    public boolean isInstantApp(String packageName) {
        return base.isInstantApp(packageName);
    }

    @Override
    public int getInstantAppCookieMaxBytes() {
        return base.getInstantAppCookieMaxBytes();
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        return base.getInstantAppCookieMaxSize();
    }

    @Override
    public byte[] getInstantAppCookie() {
        return base.getInstantAppCookie();
    }

    @Override
    public void clearInstantAppCookie() {
        base.clearInstantAppCookie();
    }

    @Override
    public void updateInstantAppCookie(byte[] cookie) {
        // The cookie bytes go to the base unchanged. Its limits come from
        // getInstantAppCookieMaxBytes, which the base also answers.
        base.updateInstantAppCookie(cookie);
    }

    @Override
    public boolean setInstantAppCookie(byte[] cookie) {
        return base.setInstantAppCookie(cookie);
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        // Shared-library queries are answered by the base.
        return base.getSystemSharedLibraryNames();
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        return base.getSharedLibraries(flags);
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibrariesAsUser(int flags, int userId) {
        return base.getSharedLibrariesAsUser(flags, userId);
    }

    @Override
    public String getServicesSystemSharedLibraryPackageName() {
        return base.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public String getSharedSystemSharedLibraryPackageName() {
        return base.getSharedSystemSharedLibraryPackageName();
    }

    @Override
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        // sequenceNumber goes to the base, which decides what counts as changed since then.
        return base.getChangedPackages(sequenceNumber);
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return base.getSystemAvailableFeatures();
    }

    @Override
    public boolean hasSystemFeature(String featureName) {
        // Feature checks report the device's features as the base sees them.
        return base.hasSystemFeature(featureName);
    }

    @Override
    public boolean hasSystemFeature(String featureName, int version) {
        return base.hasSystemFeature(featureName, version);
    }

    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        // Intent resolution is left to the base, with the caller's flags and user unchanged.
        return base.resolveActivity(intent, flags);
    }

    @Override
    public ResolveInfo resolveActivityAsUser(Intent intent, int flags, int userId) {
        return base.resolveActivityAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return base.queryIntentActivities(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivitiesAsUser(Intent intent, int flags, int userId) {
        return base.queryIntentActivitiesAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, Intent intent, int flags) {
        return base.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        return base.queryBroadcastReceivers(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceiversAsUser(Intent intent, int flags, int userId) {
        return base.queryBroadcastReceiversAsUser(intent, flags, userId);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        return base.resolveService(intent, flags);
    }

    @Override
    public ResolveInfo resolveServiceAsUser(Intent intent, int flags, int userId) {
        return base.resolveServiceAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        return base.queryIntentServices(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentServicesAsUser(Intent intent, int flags, int userId) {
        return base.queryIntentServicesAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProvidersAsUser(Intent intent, int flags, int userId) {
        return base.queryIntentContentProvidersAsUser(intent, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        return base.queryIntentContentProviders(intent, flags);
    }

    @Override
    public ProviderInfo resolveContentProvider(String authority, int flags) {
        // Provider lookups by authority or by process go through the base.
        return base.resolveContentProvider(authority, flags);
    }

    @Override
    public ProviderInfo resolveContentProviderAsUser(String providerName, int flags, int userId) {
        return base.resolveContentProviderAsUser(providerName, flags, userId);
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        return base.queryContentProviders(processName, uid, flags);
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName className, int flags) throws NameNotFoundException {
        // Instrumentation info and queries come from the base.
        return base.getInstrumentationInfo(className, flags);
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        return base.queryInstrumentation(targetPackage, flags);
    }

    @Override
    public Drawable getDrawable(String packageName, int resid, ApplicationInfo appInfo) {
        // An appInfo the caller got from getApplicationInfo is a FlutterApplicationInfoHooker, and
        // it is handed to the base as given. The same holds for every method below that takes an
        // ApplicationInfo.
        return base.getDrawable(packageName, resid, appInfo);
    }

    @Override
    public Drawable getActivityIcon(ComponentName activityName) throws NameNotFoundException {
        // Activity and application icons, banners and logos are loaded by the base.
        return base.getActivityIcon(activityName);
    }

    @Override
    public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
        return base.getActivityIcon(intent);
    }

    @Override
    public Drawable getActivityBanner(ComponentName activityName) throws NameNotFoundException {
        return base.getActivityBanner(activityName);
    }

    @Override
    public Drawable getActivityBanner(Intent intent) throws NameNotFoundException {
        return base.getActivityBanner(intent);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return base.getDefaultActivityIcon();
    }

    @Override
    public Drawable getApplicationIcon(ApplicationInfo info) {
        return base.getApplicationIcon(info);
    }

    @Override
    public Drawable getApplicationIcon(String packageName) throws NameNotFoundException {
        return base.getApplicationIcon(packageName);
    }

    @Override
    public Drawable getApplicationBanner(ApplicationInfo info) {
        return base.getApplicationBanner(info);
    }

    @Override
    public Drawable getApplicationBanner(String packageName) throws NameNotFoundException {
        return base.getApplicationBanner(packageName);
    }

    @Override
    public Drawable getActivityLogo(ComponentName activityName) throws NameNotFoundException {
        return base.getActivityLogo(activityName);
    }

    @Override
    public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
        return base.getActivityLogo(intent);
    }

    @Override
    public Drawable getApplicationLogo(ApplicationInfo info) {
        return base.getApplicationLogo(info);
    }

    @Override
    public Drawable getApplicationLogo(String packageName) throws NameNotFoundException {
        return base.getApplicationLogo(packageName);
    }

    @Override
    public Drawable getUserBadgedIcon(Drawable drawable, UserHandle user) {
        // User badges for icons and labels are drawn by the base.
        return base.getUserBadgedIcon(drawable, user);
    }

    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle user, Rect badgeLocation, int badgeDensity) {
        return base.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    @Override
    public Drawable getUserBadgeForDensity(UserHandle user, int density) {
        return base.getUserBadgeForDensity(user, density);
    }

    @Override
    public Drawable getUserBadgeForDensityNoBackground(UserHandle user, int density) {
        return base.getUserBadgeForDensityNoBackground(user, density);
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence label, UserHandle user) {
        return base.getUserBadgedLabel(label, user);
    }

    @Override
    public CharSequence getText(String packageName, int resid, ApplicationInfo appInfo) {
        // Text and XML lookups pass the caller's ApplicationInfo through unchanged.
        return base.getText(packageName, resid, appInfo);
    }

    @Override
    public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo appInfo) {
        return base.getXml(packageName, resid, appInfo);
    }

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo info) {
        // The label is read by the base from whichever ApplicationInfo the caller passes, wrapper
        // or not.
        return base.getApplicationLabel(info);
    }

    @Override
    public Resources getResourcesForActivity(ComponentName activityName) throws NameNotFoundException {
        return base.getResourcesForActivity(activityName);
    }

    @Override
    public Resources getResourcesForApplication(ApplicationInfo app) throws NameNotFoundException {
        // Resources are built by the base from the ApplicationInfo passed in. The hook does not
        // redirect them to the Flutter directory.
        return base.getResourcesForApplication(app);
    }

    @Override
    public Resources getResourcesForApplication(String packageName) throws NameNotFoundException {
        return base.getResourcesForApplication(packageName);
    }

    @Override
    public Resources getResourcesForApplicationAsUser(String packageName, int userId) throws NameNotFoundException {
        return base.getResourcesForApplicationAsUser(packageName, userId);
    }

    @Override
    public int installExistingPackage(String packageName) throws NameNotFoundException {
        // Installing existing packages is done by the base, and its NameNotFoundException
        // propagates.
        return base.installExistingPackage(packageName);
    }

    @Override
    public int installExistingPackage(String packageName, int installReason) throws NameNotFoundException {
        return base.installExistingPackage(packageName, installReason);
    }

    @Override
    public int installExistingPackageAsUser(String packageName, int userId) throws NameNotFoundException {
        return base.installExistingPackageAsUser(packageName, userId);
    }

    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        // Verification answers and timeouts for pending installs are handed to the base.
        base.verifyPendingInstall(id, verificationCode);
    }

    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        base.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    @Override
    public void verifyIntentFilter(int verificationId, int verificationCode, List<String> failedDomains) {
        // Intent-filter verification and its status per user are handled by the base.
        base.verifyIntentFilter(verificationId, verificationCode, failedDomains);
    }

    @Override
    public int getIntentVerificationStatusAsUser(String packageName, int userId) {
        return base.getIntentVerificationStatusAsUser(packageName, userId);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(String packageName, int status, int userId) {
        return base.updateIntentVerificationStatusAsUser(packageName, status, userId);
    }

    @Override
    public List<IntentFilterVerificationInfo> getIntentFilterVerifications(String packageName) {
        return base.getIntentFilterVerifications(packageName);
    }

    @Override
    public List<IntentFilter> getAllIntentFilters(String packageName) {
        return base.getAllIntentFilters(packageName);
    }

    @Override
    public String getDefaultBrowserPackageNameAsUser(int userId) {
        // The default-browser setting is read and written through the base.
        return base.getDefaultBrowserPackageNameAsUser(userId);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(String packageName, int userId) {
        return base.setDefaultBrowserPackageNameAsUser(packageName, userId);
    }

    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        // The installer record and the update flag are set through the base.
        base.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    public void setUpdateAvailable(String packageName, boolean updateAvailable) {
        base.setUpdateAvailable(packageName, updateAvailable);
    }

    @Override
    public void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {
        // Deletion is done by the base, and the observer is called back by it.
        base.deletePackage(packageName, observer, flags);
    }

    @Override
    public void deletePackageAsUser(String packageName, IPackageDeleteObserver observer, int flags, int userId) {
        base.deletePackageAsUser(packageName, observer, flags, userId);
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        return base.getInstallerPackageName(packageName);
    }

    @Override
    public void clearApplicationUserData(String packageName, IPackageDataObserver observer) {
        // Clearing data and cache goes through the base, and the observer is given to it
        // unchanged.
        base.clearApplicationUserData(packageName, observer);
    }

    @Override
    public void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
        base.deleteApplicationCacheFiles(packageName, observer);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(String packageName, int userId, IPackageDataObserver observer) {
        base.deleteApplicationCacheFilesAsUser(packageName, userId, observer);
    }

    @Override
    public void freeStorageAndNotify(String volumeUuid, long freeStorageSize, IPackageDataObserver observer) {
        // Freeing storage is requested from the base for the given volume.
        base.freeStorageAndNotify(volumeUuid, freeStorageSize, observer);
    }

    @Override
    public void freeStorage(String volumeUuid, long freeStorageSize, IntentSender pi) {
        base.freeStorage(volumeUuid, freeStorageSize, pi);
    }

    @Override
    public void getPackageSizeInfoAsUser(String packageName, int userId, IPackageStatsObserver observer) {
        // Size info is delivered by the base to the observer.
        base.getPackageSizeInfoAsUser(packageName, userId, observer);
    }

    @Override
    public void addPackageToPreferred(String packageName) {
        // Preferred packages and activities are read and changed through the base.
        base.addPackageToPreferred(packageName);
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
        base.removePackageFromPreferred(packageName);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        return base.getPreferredPackages(flags);
    }

    @Override
    public void addPreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        base.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    public void replacePreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        base.replacePreferredActivity(filter, match, set, activity);
    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {
        base.clearPackagePreferredActivities(packageName);
    }

    @Override
    public int getPreferredActivities(List<IntentFilter> outFilters, List<ComponentName> outActivities, String packageName) {
        // The base fills the caller's out lists, and its count is returned.
        return base.getPreferredActivities(outFilters, outActivities, packageName);
    }

    @Override
    public ComponentName getHomeActivities(List<ResolveInfo> outActivities) {
        // The base fills outActivities and returns the current home activity.
        return base.getHomeActivities(outActivities);
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        // Enabled states of components and applications are set and read through the base.
        base.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return base.getComponentEnabledSetting(componentName);
    }

    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
        base.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return base.getApplicationEnabledSetting(packageName);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int userId) {
        base.flushPackageRestrictionsAsUser(userId);
    }

    @Override
    public boolean setApplicationHiddenSettingAsUser(String packageName, boolean hidden, UserHandle userHandle) {
        // Hidden settings are handled per user by the base.
        return base.setApplicationHiddenSettingAsUser(packageName, hidden, userHandle);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(String packageName, UserHandle userHandle) {
        return base.getApplicationHiddenSettingAsUser(packageName, userHandle);
    }

    @Override
    public boolean isSafeMode() {
        // Safe mode is reported by the base.
        return base.isSafeMode();
    }

    @Override
    public void addOnPermissionsChangeListener(OnPermissionsChangedListener listener) {
        // The listener is registered with the base, so removing it requires the same listener
        // object to be passed back through this hook or the base.
        base.addOnPermissionsChangeListener(listener);
    }

    @Override
    public void removeOnPermissionsChangeListener(OnPermissionsChangedListener listener) {
        base.removeOnPermissionsChangeListener(listener);
    }

    @Override
    public KeySet getKeySetByAlias(String packageName, String alias) {
        // Key-set lookups and signing checks are done by the base.
        return base.getKeySetByAlias(packageName, alias);
    }

    @Override
    public KeySet getSigningKeySet(String packageName) {
        return base.getSigningKeySet(packageName);
    }

    @Override
    public boolean isSignedBy(String packageName, KeySet ks) {
        return base.isSignedBy(packageName, ks);
    }

    @Override
    public boolean isSignedByExactly(String packageName, KeySet ks) {
        return base.isSignedByExactly(packageName, ks);
    }

    @Override
    public boolean isPackageSuspendedForUser(String packageName, int userId) {
        // Suspension is checked by the base for the given user.
        return base.isPackageSuspendedForUser(packageName, userId);
    }

    @Override
    public void setApplicationCategoryHint(String packageName, int categoryHint) {
        // The category hint is recorded by the base.
        base.setApplicationCategoryHint(packageName, categoryHint);
    }

    @Override
    public int getMoveStatus(int moveId) {
        // Package moves, their status and their callbacks are handled by the base. The callbacks
        // run on the handler passed to it.
        return base.getMoveStatus(moveId);
    }

    @Override
    public void registerMoveCallback(MoveCallback callback, Handler handler) {
        base.registerMoveCallback(callback, handler);
    }

    @Override
    public void unregisterMoveCallback(MoveCallback callback) {
        base.unregisterMoveCallback(callback);
    }

    @Override
    public int movePackage(String packageName, VolumeInfo vol) {
        // Volume queries and moves of packages or primary storage are handled by the base.
        return base.movePackage(packageName, vol);
    }

    @Override
    public VolumeInfo getPackageCurrentVolume(ApplicationInfo app) {
        return base.getPackageCurrentVolume(app);
    }

    @Override
    public List<VolumeInfo> getPackageCandidateVolumes(ApplicationInfo app) {
        return base.getPackageCandidateVolumes(app);
    }

    @Override
    public int movePrimaryStorage(VolumeInfo vol) {
        return base.movePrimaryStorage(vol);
    }

    @Override
    public VolumeInfo getPrimaryStorageCurrentVolume() {
        return base.getPrimaryStorageCurrentVolume();
    }

    @Override
    public List<VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return base.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public VerifierDeviceIdentity getVerifierDeviceIdentity() {
        // The verifier identity comes from the base.
        return base.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isUpgrade() {
        // Upgrade state is reported by the base.
        return base.isUpgrade();
    }

    @Override
    public PackageInstaller getPackageInstaller() {
        // Sessions opened through the returned installer belong to the base manager.
        return base.getPackageInstaller();
    }

    @Override
    public void addCrossProfileIntentFilter(IntentFilter filter, int sourceUserId, int targetUserId, int flags) {
        // Cross-profile filters are added and cleared through the base.
        base.addCrossProfileIntentFilter(filter, sourceUserId, targetUserId, flags);
    }

    @Override
    public void clearCrossProfileIntentFilters(int sourceUserId) {
        base.clearCrossProfileIntentFilters(sourceUserId);
    }

    @Override
    public Drawable loadItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo) {
        // Item icons are loaded by the base, with appInfo passed through unchanged.
        return base.loadItemIcon(itemInfo, appInfo);
    }

    @Override
    public Drawable loadUnbadgedItemIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo) {
        return base.loadUnbadgedItemIcon(itemInfo, appInfo);
    }

    @Override
    public boolean isPackageAvailable(String packageName) {
        // Package availability and install reason are answered by the base.
        return base.isPackageAvailable(packageName);
    }

    @Override
    public int getInstallReason(String packageName, UserHandle user) {
        return base.getInstallReason(packageName, user);
    }

    @Override
    public boolean canRequestPackageInstalls() {
        // Whether the app may request installs is decided by the base.
        return base.canRequestPackageInstalls();
    }

    @Override
    public ComponentName getInstantAppResolverSettingsComponent() {
        // The instant-app components and Android id come from the base.
        return base.getInstantAppResolverSettingsComponent();
    }

    @Override
    public ComponentName getInstantAppInstallerComponent() {
        return base.getInstantAppInstallerComponent();
    }

    @Override
    public String getInstantAppAndroidId(String packageName, UserHandle user) {
        return base.getInstantAppAndroidId(packageName, user);
    }

    @Override
    public void registerDexModule(String dexModulePath, DexModuleRegisterCallback callback) {
        // The dex module is registered by the base, which also calls the callback.
        base.registerDexModule(dexModulePath, callback);
    }
}
