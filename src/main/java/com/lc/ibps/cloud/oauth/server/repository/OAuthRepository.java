package com.lc.ibps.cloud.oauth.server.repository;

import com.lc.ibps.cloud.oauth.entity.TokenEntity;
import com.lc.ibps.cloud.oauth.entity.TokenVo;
import com.lc.ibps.cloud.oauth.server.config.UserConfig;
import com.lc.ibps.cloud.oauth.server.service.IMessageService;
import com.lc.ibps.register.persistence.entity.RegDataPo;

import java.net.URI;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

import lombok.RequiredArgsConstructor;

/**
 * All state of the server: users, clients, codes, captchas, tokens, failed logins and cached contexts.
 */
@Component
@RequiredArgsConstructor
public class OAuthRepository {
    /** Key prefixes of what is kept: each kind serves only itself. */
    public static final String CODE = "code:", CAPTCHA = "captcha:", SMS = "sms:", TENANT = "tenant:";
    /**
     * Five minutes: 5 * 60 * 1000 = 300000 ms.
     */
    private static final long KEEP_MS = 5 * 60 * 1000;
    private static final String WRONG_LOGIN = "wrong username or password";

    private final UserConfig config;
    private final IMessageService messages;
    private final SecureRandom random = new SecureRandom();
    /**
     * Keys carry a kind prefix, e.g. "code:" followed by the code.
     */
    private final Map<String, Kept> kept = new ConcurrentHashMap<>();
    private final Map<String, TokenVo> tokens = new ConcurrentHashMap<>();
    /**
     * Wrong-password counts per account; cleared on success or unlock.
     */
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /**
     * Request ids that had a wrong password; this class never removes them.
     */
    private final Set<String> failedRequests = ConcurrentHashMap.newKeySet();
    /**
     * Keyed accessToken:tenantId.
     */
    private final Map<String, Map<String, Object>> contexts = new ConcurrentHashMap<>();

    /** A code or captcha text; for an authorization code, value is the bound account (null while unbound). */
    public record Kept(String value, String clientId, String url, long until) {
    }

    public static void check(boolean ok, String reason) {
        if (!ok) {
            throw new IllegalStateException(reason);
        }
    }

    public RegDataPo user(Function<RegDataPo, String> field, String value) {
        // A null value matches nobody, not even users whose field is null.
        return config.getUsers().stream().filter(u -> value != null && value.equals(field.apply(u))).findFirst().orElse(null);
    }

    /** The user who has this address as mobile or email. */
    public RegDataPo byAddress(String address) {
        RegDataPo user = user(RegDataPo::getMobile, address);
        // Mobile is tried before email.
        return user != null ? user : user(RegDataPo::getEmail, address);
    }

    /** The client of that id; with app, it must be a third-party app (a client with a host). */
    public UserConfig.Client client(String id, boolean app) {
        UserConfig.Client client = config.getClients().stream().filter(c -> c.getId().equals(id)).findFirst().orElse(null);
        // Without app any known client passes; with app, only one whose host has text.
        check(client != null && (!app || StringUtils.hasText(client.getHost())), "unknown client");
        return client;
    }

    public void onHost(String url, UserConfig.Client app) {
        // Only hosts are compared, not scheme, port or path; a url without a host is refused, and
        // a malformed one throws IllegalArgumentException.
        check(app.getHost().equals(URI.create(url).getHost()), "host refused: " + url);
    }

    public RegDataPo unlocked(RegDataPo user) {
        // An unknown account gets the same message as a wrong password.
        check(user != null, WRONG_LOGIN);
        // e.g. lockTimes 5: after five wrong passwords, the sixth try is refused.
        check(failures.getOrDefault(user.getAccount(), 0) < config.getLockTimes(), "account locked");
        return user;
    }

    /** Checks account, lock and password; a wrong password counts against the account and marks the requestId. */
    public RegDataPo signIn(String account, String password, String requestId) {
        RegDataPo user = unlocked(user(RegDataPo::getAccount, account));
        if (!user.getPassword().equals(password)) {
            // Counted under the account name as given.
            failures.merge(account, 1, Integer::sum);
            if (requestId != null) {
                failedRequests.add(requestId);
            }
            // Throws only after the failure is recorded.
            check(false, WRONG_LOGIN);
        }
        // A good password clears the count.
        failures.remove(account);
        return user;
    }

    public void unlock(String account) {
        failures.remove(account);
    }

    public boolean captchaOpen(String requestId) {
        // A null requestId needs a captcha only when captcha is configured on.
        return config.isCaptcha() || requestId != null && failedRequests.contains(requestId);
    }

    public String random(String alphabet, int length) {
        // Each character is drawn uniformly from the alphabet.
        return random.ints(length, 0, alphabet.length()).mapToObj(i -> String.valueOf(alphabet.charAt(i))).collect(Collectors.joining());
    }

    /** Keeps a value under key for five minutes. */
    public void keep(String key, String value, String clientId, String url) {
        // Replaces whatever was kept under the key and restarts its time.
        kept.put(key, new Kept(value, clientId, url, System.currentTimeMillis() + KEEP_MS));
    }

    private Kept peek(String key) {
        Kept live = kept.get(key);
        // Expired entries are removed lazily, on the next read of their key.
        if (live != null && live.until() < System.currentTimeMillis()) {
            kept.remove(key);
            return null;
        }
        return live;
    }

    /** True when text is what is kept under key, in any case; with spend, a match is used up. */
    public boolean matches(String key, String text, boolean spend) {
        Kept live = peek(key);
        // A null text never matches.
        boolean ok = live != null && live.value().equalsIgnoreCase(text);
        if (ok && spend) {
            spend(key);
        }
        return ok;
    }

    /** Keeps a new 6-digit code under key and sends it to the address. */
    public String send(String key, String address) {
        // A string, so leading zeros stay, e.g. "004217".
        String code = random("0123456789", 6);
        keep(key, code, null, null);
        messages.send(address, code);
        return code;
    }

    /** A sign-up (or, with forget, a reset) code for a mobile or email; tenant codes are kept apart. */
    public void sendCode(String address, boolean forget, boolean tenant) {
        // forget needs a known address; sign-up needs sign-up open and an unknown address.
        boolean known = byAddress(address) != null;
        check(!forget || known, "unknown user");
        check(forget || (tenant ? config.isRegisterOpenTenant() : config.isRegisterOpen()), "sign-up closed");
        check(forget || !known, "already registered");
        // Kept under the tenant or sms prefix plus the address, so a reset must use the same
        // address.
        send((tenant ? TENANT : SMS) + address, address);
    }

    public void resetPassword(String address, String code, String password, boolean tenant) {
        RegDataPo user = byAddress(address);
        check(user != null, "unknown user");
        // The code is spent only when the user exists and the code matches.
        check(matches((tenant ? TENANT : SMS) + address, code, true), "wrong code");
        user.setPassword(password);
    }

    /** A new authorization code; account is null for a code not yet bound. */
    public String code(String account, String clientId, String url) {
        // 32 hex characters: a random UUID without its dashes.
        String code = UUID.randomUUID().toString().replace("-", "");
        keep(CODE + code, account, clientId, url);
        return code;
    }

    /** The live authorization code, bound to an account or not as asked. */
    public Kept code(String code, boolean bound) {
        Kept live = peek(CODE + code);
        // A bound code passes only with bound true, an unbound one only with false.
        check(live != null && (live.value() != null) == bound, "invalid code");
        return live;
    }

    public void spend(String key) {
        kept.remove(key);
    }

    /** An unbound code for a third-party app, called from its host for a url on its host. */
    public Map<String, String> authorize3rd(String referer, String appId, String url) {
        UserConfig.Client app = client(appId, true);
        // Both the referer and the target url must be on the app's host.
        onHost(referer, app);
        onHost(url, app);
        String code = code(null, appId, url);
        // The code goes back twice: on its own and in the query of the login url.
        return Map.of("code", code, "url", config.getLoginUrl() + "?code=" + code);
    }

    public TokenVo issue(String account, String clientId, String switchFrom) {
        long now = System.currentTimeMillis();
        // e.g. expire 7200 s gives an expiry 7,200,000 ms after creation.
        TokenVo token = new TokenVo(UUID.randomUUID().toString(), account, clientId, now, now + config.getExpire() * 1000, switchFrom);
        tokens.put(token.getAccessToken(), token);
        return token;
    }

    public TokenEntity entity(TokenVo token) {
        // Whole seconds left, cut toward zero.
        return new TokenEntity(token.getAccessToken(), (token.getExpireTime() - System.currentTimeMillis()) / 1000);
    }

    /** The live token, else fails with "invalid token"; a dead one is dropped. */
    public TokenVo token(String accessToken) {
        TokenVo token = accessToken == null ? null : tokens.get(accessToken);
        // An expired token is removed on lookup, with its contexts.
        if (token != null && token.getExpireTime() < System.currentTimeMillis()) {
            drop(accessToken);
            token = null;
        }
        check(token != null, "invalid token");
        return token;
    }

    /** The account's live tokens, newest first. */
    public List<TokenVo> tokens(String account) {
        long now = System.currentTimeMillis();
        // Expired tokens are left out here but not removed.
        return tokens.values().stream().filter(t -> t.getAccount().equals(account) && t.getExpireTime() >= now)
            .sorted(Comparator.comparingLong(TokenVo::getCreateTime).reversed()).collect(Collectors.toList());
    }

    /** Drops the token and its cached contexts. */
    public void drop(String accessToken) {
        tokens.remove(accessToken);
        // The colon stops one token from matching keys of another token that merely starts with
        // it.
        dropContexts((key, context) -> key.startsWith(accessToken + ":"));
    }

    /** The context of a live token, cached per token and tenant (the user's tenant when none is given). */
    public Map<String, Object> context(String accessToken, String tenantId) {
        TokenVo token = token(accessToken);
        // A null tenantId gives the key token:null and the user's own tenant.
        return contexts.computeIfAbsent(accessToken + ":" + tenantId, key -> {
            // Built once per key; later changes to the user show only after the entry is dropped.
            RegDataPo user = user(RegDataPo::getAccount, token.getAccount());
            Map<String, Object> context = new LinkedHashMap<>();
            context.put("account", user.getAccount());
            context.put("name", user.getName());
            context.put("mobile", user.getMobile());
            context.put("email", user.getEmail());
            context.put("admin", user.isAdmin());
            context.put("clientId", token.getClientId());
            context.put("tenantId", tenantId != null ? tenantId : user.getTenantId());
            return context;
        });
    }

    /** Drops the cached contexts that match (by key, context); answers how many. */
    public int dropContexts(BiPredicate<String, Map<String, Object>> which) {
        int before = contexts.size();
        contexts.entrySet().removeIf(e -> which.test(e.getKey(), e.getValue()));
        // Answers the drop in the cache's size.
        return before - contexts.size();
    }
}
