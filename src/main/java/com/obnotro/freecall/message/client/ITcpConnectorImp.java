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
     * Holds the config passed to init; doInit reads mIp and mPort from it, so init must set it
     * before doInit runs.
     */
    private TcpConfig mTcpConfig;/**< TCP连接参数*/

    //默认的OkSocket连接管理者
    private IConnectionManager connectionManager;
    //重连机制
    private DefaultReconnectManager reconnectionManager;
    //消息上传下载的分发器
    private DefaultMessageReceiverProvider defaultMessageReceiverProvider;

    /**
     * Private so the only instance is the one built by ITcpConnectorHolder; constructing it
     * registers this object in ServiceFinder as both ITCPConnector and AuthStatusCallback,
     * replacing any earlier registration of either type.
     */
    private ITcpConnectorImp() {
        ServiceFinder.registeServiceImpl(ITCPConnector.class, this);
        //鉴权状态的监听者
        ServiceFinder.registeServiceImpl(AuthStatusCallback.class, this);
    }

    /**
     * Returns the single instance; the holder class is loaded on first call, so the instance and
     * its ServiceFinder registration appear only then.
     */
    public static ITCPConnector createTcpConnector() {
        return ITcpConnectorHolder.mItcpConnector;
    }

    /**
     * Must be called before connect, send or provider changes take effect; without it
     * connectionManager stays null and doConnect would throw.
     */
    @Override
    public void init(TcpConfig tcpConfig) {
        LogUtil.loge("doInit", "init");
        mTcpConfig = tcpConfig;
        // doInit builds the socket only once, so a second init with a different ip or port keeps
        // the first connection; only the receiver provider gets the new config.
        doInit();
        //给上传下载的分发类设置tcpconfig参数
        defaultMessageReceiverProvider.setTcpConfig(tcpConfig);
    }


    @Override
    public void addProvider(IReceiverProvider mProvider) {
        // Calls made before init are dropped silently, because the provider is only created in
        // doInit.
        if (defaultMessageReceiverProvider != null)
            //设置下载的消息类的监听list数组
            defaultMessageReceiverProvider.addProvider(mProvider);
    }

    @Override
    public void removeProvider(IReceiverProvider mProvider) {
        if (defaultMessageReceiverProvider != null)
            //移除下载的消息类的监听list数组
            defaultMessageReceiverProvider.removeProvider(mProvider);
    }

    @Override
    public void reConnect() {
        // Does nothing before init; after init the delay and retry policy belong to
        // DefaultReconnectManager.
        if (reconnectionManager != null) {
            reconnectionManager.reconnectDelay();
        }
    }

    @Override
    public void connect() {
        // No null check here, unlike the other methods: calling connect before init throws
        // NullPointerException.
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
            Logger.d("OkSocket", "disConnect-----------------------------");
            connectionManager.disconnect();
        }
    }

    @Override
    public void send(ISendable sendable) {
        // Before init the message is dropped without error or callback.
        if (connectionManager != null) {
            connectionManager.send(sendable);
        }
    }

    @Override
    public void registerTokenCallback(ITokenCallback tokenCallback) {
        // Only one token callback is kept; registering again replaces the previous one.
        ServiceFinder.registeServiceImpl(ITokenCallback.class, tokenCallback);
    }

    @Override
    public void registerSocketStatusListener(SocketListener listener) {
        // Only one listener is kept; registering again replaces the previous one.
        ServiceFinder.registeServiceImpl(SocketListener.class, listener);
    }

    /**
     * The four auth callbacks below forward to whichever ITokenCallback is registered at call
     * time, and do nothing if none is registered.
     */
    @Override
    public void onError(ErrorCode code) {
        ITokenCallback tokenCallback = ServiceFinder.getService(ITokenCallback.class);
        if (tokenCallback != null) {
            tokenCallback.onError(code);
        }
    }

    @Override
    public void onSuccess(String userName) {
        ITokenCallback tokenCallback = ServiceFinder.getService(ITokenCallback.class);
        if (tokenCallback != null) {
            tokenCallback.onSuccess(userName);
        }
    }

    @Override
    public void onTokenIncorrect() {
        ITokenCallback tokenCallback = ServiceFinder.getService(ITokenCallback.class);
        if (tokenCallback != null) {
            tokenCallback.onTokenIncorrect();
        }
    }

    @Override
    public void onTokenInvalid() {
        ITokenCallback tokenCallback = ServiceFinder.getService(ITokenCallback.class);
        if (tokenCallback != null) {
            tokenCallback.onTokenInvalid();
        }
    }

    //业务解析器容器
    private SparseArray<IBusinessParser> createIBusinessParser() {
        // Keys are the frame type numbers; they must match the keys used for the same frame
        // classes in createDefaultMessageParser, or a frame parses but finds no business parser.
        SparseArray<IBusinessParser> busiParsers = new SparseArray<>();
        //按消息类型选择解析器
        busiParsers.put(2457, getPushBusinessParser());
        // Frames of type 32773 carry OrientationMessage.
        busiParsers.put(32773, getOrientationBusinessParser());
        return busiParsers;
    }

    //创建处理消息
    private ISocketActionListener createDefaultMessageParser(MessageDispatcher dispatcher) {
        // Maps each frame type to the class it is decoded into; a type with no template here is
        // not mapped to any class.
        DefaultMessageParser defaultMessageParser = new DefaultMessageParser(dispatcher, createIBusinessParser());
        //注册消息模板
        defaultMessageParser.registeMessageTemplate(32769, AuthResMessage.class);
        defaultMessageParser.registeMessageTemplate(32770, PluseResMessage.class);
        defaultMessageParser.registeMessageTemplate(2457, PushMessage.class);
        defaultMessageParser.registeMessageTemplate(32773, OrientationMessage.class);
        return defaultMessageParser;

    }

    /**
     * Socket初始化、具备内嵌的IO消息解析
     */
    private void doInit() {
        // Guards against building a second socket when init is called again; both fields are set
        // together below, so either being null means setup never finished.
        if (connectionManager == null || defaultMessageReceiverProvider == null) {
            LogUtil.loge("doInit", "doInit");
            // Turns on OkSocket debug logging in every build, not only debug ones.
            SLog.setIsDebug(true);
            DefaultReconnectManager reconnectManager = new DefaultReconnectManager();
            // Kept in a field so reConnect can trigger the same manager the socket uses.
            reconnectionManager = reconnectManager;
            OkSocketOptions.Builder builder = new OkSocketOptions.Builder();
            builder.setReconnectionManager(reconnectManager);
            // DUPLEX uses separate read and write threads.
            builder.setIOThreadMode(OkSocketOptions.IOThreadMode.DUPLEX);
            // LiveReaderProtocol sets how frame boundaries are read from the stream; the parsers
            // depend on it.
            builder.setReaderProtocol(new LiveReaderProtocol());
            // A pulse is sent every 5 * 1000 = 5000 ms.
            builder.setPulseFrequency(5 * 1000);
            // 10 * 5 = 50 missed pulse replies are allowed; at 5 s each that is about 250 s before
            // the link is treated as lost.
            builder.setPulseFeedLoseTimes(10 * 5);
            builder.setConnectTimeoutSecond(5);
            //服务器地址信息
            ConnectionInfo info = new ConnectionInfo(mTcpConfig.mIp, mTcpConfig.mPort);
            OkSocketOptions options = builder.build();
            //把参数给socket的连接管理者
            IConnectionManager manager = OkSocket.open(info).option(options);
            connectionManager = manager;
            // The provider sends and receives through the same manager, so it must be created
            // after it.
            DefaultMessageReceiverProvider provider = new DefaultMessageReceiverProvider(manager);
            defaultMessageReceiverProvider = provider;
            ISocketActionListener socketActionListener = createDefaultMessageParser(new DefaultMessageDispatcher(provider));
            //注册MessageDispatcher socketActionListener 分发消息状态
            connectionManager.registerReceiver(socketActionListener);
            //SDK初始化完成,可以开始进行连接了
        }
    }

    // 连接TCP
    private void doConnect() {
        Logger.d("OkSocket", "doConnect-----------------------------");
        // connectionManager is null until init has run.
        connectionManager.connect();
    }

    /**
     * 获取推送消息解析器
     */
    private IBusinessParser getPushBusinessParser() {

        // The business type number inside a PushMessage picks the class. Several numbers share one
        // class, for example GiftMessage and PkInfoMessage, and a number registered twice keeps
        // the last class.
        IBusinessParser<PushMessage> pushBusinessParser = new PushBusinessParser();
        pushBusinessParser.registeMessageTemplate(103041020, AnchorHonorExpChange.class);
        pushBusinessParser.registeMessageTemplate(103041019, BossPriceChange.class);
        pushBusinessParser.registeMessageTemplate(2003, SpecialEffectGift.class);
        pushBusinessParser.registeMessageTemplate(2004, AccountBalanceChanged.class);
        pushBusinessParser.registeMessageTemplate(2005, ExitChannelMessage.class);
        pushBusinessParser.registeMessageTemplate(2006, RejectedForLianM.class);
        pushBusinessParser.registeMessageTemplate(2007, RequestForLianM.class);
        pushBusinessParser.registeMessageTemplate(2008, AcceptedForLianM.class);
        pushBusinessParser.registeMessageTemplate(2009, AccountBalanceInsufficient.class);
        pushBusinessParser.registeMessageTemplate(2010, MatchTimeMessage.class);
        pushBusinessParser.registeMessageTemplate(2011, ChatResMessage.class);
        pushBusinessParser.registeMessageTemplate(2012, AnchorStatus.class);
        pushBusinessParser.registeMessageTemplate(2019, Message2019.class);
        pushBusinessParser.registeMessageTemplate(2020, Message2020.class);
        pushBusinessParser.registeMessageTemplate(2022, Message2022.class);
        pushBusinessParser.registeMessageTemplate(2338, PublicMsg.class);
        pushBusinessParser.registeMessageTemplate(2326, CleanChatMsg.class);
        pushBusinessParser.registeMessageTemplate(2101, OnWheat.class);
        pushBusinessParser.registeMessageTemplate(2102, LeftWheat.class);
        pushBusinessParser.registeMessageTemplate(2103, EmbraceWheat.class);
        pushBusinessParser.registeMessageTemplate(2104, LeftWheatByAnchor.class);
        pushBusinessParser.registeMessageTemplate(2105, LockedWheat.class);
        pushBusinessParser.registeMessageTemplate(2108, BanCanceled.class);
        pushBusinessParser.registeMessageTemplate(2201, EnterRoom.class);
        pushBusinessParser.registeMessageTemplate(2202, ExitRoom.class);
        pushBusinessParser.registeMessageTemplate(2203, KickedRoom.class);
        pushBusinessParser.registeMessageTemplate(103041014, KickedRoomOther.class);
        pushBusinessParser.registeMessageTemplate(2301, UserListChanged.class);
        pushBusinessParser.registeMessageTemplate(2302, MicSortListChanged.class);
        pushBusinessParser.registeMessageTemplate(2304, ChatResMessage.class);
        pushBusinessParser.registeMessageTemplate(2106, LockedWheatCancel.class);
        pushBusinessParser.registeMessageTemplate(2107, CloseMic.class);
        pushBusinessParser.registeMessageTemplate(2305, SystemMessage.class);
        pushBusinessParser.registeMessageTemplate(2400, GiftMessage.class);
        pushBusinessParser.registeMessageTemplate(2411, GiftMessage.class);
        pushBusinessParser.registeMessageTemplate(2406, GiftMessage.class);
        pushBusinessParser.registeMessageTemplate(2407, GiftLuckWinMessage.class);

        pushBusinessParser.registeMessageTemplate(2404, GiftMessage.class);
        pushBusinessParser.registeMessageTemplate(2405, GiftMessage.class);
        //积分变化
        pushBusinessParser.registeMessageTemplate(2403, UserScoreChanged.class);
        pushBusinessParser.registeMessageTemplate(2307, GuideFlowMessage.class);
        pushBusinessParser.registeMessageTemplate(2308, GuideSendGiftMessage.class);
        pushBusinessParser.registeMessageTemplate(2310, AnnouncementMessage.class);
        pushBusinessParser.registeMessageTemplate(3001, UpdateGameInfoBean.class);
        pushBusinessParser.registeMessageTemplate(3102, WeltaLixInfo.class);
        pushBusinessParser.registeMessageTemplate(3103, WeltaLixResult.class);
        pushBusinessParser.registeMessageTemplate(2501, UserLevelChanged.class);
        pushBusinessParser.registeMessageTemplate(2311, UserInfoChange.class);
        pushBusinessParser.registeMessageTemplate(2312, TopicPushInfo.class);
        pushBusinessParser.registeMessageTemplate(2313, ThemePushInfo.class);
        pushBusinessParser.registeMessageTemplate(3104, BoxGiftMessage.class);
        pushBusinessParser.registeMessageTemplate(3106, BoxLevleMessage.class);
        pushBusinessParser.registeMessageTemplate(3107, PkInfoMessage.class);
        pushBusinessParser.registeMessageTemplate(3108, PkInfoMessage.class);
        pushBusinessParser.registeMessageTemplate(3109, PkInfoMessage.class);
        pushBusinessParser.registeMessageTemplate(2314, SwitchCaLMessage.class);
        pushBusinessParser.registeMessageTemplate(2315, CalPointsMessage.class);
        pushBusinessParser.registeMessageTemplate(3201001, CpHomeUnlockMessage.class);
        pushBusinessParser.registeMessageTemplate(30130001, LudoMatchBean.class);
        pushBusinessParser.registeMessageTemplate(2317, RoomInviteStart.class);
        pushBusinessParser.registeMessageTemplate(2410, ComFloatBean.class);
        pushBusinessParser.registeMessageTemplate(103041003, InviteRoomMsg.class);
        pushBusinessParser.registeMessageTemplate(3015003, GetCardMessage.class);
        pushBusinessParser.registeMessageTemplate(3002005, GetBeansMessage.class);
        pushBusinessParser.registeMessageTemplate(3015004, GameResultMessage.class);
        pushBusinessParser.registeMessageTemplate(103041004, PickStartMsg.class);
        pushBusinessParser.registeMessageTemplate(103041005, PickAnchorMsg.class);
        pushBusinessParser.registeMessageTemplate(2306, ChangeRoomNum.class);
        pushBusinessParser.registeMessageTemplate(103041007, AnchorInRoomStatus.class);
        pushBusinessParser.registeMessageTemplate(103041008, RoomTypeChangeBean.class);
        pushBusinessParser.registeMessageTemplate(103041010, RoomTypeChangeBean.class);
        pushBusinessParser.registeMessageTemplate(2328, ApplyQueueRefreshMsg.class);
        pushBusinessParser.registeMessageTemplate(2329, NewApplyMsg.class);
        pushBusinessParser.registeMessageTemplate(2327, TakeMicModeChangeMsg.class);
        pushBusinessParser.registeMessageTemplate(103041009, PickGiftBean.class);
        pushBusinessParser.registeMessageTemplate(103041006, PickEndMsg.class);
        pushBusinessParser.registeMessageTemplate(3015002, BoxResultDetailMsg.class);
        pushBusinessParser.registeMessageTemplate(103041011, Room_PK_who_openMsg.class);
        pushBusinessParser.registeMessageTemplate(103041012, Room_SystemMsg.class);
        pushBusinessParser.registeMessageTemplate(103041013, RoomOnwerCallMsg.class);
        pushBusinessParser.registeMessageTemplate(2324, RoomPkInviteMsg.class);
        pushBusinessParser.registeMessageTemplate(2321, RoomPkInfoMsg.class);
        pushBusinessParser.registeMessageTemplate(2323, RoomPkInfoMsg.class);
        pushBusinessParser.registeMessageTemplate(2322, RoomPkInfoMsg.class);
        pushBusinessParser.registeMessageTemplate(103041000, RoomPkInfoMsg.class);
        pushBusinessParser.registeMessageTemplate(103041017, AlreadyBecomeFanMsg.class);
        pushBusinessParser.registeMessageTemplate(103041022, FanUpdateMsg.class);
        pushBusinessParser.registeMessageTemplate(103041018, ChangeSeatLimitTypeMsg.class);
        pushBusinessParser.registeMessageTemplate(103041021, CreateRoomLevelMsg.class);
        pushBusinessParser.registeMessageTemplate(3015006, AnchorGetBeansMessage.class);
        pushBusinessParser.registeMessageTemplate(2502, WishGiftMsg.class);
        pushBusinessParser.registeMessageTemplate(3002010, GuidePkMsg.class);
        pushBusinessParser.registeMessageTemplate(103041023, TextTagMsg.class);
        //头条加冕
        pushBusinessParser.registeMessageTemplate(3006001, TopSupportChangeMsg.class);
        pushBusinessParser.registeMessageTemplate(2412, GiftMessage.class);
        return pushBusinessParser;
    }

    /**
     * 获取方向回应帧解析者
     */
    private IBusinessParser getOrientationBusinessParser() {
        // Unlike the push parser, no templates are registered here.
        return new OrientationBusinessParser();
    }

    /**
     * 单例静态的Holder创建ITCPConnector
     */
    public static class ITcpConnectorHolder {
        /**
         * Built when the holder class is first used, so the JVM class-loading rules make creation
         * happen once without extra locking.
         */
        private static ITCPConnector mItcpConnector = new ITcpConnectorImp();

        private ITcpConnectorHolder() {
        }
    }
}
