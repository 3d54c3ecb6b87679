/*
 * Drives the gateway end to end. A JDK HttpServer on a free local port acts as the downstream
 * service, keeps the headers of the last request it receives and is registered as
 * example.service-uri. Tokens come from the /login endpoint with tenant 7. Each test sends
 * requests through WebTestClient, then checks which headers reached the downstream or which
 * failure Result the gateway returned.
 */
package cn.jalbeza.bridge.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.dev33.satoken.exception.NotLoginException;
import cn.dev33.satoken.stp.StpLogic;
import cn.dev33.satoken.stp.parameter.SaLoginParameter;
import cn.jalbeza.basic.toolkit.domain.LogicException;
import cn.jalbeza.basic.toolkit.domain.Result;
import cn.jalbeza.basic.toolkit.domain.ResultStatus;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * With concurrent login disabled, a second login of one member replaces the first token; dynamic
 * active timeout lets a single login set its own activity timeout.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"sa-token.is-concurrent=false", "sa-token.dynamic-active-timeout=true"})
@Import(ExampleApplicationTest.UnloginController.class)
class ExampleApplicationTest {

    static HttpServer downstream;

    // Volatile because the server's handler thread writes it while the test thread reads it.
    static volatile Headers received;

    @Autowired
    WebTestClient client;

    @Autowired
    StpLogic stpLogic;

    @DynamicPropertySource
    static void downstream(DynamicPropertyRegistry registry) throws IOException {
        downstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        downstream.createContext("/", exchange -> {
            received = exchange.getRequestHeaders();
            // A length of -1 sends status 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        downstream.start();
        // The supplier runs after start, so it returns the port actually bound.
        registry.add("example.service-uri", () -> "http://127.0.0.1:" + downstream.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        downstream.stop(0);
    }

    @BeforeEach
    void reset() {
        // Null marks that nothing reached the downstream, which several tests assert.
        received = null;
    }

    @Test
    void forwardsMemberAndTenantOfToken() {
        get("/order/1", "x-token", login(1001), "x-member-id", "666").expectStatus().isOk();
        // The member id comes from the token and replaces the client's 666, and the tenant 7 comes
        // from the token session; the token itself is not forwarded.
        assertEquals(List.of("1001"), received.get("x-member-id"));
        assertEquals(List.of("7"), received.get("x-tenant-id"));
        assertNull(received.get("x-token"));
    }

    @Test
    void refusesServiceOutsideMemberPaths() {
        get("/user/1", "x-token", login(1002)).expectBody().json(failure(ResultStatus.AUTH_SERVICE_DENIED));
        // Still null, so the request was refused before forwarding.
        assertNull(received);
    }

    @Test
    void refusesMissingUnknownKickedReplacedAndFrozenTokens() throws InterruptedException {
        // Activity timeout of 1 second; after the 2.1 second sleep, the unused token is reported
        // as not logged in.
        String frozen = stpLogic.createLoginSession(1005L, new SaLoginParameter().setActiveTimeout(1));
        String kicked = login(1003);
        stpLogic.kickout(1003L);
        String replaced = login(1004);
        // This second login of 1004 replaces the first token, since concurrent login is disabled.
        login(1004);
        get("/order/1").expectBody().json(failure(ResultStatus.AUTH_TOKEN_INVALID));
        get("/order/1", "x-token", "unknown").expectBody().json(failure(ResultStatus.AUTH_TOKEN_INVALID));
        get("/order/1", "x-token", kicked).expectBody().json(failure(ResultStatus.AUTH_TOKEN_COERCE));
        get("/order/1", "x-token", replaced).expectBody().json(failure(ResultStatus.AUTH_TOKEN_NULLIFY));
        Thread.sleep(2100);
        get("/order/1", "x-token", frozen).expectBody().json(failure(ResultStatus.AUTH_UNLOGIN));
        assertNull(received);
    }

    @Test
    void forwardsPublicPathWithoutIdentity() {
        get("/public/1", "x-member-id", "666", "x-tenant-id", "9").expectStatus().isOk();
        // On a public path, identity headers sent by the client are dropped, not forwarded.
        assertNull(received.get("x-member-id"));
        assertNull(received.get("x-tenant-id"));
        received = null;
        get("/public/1", "x-token", "stale", "x-member-id", "666").expectStatus().isOk();
        // A stale token on a public path neither blocks the request nor adds a member id.
        assertNull(received.get("x-member-id"));
    }

    // A NotLoginException thrown by a controller comes back as HTTP 200 with a Result carrying
    // AUTH_UNLOGIN and the exception message.
    @Test
    void answersNotLoginOfControllerAsResult() {
        get("/public/unlogin").expectStatus().isOk()
                .expectBody().json(Result.failure(ResultStatus.AUTH_UNLOGIN, "unlogin").toJsonString());
    }

    private String login(long memberId) {
        return get("/login?memberId=" + memberId + "&tenantId=7").expectBody(String.class).returnResult().getResponseBody();
    }

    // Headers come as name and value pairs; an odd count makes headers[i + 1] throw
    // ArrayIndexOutOfBoundsException.
    private WebTestClient.ResponseSpec get(String path, String... headers) {
        return client.get().uri(path).headers(httpHeaders -> {
            for (int i = 0; i < headers.length; i += 2) {
                httpHeaders.add(headers[i], headers[i + 1]);
            }
        }).exchange();
    }

    private static String failure(ResultStatus status) {
        // The expected body is the status code with that status's own message.
        return Result.failure(LogicException.of(status)).toJsonString();
    }

    // Imported into the test context, so the gateway application serves it directly under /public.
    @RestController
    static class UnloginController {

        @GetMapping("/public/unlogin")
        void unlogin() {
            throw new NotLoginException("unlogin", "bridge-example", NotLoginException.NOT_TOKEN);
        }
    }

}
