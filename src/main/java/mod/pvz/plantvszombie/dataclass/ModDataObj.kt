/*
 * Pairs a mod's vb5kQ label with a liked flag that can change.
 */
package mod.pvz.plantvszombie.dataclass

data class ModDataObj(val vb5kQ: String, var liked: Boolean)
