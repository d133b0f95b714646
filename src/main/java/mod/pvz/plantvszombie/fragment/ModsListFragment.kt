/*
 * Builds a multiple-choice ListView over the shared Sprinkle.modDataObjs, filtered by
 * Sprinkle.positionIndexList. Each row shows a mod's vb5kQ, and each tap writes the row's new
 * check state back into that mod's liked flag.
 */
package mod.pvz.plantvszombie.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import mod.pvz.plantvszombie.activity.Sprinkle

/** Lists every mod for positionIndexList 1, the liked ones for 13; a tap turns a like on or off. */
class ModsListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ListView {
        // Any positionIndexList other than 1 keeps only liked mods. filter copies references, not
        // objects, so writes to these items change Sprinkle.modDataObjs.
        val listModDataObjs = Sprinkle.modDataObjs.filter { Sprinkle.positionIndexList == 1 || it.liked }
        val modsListView = ListView(inflater.context)
        modsListView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        modsListView.adapter = ArrayAdapter(
            inflater.context, android.R.layout.simple_list_item_multiple_choice, listModDataObjs.map { it.vb5kQ }
        )
        // Check marks are set after the adapter is attached, so row i mirrors
        // listModDataObjs[i].liked.
        listModDataObjs.forEachIndexed { i, mod -> modsListView.setItemChecked(i, mod.liked) }
        // In multiple-choice mode, ListView toggles the row's check before calling this listener,
        // so isItemChecked already gives the new value.
        modsListView.setOnItemClickListener { _, _, position, _ ->
            listModDataObjs[position].liked = modsListView.isItemChecked(position)
        }
        return modsListView
    }
}
