/*
 * Sign-in and session endpoints built on OAuthRepository: password and WeChat login, captcha
 * images and checks, logout, cached user contexts, and the login step of the third-party flow. A
 * successful login answers with an authorization code rather than a token, and the client
 * exchanges that code at TokenProvider.accessToken. In the third-party flow, authorize3rd first
 * keeps an unbound code, authorizeLogin binds it to the account after the password checks, and
 * getUserInfo spends it.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import static com.lc.ibps.cloud.oauth.server.repository.OAuthRepository.CAPTCHA;
import static com.lc.ibps.cloud.oauth.server.repository.OAuthRepository.CODE;
import static com.lc.ibps.cloud.oauth.server.repository.OAuthRepository.check;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.CaptchaVo;
import com.lc.ibps.cloud.oauth.entity.LoginThirdPartyVo;
import com.lc.ibps.cloud.oauth.entity.LoginVo;
import com.lc.ibps.cloud.oauth.entity.LoginWechatVo;
import com.lc.ibps.cloud.oauth.server.config.UserConfig;
import com.lc.ibps.cloud.oauth.server.repository.OAuthRepository;
import com.lc.ibps.cloud.oauth.server.service.IWechatService;
import com.lc.ibps.register.persistence.entity.RegDataPo;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RestController;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

@RestController
@RequiredArgsConstructor
public class UserProvider implements IUserService {
    private final OAuthRepository repository;
    private final UserConfig config;
    private final IWechatService wechat;

    @Override
    public APIResult<String> login(LoginVo loginVo) {
        // Only validates the client id. A login with an unknown client fails before any password
        // is checked, so no failure is counted.
        repository.client(loginVo.getClientId(), false);
        // The lock check comes first, so an unknown or locked account is refused before the
        // captcha is spent.
        repository.unlocked(repository.user(RegDataPo::getAccount, loginVo.getUsername()));
        // A captcha applies when it is turned on globally or when this requestId has already seen
        // a wrong password. A correct answer is spent, so it cannot pass a second login.
        check(!repository.captchaOpen(loginVo.getRequestId())
            || repository.matches(CAPTCHA + loginVo.getRequestId(), loginVo.getCaptcha(), true), "wrong captcha");
        // signIn repeats the lock check, counts a wrong password and clears the count on a right
        // one.
        repository.signIn(loginVo.getUsername(), loginVo.getPassword(), loginVo.getRequestId());
        // The code is bound to the username at once, ready for the token exchange.
        return APIResult.success(repository.code(loginVo.getUsername(), loginVo.getClientId(), null));
    }

    @Override
    public APIResult<String> loginByWechat(LoginWechatVo loginWechatVo) {
        repository.client(loginWechatVo.getClientId(), false);
        // The wechat service turns the code into an openId, which is matched to a user's wechat
        // field; no password or captcha is involved.
        RegDataPo user = repository.unlocked(repository.user(RegDataPo::getWechat, wechat.openId(loginWechatVo.getCode())));
        return APIResult.success(repository.code(user.getAccount(), loginWechatVo.getClientId(), null));
    }

    @Override
    public APIResult<String> logout(String accessToken) {
        // Validating first makes an unknown or expired token answer "invalid token" instead of
        // silently succeeding.
        repository.token(accessToken);
        repository.drop(accessToken);
        return APIResult.success(null);
    }

    @Override
    @SneakyThrows
    public APIResult<Object> captcha(CaptchaVo captchaVo) {
        check(StringUtils.hasText(captchaVo.getRequestId()), "requestId required");
        // Four characters drawn from the 24-letter alphabet given.
        String text = repository.random("ABCDEFGHJKLMNPQRSTUVWXYZ", 4);
        // Kept under the requestId for five minutes; a second request with the same id replaces
        // the earlier text.
        repository.keep(CAPTCHA + captchaVo.getRequestId(), text, null, null);
        BufferedImage image = new BufferedImage(100, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        graphics.drawString(text, 10, 24);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Answered as a data URL, so a browser can use it directly as an image source.
        return APIResult.success("data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    @Override
    public APIResult<Object> captchaCheck(CaptchaVo captchaVo) {
        // Checks without spending, so the same answer still works at login.
        return APIResult.success(repository.matches(CAPTCHA + captchaVo.getRequestId(), captchaVo.getCaptcha(), false));
    }

    @Override
    public APIResult<String> phoneCaptcha(String requestId, String phone) {
        // Only registered phones are served. The code is kept under the captcha prefix plus the
        // requestId, or plus the phone when there is no requestId. So a later login with that
        // requestId accepts this code as its captcha.
        check(repository.byAddress(phone) != null, "unknown user");
        return APIResult.success(repository.send(CAPTCHA + (requestId != null ? requestId : phone), phone));
    }

    @Override
    public APIResult<Boolean> captchaOpen(String requestId) {
        return APIResult.success(repository.captchaOpen(requestId));
    }

    @Override
    public APIResult<UserConfig.Encrypt> getClientEncrypt() {
        return APIResult.success(config.getEncrypt());
    }

    @Override
    public APIResult<Void> unlock(String accessToken) {
        // Unlocks the account that owns the token, not an account named by the caller.
        repository.unlock(repository.token(accessToken).getAccount());
        return APIResult.success(null);
    }

    @Override
    public APIResult<Void> removeAutoCache(String accessToken, String[] keys) {
        repository.token(accessToken);
        // The keys are full cache keys of the form token:tenantId, such as "abc:null" for a
        // context fetched without a tenant; only exact matches are dropped.
        repository.dropContexts((key, context) -> Arrays.asList(keys).contains(key));
        return APIResult.success(null);
    }

    @Override
    public APIResult<Map<String, Object>> context(String accessToken, String tenantId, String username) {
        // username is ignored; the context is always the token owner's.
        return context(accessToken, tenantId);
    }

    @Override
    public APIResult<Map<String, Object>> context(String accessToken, String tenantId) {
        // Contexts are cached per token and tenant, so a later change to the user shows only after
        // its cache entry is dropped.
        return APIResult.success(repository.context(accessToken, tenantId));
    }

    @Override
    public APIResult<Map<String, Object>> cleanTokenCache(String accessToken, String token) {
        repository.token(accessToken);
        // Drops every tenant's context for that token, for example both "abc:null" and "abc:t1"
        // for token "abc", and answers how many were dropped.
        return APIResult.success(Map.of("removed", repository.dropContexts((key, context) -> key.startsWith(token + ":"))));
    }

    @Override
    public APIResult<Map<String, Object>> cleanUserCache(String accessToken, String userId) {
        repository.token(accessToken);
        // Matches on the cached account, so all of that user's contexts go, across every token.
        return APIResult.success(Map.of("removed", repository.dropContexts((key, context) -> userId.equals(context.get("account")))));
    }

    @Override
    public APIResult<Boolean> validPass(String accessToken, LoginVo loginVo) {
        repository.token(accessToken);
        RegDataPo user = repository.user(RegDataPo::getAccount, loginVo.getUsername());
        // A plain comparison against the stored password; an unknown user gives false rather than
        // an error.
        return APIResult.success(user != null && user.getPassword().equals(loginVo.getPassword()));
    }

    @Override
    public APIResult<Map<String, String>> getAuthorize(String referer, String source, String url) {
        return APIResult.success(repository.authorize3rd(referer, source, url));
    }

    @Override
    public APIResult<String> authorizeLogin(String referer, LoginThirdPartyVo loginThirdPartyVo) {
        // Only a live, unbound code is accepted, so a code that has already been signed in cannot
        // be bound again.
        OAuthRepository.Kept code = repository.code(loginThirdPartyVo.getCode(), false);
        // The login page must be called from the app's host.
        repository.onHost(referer, repository.client(code.clientId(), true));
        repository.signIn(loginThirdPartyVo.getUsername(), loginThirdPartyVo.getPassword(), null);
        // Storing again under the same key binds the account, keeps the client and url, and
        // restarts the five-minute life.
        repository.keep(CODE + loginThirdPartyVo.getCode(), loginThirdPartyVo.getUsername(), code.clientId(), code.url());
        // Appends the code to the app's URL. For example, "/cb" becomes "/cb?code=X" and "/cb?x=1"
        // becomes "/cb?x=1&code=X".
        return APIResult.success(code.url() + (code.url().contains("?") ? "&" : "?") + "code=" + loginThirdPartyVo.getCode());
    }

    @Override
    public APIResult<Map<String, String>> getUserInfo(String accessToken, String code) {
        repository.token(accessToken);
        // Needs a bound code, which is spent after the client check. The same code then cannot
        // also be exchanged for a token.
        OAuthRepository.Kept bound = repository.code(code, true);
        repository.client(bound.clientId(), true);
        repository.spend(CODE + code);
        // bound.value() is the account the code was bound to at login.
        RegDataPo user = repository.user(RegDataPo::getAccount, bound.value());
        Map<String, String> info = new LinkedHashMap<>();
        info.put("account", user.getAccount());
        info.put("name", user.getName());
        info.put("mobile", user.getMobile());
        info.put("email", user.getEmail());
        return APIResult.success(info);
    }
}
