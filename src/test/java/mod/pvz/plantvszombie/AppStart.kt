/*
 * Runs the launcher activity under Robolectric and prints its texts three times, with one
 * simulated second between prints. It then builds the activity the launcher started and prints
 * that screen's texts. Each screen is read by walking its view tree. The main looper is advanced
 * by hand, so delayed posts run only when the test idles it.
 */
package mod.pvz.plantvszombie

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app in Robolectric: mvn -B -q test -Dtest=AppStart */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The launch intent comes from the package manager, so the test starts whatever activity
        // the manifest marks as launcher.
        val port = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        repeat(3) {
            Thread.sleep(1000)
            // Advancing the paused main looper by one second runs the delayed posts due in that
            // second; the sleep only adds real wall time.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
            printTexts(port.window.decorView)
        }
        // nextStartedActivity is the intent the launcher passed to startActivity, or null if it
        // started none.
        val main = open(shadowOf(port).nextStartedActivity)
        shadowOf(getMainLooper()).idle()
        printTexts(main.window.decorView)
    }

    /**
     * Loads the activity class from the intent's component name and drives it through create,
     * start and resume.
     */
    private fun open(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /**
     * Depth-first walk that prints every TextView, including subclasses such as buttons.
     */
    private fun printTexts(view: View) {
        if (view is TextView) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
