/*
 * Hosts the all-mods and favourites navigation screens and switches between them with two text
 * tabs. The companion holds state shared with other screens: the list Port fills, this activity as
 * a context, a nullable selected entry, and positionIndexList, which is 1 on the mods tab and 13
 * on favourites. When the activity stops, each entry's liked flag is saved to the "Selector"
 * preferences under its vb5kQ key, and Port reads these on its next start.
 */
package mod.pvz.plantvszombie.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import mod.pvz.plantvszombie.R
import mod.pvz.plantvszombie.dataclass.ModDataObj

class Sprinkle : AppCompatActivity() {

    /**
     * Shared static state. Port fills modDataObjs, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        /**
         * Set to this activity in onCreate.
         */
        @JvmStatic
        lateinit var activityCon: Context
        @JvmStatic
        var likesModDataObj: ModDataObj? = null
        @JvmStatic
        lateinit var modDataObjs: ArrayList<ModDataObj>
        /**
         * Set to 1 when the mods tab is selected and to 13 when the favourites tab is selected.
         */
        @JvmStatic
        var positionIndexList = 1
    }

    lateinit var favoritesNavigateTextView: TextView
    lateinit var modsNavigateTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.minemods_avtivity_main)

        val navigateControlObject: NavController =
            findNavController(R.id.activity_controler_f)

        // All-mods is shown first, and favourites is pushed on top of it, so the mods tab returns
        // with navigateUp instead of navigating again.
        navigateControlObject.navigate(R.id.myminecraft_allmods)

        favoritesNavigateTextView = findViewById(R.id.navigate_text_favorite)
        modsNavigateTextView = findViewById(R.id.navigate_text_mods)

        // The selected tab uses #170341 and the other #9D6D8B, the same pair that
        // changeNavigateColorTextView applies.
        modsNavigateTextView.setTextColor(Color.parseColor("#170341"))
        favoritesNavigateTextView.setTextColor(Color.parseColor("#9D6D8B"))

        positionIndexList = 1

        activityCon = this

        modsNavigateTextView.setOnClickListener{
            positionIndexList = 1
            // The tab just chosen stops taking clicks and the other starts again, so each switch
            // happens once per tap.
            it.isClickable = false
            favoritesNavigateTextView.isClickable = true

            navigateControlObject.navigateUp()

            changeNavigateColorTextView(true)
        }

        favoritesNavigateTextView.setOnClickListener {
            positionIndexList = 13
            it.isClickable = false
            modsNavigateTextView.isClickable = true
            navigateControlObject.navigate(R.id.myminecraft_likes)

            changeNavigateColorTextView(false)
        }

    }

    private fun changeNavigateColorTextView(modsSelected: Boolean) {
        if (modsSelected) {
            modsNavigateTextView.setTextColor(Color.parseColor("#170341"))
            favoritesNavigateTextView.setTextColor(Color.parseColor("#9D6D8B"))
        } else {
            modsNavigateTextView.setTextColor(Color.parseColor("#9D6D8B"))
            favoritesNavigateTextView.setTextColor(Color.parseColor("#170341"))
        }
    }


    /**
     * Starts the home screen in a new task instead of calling super, so back leaves this activity
     * in the background rather than finishing it.
     */
    override fun onBackPressed() {
        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(homeIntent)
    }

    override fun onStop() {
        // Each entry is saved with its own commit, which writes synchronously before the loop
        // continues.
        for (mod in modDataObjs) {
            getSharedPreferences("Selector", Context.MODE_PRIVATE).edit().putBoolean(
                mod.vb5kQ,
                mod.liked
            ).commit()
        }
        super.onStop()
    }
}
