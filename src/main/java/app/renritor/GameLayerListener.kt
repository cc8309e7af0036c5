package app.renritor

import welnelor.WelneLorCallback

/**
 * Adds no members to WelneLorCallback.
 */
interface GameLayerListener : WelneLorCallback {

}
