/*
 * Issues, checks, switches, lists and revokes the access tokens held by OAuthRepository. A token
 * comes either from exchanging a bound authorization code or from an admin switching to another
 * account. In the switch case, the new token records the token it came from, so exitSwitchUser can
 * return to it. Every endpoint first resolves its caller's token, which throws when that token is
 * unknown or expired.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import static com.lc.ibps.cloud.oauth.server.repository.OAuthRepository.CODE;
import static com.lc.ibps.cloud.oauth.server.repository.OAuthRepository.check;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AccessTokenVo;
import com.lc.ibps.cloud.oauth.entity.SwitchVo;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;
import com.lc.ibps.cloud.oauth.entity.TokenParamVo;
import com.lc.ibps.cloud.oauth.entity.TokenVo;
import com.lc.ibps.cloud.oauth.server.repository.OAuthRepository;
import com.lc.ibps.register.persistence.entity.RegDataPo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.web.bind.annotation.RestController;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

@RestController
@RequiredArgsConstructor
public class TokenProvider implements ITokenService {
    private final OAuthRepository repository;
    private final ObjectMapper objectMapper;

    @Override
    public APIResult<TokenEntity> accessToken(AccessTokenVo accessTokenVo) {
        // The client lookup throws on an unknown id before the secrets are compared.
        check(repository.client(accessTokenVo.getClientId(), false).getSecret().equals(accessTokenVo.getClientSecret()), "wrong client secret");
        // Only a bound code, one carrying an account, is accepted; a third-party code that has not
        // been signed in yet fails here.
        OAuthRepository.Kept code = repository.code(accessTokenVo.getAuthorizeCode(), true);
        check(code.clientId().equals(accessTokenVo.getClientId()), "invalid code");
        // Spending the code after the checks makes it single-use, while an attempt with the wrong
        // client leaves it live.
        repository.spend(CODE + accessTokenVo.getAuthorizeCode());
        // code.value() is the bound account; the new token has no switch origin.
        return APIResult.success(repository.entity(repository.issue(code.value(), code.clientId(), null)));
    }

    @Override
    public APIResult<String> verify(String accessToken) {
        repository.token(accessToken);
        return APIResult.success("OK");
    }

    @Override
    @SneakyThrows
    public APIResult<String> verify(String accessToken, boolean needContext, boolean lightContext, String tenantId) {
        repository.token(accessToken);
        if (!needContext) {
            return APIResult.success("OK");
        }
        // The context is copied so that trimming keys below does not alter the cached map that
        // later calls receive.
        Map<String, Object> context = new LinkedHashMap<>(repository.context(accessToken, tenantId));
        if (lightContext) {
            // Light mode keeps only two keys: {account, name, mobile, email, admin, clientId,
            // tenantId} becomes {account, tenantId}.
            context.keySet().retainAll(Set.of("account", "tenantId"));
        }
        return APIResult.success(objectMapper.writeValueAsString(context));
    }

    @Override
    public APIResult<TokenEntity> switchUser(SwitchVo switchVo) {
        TokenVo caller = repository.token(switchVo.getAccessToken());
        // Only an admin may switch, and the target account must be in the user list.
        check(repository.user(RegDataPo::getAccount, caller.getAccount()).isAdmin(), "not an admin");
        check(repository.user(RegDataPo::getAccount, switchVo.getAccount()) != null, "unknown account");
        // The new token keeps the caller's client and stores the caller's token in switchFrom.
        return APIResult.success(repository.entity(repository.issue(switchVo.getAccount(), caller.getClientId(), caller.getAccessToken())));
    }

    @Override
    public APIResult<TokenEntity> exitSwitchUser(SwitchVo switchVo) {
        TokenVo switched = repository.token(switchVo.getAccessToken());
        check(switched.getSwitchFrom() != null, "not a switched token");
        // The original token is resolved before the drop, so if it has expired, the call fails and
        // the switched token is kept.
        TokenVo from = repository.token(switched.getSwitchFrom());
        repository.drop(switched.getAccessToken());
        // Returns the original token with its remaining life; no new token is issued.
        return APIResult.success(repository.entity(from));
    }

    @Override
    public APIResult<APIPageList<TokenVo>> query(String accessToken, APIRequest apiRequest) {
        List<TokenVo> all = repository.tokens(repository.token(accessToken).getAccount());
        // The offset is clamped: page 0 or a negative page acts as page 1, and a page past the end
        // gives an empty list. For example, with 12 tokens, page 2 and limit 10, from is 10 and
        // the sublist holds items 10 and 11.
        int from = Math.min(Math.max(apiRequest.getPage() - 1, 0) * apiRequest.getLimit(), all.size());
        return APIResult.success(new APIPageList<>(all.subList(from, Math.min(from + apiRequest.getLimit(), all.size())), all.size()));
    }

    @Override
    public APIResult<Void> remove(String accessToken, TokenParamVo tokenParamVo) {
        String account = repository.token(accessToken).getAccount();
        // The target token must be live and belong to the caller's account, so one user cannot
        // revoke another's session.
        check(repository.token(tokenParamVo.getAccessToken()).getAccount().equals(account), "not your token");
        repository.drop(tokenParamVo.getAccessToken());
        return APIResult.success(null);
    }
}
