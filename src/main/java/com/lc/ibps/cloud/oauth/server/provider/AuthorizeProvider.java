/*
 * Hands out authorization codes in two ways. A signed-in user gets one for a plain client. A
 * third-party app gets either an unbound code plus a login page URL before sign-in, or a bound
 * code from an existing token. Each path first checks the caller's token or the app's host through
 * the repository, and any failed check throws.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AuthorizeCheckVo;
import com.lc.ibps.cloud.oauth.entity.AuthorizeVo;
import com.lc.ibps.cloud.oauth.server.repository.OAuthRepository;

import org.springframework.web.bind.annotation.RestController;

import lombok.RequiredArgsConstructor;

@RestController
@RequiredArgsConstructor
public class AuthorizeProvider implements IAuthorizeService {
    private final OAuthRepository repository;

    @Override
    public APIResult<String> authorize(AuthorizeVo authorizeVo) {
        String account = repository.token(authorizeVo.getAccessToken()).getAccount();
        // The return value is ignored; the call is there so an unknown client id fails before any
        // code is made.
        repository.client(authorizeVo.getClientId(), false);
        return APIResult.success(repository.code(account, authorizeVo.getClientId(), null));
    }

    @Override
    public APIResult<String> apply3rd(String referer, String appId, String redirectUrl) {
        return APIResult.success(repository.authorize3rd(referer, appId, redirectUrl).get("url"));
    }

    @Override
    public APIResult<String> loginStateApply3rd(AuthorizeCheckVo authorizeCheckVo) {
        String account = repository.token(authorizeCheckVo.getAccessToken()).getAccount();
        // The app must have a host, and the redirect URL must be on that host, before a code
        // carrying that URL is issued.
        repository.onHost(authorizeCheckVo.getRedirectUrl(), repository.client(authorizeCheckVo.getAppId(), true));
        return APIResult.success(repository.code(account, authorizeCheckVo.getAppId(), authorizeCheckVo.getRedirectUrl()));
    }
}
