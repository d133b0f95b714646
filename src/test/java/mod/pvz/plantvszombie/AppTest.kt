/*
 * Checks the app flow under Robolectric. Port shows a counting loading message, loads the mod
 * catalogue into the shared Sprinkle.modDataObjs with likes from the "Selector" preferences, then
 * starts Sprinkle. Sprinkle's tabs switch its list between every mod and the liked ones. The
 * helpers seed preferences, start Port, idle the looper until Port starts Sprinkle, and build
 * Sprinkle from that intent. Sprinkle.modDataObjs is static shared state, so the tests read likes
 * through it, and one test clears it before reading a custom catalogue.
 */
package mod.pvz.plantvszombie

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Looper.getMainLooper
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import java.time.Duration
import mod.pvz.plantvszombie.activity.Port
import mod.pvz.plantvszombie.activity.Sprinkle
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {

    /**
     * These are the catalogue names in the order Port loads them.
     */
    private val mods = listOf("Garden", "Night", "Pool", "Roof", "Fog")
    /**
     * This is the text colour of the selected tab.
     */
    private val active = Color.parseColor("#170341")

    /** Starts Port with "Fog" liked. */
    private fun startPort(): Port {
        // commit writes synchronously, so the like is in place before Port reads preferences
        // during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("Selector", Context.MODE_PRIVATE).edit()
            .putBoolean("Fog", true).commit()
        return Robolectric.buildActivity(Port::class.java).setup().get()
    }

    private fun startSprinkle() = startPort().let {
        // Three simulated seconds let the loading timer finish and start Sprinkle, as the loading
        // test shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3))
        Robolectric.buildActivity(Sprinkle::class.java, shadowOf(it).nextStartedActivity).setup()
    }

    private fun Sprinkle.modsList(): ListView {
        // Idling runs any pending fragment transaction before the list is looked up.
        shadowOf(getMainLooper()).idle()
        // The fragment's ListView is the first child of the activity_controler_f container.
        return findViewById<ViewGroup>(R.id.activity_controler_f).getChildAt(0) as ListView
    }

    /**
     * The adapter items are the vb5kQ strings.
     */
    private fun Sprinkle.names() = modsList().run { (0 until count).map { getItemAtPosition(it) } }

    private fun Sprinkle.tab(id: Int) = findViewById<TextView>(id)

    private fun likes() = Sprinkle.modDataObjs.map { it.liked }

    @Test
    fun loadingScreenCountsThreeDotsThenOpensSprinkle() {
        val port = startPort()
        for (dots in listOf(".", "..", "...")) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertEquals("Loading$dots", port.findViewById<TextView>(R.id.loading_textview_message).text.toString())
        }
        // After the third dot, Port must have started Sprinkle and be finishing itself.
        assertEquals(Sprinkle::class.java.name, shadowOf(port).nextStartedActivity.component!!.className)
        assertTrue(port.isFinishing)
    }

    @Test
    fun catalogueLoadsWithSavedLikesAndSkipsMissingOrBrokenEntries() {
        startPort()
        assertEquals(mods, Sprinkle.modDataObjs.map { it.vb5kQ })
        assertEquals(listOf(false, false, false, false, true), likes())

        // Clearing the shared list first makes the next assertion depend only on the custom
        // catalogue.
        Sprinkle.modDataObjs = arrayListOf()
        Port().run {
            // Entry "1" is not an object and key "2" is absent, so only "a" and "b" are expected.
            catalogueJson = JSONObject("""{"5-vb5k_list": {"0": {"vb5kQ": "a"}, "1": 7, "3": {"vb5kQ": "b"}}}""")
            readModDataObjs()
        }
        assertEquals(listOf("a", "b"), Sprinkle.modDataObjs.map { it.vb5kQ })
    }

    @Test
    fun modsTabListsEveryMod() {
        val sprinkle = startSprinkle().get()
        assertEquals(mods, sprinkle.names())
        assertEquals(active, sprinkle.tab(R.id.navigate_text_mods).currentTextColor)
        // This is the colour of the unselected tab.
        assertEquals(Color.parseColor("#9D6D8B"), sprinkle.tab(R.id.navigate_text_favorite).currentTextColor)
    }

    @Test
    fun favoritesTabListsLikedModsAndModsTabReturns() {
        val sprinkle = startSprinkle().get()
        val modsTab = sprinkle.tab(R.id.navigate_text_mods)
        val favoritesTab = sprinkle.tab(R.id.navigate_text_favorite)
        favoritesTab.performClick()
        assertEquals(listOf("Fog"), sprinkle.names())
        assertEquals(active, favoritesTab.currentTextColor)
        // The selected tab stops taking clicks until the other tab is chosen.
        assertFalse(favoritesTab.isClickable)

        modsTab.performClick()
        assertEquals(mods, sprinkle.names())
        assertEquals(active, modsTab.currentTextColor)
        assertTrue(favoritesTab.isClickable)
    }

    @Test
    fun tapOnRowTurnsLikeOnAndOff() {
        val list = startSprinkle().get().modsList()
        // performItemClick toggles the row's check, and the fragment's listener copies it into
        // liked.
        list.performItemClick(null, 0, 0)
        assertTrue(likes()[0])
        list.performItemClick(null, 0, 0)
        assertFalse(likes()[0])
    }

    @Test
    fun likeSetInTheListIsSavedOnStopAndReadOnNextStart() {
        val controller = startSprinkle()
        controller.get().modsList().performItemClick(null, 1, 0)
        // Stopping Sprinkle is what saves the likes; a fresh Port then reads them back.
        controller.pause().stop()
        startPort()
        assertTrue(likes()[1])
    }

    @Test
    fun backOpensHomeScreenAndKeepsSprinkleOpen() {
        val sprinkle = startSprinkle().get()
        sprinkle.onBackPressed()
        val home = shadowOf(sprinkle).nextStartedActivity
        assertTrue(home.action == Intent.ACTION_MAIN && home.hasCategory(Intent.CATEGORY_HOME))
        // Exactly FLAG_ACTIVITY_NEW_TASK is expected, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.flags)
        assertFalse(sprinkle.isFinishing)
    }
}
