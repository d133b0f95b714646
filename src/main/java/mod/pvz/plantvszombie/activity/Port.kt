/*
 * Shows a loading screen whose message gains one dot per second for three seconds, then opens
 * Sprinkle and finishes. Meanwhile it reads the bundled began.json asset and parses up to twenty
 * entries from its "5-vb5k_list" object into Sprinkle's shared list. It then sets each entry's
 * liked flag from the "Selector" preferences, which Sprinkle writes back when it stops.
 */
package mod.pvz.plantvszombie.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mod.pvz.plantvszombie.R
import mod.pvz.plantvszombie.dataclass.ModDataObj
import org.json.JSONObject

class Port : AppCompatActivity() {

    lateinit var loadingTextView: TextView
    lateinit var catalogueJson: JSONObject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_loading_activity)

        loadingTextView = findViewById(R.id.loading_textview_message)

        // Sprinkle opens after the three one-second animation steps; the load below runs on the
        // main thread before them, so nothing reads the list while it is filled.
        CoroutineScope(Dispatchers.Main).launch {
            animateLoading()

            startActivity(Intent(this@Port, Sprinkle::class.java))
            finish()
        }

        // The list is replaced with a new empty one before loading, so entries from an earlier run
        // are not kept, and the lateinit property is set before Sprinkle reads it.
        Sprinkle.modDataObjs = arrayListOf()

        GlobalScope.launch(Dispatchers.Main) {
            catalogueJson = JSONObject(applicationContext.assets.open("began.json").bufferedReader().use {
                it.readText()
            })

            // Entries must be parsed before saved selections are applied, because
            // readLikedMods only walks the list.
            readModDataObjs()
            readLikedMods()
        }
    }

    /**
     * The text changes only after each one-second delay, so the third dot appears about three
     * seconds in, just before Sprinkle starts.
     */
    suspend fun animateLoading() {
        delay(1000)
        loadingTextView.text = "${resources.getString(R.string.loading_var)}."

        delay(1000)

        loadingTextView.text = "${resources.getString(R.string.loading_var)}.."
        delay(1000)

        loadingTextView.text = "${resources.getString(R.string.loading_var)}..."
    }

    fun readModDataObjs() {
        // Keys "0" to "19" are looked up in order, and any missing or unmappable entry is dropped
        // by the catch without leaving a gap. For example, if "7" is absent, the list holds 19
        // entries and position 7 holds what was under "8". If "5-vb5k_list" itself is missing, the
        // list stays empty.
        for (i in 0..19) {
            try {
                Sprinkle.modDataObjs.add(
                    Gson().fromJson(
                        catalogueJson.getJSONObject("5-vb5k_list")
                            .getJSONObject(i.toString()).toString(),

                        ModDataObj::class.java
                    )
                )
            } catch (e: Exception) {
            }
        }
    }


    /**
     * An entry with no saved value for its vb5kQ key gets false.
     */
    private fun readLikedMods() {
        for (mod in Sprinkle.modDataObjs) {
            mod.liked = getSharedPreferences(
                "Selector", Context.MODE_PRIVATE
            ).getBoolean(mod.vb5kQ, false)
        }
    }
}
