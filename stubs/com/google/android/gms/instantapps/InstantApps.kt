// Stand-in for play-services-instantapps (not served): answers what the Android host says.
package com.google.android.gms.instantapps

import android.content.Context

object InstantApps {

    @JvmStatic
    fun getPackageManagerCompat(context: Context) = PackageManagerCompat(context)

    class PackageManagerCompat(private val context: Context) {
        fun isInstantApp(): Boolean = context.packageManager.isInstantApp
    }
}
