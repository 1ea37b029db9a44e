/*
 * Acts as the process-wide Application. onCreate stores the instance in a static slot that
 * requireInstance reads. In the main process only, it also starts the streaming, crash-reporting
 * and image-loading libraries. The dependency component and the typeface are each built lazily on
 * first access, once per process.
 */
package com.weldero.app

import android.graphics.Typeface
import android.os.Process
import android.support.multidex.MultiDexApplication
import com.crashlytics.android.Crashlytics
import com.lantemex.view.AppImageLoader
import com.weldero.app.di.component.ApplicationComponent
import com.weldero.app.di.component.ServiceComponentImpl
import com.weldero.app.di.provider.AppModule
import com.weldero.app.di.provider.NetworkModule
import com.weldero.app.framwork.logging.LogTagged
import com.pili.pldroid.streaming.StreamingEnv
import io.fabric.sdk.android.Fabric
import org.jetbrains.anko.activityManager

class AppApplication : MultiDexApplication(), LogTagged {

    var isInitialized = false

    /**
     * Built on first read, not in onCreate, and AppModule receives this application.
     */
    val component: ApplicationComponent by lazy {
        ServiceComponentImpl.builder()
                .networkModule(NetworkModule())
                .appModule(AppModule(this))
                .build()
    }

    val typeFace: Typeface by lazy {
        Typeface.createFromAsset(assets, "lithosproblack1.ttf")
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the SDK calls below and in every process, so requireInstance works even in
        // processes where those calls are skipped.
        instance = this

        // Third-party SDKs are only initialised in the main process
        if(isMainProcess()) {
            StreamingEnv.init(applicationContext)

            Fabric.with(this, Crashlytics())
            AppImageLoader.getInstance().initialize(this)
        }
    }

    private fun isMainProcess(): Boolean {
        val pid = Process.myPid()
        // The main process runs under the package name itself, and any other process of the app
        // has a different name, so this returns false there.
        return activityManager.runningAppProcesses.any { info ->
            info.pid == pid && info.processName.equals(this.packageName)
        }
    }



    companion object {
        private var instance: AppApplication? = null

        /**
         * Throws NullPointerException if it is called before onCreate has stored the instance.
         */
        fun requireInstance(): AppApplication = instance ?:
                throw NullPointerException()
    }


}
