/*
 * Typed ServiceHolder for the IPackageManager interface, adding no members of its own.
 */
package system.pm;

import android.content.pm.IPackageManager;

import system.service.ServiceHolder;

public final class PackageManagerProxy extends ServiceHolder<IPackageManager> {}
