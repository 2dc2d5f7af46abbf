/*
 * Owns one process-wide TCP connection. It is a lazily created singleton that, on its first init,
 * builds the socket with its reconnect manager, frame protocol and heartbeat settings. That first
 * init also wires inbound frames through a two-stage parser into a dispatcher, which fans messages
 * out to the receiver providers callers add. Inbound frames are first matched by header code to a
 * message class, and push and orientation frames are also given to a business parser keyed by that
 * header code. Sending, connecting, disconnecting and reconnecting all go to the managers created
 * during init, so init must run before connect. The instance is registered in ServiceFinder as the
 * auth status callback and forwards each auth event to the token callback registered last.
 */
package com.obnotro.freecall.message.client;

import android.util.SparseArray;

import app.core.socket.SocketListener;

import com.obnotro.freecall.common.bean.AnchorInRoomStatus;
import com.obnotro.freecall.common.bean.InviteRoomMsg;
import com.obnotro.freecall.common.bean.RoomTypeChangeBean;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.message.api.ITCPConnector;
import com.obnotro.freecall.message.dispatcher.DefaultMessageDispatcher;
import com.obnotro.freecall.message.dispatcher.DefaultMessageReceiverProvider;
import com.obnotro.freecall.message.dispatcher.MessageDispatcher;
import com.obnotro.freecall.message.parser.DefaultMessageParser;
import com.obnotro.freecall.message.parser.IBusinessParser;
import com.obnotro.freecall.message.parser.IReceiverProvider;
import com.obnotro.freecall.message.parser.OrientationBusinessParser;
import com.obnotro.freecall.message.parser.PushBusinessParser;
import com.obnotro.freecall.message.pojo.AcceptedForLianM;
import com.obnotro.freecall.message.pojo.AccountBalanceChanged;
import com.obnotro.freecall.message.pojo.AccountBalanceInsufficient;
import com.obnotro.freecall.message.pojo.AlreadyBecomeFanMsg;
import com.obnotro.freecall.message.pojo.AnchorGetBeansMessage;
import com.obnotro.freecall.message.pojo.AnchorHonorExpChange;
import com.obnotro.freecall.message.pojo.AnchorStatus;
import com.obnotro.freecall.message.pojo.AnnouncementMessage;
import com.obnotro.freecall.message.pojo.AuthResMessage;
import com.obnotro.freecall.message.pojo.BanCanceled;
import com.obnotro.freecall.message.pojo.BossPriceChange;
import com.obnotro.freecall.message.pojo.BoxGiftMessage;
import com.obnotro.freecall.message.pojo.BoxLevleMessage;
import com.obnotro.freecall.message.pojo.BoxResultDetailMsg;
import com.obnotro.freecall.message.pojo.CalPointsMessage;
import com.obnotro.freecall.message.pojo.ChangeRoomNum;
import com.obnotro.freecall.message.pojo.ChangeSeatLimitTypeMsg;
import com.obnotro.freecall.message.pojo.ChatResMessage;
import com.obnotro.freecall.message.pojo.CleanChatMsg;
import com.obnotro.freecall.message.pojo.CloseMic;
import com.obnotro.freecall.message.pojo.ComFloatBean;
import com.obnotro.freecall.message.pojo.CpHomeUnlockMessage;
import com.obnotro.freecall.message.pojo.CreateRoomLevelMsg;
import com.obnotro.freecall.message.pojo.EmbraceWheat;
import com.obnotro.freecall.message.pojo.EnterRoom;
import com.obnotro.freecall.message.pojo.ExitChannelMessage;
import com.obnotro.freecall.message.pojo.ExitRoom;
import com.obnotro.freecall.message.pojo.FanUpdateMsg;
import com.obnotro.freecall.message.pojo.GameResultMessage;
import com.obnotro.freecall.message.pojo.GetBeansMessage;
import com.obnotro.freecall.message.pojo.GetCardMessage;
import com.obnotro.freecall.message.pojo.GiftLuckWinMessage;
import com.obnotro.freecall.message.pojo.GiftMessage;
import com.obnotro.freecall.message.pojo.GuideFlowMessage;
import com.obnotro.freecall.message.pojo.GuidePkMsg;
import com.obnotro.freecall.message.pojo.GuideSendGiftMessage;
import com.obnotro.freecall.message.pojo.KickedRoom;
import com.obnotro.freecall.message.pojo.KickedRoomOther;
import com.obnotro.freecall.message.pojo.LeftWheat;
import com.obnotro.freecall.message.pojo.LeftWheatByAnchor;
import com.obnotro.freecall.message.pojo.LockedWheat;
import com.obnotro.freecall.message.pojo.LockedWheatCancel;
import com.obnotro.freecall.message.pojo.WeltaLixInfo;
import com.obnotro.freecall.message.pojo.WeltaLixResult;
import com.obnotro.freecall.message.pojo.LudoMatchBean;
import com.obnotro.freecall.message.pojo.MatchTimeMessage;
import com.obnotro.freecall.message.pojo.Message2019;
import com.obnotro.freecall.message.pojo.Message2020;
import com.obnotro.freecall.message.pojo.Message2022;
import com.obnotro.freecall.message.pojo.MicSortListChanged;
import com.obnotro.freecall.message.pojo.OnWheat;
import com.obnotro.freecall.message.pojo.PickAnchorMsg;
import com.obnotro.freecall.message.pojo.PickEndMsg;
import com.obnotro.freecall.message.pojo.PickStartMsg;
import com.obnotro.freecall.message.pojo.PkInfoMessage;
import com.obnotro.freecall.message.pojo.PluseResMessage;
import com.obnotro.freecall.message.pojo.PublicMsg;
import com.obnotro.freecall.message.pojo.PushMessage;
import com.obnotro.freecall.message.pojo.RejectedForLianM;
import com.obnotro.freecall.common.bean.RequestForLianM;
import com.obnotro.freecall.message.pojo.RoomInviteStart;
import com.obnotro.freecall.message.pojo.RoomOnwerCallMsg;
import com.obnotro.freecall.message.pojo.RoomPkInfoMsg;
import com.obnotro.freecall.message.pojo.RoomPkInviteMsg;
import com.obnotro.freecall.message.pojo.Room_PK_who_openMsg;
import com.obnotro.freecall.message.pojo.Room_SystemMsg;
import com.obnotro.freecall.message.pojo.SpecialEffectGift;
import com.obnotro.freecall.message.pojo.SwitchCaLMessage;
import com.obnotro.freecall.message.pojo.SystemMessage;
import com.obnotro.freecall.message.pojo.TakeMicModeChangeMsg;
import com.obnotro.freecall.message.pojo.TextTagMsg;
import com.obnotro.freecall.message.pojo.ThemePushInfo;
import com.obnotro.freecall.message.pojo.TopSupportChangeMsg;
import com.obnotro.freecall.message.pojo.TopicPushInfo;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;
import com.obnotro.freecall.message.pojo.UserInfoChange;
import com.obnotro.freecall.message.pojo.UserLevelChanged;
import com.obnotro.freecall.message.pojo.UserListChanged;
import com.obnotro.freecall.message.pojo.UserScoreChanged;
import com.obnotro.freecall.message.pojo.WishGiftMsg;
import com.obnotro.freecall.message.protocol.ApplyQueueRefreshMsg;
import com.obnotro.freecall.message.protocol.Constants;
import com.obnotro.freecall.message.protocol.LiveReaderProtocol;
import com.obnotro.freecall.message.protocol.NewApplyMsg;
import com.obnotro.freecall.message.protocol.OrientationMessage;
import com.obnotro.freecall.message.protocol.PickGiftBean;
import com.obnotro.service.message.AuthStatusCallback;
import com.obnotro.service.message.ITokenCallback;
import com.viva.live.up.socket.client.sdk.OkSocket;
import com.viva.live.up.socket.client.sdk.client.ConnectionInfo;
import com.viva.live.up.socket.client.sdk.client.OkSocketOptions;
import com.viva.live.up.socket.client.sdk.client.action.ISocketActionListener;
import com.viva.live.up.socket.client.sdk.client.connection.IConnectionManager;
import com.ixdenex.live.up.socket.core.iocore.interfaces.ISendable;
import com.viva.live.up.socket.core.utils.SLog;

/**
 * Tcp连接的中枢类，实现了 {@link ITCPConnector}
 * <p>
 * <p>
 * 1:Tcp的初始化
 * 2.Tcp消息添加过滤监听器
 * 3.建立TCP连接，断开连接，重连接
 * 4.发送消息
 * 5.管理TCP参数
 * </P>
 */
public class ITcpConnectorImp implements ITCPConnector<ISendable>, AuthStatusCallback {

    /**
     * Config from the most recent init. doInit reads its address only when it first builds the
     * socket, so a later config reaches the receiver provider but does not change the host and
     * port already opened.
     */
    private TcpConfig mTcpConfig;/**< TCP连接参数*/

    //默认的OkSocket连接管理者
    private IConnectionManager connectionManager;
    //重连机制
    private DefaultReconnectManager reconnectionManager;
    //消息上传下载的分发器
    private DefaultMessageReceiverProvider defaultMessageReceiverProvider;

    /**
     * Private so the holder's instance is the only one. Registering itself here makes
     * ServiceFinder lookups for the connector and for auth callbacks resolve to this object from
     * the moment the holder class is initialized.
     */
    private ITcpConnectorImp() {
        ServiceFinder.registeServiceImpl(ITCPConnector.class, this);
        //鉴权状态的监听者
        ServiceFinder.registeServiceImpl(AuthStatusCallback.class, this);
    }

    /**
     * Returns the holder's field. The JVM initializes ITcpConnectorHolder on first access, so the
     * constructor and its two registrations run once, during the first call here.
     */
    public static ITCPConnector createTcpConnector() {
        return ITcpConnectorHolder.mItcpConnector;
    }

    @Override
    public void init(TcpConfig tcpConfig) {
        // tcpConfig must be non-null on the first call, because doInit reads its mIp and mPort.
        // TcpBuilder.build returns null when required fields are empty, so its result has to be
        // checked before it is passed in.
        LogUtil.loge("doInit", "init");
        mTcpConfig = tcpConfig;
        // doInit must come first: it creates defaultMessageReceiverProvider, which the next
        // statement uses without a null check.
        doInit();
        //给上传下载的分发类设置tcpconfig参数
        defaultMessageReceiverProvider.setTcpConfig(tcpConfig);
    }


    @Override
    public void addProvider(IReceiverProvider mProvider) {
        // Before init there is no provider to attach to, so the receiver is dropped rather than
        // queued and has to be added again after init.
        if (defaultMessageReceiverProvider != null)
            //设置下载的消息类的监听list数组
            defaultMessageReceiverProvider.addProvider(mProvider);
    }

    @Override
    public void removeProvider(IReceiverProvider mProvider) {
        // Ignored before init, in the same way as addProvider.
        if (defaultMessageReceiverProvider != null)
            //移除下载的消息类的监听list数组
            defaultMessageReceiverProvider.removeProvider(mProvider);
    }

    @Override
    public void reConnect() {
        // Null only before init. It delegates to the same DefaultReconnectManager that doInit put
        // into the socket options, so manual and automatic reconnects go through one manager.
        if (reconnectionManager != null) {
            reconnectionManager.reconnectDelay();
        }
    }

    @Override
    public void connect() {
        // Unlike the other entry points there is no null guard on this path. doConnect uses
        // connectionManager directly, and that field exists only after init.
        doConnect();
    }

    @Override
    public boolean isConnected() {
        // False before init as well as while the socket is down.
        return connectionManager != null && connectionManager.isConnect();
    }

    @Override
    public void disConnect() {
        //释放连接
        if (connectionManager != null && connectionManager.isConnect()) {
            // The isConnect check turns repeated calls, and calls before init, into no-ops. The
            // fields are not cleared, so a later connect reuses the same manager, parser and
            // providers.
            Logger.d("OkSocket", "disConnect-----------------------------");
            connectionManager.disconnect();
        }
    }

    @Override
    public void send(ISendable sendable) {
        // Before init the sendable is dropped silently. After init it is passed on even while the
        // socket is not connected, and what happens then is up to the connection manager.
        if (connectionManager != null) {
            connectionManager.send(sendable);
        }
    }

    @Override
    public void registerTokenCallback(ITokenCallback tokenCallback) {
        // ServiceFinder keeps one object per type, so this replaces any earlier token callback.
        // The four AuthStatusCallback methods below look it up again on every event.
        ServiceFinder.registeServiceImpl(ITokenCallback.class, tokenCallback);
    }

    @Override
    public void registerSocketStatusListener(SocketListener listener) {
        // Stored under SocketListener in the same registry, replacing any previous listener.
        // Nothing in this class reads it back.
        ServiceFinder.registeServiceImpl(SocketListener.class, listener);
    }

    @Override
    public void onError(ErrorCode code) {
        // Looked up on each call rather than cached, so a callback registered after init still
        // receives events. With none registered, the error is dropped.
        ITokenCallback tokenCallback = ServiceFinder.getService(ITokenCallback.class);
        if (tokenCallback != null) {
            tokenCallback.onError(code);
        }
    }

    @Override
    public void onSuccess(String token) {
        // Same forwarding as onError: the token goes to the current ITokenCallback, or is lost if
        // none is registered.
        ITokenCallback tokenCallback = ServiceFinder.getService(ITokenCallback.class);
        if (tokenCallback != null) {
            tokenCallback.onSuccess(token);
        }
    }

    @Override
    public void onTokenIncorrect() {
        // Forwarded the same way. Nothing here retries, disconnects or reconnects.
        ITokenCallback tokenCallback = ServiceFinder.getService(ITokenCallback.class);
        if (tokenCallback != null) {
            tokenCallback.onTokenIncorrect();
        }
    }

    @Override
    public void onTokenInvalid() {
        // Forwarded the same way; handling an invalid token is left entirely to the registered
        // callback.
        ITokenCallback tokenCallback = ServiceFinder.getService(ITokenCallback.class);
        if (tokenCallback != null) {
            tokenCallback.onTokenInvalid();
        }
    }

    //业务解析器容器
    private SparseArray<IBusinessParser> createIBusinessParser() {
        // Keyed by frame header code. Only push and orientation frames get an entry, so auth and
        // pulse responses, which do have header templates, have no business parser here.
        SparseArray<IBusinessParser> busiParsers = new SparseArray<>();
        //按消息类型选择解析器
        busiParsers.put(Constants.HEADER_BIT_CODE_PUSH_FROM_SERVER, getPushBusinessParser());
        // The orientation parser is created without templates, unlike the push parser.
        busiParsers.put(Constants.HEADER_BIT_CODE_ORIENTATION_RESPONSE, getOrientationBusinessParser());
        return busiParsers;
    }

    //创建处理消息
    private ISocketActionListener createDefaultMessageParser(MessageDispatcher dispatcher) {
        // The parser receives both the dispatcher and the business parser map. It is returned as
        // the ISocketActionListener, so the connection manager calls it directly for socket
        // events.
        DefaultMessageParser defaultMessageParser = new DefaultMessageParser(dispatcher, createIBusinessParser());
        //注册消息模板
        defaultMessageParser.registeMessageTemplate(Constants.HEADER_BIT_CODE_AUTH_RESPONSE, AuthResMessage.class);
        // Heartbeat replies get their own header class, alongside the auth reply.
        defaultMessageParser.registeMessageTemplate(Constants.HEADER_BIT_CODE_PLUSE_RESPONSE, PluseResMessage.class);
        // These two header codes are the same keys used in createIBusinessParser, which is what
        // links each header-level class to its business parser.
        defaultMessageParser.registeMessageTemplate(Constants.HEADER_BIT_CODE_PUSH_FROM_SERVER, PushMessage.class);
        defaultMessageParser.registeMessageTemplate(Constants.HEADER_BIT_CODE_ORIENTATION_RESPONSE, OrientationMessage.class);
        return defaultMessageParser;

    }

    /**
     * Socket初始化、具备内嵌的IO消息解析
     */
    private void doInit() {
        // If either field is null, the whole chain is rebuilt. Once both exist, later init calls
        // skip this block, so the socket keeps its first address and options.
        if (connectionManager == null || defaultMessageReceiverProvider == null) {
            LogUtil.loge("doInit", "doInit");
            // Turns on the socket library's debug logging.
            SLog.setIsDebug(true);
            // The same manager goes into the socket options and into reconnectionManager, so
            // reConnect drives the instance the socket itself uses.
            DefaultReconnectManager reconnectManager = new DefaultReconnectManager();
            reconnectionManager = reconnectManager;
            OkSocketOptions.Builder builder = new OkSocketOptions.Builder();
            builder.setReconnectionManager(reconnectManager);
            // Duplex mode gives reads and writes separate IO threads in OkSocket.
            builder.setIOThreadMode(OkSocketOptions.IOThreadMode.DUPLEX);
            // Frame boundaries on the read side are defined by LiveReaderProtocol.
            builder.setReaderProtocol(new LiveReaderProtocol());
            // A heartbeat is sent every 5000 ms. With the loss limit of 50 below, about 50 × 5 s =
            // 250 s of unanswered heartbeats pass before that limit is reached.
            builder.setPulseFrequency(5 * 1000);
            builder.setPulseFeedLoseTimes(10 * 5);
            // A connection attempt gives up after 5 seconds.
            builder.setConnectTimeoutSecond(5);
            //服务器地址信息
            ConnectionInfo info = new ConnectionInfo(mTcpConfig.mIp, mTcpConfig.mPort);
            OkSocketOptions options = builder.build();
            //把参数给socket的连接管理者
            IConnectionManager manager = OkSocket.open(info).option(options);
            connectionManager = manager;
            // The provider wraps the connection manager. It is handed to the dispatcher and also
            // holds the receivers added through addProvider.
            DefaultMessageReceiverProvider provider = new DefaultMessageReceiverProvider(manager);
            defaultMessageReceiverProvider = provider;
            // The chain is built here: socket events reach the parser, the parser holds the
            // dispatcher, and the dispatcher holds the provider that reaches the receivers.
            ISocketActionListener socketActionListener = createDefaultMessageParser(new DefaultMessageDispatcher(provider));
            //注册MessageDispatcher socketActionListener 分发消息状态
            connectionManager.registerReceiver(socketActionListener);
            //SDK初始化完成,可以开始进行连接了
        }
    }

    // 连接TCP
    private void doConnect() {
        Logger.d("OkSocket", "doConnect-----------------------------");
        // Throws NullPointerException if init has not run, because connectionManager is assigned
        // only in doInit.
        connectionManager.connect();
    }

    /**
     * 获取推送消息解析器
     */
    private IBusinessParser getPushBusinessParser() {

        // Maps each push code to the class its payload is read into. Several codes share one
        // class; for example, six codes map to GiftMessage and four room PK codes to
        // RoomPkInfoMsg. The class alone therefore does not tell which event arrived.
        IBusinessParser<PushMessage> pushBusinessParser = new PushBusinessParser();
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_ANCHORHONOR_EXP, AnchorHonorExpChange.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_BOSSPRICE_CHANGE, BossPriceChange.class);
        pushBusinessParser.registeMessageTemplate(Constants.CODE_PUSH_FROM_SERVER_GIFT_SPECIAL_RECEIVED, SpecialEffectGift.class);
        pushBusinessParser.registeMessageTemplate(Constants.CODE_PUSH_FROM_SERVER_BALANCE_CHANGED, AccountBalanceChanged.class);
        pushBusinessParser.registeMessageTemplate(Constants.CODE_PUSH_FROM_SERVER_EXIT_1V1_ROOM, ExitChannelMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.CODE_PUSH_FROM_SERVER_LM_REJECTED, RejectedForLianM.class);
        // RequestForLianM comes from the common bean package, unlike the accepted and rejected
        // classes on either side of it.
        pushBusinessParser.registeMessageTemplate(Constants.CODE_PUSH_FROM_SERVER_LM_REQUEST, RequestForLianM.class);
        pushBusinessParser.registeMessageTemplate(Constants.CODE_PUSH_FROM_SERVER_LM_ACCEPTED, AcceptedForLianM.class);
        pushBusinessParser.registeMessageTemplate(Constants.CODE_PUSH_FROM_SERVER_BALANCE_INSUFFICIENT, AccountBalanceInsufficient.class);
        pushBusinessParser.registeMessageTemplate(Constants.CODE_PUSH_FROM_SERVER_MATCH_TIME, MatchTimeMessage.class);
        // ChatResMessage is also used for in-room chat at SERVER_PUSH_CHAT_IN_ROOM below.
        pushBusinessParser.registeMessageTemplate(Constants.CODE_PUSH_CHAT_CONTENT_FROM_SERVER, ChatResMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.CODE_PUSH_ANCHORSTATUS, AnchorStatus.class);
        pushBusinessParser.registeMessageTemplate(Constants.CODE_PUSH_2019, Message2019.class);
        pushBusinessParser.registeMessageTemplate(Constants.CODE_PUSH_2020, Message2020.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_ShareVideo, Message2022.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUBLIC_SWITCH, PublicMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_CLEAN_CHAT_MSG, CleanChatMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_ON_WHEAT_USER, OnWheat.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_THE_WHEAT_USER, LeftWheat.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_EMBRACE_WHEAT_ANCHOR, EmbraceWheat.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_THE_WHEAT_ANCHOR, LeftWheatByAnchor.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_LOCK_WHEAT_ANCHOR, LockedWheat.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_CLOSE_MIC_CANCEL, BanCanceled.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_ENTER_ROOML, EnterRoom.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_OUT_ROOM, ExitRoom.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_KICKED_OUT_ROOM, KickedRoom.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_KICKED_OUT_ROOM_OHTER, KickedRoomOther.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_USER_LIST_CHANGED, UserListChanged.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_MIC_LIST_CHANGED, MicSortListChanged.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_CHAT_IN_ROOM, ChatResMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_ORI_VOICE_LOCKED_CANCEL, LockedWheatCancel.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_ORI_VOICE_CLOSE_WHEAT_ANCHOR, CloseMic.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_SYSTEM_TIP, SystemMessage.class);
        // The voice, secret, blind, screen, IM and mystery gift codes all read into GiftMessage.
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_SEND_GIFT, GiftMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_SEND_GIFT_Secret, GiftMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_SCREEN_SEND_GIFT_BLIND, GiftMessage.class);
        // Luck gifts read into GiftLuckWinMessage, unlike the other screen gift codes around them.
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_SCREEN_SEND_GIFT_LUCK, GiftLuckWinMessage.class);

        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_SCREEN_SEND_GIFT, GiftMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_SCREEN_SEND_GIFT_IM, GiftMessage.class);
        //积分变化
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_USER_SCORE_CHANGED, UserScoreChanged.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_CHAT_GUIDE_FLOW, GuideFlowMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_CHAT_GUIDE_SEND_GIFT, GuideSendGiftMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_ROOM_ANNOUNCEMENT, AnnouncementMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_WHEEL_MESSAGE, UpdateGameInfoBean.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_COINS_MESSAGE, WeltaLixInfo.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_COINS_RESULT_MESSAGE, WeltaLixResult.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_USER_LEVEL_CHANGE, UserLevelChanged.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_USER_INFO, UserInfoChange.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_TOPIC_UPDATE, TopicPushInfo.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_THEME_UPDATE, ThemePushInfo.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_BOX_GIFT, BoxGiftMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_BOX_LEVEL, BoxLevleMessage.class);
        // Start, change and end of a PK game all share PkInfoMessage.
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_PK_GAME_START, PkInfoMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_PK_GAME_CHANGE, PkInfoMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_PK_GAME_END, PkInfoMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_CAL_SWITCH, SwitchCaLMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_CAL_POINTS, CalPointsMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_CP_HOME_UNLOCK, CpHomeUnlockMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_LUDO_GAME_MATCH, LudoMatchBean.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_ROOM_INVITE_START, RoomInviteStart.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_COM_FLOAT, ComFloatBean.class);
        // InviteRoomMsg, like AnchorInRoomStatus and RoomTypeChangeBean further down, comes from
        // the common bean package rather than the message pojos.
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_INVITE_ROOM, InviteRoomMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_GET_CARD, GetCardMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_GET_BEANS, GetBeansMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_GAME_RESULT, GameResultMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_PICK_START, PickStartMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_PICK_ANCHOR, PickAnchorMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_CHANG_ROOMNUM, ChangeRoomNum.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_ANCHOR_INROOM_STATUS_CHANGE, AnchorInRoomStatus.class);
        // Room type change and room close both read into RoomTypeChangeBean.
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_ROOM_TYPE_CHANGE, RoomTypeChangeBean.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERCER_PUSH_ROOM_CLOSE, RoomTypeChangeBean.class);
        // The seat queue refresh and apply notice classes come from the protocol package, not the
        // pojo package.
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_NEW_APPLY_SEAT_QUEUE, ApplyQueueRefreshMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_APPLY_SEAT_NOTICE, NewApplyMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_TAKE_MIC_MODE_CHANGE_MSG, TakeMicModeChangeMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_PICK_SEND_GIFT, PickGiftBean.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_PICK_END, PickEndMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_BOX_OPEN_MSG, BoxResultDetailMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_ROOM_PK_WHO_OPEN, Room_PK_who_openMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_ROOM_NOTICATION, Room_SystemMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_ROOMOWNER_CALL, RoomOnwerCallMsg.class);
        // The room PK invite has its own class, while the info, poll, end and switch codes that
        // follow share RoomPkInfoMsg.
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUHS_ROOM_PK_INVITE_MSG, RoomPkInviteMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUHS_ROOM_PK_INFO_MSG, RoomPkInfoMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUHS_ROOM_PK_INFO_POLL, RoomPkInfoMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUHS_ROOM_PK_INFO_END, RoomPkInfoMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUHS_ROOM_PK_SWITCH, RoomPkInfoMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_ALREADY_BECOME_FAN, AlreadyBecomeFanMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_FAN_UPDATE, FanUpdateMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_CHANGE_SEAT_LIMIT_TYPE, ChangeSeatLimitTypeMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_LEVEL_CREATROOM, CreateRoomLevelMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_ANCHOR_GET_BEANS_FROM_GAME, AnchorGetBeansMessage.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_WISH_GIFT, WishGiftMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_PK_GUIDE, GuidePkMsg.class);
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_TEXT_TAG, TextTagMsg.class);
        //头条加冕
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_TOPSUPPORTCHANGE, TopSupportChangeMsg.class);
        // Mystery gifts use GiftMessage, like the other gift codes above.
        pushBusinessParser.registeMessageTemplate(Constants.SERVER_PUSH_VOICE_SEND_MYSTERY_GIFT, GiftMessage.class);
        return pushBusinessParser;
    }

    /**
     * 获取方向回应帧解析者
     */
    private IBusinessParser getOrientationBusinessParser() {
        // No templates are registered on this parser here, unlike the push parser.
        return new OrientationBusinessParser();
    }

    /**
     * 单例静态的Holder创建ITCPConnector
     */
    public static class ITcpConnectorHolder {
        /**
         * Created during holder class initialization, which the JVM performs once and
         * thread-safely, on the first createTcpConnector call.
         */
        private static ITCPConnector mItcpConnector = new ITcpConnectorImp();

        /**
         * Private so the holder is never instantiated; it exists only to carry the lazy field.
         */
        private ITcpConnectorHolder() {
        }
    }
}
