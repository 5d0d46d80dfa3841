/*
 * Tests token verification, admin user switching, and the listing and removal of tokens. Tokens
 * come from ApiTest's login chain. Each test checks the messages for refused cases and that a
 * revoked or exited token then fails verification.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class TokenProviderTest extends ApiTest {

    @Test
    void verifyGivesContextWhenAsked() throws Exception {
        String token = token("alice", "alice123");
        // Without needContext, verification answers only OK.
        mvc.perform(post("/authentication/verify/default").param("access_token", token)).andExpect(jsonPath("$.data").value("OK"));
        // With needContext, data is the context serialized as a JSON string, so field order and
        // spacing must match body()'s output exactly.
        mvc.perform(post("/authentication/verify/default").param("access_token", token).param("needContext", "true"))
            .andExpect(jsonPath("$.data").value(body("{'account':'alice','name':'Alice','mobile':'13800000001','email':'alice@example.com',"
                + "'admin':false,'clientId':'web','tenantId':'t1'}")));
        // lightContext trims the context to account and tenant, and the tenantid header overrides
        // the token's own tenant.
        mvc.perform(post("/authentication/verify/default").param("access_token", token).param("needContext", "true")
                .param("lightContext", "true").header("X-Authorization-tenantid", "t9"))
            .andExpect(jsonPath("$.data").value(body("{'account':'alice','tenantId':'t9'}")));
        mvc.perform(post("/authentication/verify").param("access_token", "nope")).andExpect(jsonPath("$.message").value("invalid token"));
    }

    @Test
    void adminSwitchesToAnotherUserAndBack() throws Exception {
        String admin = token("admin", "admin123");
        String alice = token("alice", "alice123");
        // Only an admin token may switch, and only to an existing account; a missing account field
        // gives 400.
        json("/authentication/switch", null, "{'accessToken':'%s','account':'admin'}", alice).andExpect(jsonPath("$.message").value("not an admin"));
        json("/authentication/switch", null, "{'accessToken':'%s','account':'ghost'}", admin).andExpect(jsonPath("$.message").value("unknown account"));
        json("/authentication/switch", null, "{'accessToken':'%s'}", admin).andExpect(jsonPath("$.state").value(400));
        json("/authentication/switch/exit", null, "{'accessToken':'%s'}", admin).andExpect(jsonPath("$.message").value("not a switched token"));

        String switched = read(json("/authentication/switch", null, "{'accessToken':'%s','account':'alice'}", admin), "$.data.accessToken");
        json("/user/context/default", switched, "").andExpect(jsonPath("$.data.account").value("alice"));
        // Exiting hands back the admin's original token and invalidates the switched one, so a
        // second exit fails.
        json("/authentication/switch/exit", null, "{'accessToken':'%s'}", switched).andExpect(jsonPath("$.data.accessToken").value(admin));
        json("/authentication/switch/exit", null, "{'accessToken':'%s'}", switched).andExpect(jsonPath("$.message").value("invalid token"));
    }

    @Test
    void queryListsOwnTokensAndRemoveDropsOnlyThem() throws Exception {
        String older = token("admin", "admin123");
        // The pause gives the two tokens distinct issue times so the query can list the newest
        // first.
        Thread.sleep(2);
        String newer = token("admin", "admin123");
        String alice = token("alice", "alice123");
        json("/authentication/query", newer, "{'page':1,'limit':1}")
            .andExpect(jsonPath("$.data.dataResult[0].accessToken").value(newer)).andExpect(jsonPath("$.data.dataResult.length()").value(1));
        // Only the caller's own tokens can be removed; after removal the older token no longer
        // verifies.
        json("/authentication/remove", newer, "{'accessToken':'%s'}", alice).andExpect(jsonPath("$.message").value("not your token"));
        json("/authentication/remove", newer, "{'accessToken':'%s'}", older).andExpect(jsonPath("$.state").value(200));
        mvc.perform(post("/authentication/verify").param("access_token", older)).andExpect(jsonPath("$.message").value("invalid token"));
    }
}
