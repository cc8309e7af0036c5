package app.mic

import android.util.Size
import com.galmeto.cytavan.room.UI.vert.mgr.micline.views.MicPreviewCallback

/**
 * Private-room mic line view that also receives mic preview callbacks.
 */
interface PrivateRoomMicLineView : MicPreviewCallback {

  fun setLiveId(liveId: Long)

  fun reset()

  fun getPreviewSize(): Size

  fun updateLiveId(liveId: Long)

}
