/*
 * Spring Boot entry point. It registers UserConfig so the "oauth" properties bind into the one
 * bean that the repository and the providers share.
 */
package com.lc.ibps.cloud.oauth.server;

import com.lc.ibps.cloud.oauth.server.config.UserConfig;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;

@SpringBootApplication
@EnableConfigurationProperties(UserConfig.class)
public class OAuthServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(OAuthServerApplication.class, args);
    }
}
