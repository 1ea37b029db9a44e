/*
 * Carries one non-null apkPath string, fixed once built; equality is by identity.
 */
package com.weldero.app.event

class InstallApkEvent(val apkPath: String);
