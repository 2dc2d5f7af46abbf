/*
 * Holds the providers the dispatcher consults, plus a built-in provider that drives the connection
 * lifecycle. New providers are inserted at the front, so they are asked before older ones, and the
 * permanent provider added in the constructor stays last. On a connection-success message it sends
 * an auth request built from TcpConfig. On a successful auth response it stores the encryption key
 * in the static AbsMessage.sEncryKey, which the parser uses to decrypt bodies, and starts the
 * heartbeat. Each heartbeat reply feeds the pulse manager. setTcpConfig must be called before
 * connection or auth messages arrive, since those handlers read mConfig.
 */
package com.obnotro.freecall.message.dispatcher;

import app.core.socket.MessageListener;
import app.core.socket.SocketListener;

import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.message.client.ServiceFinder;
import com.obnotro.freecall.message.client.TcpConfig;
import com.obnotro.freecall.message.parser.IReceiverProvider;
import com.obnotro.freecall.message.parser.IReceiverProviderManager;
import com.obnotro.freecall.message.pojo.AuthResMessage;
import com.obnotro.freecall.message.pojo.PluseResMessage;
import com.obnotro.freecall.message.pojo.SocketConnectMessage;
import com.obnotro.freecall.message.protocol.AbsMessage;
import com.obnotro.freecall.message.protocol.AuthMessage;
import com.obnotro.freecall.message.protocol.PluseMessage;
import com.obnotro.service.message.AuthStatusCallback;
import com.viva.live.up.socket.client.sdk.client.connection.IConnectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultMessageReceiverProvider implements IReceiverProviderManager {
    /**
     * Copy-on-write, so dispatch iterates a snapshot while providers are added or removed without
     * ConcurrentModificationException.
     */
    private List<IReceiverProvider> mControllers = new CopyOnWriteArrayList<>();
    private IConnectionManager connectionManager;
    private TcpConfig mConfig;

    public DefaultMessageReceiverProvider(IConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
        // The anonymous listener fields below are initialized before this constructor body runs,
        // so the permanent provider registers non-null listeners.
        mControllers.add(new PermanentIController());

    }

    @Override
    public void addProvider(IReceiverProvider provider) {
        // Index 0 means the newest provider is consulted first during dispatch.
        mControllers.add(0, provider);
    }

    @Override
    public List<IReceiverProvider> getProviders() {
        // Returns the live list rather than a copy, and callers iterate it directly.
        return mControllers;
    }

    @Override
    public void removeProvider(IReceiverProvider provider) {
        mControllers.remove(provider);
    }

    public void setTcpConfig(TcpConfig config) {
        mConfig = config;
    }

    private MessageListener<SocketConnectMessage> socketConnectMessageIMessageReceiver = new MessageListener<SocketConnectMessage>() {
        @Override
        public void onMessageReceived(SocketConnectMessage socketConnectMessage) {
            SocketListener service = ServiceFinder.getService(SocketListener.class);

            // Any action string other than the three below falls through with no effect.
            switch (socketConnectMessage.getAction()) {
                case "action_connection_success":
                    if (service != null) {
                        service.onSocketConnected();
                    }
                    // Authentication is sent right after the listener service is told of the
                    // connection.
                    AuthMessage authMessage = new AuthMessage(
                            mConfig.getAppId(),
                            mConfig.getUserId(),
                            mConfig.getToken(),
                            mConfig.getAppKey()
                    );
                    connectionManager.send(authMessage);
                    System.out.println("parseObject ACTION_CONNECTION_SUCCESS");
                    break;
                case "action_connection_failed":
                    System.out.println("parseObject ACTION_CONNECTION_FAILED");
                    if (service != null) {
                        service.onSocketConnectionFailed();
                    }
                    break;
                case "action_disconnection":
                    System.out.println("parseObject disconnection");
                    if (service != null) {
                        service.onSocketDisConnected();
                    }
                    break;

            }
        }
    };
    private MessageListener<AuthResMessage> authMessageIMessageReceiver = new MessageListener<AuthResMessage>() {
        @Override
        public void onMessageReceived(AuthResMessage authResMessage) {
            if (authResMessage.isAuthed()) {
                // Stored statically so the parser can decrypt every later body other than auth and
                // heartbeat responses.
                AbsMessage.sEncryKey = authResMessage.getEncryKey();
                // The heartbeat packet is set, and pulsing is started, only once auth has
                // succeeded.
                connectionManager.getPulseManager().setPulseSendable(new PluseMessage(mConfig.getAppId(), mConfig.getUserId(), mConfig.getAppKey()));
                connectionManager.getPulseManager().pulse();
                AuthStatusCallback service = ServiceFinder.getService(AuthStatusCallback.class);
                if (service != null) {
                    service.onSuccess(mConfig.getToken());
                }
                System.out.println("parseObject login success");
            } else {
                AuthStatusCallback service = ServiceFinder.getService(AuthStatusCallback.class);
                if (service != null) {
                    // Code 2 maps to onTokenIncorrect and code 5 maps to onTokenInvalid; any other
                    // failure code calls neither and logs nothing.
                    if (authResMessage.getCode() == 2) {
                        LogUtil.loge("parseObject", " token invalid");
                        service.onTokenIncorrect();
                    } else if (authResMessage.getCode() == 5) {
                        LogUtil.loge("parseObject", " token TOKEN_REPLACEED");
                        service.onTokenInvalid();
                    }
                } else {
                    LogUtil.loge("parseObject", "callback null");
                }
            }

        }
    };
    private MessageListener<PluseResMessage> pluseResMessageIMessageReceiver = new MessageListener<PluseResMessage>() {
        @Override
        public void onMessageReceived(PluseResMessage pluseResMessage) {
            // Uses the outer instance's connection manager, so the reply feeds the same pulse
            // manager that the auth handler set up.
            DefaultMessageReceiverProvider.this.connectionManager.getPulseManager().feed();
        }
    };


    /*
     * Always-valid provider holding the receivers for connection, auth and heartbeat messages.
     */
    public class PermanentIController implements IReceiverProvider {
        /**
         * Maps an exact message class to its listeners and is filled in the constructor; looking
         * up a class that was never registered returns null.
         */
        public Map<Class, List<MessageListener>> defaultReicever = new HashMap<>();

        public PermanentIController() {
            getReceivers(defaultReicever, SocketConnectMessage.class).add(socketConnectMessageIMessageReceiver);
            getReceivers(defaultReicever, AuthResMessage.class).add(authMessageIMessageReceiver);
            getReceivers(defaultReicever, PluseResMessage.class).add(pluseResMessageIMessageReceiver);
        }

        @Override
        public List<MessageListener> optReceiver(Class msgType) {
            // Returns null for an unregistered class, which the dispatcher treats the same as an
            // empty list.
            return defaultReicever.get(msgType);
        }

        @Override
        public boolean valid() {
            return true;
        }
    }

    /**
     * Get-or-create: returns the listener list for msgType, creating and storing an empty
     * ArrayList on first use, so callers can add to the result directly.
     */
    public List<MessageListener> getReceivers(Map<Class, List<MessageListener>> dataReceivers, Class msgType) {
        List<MessageListener> messageReceivers = dataReceivers.get(msgType);
        if (messageReceivers == null) {
            messageReceivers = new ArrayList<>();
            dataReceivers.put(msgType, messageReceivers);
        }
        return messageReceivers;
    }
}
