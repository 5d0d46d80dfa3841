package com.lc.ibps.cloud.oauth.server.config;

import com.lc.ibps.register.persistence.entity.RegDataPo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

import lombok.Data;

/**
 * Bound to "oauth", not "user": the USER variable of the environment would bind to that.
 */
@Data
@ConfigurationProperties("oauth")
public class UserConfig {
    /** Seconds a token lives. */
    private long expire = 7200;
    /**
     * When true, every login needs a captcha, not only after a wrong password.
     */
    private boolean captcha;
    /**
     * Wrong passwords before an account is refused; the count clears on a good login or unlock.
     */
    private int lockTimes = 5;
    private boolean registerOpen;
    private boolean registerOpenTenant;
    private String loginUrl;
    private Encrypt encrypt = new Encrypt();
    /** The directory of users. */
    private List<RegDataPo> users = new ArrayList<>();
    /**
     * Ids are matched exactly; a client with a host counts as a third-party app.
     */
    private List<Client> clients = new ArrayList<>();

    @Data
    public static class Encrypt {
        private boolean enabled;
        private String key;
    }

    @Data
    public static class Client {
        private String id;
        private String secret;
        /** The web host a third-party app calls from; empty for plain clients. */
        private String host;
    }
}
