/*
 * Request fields naming a user and a robot, each by a user id and an app id.
 */
package io.agora.openlive.data;

import java.io.Serializable;

public class RefuseRobotAo implements Serializable {

    public String userId;
    public String appId;
    public String robotUserId;
    public String robotAppId;
}
