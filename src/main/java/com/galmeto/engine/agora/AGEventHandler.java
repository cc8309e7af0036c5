package com.galmeto.engine.agora;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;

/**
 * agora开拓的事件
 *
 */
public interface AGEventHandler {

    // 内部错误事件
    void onError(int error);

    // 认证码过期
    void onTokenPrivilegeWillExpire(String token);

    // 加入频道
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    // 连接中断，请自动重连
    void onConnectionInterrupted();

    // 连接断开，sdk尝试自动重连。如果自动重连超时，会调用 onConnectionLost 回调方法通知用户。
    void onConnectionLost();

    /**
     * 离开频道。
     * App 调用 leaveChannel 方法时，SDK 提示 App 离开频道成功。通知用户离开频道后相关的统计信息。
     */
    void onLeaveChannel(IRtcEngineEventHandler.RtcStats rtcStats);

    /**
     * 音频路由改变回调事件。
     * Android 平台支持的音频路由包括：
     *
     * 扬声器
     * 听筒
     * 有线耳机，不带麦克风
     * 有线耳机，带麦克风
     * 蓝牙耳机
     * 当App 实现监听设备插拔时，SDK 通过该回调提示当前音频路由的改变。
     *
     * @param routing
     *            音频路由，详见 AUDIO_ROUTE_MANAGER。
     */
    void onAudioRouteChanged(int routing);

    /**
     * 媒体文件状态改变。
     * SDK 调用 startAudioMixing 播放伴奏，并在播放状态改变时提示 App。
     * @param state 状态码
     */
    void onAudioMixingStateChanged(int state,int errorCode);


    /**
     * RTMP推流状态改变。
     * @param url
     * @param errorCode 错误码
     */
    void onRtmpStreamingStateChanged(String url,int state,int errorCode);


    /**
     *某远端用户或者主播暂停/停止摄像头采集or发送视频流
     * @param uid
     * @param muted true表示摄像头停止发送数据流 false 表示摄像头重新启动
     */
    public void onUserMuteVideo(int uid, boolean muted);

    /**
     * 某远端用户或者主播暂停/停止发送音频流
     * @param uid
     * @param muted true表示该用户暂停发送音频流；false 表示取消mutted
     */
    public void onUserMuteAudio(int uid, boolean muted);

    /**
     * 某远端用户或者主播加入频道回调
     * @param uid
     * @param elapsed
     */
    public void onUserJoined(int uid, int elapsed);

    /**
     * 某远端用户或者主播offline回调
     * @param uid
     * @param reason
     */
    public void onUserOffline(int uid, int reason);


    /**
     * 网络连接状态改变回调
     * @param state
     * @param reason
     */
    public void onConnectionStateChanged(int state, int reason);

    /**
     * 收到了一段远端用户的第一帧视频。
     *
     * @param uid 指定用户的 ID。
     * @param width 视频流宽度（像素）。
     * @param height 视频流高度（像素）。
     * @param elapsed 从调用 joinChannel 方法到 SDK 收到第一帧视频之间的时间（毫秒）。
     */
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    /**
     * 上一次统计的网络质量报告。（旧版回调，为最近一次SDK端上报给服务器的网络信息. 该回调在加入频道后 2 秒触发首次，之后每 2 秒触发一次。）
     * 主播端的网络质量报告，包含以下内容：
     * 上行质量，即在上一个检测周期内主播端的上行包（音频、视频和 RTCP）丢包率。
     * 上行延迟，即在上一个检测周期内主播端的上行网络延时。
     * 下行丢包率，即在上一个检测周期内主播端订阅的所有远端用户的下行平均丢包率。
     * 如果主播没有启用音频，该回调不包含音频相关质量信息。
     * @param uid
     * @param txQuality
     * @param rxQuality
     */
    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    /**
     * Takes only a quality level and no uid. It reports on the local user's own last-mile network,
     * unlike onNetworkQuality above, which carries a uid plus separate uplink and downlink values.
     */
    void onLastmileQuality(int quality);

    /**
     * 提供每个用户在 1.5 秒内的通话质量信息引擎。
     *
     *         User ID  用户的ID。
     *                如果 uid = 0,是本地的。
     *                quality 上行用户的统计信息。
     *
     * @param stats
     */
    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    /**
     * 提供当前通话音频数据的音量大小以及本地用户状态。该回调触发频率默认为 1 秒一次。
     * @param speakers 参数是数组，用来提供所有发言用户的音量大小。
     *                 该数组中每个数组元素包括以下信息： uid：说话者的用户id
     *                 volume： 说话者的音量，范围为 0~255。
     *                 AudioVolumeInfo[] 类型 。
     *
     *
     *
     * totalVolume
     *            本地说话者的音量，范围为 0~255。
     *            int 类型。
     */
    void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume);

    /**
     * data is the raw message bytes as the callback delivers them. This interface defines no
     * format for them, so each implementer decides how to decode. streamId names the data stream
     * of the sending uid. A receive failure on that same uid and streamId pair arrives through
     * onStreamMessageError instead, with missed and cached counts.
     */
    void onStreamMessage(int uid, int streamId, byte[] data);

    /**
     * 本地视频状态已改变回调。
     *          source
     *          视频来源的类型。(不正确用法,忽略)
     *          state
     *          当前的本地视频状态。VIDEO_LOCAL_STATE
     *          error
     *          参考 LOCAL_VIDEO_STREAM_ERROR
     */
    void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error);

    /**
     * 接收的远程音频流状态更改时发生。
     *              慎用,这些状态码现在并没有透出来,为了兼容留的.
     *
     *              uid
     *              用户id.
     *              state
     *              远程音频流状态。
     *              reason
     *              状态改变的原因。
     *              elapsed
     *              rtc系统运行时间
     */
    void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed);

    /**
     * 接收远端数据流消息出错。
     */
    void onStreamMessageError(int uid, int streamId, int error, int missed, int cached);
}
