/*
 * Wraps the RongIM and RongIMClient SDK behind IRongIMService for private chats. init registers
 * custom message classes, their chat-row providers and non-UI handlers once. connection logs in
 * the stored user, and the remaining methods either send real messages or insert local-only
 * messages into conversations. Incoming messages pass through receiverListener to IMMsgHelper
 * along with the last connect time, and unread-count changes pass through iUnReadMessageObserver
 * into the key-value store and an EventBus event. init must run before connection or any send or
 * insert, and each setUserInfoProvider call replaces the SDK's user-info provider.
 */
package io.rong.imkit.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.base.core.im.BlockListener;
import app.base.core.im.PreferenceKeys;
import app.service.ServiceLocator;
import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.service.data.EventBusBaseData;
import com.obnotro.service.db.DBService;
import com.obnotro.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.bean.NotifyAo;
import io.rong.imkit.bean.OfflineMsgNotify;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.custommessage.BadgeGetMessage;
import io.rong.imkit.custommessage.FeedBackMessage;
import io.rong.imkit.custommessage.FreeLinkMessage;
import io.rong.imkit.custommessage.GiftMessage;
import io.rong.imkit.custommessage.IM2020Message;
import io.rong.imkit.custommessage.IMAcceptLinkMessage;
import io.rong.imkit.custommessage.IMAnchorClickAcceptMessage;
import io.rong.imkit.custommessage.IMAnchorGet2008Message;
import io.rong.imkit.custommessage.IMExitRoomMessage;
import io.rong.imkit.custommessage.IMLinkMessage;
import io.rong.imkit.custommessage.IMPayMessage;
import io.rong.imkit.custommessage.IMRejectedLinkMessage;
import io.rong.imkit.custommessage.IMRequestLinkMessage;
import io.rong.imkit.custommessage.IMRobotLinkMessage;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imkit.custommessage.RobotMessage;
import io.rong.imkit.custommessage.SystemMessage;
import io.rong.imkit.custommessage.TargetRewardMessage;
import io.rong.imkit.custommessage.TipMessage;
import io.rong.imkit.custommessage.UnlockMessage;
import io.rong.imkit.custommessage.UserHostInvitationMessage;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imkit.helper.IMMsgHelper;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.provider.CustomPrivateConversationProvider;
import io.rong.imkit.provider.FeedBackMessageItemProvider;
import io.rong.imkit.provider.GiftMessageItemProvider;
import io.rong.imkit.provider.HandshakeMessageItemProvider;
import io.rong.imkit.provider.HistoryDividerMessageProvider;
import io.rong.imkit.provider.ImageMessageItemProvider;
import io.rong.imkit.provider.InfoNotificationMsgItemProvider;
import io.rong.imkit.provider.LiveMessageItemProvider;
import io.rong.imkit.provider.RecallMessageItemProvider;
import io.rong.imkit.provider.SystemMessageItemProvider;
import io.rong.imkit.provider.TextMessageItemProvider;
import io.rong.imkit.provider.TipProvider;
import io.rong.imkit.provider.UnknownMessageItemProvider;
import io.rong.imkit.provider.UnlockMessageItemProvider;
import io.rong.imkit.provider.UserHostInvitationItemProvider;
import io.rong.imkit.provider.VoiceMessageItemProvider;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imkit.rongim.MyConversationListFragment;
import io.rong.imkit.unuiprovider.BadgeGetProvider;
import io.rong.imkit.unuiprovider.FreeLinkMessageProvider;
import io.rong.imkit.unuiprovider.IM2020Provider;
import io.rong.imkit.unuiprovider.IMAcceptLinkProvider;
import io.rong.imkit.unuiprovider.IMAnchorClickAccpetProvider;
import io.rong.imkit.unuiprovider.IMAnchorGet2008Provider;
import io.rong.imkit.unuiprovider.IMExitRoomMessageProvider;
import io.rong.imkit.unuiprovider.IMPayMessageProvider;
import io.rong.imkit.unuiprovider.IMRejectedLinkMessageProvider;
import io.rong.imkit.unuiprovider.IMRequestLinkMessageProvider;
import io.rong.imkit.unuiprovider.IMRobotLinkProvider;
import io.rong.imkit.unuiprovider.RongCustomMessageManager;
import io.rong.imkit.unuiprovider.TargetRewardProvider;
import io.rong.imkit.widget.AfterCallEnterRoomPushWindow;
import io.rong.imkit.widget.RobotMessagePushWindow;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class IRongIMServiceImp implements IRongIMService, Serializable {

  /**
   * Fixed target id of the service-desk conversation. inserVipMessage, sendSystemMessage,
   * setSystemUserInfo and connection all use it, so system texts, the desk name and the desk
   * avatar land in one private conversation.
   */
  public static final String systemId = "999999999";
  public static String TAG       = "IRongIMServiceImp";
  /**
   * Static and 0 until the first successful connect. Each onSuccess in connection overwrites it
   * with the wall clock, and every incoming message hands it to IMMsgHelper.onReceived alongside
   * the message.
   */
  public static long mConnectTime = 0l;
  /**
   * Read and written only inside init's class-level lock. It becomes true only after every
   * registration step has returned, so an init that throws partway leaves it false and the next
   * call runs the whole sequence again.
   */
  private       boolean       hadInit  = false;
  public        RongIMClient.OnReceiveMessageListener receiverListener = new RongIMClient.OnReceiveMessageListener() {
    // Every received message goes to IMMsgHelper with the connect timestamp; the remaining-count
    // argument left is not used here.
    @Override public boolean onReceived(Message message, int left) {
      IMMsgHelper.onReceived(message, mConnectTime);
      return false;
    }
  };
  /**
   * One shared instance, so removeUnReadMessageCountChangedObserver can detach exactly what
   * addUnReadMessageCountChangedObserver attached.
   */
  public IUnReadMessageObserver iUnReadMessageObserver = new IUnReadMessageObserver() {
    @Override public void onCountChanged(int count) {
      // The count is stored as a string and then broadcast. For a count of 3, "3" is written under
      // IMUnReadNum and the event carries KEY IMNUMCHANGE with map {"num": "3"}, so subscribers
      // need no store lookup.
      KeyValueStore.put(MMKVConfigKey.IMUnReadNum, String.valueOf(count));

      EventBusBaseData eventBusBaseData = new EventBusBaseData();
      eventBusBaseData.KEY = EventBusBaseData.IMNUMCHANGE;
      eventBusBaseData.map = new HashMap<>();
      eventBusBaseData.map.put("num", String.valueOf(count));
      EventBus.getDefault().post(eventBusBaseData);
    }
  };

  /**
   * Registers 21 custom message classes with the SDK so it can decode them. All of them share one
   * try block, so a class without the required annotation stops registration of every class listed
   * after it; the exception is only printed.
   */
  private void registerIMMessage() {
    try {
      RongIMClient.registerMessageType(IMLinkMessage.class);
      RongIMClient.registerMessageType(LiveMessage.class);
      RongIMClient.registerMessageType(IMRobotLinkMessage.class);
      RongIMClient.registerMessageType(IMPayMessage.class);
      RongIMClient.registerMessageType(RobotMessage.class);
      RongIMClient.registerMessageType(TipMessage.class);
      RongIMClient.registerMessageType(SystemMessage.class);
      RongIMClient.registerMessageType(GiftMessage.class);
      RongIMClient.registerMessageType(FeedBackMessage.class);
      RongIMClient.registerMessageType(FreeLinkMessage.class);
      RongIMClient.registerMessageType(IMAcceptLinkMessage.class);
      RongIMClient.registerMessageType(IMExitRoomMessage.class);
      RongIMClient.registerMessageType(IMRejectedLinkMessage.class);
      RongIMClient.registerMessageType(IMRequestLinkMessage.class);
      RongIMClient.registerMessageType(IMAnchorGet2008Message.class);
      RongIMClient.registerMessageType(IMAnchorClickAcceptMessage.class);
      RongIMClient.registerMessageType(IM2020Message.class);
      RongIMClient.registerMessageType(UnlockMessage.class);
      RongIMClient.registerMessageType(UserHostInvitationMessage.class);
      RongIMClient.registerMessageType(TargetRewardMessage.class);
      RongIMClient.registerMessageType(BadgeGetMessage.class);
    } catch (AnnotationNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Registers 15 chat-row templates, one per displayable message type. VoiceMessageItemProvider is
   * the only one that needs the Context.
   */
  private void registerIMProvider(Context context) {
    registerMessageTemplate(new TextMessageItemProvider());
    registerMessageTemplate(new VoiceMessageItemProvider(context));
    registerMessageTemplate(new InfoNotificationMsgItemProvider());
    registerMessageTemplate(new HandshakeMessageItemProvider());
    registerMessageTemplate(new RecallMessageItemProvider());
    registerMessageTemplate(new UnknownMessageItemProvider());
    registerMessageTemplate(new HistoryDividerMessageProvider());
    registerMessageTemplate(new ImageMessageItemProvider());
    registerMessageTemplate(new LiveMessageItemProvider());
    registerMessageTemplate(new TipProvider());
    registerMessageTemplate(new SystemMessageItemProvider());
    registerMessageTemplate(new GiftMessageItemProvider());
    registerMessageTemplate(new FeedBackMessageItemProvider());
    registerMessageTemplate(new UnlockMessageItemProvider());
    registerMessageTemplate(new UserHostInvitationItemProvider());

    // The custom private-conversation template is added only when RongContext already has an
    // instance; when it is null, this step is skipped without notice and the list keeps the SDK's
    // default row.
    RongContext mRongContext = RongContext.getInstance();
    if (mRongContext != null) {
      mRongContext.registerConversationTemplate(new CustomPrivateConversationProvider());
    }
  }

  /**
   * Maps 12 custom message classes to handlers in RongCustomMessageManager, kept apart from the
   * chat-row templates registered in registerIMProvider.
   */
  private void registerIMUnUIProvider() {
    RongCustomMessageManager.register(IMPayMessage.class, new IMPayMessageProvider());
    RongCustomMessageManager.register(IMRobotLinkMessage.class, new IMRobotLinkProvider());
    RongCustomMessageManager.register(FreeLinkMessage.class, new FreeLinkMessageProvider());
    RongCustomMessageManager.register(IMAcceptLinkMessage.class, new IMAcceptLinkProvider());
    RongCustomMessageManager.register(IM2020Message.class, new IM2020Provider());
    RongCustomMessageManager.register(IMExitRoomMessage.class, new IMExitRoomMessageProvider());
    RongCustomMessageManager.register(IMRejectedLinkMessage.class,
        new IMRejectedLinkMessageProvider());
    RongCustomMessageManager.register(IMRequestLinkMessage.class,
        new IMRequestLinkMessageProvider());
    RongCustomMessageManager.register(IMAnchorGet2008Message.class,
        new IMAnchorGet2008Provider());
    RongCustomMessageManager.register(IMAnchorClickAcceptMessage.class,
        new IMAnchorClickAccpetProvider());
    RongCustomMessageManager.register(TargetRewardMessage.class,
        new TargetRewardProvider());
    RongCustomMessageManager.register(BadgeGetMessage.class,
        new BadgeGetProvider());
  }

  /**
   * Passes a null callback, so neither success nor failure of the blacklist change reaches the
   * caller.
   */
  @Override public void addToBlacklist(String userId) {
    RongIMClient.getInstance().addToBlacklist(userId, null);
  }

  /**
   * Only private, customer-service and system conversations feed the observer, so unread messages
   * in other conversation types never change the stored count.
   */
  @Override public void addUnReadMessageCountChangedObserver() {
    RongIM.getInstance()
        .addUnReadMessageCountChangedObserver(iUnReadMessageObserver,
            Conversation.ConversationType.PRIVATE, Conversation.ConversationType.CUSTOMER_SERVICE,
            Conversation.ConversationType.SYSTEM);
  }

  /**
   * Writes an empty string over the cached user entry and then logs out of the SDK. connection's
   * onError wipes the same key.
   */
  @Override public void clear() {
    KeyValueStore.putString(AppContextHolder.get(), PreferenceKeys.USER_CACHE_KEY, "");
    RongIM.getInstance().logout();
  }

  /**
   * Returns without connecting when there is no stored user, no user info or no avatar URL,
   * because the avatar is needed to build the SDK UserInfo below.
   */
  @Override public void connection(String token) {
    RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.get());
    if (user == null || user.userInfo == null || user.userInfo.headImg == null) {
      return;
    }
    final UserInfo mUserInfo = new UserInfo(String.valueOf(user.userInfo.id),
        user.userInfo.nickname, Uri.parse(user.userInfo.headImg));

    // An existing connection is closed first, so the new token starts a fresh session instead of
    // joining the old one.
    if (RongIM.getInstance().getCurrentConnectionStatus()
        == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
      RongIM.getInstance().logout();
    }
    // Goes through the service locator, so whichever IRongIMService is registered receives the
    // desk entry. That call also writes a database row for systemId if none exists. The
    // setUserInfoProvider call after connect then replaces the provider, and from then on
    // getUserInfo(systemId) is answered from that database row.
    ServiceLocator.get(IRongIMService.class).setUserInfoProvider(systemId,
        getSysName(), getSysPic());

    // onSuccess stamps mConnectTime and pushes the current user into the SDK again, onError only
    // clears the cached user, and the database-opened callback is left empty.
    RongIM.connect(token, 0, new RongIMClient.ConnectCallback() {
      @Override public void onSuccess(String userId) {
        mConnectTime = System.currentTimeMillis();
        RongIM.getInstance().setCurrentUserInfo(mUserInfo);
        RongIM.getInstance().refreshUserInfoCache(mUserInfo);
        LogUtil.loge(TAG, "onSuccess   " + userId);
      }

      @Override public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
        KeyValueStore.putString(AppContextHolder.get(), PreferenceKeys.USER_CACHE_KEY, "");
      }

      @Override public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

      }
    });

    // Installs the current user as the provider's fixed entry. Every other id, systemId included,
    // is resolved from the local database.
    setUserInfoProvider(
        String.valueOf(user.userInfo.id),
        user.userInfo.nickname, user.userInfo.headImg);
    // The current user is set right away as well as in onSuccess, so screens opened before the
    // connect callback returns still have a name and avatar.
    RongIM.getInstance().setCurrentUserInfo(mUserInfo);
    RongIM.getInstance().refreshUserInfoCache(mUserInfo);

    // The receive listener is installed after connect is requested and routes every message to
    // IMMsgHelper through receiverListener.
    RongIM.setOnReceiveMessageListener(receiverListener);
  }

  @Override public Fragment getConversationListFragment() {
    UriFragment mFragment = new MyConversationListFragment();
    Uri mUri = Uri.parse("rong://" + AppContextHolder.get().getApplicationInfo().packageName)
        .buildUpon().appendPath("conversationlist")
        .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(),
            "false")//设置私聊会话非聚合显示
        .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
        .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(),
            "false")//设置公共账号有新消息时在聚合界面不需要显示
        .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(),
            "false")//设置公共账号有新消息时在聚合界面不需要显示
        .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(),
            "true")//设置系统会话聚合显示
        .build();

    mFragment.setUri(mUri);
    return mFragment;
  }

  /**
   * The display name for systemId. isVIPCustomer returns true, so the first branch is the one
   * taken.
   */
  @Override public String getSysName() {
    if (isVIPCustomer()) {
      return "Service Desk";
    } else {
      return "Service Desk";
    }
  }

  /**
   * Static and unconditional, so getSysName, getSysPic and any other caller always see true.
   */
  public static boolean isVIPCustomer(){
    return true;
  }

  /**
   * The avatar URL for systemId, chosen the same way as getSysName.
   */
  @Override public String getSysPic() {
    if (isVIPCustomer()) {
      return "http://media.example/icons/logo.png";
    } else {
      return "http://media.example/icons/logo.png";
    }
  }

  /**
   * The class-level lock keeps two threads from both passing the hadInit check and initializing
   * the SDK twice.
   */
  @Override public void init(Context context) {
    synchronized (IRongIMServiceImp.class) {
      if (hadInit) {
        return;
      }
      LogUtil.loge(TAG, "init");
      RongIM.getInstance();
      // Server hosts are set ahead of RongIM.init. The three registration steps run after init, so
      // they attach to the SDK once it has been set up.
      RongIM.setServerInfo("navsg01.cn.ronghub.com", "upload.qiniup.com");
      RongIM.init(context, AppInfo.getIMRongKey());
      RongIM.getInstance().setMessageAttachedUserInfo(true);//设置显示消息上的昵称和头像
      registerIMProvider(context);
      registerIMMessage();
      registerIMUnUIProvider();
      hadInit = true;
    }
  }

  /**
   * Formats the VIP welcome resource string with vipExpire and stores it locally as an incoming
   * text from systemId, since isSend is false.
   */
  @Override public void inserVipMessage(String vipExpire) {
    insertTextMessage(false, systemId, String.format(
        AppContextHolder.get().getString(R.string.str_welcome_join_vip), vipExpire));
  }

  /**
   * Stores a FeedBackMessage locally in userId's private conversation, as if userId had sent it;
   * nothing goes over the network.
   */
  @Override public void insertFeedBackMessage(String userId) {
    MessageContent content = new FeedBackMessage();
    // Attaches any mention info the mention manager returns; when it returns null, the content
    // carries no mention.
    MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
    if (mentionedInfo != null) {
      content.setMentionedInfo(mentionedInfo);
    }

    io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(userId,
        Conversation.ConversationType.PRIVATE, content);
    message.setSentStatus(io.rong.imlib.model.Message.SentStatus.RECEIVED);
    message.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
    message.setMessageId(1);
    message.setSentTime(System.currentTimeMillis());

    // Every local insert in this class uses this same received-status flag value.
    Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0x08);

    // Sender id and target id are both userId, so the row shows as coming from the other party.
    // Both callbacks are empty, so a failed insert is dropped without notice.
    RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, userId,
        userId, receivedStatus, content, new RongIMClient.ResultCallback<Message>() {
          @Override public void onSuccess(Message message) {
          }

          @Override public void onError(RongIMClient.ErrorCode errorCode) {
          }
        });
  }

  /**
   * When isSend is true the message is stored as sent by the user, with status SENT. Otherwise
   * it is stored as received from targetId. Either way it is only stored locally.
   */
  @Override public void insertLinkMessage(boolean isSend, String targetId, String chanel) {
    // The channel string becomes the LiveMessage's text content, which LiveMessageItemProvider
    // renders.
    LiveMessage content = new LiveMessage();
    content.setContent(chanel);
    MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
    if (mentionedInfo != null) {
      content.setMentionedInfo(mentionedInfo);
    }

    io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId,
        Conversation.ConversationType.PRIVATE, content);
    message.setMessageId(1);
    message.setSentTime(System.currentTimeMillis());

    Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0x08);

    if (isSend) {
      // The outgoing copy takes the current clock as its sent time and is marked SENT without ever
      // being sent over the network.
      RongIM.getInstance()
          .insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,
              Message.SentStatus.SENT, content, System.currentTimeMillis(),
              new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override public void onSuccess(Message message) {

                }

                @Override public void onError(RongIMClient.ErrorCode errorCode) {

                }
              });
    } else {
      // The incoming copy names targetId as both conversation and sender.
      RongIM.getInstance()
          .insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId,
              receivedStatus, content, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override public void onSuccess(Message message) {
                }

                @Override public void onError(RongIMClient.ErrorCode errorCode) {
                }
              });
    }
  }

  /**
   * The same local-only incoming insert as insertFeedBackMessage, but with a SystemMessage.
   * sendSystemMessage calls it with systemId.
   */
  @Override public void insertSystemMessage(String userId) {
    MessageContent content = new SystemMessage();
    MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
    if (mentionedInfo != null) {
      content.setMentionedInfo(mentionedInfo);
    }

    io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(userId,
        Conversation.ConversationType.PRIVATE, content);
    message.setSentStatus(io.rong.imlib.model.Message.SentStatus.RECEIVED);
    message.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
    message.setMessageId(1);
    message.setSentTime(System.currentTimeMillis());

    Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0x08);

    RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, userId,
        userId, receivedStatus, content, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
          @Override public void onSuccess(Message message) {

          }

          @Override public void onError(RongIMClient.ErrorCode errorCode) {

          }
        });
  }

  /**
   * Same direction rule as insertLinkMessage: isSend stores an outgoing SENT message,
   * otherwise it stores an incoming one from targetId.
   */
  @Override public void insertTextMessage(boolean isSend, String targetId, String text) {
    MessageContent content = TextMessage.obtain(text);
    MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
    if (mentionedInfo != null) {
      content.setMentionedInfo(mentionedInfo);
    }

    io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId,
        Conversation.ConversationType.PRIVATE, content);
    message.setSentStatus(io.rong.imlib.model.Message.SentStatus.RECEIVED);
    message.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
    message.setMessageId(1);
    message.setSentTime(System.currentTimeMillis());

    Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0x08);

    // isSend decides whether insertOutgoingMessage or insertIncomingMessage stores the text;
    // inserVipMessage always passes false.
    if (isSend) {
      RongIM.getInstance()
          .insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId,
              Message.SentStatus.SENT, content, System.currentTimeMillis(),
              new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override public void onSuccess(Message message) {

                }

                @Override public void onError(RongIMClient.ErrorCode errorCode) {

                }
              });
    } else {
      RongIM.getInstance()
          .insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId,
              receivedStatus, content, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override public void onSuccess(Message message) {
                }

                @Override public void onError(RongIMClient.ErrorCode errorCode) {
                }
              });
    }
  }

  /**
   * The same local-only incoming insert pattern, carrying an UnlockMessage into userId's
   * conversation.
   */
  @Override public void insertUnlockMessage(String userId) {
    MessageContent content = new UnlockMessage();
    MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
    if (mentionedInfo != null) {
      content.setMentionedInfo(mentionedInfo);
    }

    io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(userId,
        Conversation.ConversationType.PRIVATE, content);
    message.setSentStatus(io.rong.imlib.model.Message.SentStatus.RECEIVED);
    message.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
    message.setMessageId(1);
    message.setSentTime(System.currentTimeMillis());

    Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0x08);

    RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, userId,
        userId, receivedStatus, content, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
          @Override public void onSuccess(Message message) {

          }

          @Override public void onError(RongIMClient.ErrorCode errorCode) {

          }
        });
  }

  /**
   * Both outcomes are delivered to blockListener on the UI thread.
   */
  @Override public void isBlock(String userId, final BlockListener blockListener) {
    RongIMClient.getInstance().getBlacklistStatus(userId,
        new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
      @Override public void onSuccess(final RongIMClient.BlacklistStatus blacklistStatus) {
        ThreadUtils.runOnUiThread(new Runnable() {
          @Override public void run() {
            // IN_BLACK_LIST maps to true and NOT_IN_BLACK_LIST to false; any other status value
            // never calls the listener.
            if (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
              blockListener.onBlockStatus(true);
            } else if (blacklistStatus == RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST) {
              blockListener.onBlockStatus(false);
            }
          }
        });
      }

      @Override public void onError(RongIMClient.ErrorCode errorCode) {
        ThreadUtils.runOnUiThread(new Runnable() {
          @Override public void run() {
            // A lookup error reports false, so the caller cannot tell a failed query from "not
            // blocked".
            blockListener.onBlockStatus(false);
          }
        });
      }
    });
  }

  /**
   * Builds a NotifyAo request and posts it through IMKitNetworkProxy; only the success callback is
   * overridden.
   */
  @Override
  public void notifyAnchor(String userId, String targetAppId, String targetUserId, String msg,
      int type) {
    NotifyAo notifyPushAo = new NotifyAo();
    notifyPushAo.targetUserId = targetUserId;
    notifyPushAo.targetAppId = targetAppId;
    notifyPushAo.type = type;

    // Only when msg is exactly "2" is content filled, with the JSON of an OfflineMsgNotify holding
    // an empty content and msgType 2. Any other msg leaves content unset, and a null msg throws a
    // NullPointerException here.
    if (msg.equals("2")){
      OfflineMsgNotify offlineMsgNotify = new OfflineMsgNotify();
      offlineMsgNotify.content = "";
      offlineMsgNotify.msgType = 2;
      notifyPushAo.content = new Gson().toJson(offlineMsgNotify);
    }
    notifyPushAo.userId = userId;

    IMKitNetworkProxy.notifyAnchor(notifyPushAo, new RetrofitCallback<Object>() {
      @Override public void onSuccess(Object o) {
      }
    });
  }

  /**
   * Updates only the SDK's in-memory user cache; the local database row and the installed provider
   * keep their old values.
   */
  @Override public void refreshUserInfo(String vsId, String nickName, String headUrl) {
    UserInfo userInfo = new UserInfo(vsId, nickName, Uri.parse(headUrl));
    RongIM.getInstance().refreshUserInfoCache(userInfo);
  }

  /**
   * A direct pass-through to the SDK, used by registerIMProvider for each chat-row template.
   */
  public void registerMessageTemplate(IContainerItemProvider.MessageProvider messageProvider) {
    RongIM.registerMessageTemplate(messageProvider);
  }

  /**
   * Like addToBlacklist, the null callback means the outcome is never reported.
   */
  @Override public void removeFromBlacklist(String blockUserId) {
    RongIMClient.getInstance().removeFromBlacklist(blockUserId, null);
  }

  @Override public void removeUnReadMessageCountChangedObserver() {
    RongIM.getInstance().removeUnReadMessageCountChangedObserver(iUnReadMessageObserver);
  }

  /**
   * Unlike the insert methods, this sends a real GiftMessage to targetId. Turning on attached user
   * info before sending makes the sender's name and avatar travel with the message.
   */
  @Override public void sendGiftMessage(String giftNum, String giftPic,
      String giftName, String targetId) {
    GiftMessage content = new GiftMessage();
    content.setGiftName(giftName);
    content.setGiftPic(giftPic);
    content.setGiftNum(giftNum);
    RongIM.getInstance().setMessageAttachedUserInfo(true);
    io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId,
        Conversation.ConversationType.PRIVATE, content);
    RongIM.getInstance()
        .sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
          @Override public void onAttached(io.rong.imlib.model.Message message) {
          }

          @Override public void onSuccess(io.rong.imlib.model.Message message) {
          }

          @Override
          public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
          }
        });
  }

  /**
   * Sends a real IMLinkMessage that carries the current user's avatar and id. The stored user is
   * read without a null check, so calling this before a user is saved throws a
   * NullPointerException.
   */
  @Override public void sendLinkMessage(String channel, String targetId, String type) {
    IMLinkMessage content = new IMLinkMessage();
    UserInfoBean userInfoBean = PelvobexUserModel.getUser(AppContextHolder.get()).userInfo;
    content.setChannel(channel);
    content.setContentType(type);
    content.setImageHeadUrl(userInfoBean.headImg);
    content.setOhterVsId(String.valueOf(userInfoBean.id));
    io.rong.imlib.model.Message contentMessage = io.rong.imlib.model.Message.obtain(targetId,
        Conversation.ConversationType.PRIVATE, content);
    RongIM.getInstance()
        .sendMessage(contentMessage, null, null, new IRongCallback.ISendMessageCallback() {
          @Override public void onAttached(io.rong.imlib.model.Message message) {
          }

          @Override public void onSuccess(io.rong.imlib.model.Message message) {
          }

          @Override
          public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
          }
        });
  }

  /**
   * Despite the name, nothing is sent over the network. The text is inserted locally into
   * targetId's conversation through insertIncomingMessage.
   */
  @Override public void sendRobotZText(String targetId, String text) {

    MessageContent content = TextMessage.obtain(text);
    MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
    if (mentionedInfo != null) {
      content.setMentionedInfo(mentionedInfo);
    }

    io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId,
        Conversation.ConversationType.PRIVATE, content);
    message.setSentStatus(io.rong.imlib.model.Message.SentStatus.SENT);
    message.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.SEND);
    message.setMessageId(1);
    message.setSentTime(System.currentTimeMillis());

    Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0x08);

    RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId,
        targetId, receivedStatus, content, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
          @Override public void onSuccess(Message message) {
          }

          @Override public void onError(RongIMClient.ErrorCode errorCode) {
          }
        });
  }

  /**
   * Runs only once per stored flag. On a fresh install SYSTEMMESSAGE is absent and defaults to
   * true, so the desk info is installed, the system message is inserted and the flag is set to
   * false; later calls return at the check.
   */
  @Override public void sendSystemMessage() {
    boolean isfrist =
        KeyValueStore.getBoolean(AppContextHolder.get(), MMKVConfigKey.SYSTEMMESSAGE, true);
    if (!isfrist) {
      return;
    }
    // The desk's name and avatar are installed before the insert, so the new system row can
    // resolve systemId's display info.
    ServiceLocator.get(IRongIMService.class).setUserInfoProvider(systemId,
        ServiceLocator.get(IRongIMService.class).getSysName(),
        ServiceLocator.get(IRongIMService.class).getSysPic());

    ServiceLocator.get(IRongIMService.class).insertSystemMessage(systemId);
    KeyValueStore.putBoolean(AppContextHolder.get(), MMKVConfigKey.SYSTEMMESSAGE, false);
  }

  /**
   * Stores a TipMessage with the given text locally, as incoming from userId; no Message object is
   * built because the insert takes the content directly.
   */
  @Override public void sendTipContent(String userId, String text) {
    TipMessage content = new TipMessage();
    content.setContent(text);
    MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
    if (mentionedInfo != null) {
      content.setMentionedInfo(mentionedInfo);
    }

    Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(0x08);

    RongIM.getInstance()
        .insertIncomingMessage(Conversation.ConversationType.PRIVATE, userId, userId,
            receivedStatus, content, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
              @Override public void onSuccess(Message message) {
              }

              @Override public void onError(RongIMClient.ErrorCode errorCode) {
              }
            });
  }

  /**
   * Installs systemId with the desk name and avatar as the provider's fixed entry. It replaces any
   * provider set earlier, so the previous fixed id then resolves only through the database.
   */
  @Override public void setSystemUserInfo() {
    ServiceLocator.get(IRongIMService.class).setUserInfoProvider(systemId,
        getSysName(), getSysPic());
  }

  @Override
  public void setUserInfoProvider(final String vsId, String nickName, String headUrl) {
    // Any null argument leaves the current provider untouched, because the avatar string is parsed
    // into a Uri below.
    if (vsId == null || nickName == null || headUrl == null) {
      return;
    }
    final UserInfo mUserInfo = new UserInfo(vsId, nickName, Uri.parse(headUrl));

    app.common.service.db.UserInfo dbUserInfo = ServiceLocator.get(DBService.class).queryUserInfo(vsId);
    // A database row is written only when vsId has none. An existing row keeps its old name and
    // avatar, and only the in-memory mUserInfo below reflects the new values for vsId.
    if (dbUserInfo == null) {
      ServiceLocator.get(DBService.class).insertRongUserInfo(vsId, headUrl, nickName);
      LogUtil.loge(TAG, "insertRongUserInfo  " + vsId);
    }
    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
      @Override public UserInfo getUserInfo(String id) {
        // Lookups for vsId return the fixed object; every other id is read from the database on
        // each call, and null is returned for ids the database does not know.
        if (id.equals(vsId)) {
          return mUserInfo;
        } else {
          app.common.service.db.UserInfo dbUserInfoQ = ServiceLocator.get(DBService.class).queryUserInfo(id);
          if (dbUserInfoQ != null) {
            return new UserInfo(id, dbUserInfoQ.nickName, Uri.parse(dbUserInfoQ.headImg));
          }
          return null;
        }
      }
    }, true);
  }

  /**
   * Passes the avatar URL and nickname straight to the push-window singleton.
   */
  @Override
  public void showAfterCallEnterRoom(String headUrl,String nickName) {
    AfterCallEnterRoomPushWindow.getInstance().showPushWindow(headUrl,nickName);
  }

  /**
   * Ignores all state and shows the robot push window with a hard-coded id, name, avatar and
   * "[Photo]" preview text.
   */
  @Override public void showIMPop() {
    Uri portraitUri =
        Uri.parse("http://media.example/1/20200317/headimg_sample.jpg");
    UserInfo userInfoConversation = new UserInfo("199245", "testname", portraitUri);
    RobotMessagePushWindow.getInstance().showPushWindow(userInfoConversation, "[Photo]");
  }

  @Override public void startConversation(Activity context, String userId, String title) {
    // 先关闭已打开的会话页，再打开新的会话
    if (AppManager.getAppManager().isExsitActivity(ConversationActivity.class)) {
      AppManager.getAppManager().finishActivity(ConversationActivity.class);
    }
    // Opens a private conversation with userId, using title as the screen title.
    RongIM.getInstance()
        .startConversation(context, Conversation.ConversationType.PRIVATE, userId, title);
  }

  /**
   * Reports to the server that the message msgId from angleUserId was read. Both angleAppId and
   * appId are filled with the current user's appId.
   */
  @Override public void userReadAngleMessage(String msgId, String angleUserId) {
    RegisterBean user = PelvobexUserModel.getUser(AppContextHolder.get());
    RobotMessageBean robotMessageBean = new RobotMessageBean();

    // The stored user is not null-checked, so calling this with no saved user throws a
    // NullPointerException.
    UserInfoBean userInfoBean = user.userInfo;

    robotMessageBean.angleAppId = userInfoBean.appId;
    robotMessageBean.angleUserId = angleUserId;
    robotMessageBean.msgId = msgId;
    robotMessageBean.appId = userInfoBean.appId;
    robotMessageBean.userId = userInfoBean.userId;

    IMKitNetworkProxy.userReadAngleMessage(robotMessageBean, new RetrofitCallback<Object>() {
      @Override public void onSuccess(Object o) {
      }
    });
  }
}
