/*
 * Callbacks for taps on a saved item and on its delete chip.
 */
package cz.obvaren.ui.user.heureka

import cz.obvaren.heureka.Heureka

interface HeurekaActions {
    fun onHeurekaClicked(heureka: Heureka)
    fun onHeurekaDeleteClicked(heureka: Heureka)
}
