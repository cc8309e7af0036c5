package tellato

import com.galmeto.kkcommon.okhttp.bean.TellaToDetail
import com.galmeto.kkcommon.okhttp.bean.TellaToItem

interface TellaToUiCallback {
    fun onItemClick(item: TellaToItem)

    fun onClose()

    fun getPlayPosition(): Long

    fun onPlayerPause()

    fun onGameUrl(url: String)

    fun onPlayIndexChanged(index: Int)

    fun onTopUp()

    fun getVideoSize(): Pair<Int, Int>

    fun getCurrentPlayingIndex(): Int

    fun onEpisodeRequest(item: TellaToItem)

    fun onGameMessageClick(index: Int, type: Int?, message: String?)

    /**
     * Defaults are index -1 and autoPlay false. TellaToView passes autoPlay true only from
     * unlock pop item clicks, and passes an explicit index from the player's episode selection.
     */
    fun requestUnlockEpisode(item: TellaToItem, index: Int = -1, autoPlay: Boolean = false)

    fun getDramaDetail(): TellaToDetail?
}
