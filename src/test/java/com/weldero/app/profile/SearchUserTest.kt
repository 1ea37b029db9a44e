/*
 * A Robolectric test of user search opened from the home screen. Two fresh users are renamed with
 * a random eight-character prefix, so that keyword matches only them, and each change of the
 * keyword field is followed by a check of the result list, the empty text or the mini profile. It
 * also checks that the search screen gets a non-empty background image file from its opener and
 * shows a picture in its blur view, and that cancel finishes the activity.
 */
package com.weldero.app.profile

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.weldero.app.Host
import com.weldero.app.R
import com.weldero.app.constant.ExtraKey
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.get
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.user.activity.SearchUserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class SearchUserTest {

    @Test
    fun searchOverTheHomeScreenFindsUsersPerKeywordShowsEmptyTextAndCancels() {
        // The random prefix keeps users made by other tests against the same server out of the
        // results.
        val word = UUID.randomUUID().toString().substring(0, 8)
        val names = listOf("$word Ann", "$word Bob")
        for (name in names) Host.other().let { Host.api(it.ticket, UserApi::class.java).modifyProfile(name, null).get() }
        Host.signIn()
        val home = Host.startApp()
        val search = Users.open(home, R.id.searchUserImageView) as SearchUserActivity
        assertTrue(File(search.intent.getStringExtra(ExtraKey.BACKGROUND_IMAGE.name)).length() > 0)
        assertNotNull(search.findViewById<ImageView>(R.id.blurImageView).drawable)

        val keyword = search.findViewById<EditText>(R.id.editKeywordView)
        val list = search.findViewById<RecyclerView>(R.id.userListView)
        val empty = search.findViewById<TextView>(R.id.emptyTextView)
        val found = { search.userAdapter!!.items.map { it.nickname } }
        keyword.setText(word)
        // Results come in the order the users were made, Ann before Bob.
        assertTrue(Host.waitFor { found() == names && list.isShown && list.childCount == 2 })
        keyword.setText("$word B")
        // Only Bob's name contains the prefix followed by B.
        assertTrue(Host.waitFor { found() == names.drop(1) })
        keyword.setText("$word nobody")
        assertTrue(Host.waitFor { empty.isShown })
        // With no match the list's container is hidden but keeps its space.
        assertEquals(View.INVISIBLE, search.findViewById<View>(R.id.userListContainerLayout).visibility)

        keyword.setText("$word B")
        assertTrue(Host.waitFor { found() == names.drop(1) && list.childCount == 1 })
        // A tap on the single row opens the mini profile, which must show Bob's name.
        list.getChildAt(0).performClick()
        assertTrue(Host.waitFor {
            search.supportFragmentManager.fragments.orEmpty().filterIsInstance<MiniProfileFragment>().firstOrNull()?.view
                    ?.findViewById<TextView>(R.id.userNameView)?.text?.toString() == names[1]
        })

        search.findViewById<View>(R.id.cancelTextView).performClick()
        assertTrue(Host.waitFor { search.isFinishing })
    }
}
