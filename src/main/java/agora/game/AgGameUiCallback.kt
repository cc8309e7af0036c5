package agora.game

import agora.GameCallback

/** UI 回调接口 */
interface AgGameUiCallback : GameCallback
