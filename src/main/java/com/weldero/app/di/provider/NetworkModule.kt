/*
 * Assembles the HTTP stack in a fixed order. The header interceptor and the certificate pinner
 * feed createOkHttpClient, and that client plus createGson feed createRetrofit. Each provide
 * method turns the Retrofit instance into a typed API proxy. createWeixinRetrofit builds a second
 * Retrofit on another base URL, and provideWxService uses it. The class keeps no state beyond the
 * two host strings, so each method builds a new object on every call, and callers must pass one
 * instance along if they want it shared.
 */
package com.weldero.app.di.provider

import android.os.Build
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.weldero.app.AppApplication
import com.weldero.app.data.show.model.ILiveShowModel
import com.weldero.app.framwork.deserializer.ModelTypeDeserializer
import com.weldero.app.data.user.api.UserApiMarker
import com.weldero.app.data.user.api.UserSearchApi
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.api.ShareStatApi
import com.weldero.app.data.file.upload.ImageUploadApi
import com.weldero.app.data.billing.api.BillingApi
import com.weldero.app.data.auth.FacebookConnectApi
import com.weldero.app.data.show.api.LiveShowService
import com.weldero.app.data.wx.userinfo.WxService
import com.weldero.app.util.getTicket
import com.weldero.app.util.getUserModel
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import org.jetbrains.anko.defaultSharedPreferences
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.schedulers.Schedulers

class NetworkModule {
    // The server addresses are settings (system properties), so a run can point them at another host.
    private val baseUrl = System.getProperty("weldero.api.url", "https://api.streamapp.example/")
    /**
     * Pinning is keyed to this fixed name and not to baseUrl, so only connections to this host are
     * checked against the pin.
     */
    private val pinnerHost = "api.streamapp.example"

    fun createUserAgentInterceptor () : Interceptor {
        // Example: SDK_INT 28, RELEASE "9", manufacturer "acme", device "x1", brand "acme" and
        // model "m2" give "Android 28/9; Acme; X1; Acme; M2;". capitalize only upper-cases the
        // first letter.
        return HeaderInterceptor(
                String.format("Android %d/%s; %s; %s; %s; %s;",
                        android.os.Build.VERSION.SDK_INT,
                        android.os.Build.VERSION.RELEASE,
                        Build.MANUFACTURER.capitalize(),
                        Build.DEVICE.capitalize(),
                        Build.BRAND.capitalize(),
                        Build.MODEL.capitalize()))
    }

    fun createCertificatePinner(): CertificatePinner {
        // A TLS handshake with pinnerHost fails unless some certificate in the chain has a
        // public-key SHA-256 equal to this pin; other hosts are not checked.
        return CertificatePinner.Builder()
                .add(pinnerHost, "sha256/O88UyfYzYSKyAc+0kzZOm/5eTeRNyd0jWXqI9wncJ+Q=")
                .build()
    }


    fun createOkHttpClient(customInterceptor: Interceptor, certificatePinner: CertificatePinner): okhttp3.OkHttpClient {
        return okhttp3.OkHttpClient().newBuilder()
                .apply {
                    // Added as an application interceptor, so the headers are added once per call,
                    // before any redirects or retries.
                    addInterceptor(customInterceptor)
                    certificatePinner(certificatePinner)
                }.build()
    }

    fun createGson(): Gson {
        return GsonBuilder()
                .registerTypeAdapter(ILiveShowModel::class.java, ModelTypeDeserializer())
                .create()
    }

    fun createRetrofit(okHttpClient: okhttp3.OkHttpClient, gson: Gson): Retrofit {
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson)) //Here we are using the GsonConverterFactory to directly convert json data to object
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(okHttpClient)
                .build()
    }

    fun provideLoginService(retrofit: Retrofit): UserApiMarker {
        // Each provide method returns a new proxy bound to the given Retrofit's base URL,
        // converter and call adapter.
        return retrofit.create<UserApiMarker>(UserApiMarker::class.java)
    }

    fun provideUploadService(retrofit: Retrofit): ImageUploadApi {
        return retrofit.create<ImageUploadApi>(ImageUploadApi::class.java)
    }

    fun provideBillingService(retrofit: Retrofit): BillingApi {
        return retrofit.create<BillingApi>(BillingApi::class.java)
    }

    fun provideSearchService(retrofit: Retrofit): UserSearchApi {
        return retrofit.create<UserSearchApi>(UserSearchApi::class.java)
    }

    fun provideFacebookService(retrofit: Retrofit): FacebookConnectApi {
        return retrofit.create<FacebookConnectApi>(FacebookConnectApi::class.java)
    }

    fun provideLiveShowService(retrofit: Retrofit): LiveShowService {
        return retrofit.create<LiveShowService>(LiveShowService::class.java)
    }

    fun provideUserService(retrofit: Retrofit): UserApi {
        return retrofit.create<UserApi>(UserApi::class.java)
    }

    fun provideStatisticService(retrofit: Retrofit): ShareStatApi {
        return retrofit.create<ShareStatApi>(ShareStatApi::class.java)
    }

    fun createWeixinRetrofit(okHttpClient: OkHttpClient) : retrofit2.Retrofit {
        return Retrofit.Builder()
                .baseUrl(System.getProperty("weldero.weixin.url", "https://api.weixin.qq.com/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(okHttpClient)
                .build()
    }

    fun provideWxService(retrofit : Retrofit): WxService = retrofit.create(WxService::class.java)


    // Adds the session ticket cookie and the app/device User-Agent to every request
    private class HeaderInterceptor(private val deviceInfo : String): Interceptor {
        // Reads the ticket and the user model from preferences on every request, so values saved
        // after login take effect without rebuilding the client. requireInstance throws if the
        // application's onCreate has not run.
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()

            val request = original.newBuilder()
                    .addHeader("Cookie", "t=" + AppApplication.requireInstance().defaultSharedPreferences.getTicket())
                    .addHeader("User-Agent", "StreamApp/1.1.2 $deviceInfo${AppApplication.requireInstance().defaultSharedPreferences.getUserModel()?.itemId}")
                    .build()
            return chain.proceed(request)
        }
    }
}
