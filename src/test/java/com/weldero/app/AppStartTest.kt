/*
 * Starts the app from its launcher activity under Robolectric and checks that it lands on the
 * login or main screen. start also prints the final activity's name and visible text and writes a
 * screenshot. The second test checks that a stored session switches the destination from login to
 * main.
 */
package com.weldero.app

import com.weldero.app.ui.login.activity.LoginActivity
import com.weldero.app.ui.main.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: the launcher activity from the manifest, then wherever the app routes itself.
 * `-Dstart.session=true` stores a signed-in session first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun start() {
        if (System.getProperty("start.session") == "true") Host.signIn()
        val activity = Host.startApp()
        println("Shown: ${activity.javaClass.name}")
        Host.visibleText(activity).forEach { println("  $it") }
        val png = File("target/start.png")
        Host.screenshot(activity, png)
        println("Screen: ${png.absolutePath}")
        // The assert comes last so the printed text and the screenshot exist even when the landing
        // screen is wrong.
        assertTrue(activity is LoginActivity || activity is MainActivity)
    }

    @Test
    fun launchOpensLoginWithoutSessionAndHomeWithOne() {
        assertTrue(Host.startApp() is LoginActivity)
        Host.signIn()
        assertTrue(Host.startApp() is MainActivity)
    }
}
