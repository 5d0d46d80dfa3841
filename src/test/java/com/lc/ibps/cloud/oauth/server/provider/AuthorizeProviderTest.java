/*
 * Tests authorization codes for other clients and third-party apps. An existing access token or an
 * accepted Referer host earns a code, another client trades it for its own token, and a code
 * handed to an app resolves to the user once.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class AuthorizeProviderTest extends ApiTest {

    @Test
    void tokenGetsCodeForAnotherClient() throws Exception {
        String token = token("admin", "admin123");
        json("/authorize/apply", null, "{'accessToken':'%s','clientId':'nope'}", token).andExpect(jsonPath("$.message").value("unknown client"));
        // A code issued for crm is exchanged with crm's own secret, and the new token's context
        // reports crm as its client.
        String code = read(json("/authorize/apply", null, "{'accessToken':'%s','clientId':'crm'}", token), "$.data");
        String crm = token("crm", "crm-secret", code);
        json("/user/context/default", crm, "").andExpect(jsonPath("$.data.clientId").value("crm"));
    }

    @Test
    void appAppliesFromItsHostOnly() throws Exception {
        // The refusal message echoes the Referer; an accepted host gets a login URL carrying the
        // code.
        mvc.perform(post("/authorize/apply3rd").header("Referer", "http://evil.test/").param("appId", "crm").param("redirectUrl", "http://localhost/app"))
            .andExpect(jsonPath("$.message").value("host refused: http://evil.test/"));
        mvc.perform(post("/authorize/apply3rd").header("Referer", "http://localhost/").param("appId", "crm").param("redirectUrl", "http://localhost/app"))
            .andExpect(jsonPath("$.data").value(startsWith("http://localhost:8080/login?code=")));
    }

    @Test
    void loggedInUserGetsCodeForAppOnce() throws Exception {
        String token = token("alice", "alice123");
        String check = "{'accessToken':'%s','appId':'%s','redirectUrl':'http://localhost/app'}";
        // web is refused here as an appId, though it works as a login clientId.
        json("/authorize/loginStateApply3rd", null, check, token, "web").andExpect(jsonPath("$.message").value("unknown client"));
        String code = read(json("/authorize/loginStateApply3rd", null, check, token, "crm"), "$.data");
        json("/user/getUserInfo?code=" + code, token, "").andExpect(jsonPath("$.data.mobile").value("13800000001"));
        // A second lookup with the same code fails, so getUserInfo spends it.
        json("/user/getUserInfo?code=" + code, token, "").andExpect(jsonPath("$.message").value("invalid code"));
    }
}
