/*
 * Response of the route query. queryCountryCode saves country as the stored country code and saves
 * the url of the first domainList entry as the server config. The toString methods render every
 * field for logging, and the list prints through each DomainBean's toString.
 */
package com.obnotro.app.room.login;

import java.io.Serializable;
import java.util.List;

public class Room_QueryRouterDomainsBean implements Serializable {
    public int zoneCode;
    public int groupId;
    public String country;
    public List<DomainBean> domainList;
    public static class DomainBean implements Serializable {
        public String domain; //aaa.xxx.com
        public String url; //http://aaa.xxx.com

        @Override
        public String toString() {
            return "DomainBean{" +
                "domain='" + domain + '\'' +
                ", url='" + url + '\'' +
                '}';
        }
    }

    @Override
    public String toString() {
        return "Room_QueryRouterDomainsBean{" +
            "zoneCode=" + zoneCode +
            ", groupId=" + groupId +
            ", country='" + country + '\'' +
            ", domainList=" + domainList +
            '}';
    }
}
