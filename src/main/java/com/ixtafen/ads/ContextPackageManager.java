/*
 * Wraps one PackageManager and forwards each overridden call to it with the same arguments, in the
 * same order, returning its result unchanged. The single field is set once in the constructor and
 * read by every method, so the wrapper keeps no state of its own and adds no caching, checks or
 * translation. A subclass can override one method and either call super to keep the forwarded
 * behaviour or return its own value, while every other method still reaches the wrapped instance.
 * NameNotFoundException and any runtime exception thrown by the delegate reach the caller
 * untouched.
 */
package com.ixtafen.ads;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.*;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.UserHandle;
import android.os.storage.VolumeInfo;
import java.util.List;

/**
 * A PackageManager that hands every call to another one; subclasses override the calls they change.
 */
public class ContextPackageManager extends PackageManager {
    /**
     * Receives every forwarded call. It is final, so one wrapper targets the same PackageManager
     * for its whole life, and nothing here replaces or releases it.
     */
    private final PackageManager pm;

    /**
     * Stores the delegate as given, with no null check. A null argument is accepted here, and the
     * first forwarded call then throws NullPointerException, so callers must pass a live instance.
     */
    public ContextPackageManager(PackageManager pm) {
        this.pm = pm;
    }

    /**
     * The int is the PackageManager flags bitmask and is passed on as is, so the GET_ flags the
     * caller sets decide which PackageInfo fields the delegate fills. An unknown name surfaces as
     * the delegate's NameNotFoundException.
     */
    @Override
    public PackageInfo getPackageInfo(String a0, int a1) throws NameNotFoundException {
        return pm.getPackageInfo(a0, a1);
    }

    /**
     * Overload keyed by a VersionedPackage instead of a name. Java picks the overload at compile
     * time, so a subclass that changes package lookups must override both this and the name form
     * to cover every path.
     */
    @Override
    public PackageInfo getPackageInfo(VersionedPackage a0, int a1) throws NameNotFoundException {
        return pm.getPackageInfo(a0, a1);
    }

    /**
     * User-scoped variant: the first int is the flags and the second the user id, kept in the
     * delegate's order. Both are ints, so swapping them would still compile but would query with
     * the wrong values.
     */
    @Override
    public PackageInfo getPackageInfoAsUser(String a0, int a1, int a2) throws NameNotFoundException {
        return pm.getPackageInfoAsUser(a0, a1, a2);
    }

    /**
     * The array reaches the delegate as the same reference, not a copy, and the array returned is
     * the delegate's own object, so no defensive copying happens in either direction.
     */
    @Override
    public String[] currentToCanonicalPackageNames(String[] a0) {
        return pm.currentToCanonicalPackageNames(a0);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] a0) {
        return pm.canonicalToCurrentPackageNames(a0);
    }

    /**
     * The plain, leanback and car launch-intent lookups each return whatever Intent the delegate
     * builds, including null when it has none to give; no default intent is substituted here.
     */
    @Override
    public Intent getLaunchIntentForPackage(String a0) {
        return pm.getLaunchIntentForPackage(a0);
    }

    @Override
    public Intent getLeanbackLaunchIntentForPackage(String a0) {
        return pm.getLeanbackLaunchIntentForPackage(a0);
    }

    @Override
    public Intent getCarLaunchIntentForPackage(String a0) {
        return pm.getCarLaunchIntentForPackage(a0);
    }

    /**
     * Both gid overloads forward to their exact counterpart, and the second one adds only the
     * flags int. An unknown package raises the delegate's NameNotFoundException.
     */
    @Override
    public int[] getPackageGids(String a0) throws NameNotFoundException {
        return pm.getPackageGids(a0);
    }

    @Override
    public int[] getPackageGids(String a0, int a1) throws NameNotFoundException {
        return pm.getPackageGids(a0, a1);
    }

    @Override
    public int getPackageUid(String a0, int a1) throws NameNotFoundException {
        return pm.getPackageUid(a0, a1);
    }

    /**
     * There are two AsUser overloads. With two ints, the second int is the user id; with three,
     * the second is flags and the third the user id. Each forwards to the matching delegate
     * overload, so their argument counts must stay aligned.
     */
    @Override
    public int getPackageUidAsUser(String a0, int a1) throws NameNotFoundException {
        return pm.getPackageUidAsUser(a0, a1);
    }

    @Override
    public int getPackageUidAsUser(String a0, int a1, int a2) throws NameNotFoundException {
        return pm.getPackageUidAsUser(a0, a1, a2);
    }

    /**
     * Permission and permission-group metadata lookups. The results, and the NameNotFoundException
     * for unknown names, come straight from the delegate.
     */
    @Override
    public PermissionInfo getPermissionInfo(String a0, int a1) throws NameNotFoundException {
        return pm.getPermissionInfo(a0, a1);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String a0, int a1) throws NameNotFoundException {
        return pm.queryPermissionsByGroup(a0, a1);
    }

    /**
     * Zero-argument device queries like this one carry no input, so the wrapper returns exactly
     * the delegate's boolean.
     */
    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return pm.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return pm.isWirelessConsentModeEnabled();
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String a0, int a1) throws NameNotFoundException {
        return pm.getPermissionGroupInfo(a0, a1);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int a0) {
        return pm.getAllPermissionGroups(a0);
    }

    /**
     * Forwards the flags unchanged, so an ApplicationInfo gains optional fields such as metaData
     * only when the caller's flags ask the delegate for them.
     */
    @Override
    public ApplicationInfo getApplicationInfo(String a0, int a1) throws NameNotFoundException {
        return pm.getApplicationInfo(a0, a1);
    }

    @Override
    public ApplicationInfo getApplicationInfoAsUser(String a0, int a1, int a2) throws NameNotFoundException {
        return pm.getApplicationInfoAsUser(a0, a1, a2);
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName a0, int a1) throws NameNotFoundException {
        return pm.getActivityInfo(a0, a1);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName a0, int a1) throws NameNotFoundException {
        return pm.getReceiverInfo(a0, a1);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName a0, int a1) throws NameNotFoundException {
        return pm.getServiceInfo(a0, a1);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName a0, int a1) throws NameNotFoundException {
        return pm.getProviderInfo(a0, a1);
    }

    /**
     * Returns the delegate's list object itself; this class neither copies nor filters what comes
     * back.
     */
    @Override
    public List<PackageInfo> getInstalledPackages(int a0) {
        return pm.getInstalledPackages(a0);
    }

    @Override
    public List<PackageInfo> getPackagesHoldingPermissions(String[] a0, int a1) {
        return pm.getPackagesHoldingPermissions(a0, a1);
    }

    /**
     * The first int is the flags and the second the user id, the same order used by the other
     * AsUser list queries in this class.
     */
    @Override
    public List<PackageInfo> getInstalledPackagesAsUser(int a0, int a1) {
        return pm.getInstalledPackagesAsUser(a0, a1);
    }

    /**
     * The permission name comes first and the package name second, matching
     * PackageManager.checkPermission. The int result is the delegate's PERMISSION_GRANTED or
     * PERMISSION_DENIED.
     */
    @Override
    public int checkPermission(String a0, String a1) {
        return pm.checkPermission(a0, a1);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(String a0, String a1) {
        return pm.isPermissionRevokedByPolicy(a0, a1);
    }

    /**
     * The synchronous and async add forms are separate methods that forward independently, so
     * overriding one leaves the other unchanged.
     */
    @Override
    public boolean addPermission(PermissionInfo a0) {
        return pm.addPermission(a0);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo a0) {
        return pm.addPermissionAsync(a0);
    }

    @Override
    public void removePermission(String a0) {
        pm.removePermission(a0);
    }

    /**
     * Runtime grant and revoke take the permission's package, the permission name and a
     * UserHandle, all passed through in that order without validation.
     */
    @Override
    public void grantRuntimePermission(String a0, String a1, UserHandle a2) {
        pm.grantRuntimePermission(a0, a1, a2);
    }

    @Override
    public void revokeRuntimePermission(String a0, String a1, UserHandle a2) {
        pm.revokeRuntimePermission(a0, a1, a2);
    }

    @Override
    public int getPermissionFlags(String a0, String a1, UserHandle a2) {
        return pm.getPermissionFlags(a0, a1, a2);
    }

    /**
     * The five arguments pass in order: permission, package, the mask of flag bits to change,
     * their new values, and the user. The two ints keep distinct roles, mask before values.
     */
    @Override
    public void updatePermissionFlags(String a0, String a1, int a2, int a3, UserHandle a4) {
        pm.updatePermissionFlags(a0, a1, a2, a3, a4);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String a0) {
        return pm.shouldShowRequestPermissionRationale(a0);
    }

    /**
     * Overloaded on argument type: two Strings compare packages by name, two ints compare by uid.
     * Both must be overridden to intercept every signature comparison.
     */
    @Override
    public int checkSignatures(String a0, String a1) {
        return pm.checkSignatures(a0, a1);
    }

    @Override
    public int checkSignatures(int a0, int a1) {
        return pm.checkSignatures(a0, a1);
    }

    /**
     * Returns the delegate's array or null unchanged; no empty array is substituted for a uid that
     * has no packages.
     */
    @Override
    public String[] getPackagesForUid(int a0) {
        return pm.getPackagesForUid(a0);
    }

    @Override
    public String getNameForUid(int a0) {
        return pm.getNameForUid(a0);
    }

    @Override
    public String[] getNamesForUids(int[] a0) {
        return pm.getNamesForUids(a0);
    }

    @Override
    public int getUidForSharedUser(String a0) throws NameNotFoundException {
        return pm.getUidForSharedUser(a0);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int a0) {
        return pm.getInstalledApplications(a0);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplicationsAsUser(int a0, int a1) {
        return pm.getInstalledApplicationsAsUser(a0, a1);
    }

    /**
     * Instant-app queries forward without any check of whether the current app is itself an
     * instant app; that decision stays with the delegate.
     */
    @Override
    public List<InstantAppInfo> getInstantApps() {
        return pm.getInstantApps();
    }

    @Override
    public Drawable getInstantAppIcon(String a0) {
        return pm.getInstantAppIcon(a0);
    }

    @Override
    public boolean isInstantApp() {
        return pm.isInstantApp();
    }

    @Override
    public boolean isInstantApp(String a0) {
        return pm.isInstantApp(a0);
    }

    /**
     * The size limit exists as two separate methods, getInstantAppCookieMaxBytes and
     * getInstantAppCookieMaxSize. Each is forwarded on its own, so a subclass changing the limit
     * has to override both.
     */
    @Override
    public int getInstantAppCookieMaxBytes() {
        return pm.getInstantAppCookieMaxBytes();
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        return pm.getInstantAppCookieMaxSize();
    }

    /**
     * The cookie bytes come back as the delegate's array reference, without a copy.
     */
    @Override
    public byte[] getInstantAppCookie() {
        return pm.getInstantAppCookie();
    }

    @Override
    public void clearInstantAppCookie() {
        pm.clearInstantAppCookie();
    }

    /**
     * updateInstantAppCookie returns nothing, while setInstantAppCookie returns the delegate's
     * boolean. Both hand the caller's array over by reference.
     */
    @Override
    public void updateInstantAppCookie(byte[] a0) {
        pm.updateInstantAppCookie(a0);
    }

    @Override
    public boolean setInstantAppCookie(byte[] a0) {
        return pm.setInstantAppCookie(a0);
    }

    /**
     * Shared-library queries, including the AsUser form whose ints are flags then user id, return
     * the delegate's arrays, lists and names unchanged.
     */
    @Override
    public String[] getSystemSharedLibraryNames() {
        return pm.getSystemSharedLibraryNames();
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibraries(int a0) {
        return pm.getSharedLibraries(a0);
    }

    @Override
    public List<SharedLibraryInfo> getSharedLibrariesAsUser(int a0, int a1) {
        return pm.getSharedLibrariesAsUser(a0, a1);
    }

    @Override
    public String getServicesSystemSharedLibraryPackageName() {
        return pm.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public String getSharedSystemSharedLibraryPackageName() {
        return pm.getSharedSystemSharedLibraryPackageName();
    }

    @Override
    public ChangedPackages getChangedPackages(int a0) {
        return pm.getChangedPackages(a0);
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return pm.getSystemAvailableFeatures();
    }

    /**
     * The second overload adds a version int. Each form forwards to its own counterpart, so
     * overriding only one leaves calls to the other answered by the delegate.
     */
    @Override
    public boolean hasSystemFeature(String a0) {
        return pm.hasSystemFeature(a0);
    }

    @Override
    public boolean hasSystemFeature(String a0, int a1) {
        return pm.hasSystemFeature(a0, a1);
    }

    /**
     * The Intent reaches the delegate as the same object. A null result, meaning nothing resolved,
     * is returned as is rather than replaced.
     */
    @Override
    public ResolveInfo resolveActivity(Intent a0, int a1) {
        return pm.resolveActivity(a0, a1);
    }

    @Override
    public ResolveInfo resolveActivityAsUser(Intent a0, int a1, int a2) {
        return pm.resolveActivityAsUser(a0, a1, a2);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent a0, int a1) {
        return pm.queryIntentActivities(a0, a1);
    }

    @Override
    public List<ResolveInfo> queryIntentActivitiesAsUser(Intent a0, int a1, int a2) {
        return pm.queryIntentActivitiesAsUser(a0, a1, a2);
    }

    /**
     * The argument order here is caller component, specifics array, intent and flags, mirroring
     * the platform signature exactly. The array is not copied.
     */
    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName a0, Intent[] a1, Intent a2, int a3) {
        return pm.queryIntentActivityOptions(a0, a1, a2, a3);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent a0, int a1) {
        return pm.queryBroadcastReceivers(a0, a1);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceiversAsUser(Intent a0, int a1, int a2) {
        return pm.queryBroadcastReceiversAsUser(a0, a1, a2);
    }

    /**
     * Service resolution mirrors activity resolution: a single ResolveInfo or null, then list
     * queries with optional user-scoped forms that take flags before user id.
     */
    @Override
    public ResolveInfo resolveService(Intent a0, int a1) {
        return pm.resolveService(a0, a1);
    }

    @Override
    public ResolveInfo resolveServiceAsUser(Intent a0, int a1, int a2) {
        return pm.resolveServiceAsUser(a0, a1, a2);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent a0, int a1) {
        return pm.queryIntentServices(a0, a1);
    }

    @Override
    public List<ResolveInfo> queryIntentServicesAsUser(Intent a0, int a1, int a2) {
        return pm.queryIntentServicesAsUser(a0, a1, a2);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProvidersAsUser(Intent a0, int a1, int a2) {
        return pm.queryIntentContentProvidersAsUser(a0, a1, a2);
    }

    @Override
    public List<ResolveInfo> queryIntentContentProviders(Intent a0, int a1) {
        return pm.queryIntentContentProviders(a0, a1);
    }

    /**
     * Provider lookup by authority string forwards the flags unchanged; queryContentProviders
     * below takes process name, uid and flags in that order.
     */
    @Override
    public ProviderInfo resolveContentProvider(String a0, int a1) {
        return pm.resolveContentProvider(a0, a1);
    }

    @Override
    public ProviderInfo resolveContentProviderAsUser(String a0, int a1, int a2) {
        return pm.resolveContentProviderAsUser(a0, a1, a2);
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String a0, int a1, int a2) {
        return pm.queryContentProviders(a0, a1, a2);
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName a0, int a1) throws NameNotFoundException {
        return pm.getInstrumentationInfo(a0, a1);
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String a0, int a1) {
        return pm.queryInstrumentation(a0, a1);
    }

    /**
     * Resource-based loaders such as getDrawable, getText and getXml take a package name, resource
     * id and ApplicationInfo, each passed straight through.
     */
    @Override
    public Drawable getDrawable(String a0, int a1, ApplicationInfo a2) {
        return pm.getDrawable(a0, a1, a2);
    }

    @Override
    public Drawable getActivityIcon(ComponentName a0) throws NameNotFoundException {
        return pm.getActivityIcon(a0);
    }

    @Override
    public Drawable getActivityIcon(Intent a0) throws NameNotFoundException {
        return pm.getActivityIcon(a0);
    }

    @Override
    public Drawable getActivityBanner(ComponentName a0) throws NameNotFoundException {
        return pm.getActivityBanner(a0);
    }

    @Override
    public Drawable getActivityBanner(Intent a0) throws NameNotFoundException {
        return pm.getActivityBanner(a0);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return pm.getDefaultActivityIcon();
    }

    @Override
    public Drawable getApplicationIcon(ApplicationInfo a0) {
        return pm.getApplicationIcon(a0);
    }

    @Override
    public Drawable getApplicationIcon(String a0) throws NameNotFoundException {
        return pm.getApplicationIcon(a0);
    }

    @Override
    public Drawable getApplicationBanner(ApplicationInfo a0) {
        return pm.getApplicationBanner(a0);
    }

    @Override
    public Drawable getApplicationBanner(String a0) throws NameNotFoundException {
        return pm.getApplicationBanner(a0);
    }

    @Override
    public Drawable getActivityLogo(ComponentName a0) throws NameNotFoundException {
        return pm.getActivityLogo(a0);
    }

    @Override
    public Drawable getActivityLogo(Intent a0) throws NameNotFoundException {
        return pm.getActivityLogo(a0);
    }

    @Override
    public Drawable getApplicationLogo(ApplicationInfo a0) {
        return pm.getApplicationLogo(a0);
    }

    @Override
    public Drawable getApplicationLogo(String a0) throws NameNotFoundException {
        return pm.getApplicationLogo(a0);
    }

    /**
     * The badging calls return the delegate's new or original drawables and labels; nothing here
     * alters the density, bounds Rect or UserHandle on the way.
     */
    @Override
    public Drawable getUserBadgedIcon(Drawable a0, UserHandle a1) {
        return pm.getUserBadgedIcon(a0, a1);
    }

    @Override
    public Drawable getUserBadgedDrawableForDensity(Drawable a0, UserHandle a1, Rect a2, int a3) {
        return pm.getUserBadgedDrawableForDensity(a0, a1, a2, a3);
    }

    @Override
    public Drawable getUserBadgeForDensity(UserHandle a0, int a1) {
        return pm.getUserBadgeForDensity(a0, a1);
    }

    @Override
    public Drawable getUserBadgeForDensityNoBackground(UserHandle a0, int a1) {
        return pm.getUserBadgeForDensityNoBackground(a0, a1);
    }

    @Override
    public CharSequence getUserBadgedLabel(CharSequence a0, UserHandle a1) {
        return pm.getUserBadgedLabel(a0, a1);
    }

    @Override
    public CharSequence getText(String a0, int a1, ApplicationInfo a2) {
        return pm.getText(a0, a1, a2);
    }

    @Override
    public XmlResourceParser getXml(String a0, int a1, ApplicationInfo a2) {
        return pm.getXml(a0, a1, a2);
    }

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo a0) {
        return pm.getApplicationLabel(a0);
    }

    /**
     * Resource lookups by component, by ApplicationInfo or by package name each throw the
     * delegate's NameNotFoundException when the target cannot be found.
     */
    @Override
    public Resources getResourcesForActivity(ComponentName a0) throws NameNotFoundException {
        return pm.getResourcesForActivity(a0);
    }

    @Override
    public Resources getResourcesForApplication(ApplicationInfo a0) throws NameNotFoundException {
        return pm.getResourcesForApplication(a0);
    }

    @Override
    public Resources getResourcesForApplication(String a0) throws NameNotFoundException {
        return pm.getResourcesForApplication(a0);
    }

    @Override
    public Resources getResourcesForApplicationAsUser(String a0, int a1) throws NameNotFoundException {
        return pm.getResourcesForApplicationAsUser(a0, a1);
    }

    /**
     * Three install-existing forms exist: name only, name with an install reason, and an AsUser
     * form taking a user id. Each forwards to the matching overload.
     */
    @Override
    public int installExistingPackage(String a0) throws NameNotFoundException {
        return pm.installExistingPackage(a0);
    }

    @Override
    public int installExistingPackage(String a0, int a1) throws NameNotFoundException {
        return pm.installExistingPackage(a0, a1);
    }

    @Override
    public int installExistingPackageAsUser(String a0, int a1) throws NameNotFoundException {
        return pm.installExistingPackageAsUser(a0, a1);
    }

    /**
     * Verification calls return nothing. The ids and the timeout value in milliseconds pass
     * through without range checks.
     */
    @Override
    public void verifyPendingInstall(int a0, int a1) {
        pm.verifyPendingInstall(a0, a1);
    }

    @Override
    public void extendVerificationTimeout(int a0, int a1, long a2) {
        pm.extendVerificationTimeout(a0, a1, a2);
    }

    @Override
    public void verifyIntentFilter(int a0, int a1, List<String> a2) {
        pm.verifyIntentFilter(a0, a1, a2);
    }

    @Override
    public int getIntentVerificationStatusAsUser(String a0, int a1) {
        return pm.getIntentVerificationStatusAsUser(a0, a1);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(String a0, int a1, int a2) {
        return pm.updateIntentVerificationStatusAsUser(a0, a1, a2);
    }

    @Override
    public List<IntentFilterVerificationInfo> getIntentFilterVerifications(String a0) {
        return pm.getIntentFilterVerifications(a0);
    }

    @Override
    public List<IntentFilter> getAllIntentFilters(String a0) {
        return pm.getAllIntentFilters(a0);
    }

    @Override
    public String getDefaultBrowserPackageNameAsUser(int a0) {
        return pm.getDefaultBrowserPackageNameAsUser(a0);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(String a0, int a1) {
        return pm.setDefaultBrowserPackageNameAsUser(a0, a1);
    }

    @Override
    public void setInstallerPackageName(String a0, String a1) {
        pm.setInstallerPackageName(a0, a1);
    }

    @Override
    public void setUpdateAvailable(String a0, boolean a1) {
        pm.setUpdateAvailable(a0, a1);
    }

    /**
     * The observer is handed to the delegate as is. Any callback it later receives comes from the
     * delegate, not from this wrapper.
     */
    @Override
    public void deletePackage(String a0, IPackageDeleteObserver a1, int a2) {
        pm.deletePackage(a0, a1, a2);
    }

    @Override
    public void deletePackageAsUser(String a0, IPackageDeleteObserver a1, int a2, int a3) {
        pm.deletePackageAsUser(a0, a1, a2, a3);
    }

    @Override
    public String getInstallerPackageName(String a0) {
        return pm.getInstallerPackageName(a0);
    }

    @Override
    public void clearApplicationUserData(String a0, IPackageDataObserver a1) {
        pm.clearApplicationUserData(a0, a1);
    }

    @Override
    public void deleteApplicationCacheFiles(String a0, IPackageDataObserver a1) {
        pm.deleteApplicationCacheFiles(a0, a1);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(String a0, int a1, IPackageDataObserver a2) {
        pm.deleteApplicationCacheFilesAsUser(a0, a1, a2);
    }

    @Override
    public void freeStorageAndNotify(String a0, long a1, IPackageDataObserver a2) {
        pm.freeStorageAndNotify(a0, a1, a2);
    }

    /**
     * freeStorage takes a volume id, the bytes wanted and an IntentSender. The long is passed
     * unchanged, so there is no clamping of negative or huge values.
     */
    @Override
    public void freeStorage(String a0, long a1, IntentSender a2) {
        pm.freeStorage(a0, a1, a2);
    }

    @Override
    public void getPackageSizeInfoAsUser(String a0, int a1, IPackageStatsObserver a2) {
        pm.getPackageSizeInfoAsUser(a0, a1, a2);
    }

    @Override
    public void addPackageToPreferred(String a0) {
        pm.addPackageToPreferred(a0);
    }

    @Override
    public void removePackageFromPreferred(String a0) {
        pm.removePackageFromPreferred(a0);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int a0) {
        return pm.getPreferredPackages(a0);
    }

    @Override
    public void addPreferredActivity(IntentFilter a0, int a1, ComponentName[] a2, ComponentName a3) {
        pm.addPreferredActivity(a0, a1, a2, a3);
    }

    @Override
    public void replacePreferredActivity(IntentFilter a0, int a1, ComponentName[] a2, ComponentName a3) {
        pm.replacePreferredActivity(a0, a1, a2, a3);
    }

    @Override
    public void clearPackagePreferredActivities(String a0) {
        pm.clearPackagePreferredActivities(a0);
    }

    /**
     * Both lists are out-parameters. They reach the delegate as the same objects, so entries it
     * adds are visible to the caller, and the int returned is the delegate's count.
     */
    @Override
    public int getPreferredActivities(List<IntentFilter> a0, List<ComponentName> a1, String a2) {
        return pm.getPreferredActivities(a0, a1, a2);
    }

    /**
     * The list is again filled in place by the delegate; the ComponentName returned is its chosen
     * home activity or null.
     */
    @Override
    public ComponentName getHomeActivities(List<ResolveInfo> a0) {
        return pm.getHomeActivities(a0);
    }

    /**
     * The new state and the flags ints pass in that order, and the enabled-setting getter returns
     * the delegate's constant.
     */
    @Override
    public void setComponentEnabledSetting(ComponentName a0, int a1, int a2) {
        pm.setComponentEnabledSetting(a0, a1, a2);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName a0) {
        return pm.getComponentEnabledSetting(a0);
    }

    @Override
    public void setApplicationEnabledSetting(String a0, int a1, int a2) {
        pm.setApplicationEnabledSetting(a0, a1, a2);
    }

    @Override
    public int getApplicationEnabledSetting(String a0) {
        return pm.getApplicationEnabledSetting(a0);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int a0) {
        pm.flushPackageRestrictionsAsUser(a0);
    }

    @Override
    public boolean setApplicationHiddenSettingAsUser(String a0, boolean a1, UserHandle a2) {
        return pm.setApplicationHiddenSettingAsUser(a0, a1, a2);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(String a0, UserHandle a1) {
        return pm.getApplicationHiddenSettingAsUser(a0, a1);
    }

    @Override
    public boolean isSafeMode() {
        return pm.isSafeMode();
    }

    /**
     * The listener reaches the delegate as the same object, so the remove call matches an earlier
     * add only when given that identical instance.
     */
    @Override
    public void addOnPermissionsChangeListener(OnPermissionsChangedListener a0) {
        pm.addOnPermissionsChangeListener(a0);
    }

    @Override
    public void removeOnPermissionsChangeListener(OnPermissionsChangedListener a0) {
        pm.removeOnPermissionsChangeListener(a0);
    }

    @Override
    public KeySet getKeySetByAlias(String a0, String a1) {
        return pm.getKeySetByAlias(a0, a1);
    }

    @Override
    public KeySet getSigningKeySet(String a0) {
        return pm.getSigningKeySet(a0);
    }

    @Override
    public boolean isSignedBy(String a0, KeySet a1) {
        return pm.isSignedBy(a0, a1);
    }

    @Override
    public boolean isSignedByExactly(String a0, KeySet a1) {
        return pm.isSignedByExactly(a0, a1);
    }

    @Override
    public boolean isPackageSuspendedForUser(String a0, int a1) {
        return pm.isPackageSuspendedForUser(a0, a1);
    }

    @Override
    public void setApplicationCategoryHint(String a0, int a1) {
        pm.setApplicationCategoryHint(a0, a1);
    }

    /**
     * The id returned by movePackage is the value to pass here, and both calls go to the same
     * delegate, so ids stay consistent within one wrapper.
     */
    @Override
    public int getMoveStatus(int a0) {
        return pm.getMoveStatus(a0);
    }

    /**
     * The Handler is forwarded with the callback, leaving the choice of callback thread to the
     * delegate.
     */
    @Override
    public void registerMoveCallback(MoveCallback a0, Handler a1) {
        pm.registerMoveCallback(a0, a1);
    }

    @Override
    public void unregisterMoveCallback(MoveCallback a0) {
        pm.unregisterMoveCallback(a0);
    }

    @Override
    public int movePackage(String a0, VolumeInfo a1) {
        return pm.movePackage(a0, a1);
    }

    @Override
    public VolumeInfo getPackageCurrentVolume(ApplicationInfo a0) {
        return pm.getPackageCurrentVolume(a0);
    }

    @Override
    public List<VolumeInfo> getPackageCandidateVolumes(ApplicationInfo a0) {
        return pm.getPackageCandidateVolumes(a0);
    }

    @Override
    public int movePrimaryStorage(VolumeInfo a0) {
        return pm.movePrimaryStorage(a0);
    }

    @Override
    public VolumeInfo getPrimaryStorageCurrentVolume() {
        return pm.getPrimaryStorageCurrentVolume();
    }

    @Override
    public List<VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return pm.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return pm.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isUpgrade() {
        return pm.isUpgrade();
    }

    @Override
    public PackageInstaller getPackageInstaller() {
        return pm.getPackageInstaller();
    }

    @Override
    public void addCrossProfileIntentFilter(IntentFilter a0, int a1, int a2, int a3) {
        pm.addCrossProfileIntentFilter(a0, a1, a2, a3);
    }

    @Override
    public void clearCrossProfileIntentFilters(int a0) {
        pm.clearCrossProfileIntentFilters(a0);
    }

    /**
     * The badged and unbadged icon loaders are separate methods. Overriding one does not affect
     * the other.
     */
    @Override
    public Drawable loadItemIcon(PackageItemInfo a0, ApplicationInfo a1) {
        return pm.loadItemIcon(a0, a1);
    }

    @Override
    public Drawable loadUnbadgedItemIcon(PackageItemInfo a0, ApplicationInfo a1) {
        return pm.loadUnbadgedItemIcon(a0, a1);
    }

    @Override
    public boolean isPackageAvailable(String a0) {
        return pm.isPackageAvailable(a0);
    }

    @Override
    public int getInstallReason(String a0, UserHandle a1) {
        return pm.getInstallReason(a0, a1);
    }

    /**
     * Returns the delegate's answer for the calling app, with no extra permission check added
     * here.
     */
    @Override
    public boolean canRequestPackageInstalls() {
        return pm.canRequestPackageInstalls();
    }

    @Override
    public ComponentName getInstantAppResolverSettingsComponent() {
        return pm.getInstantAppResolverSettingsComponent();
    }

    @Override
    public ComponentName getInstantAppInstallerComponent() {
        return pm.getInstantAppInstallerComponent();
    }

    @Override
    public String getInstantAppAndroidId(String a0, UserHandle a1) {
        return pm.getInstantAppAndroidId(a0, a1);
    }

    /**
     * The dex path and the callback are passed as given. The callback's result is reported by the
     * delegate, possibly after this call returns.
     */
    @Override
    public void registerDexModule(String a0, DexModuleRegisterCallback a1) {
        pm.registerDexModule(a0, a1);
    }
}
