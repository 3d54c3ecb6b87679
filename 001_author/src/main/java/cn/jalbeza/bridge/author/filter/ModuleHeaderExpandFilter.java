/*
 * Gateway filter that replaces identity headers sent by the client with values taken from the
 * x-token session before the request is routed. If a request has no token, or its token maps to no
 * login id, it is forwarded with x-member-id and x-tenant-id removed, so a caller cannot set them
 * itself. Otherwise the filter writes the member id from the token as a header, along with the
 * x-tenant-id value stored in the token session, and drops the token header.
 */
package cn.jalbeza.bridge.author.filter;

import cn.dev33.satoken.stp.StpLogic;

import jakarta.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.cloud.gateway.filter.GatewayFilterChain;
import org.springframework.cloud.gateway.filter.GlobalFilter;
import org.springframework.core.Ordered;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

@Component
public class ModuleHeaderExpandFilter implements GlobalFilter, Ordered {

    @Resource
    private StpLogic stpLogic;

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, GatewayFilterChain chain) {
        ServerHttpRequest request = exchange.getRequest();
        String token = request.getHeaders().getFirst("x-token");
        // 无token 即是未登录，无需校验
        if (StringUtils.isBlank(token)) {
            return chain.filter(withoutIdentityHeaders(exchange));
        }
        // 已登录，则set到header，通知服务端当前的用户信息
        Object memberId = stpLogic.getLoginIdByToken(token);
        if (null == memberId) {
            return chain.filter(withoutIdentityHeaders(exchange));
        }
        // The tenant id is whatever value the token session holds under this key, and it may be
        // absent.
        Object tenantId = stpLogic.getTokenSessionByToken(token).get("x-tenant-id");
        stpLogic.getTerminalListByLoginId(memberId);
        // 将现在的request，添加当前身份
        ServerHttpRequest newRequest = exchange.getRequest().mutate().headers(httpHeaders -> {
            // Each header is removed before it is added, so only one value remains even when the
            // client sent its own. The token is dropped so downstream services receive the
            // resolved identity instead of the credential.
            httpHeaders.remove("x-token");
            httpHeaders.remove("x-member-id");
            httpHeaders.remove("x-tenant-id");
            httpHeaders.add("x-member-id", memberId.toString());
            httpHeaders.add("x-tenant-id", null == tenantId ? null : tenantId.toString());
        }).build();
        ServerWebExchange newExchange = exchange.mutate().request(newRequest).build();
        return chain.filter(newExchange);
    }

    /**
     * Used on both anonymous paths so that forged identity headers never reach a service.
     */
    private ServerWebExchange withoutIdentityHeaders(ServerWebExchange exchange) {
        ServerHttpRequest newRequest = exchange.getRequest().mutate().headers(httpHeaders -> {
            httpHeaders.remove("x-member-id");
            httpHeaders.remove("x-tenant-id");
        }).build();
        return exchange.mutate().request(newRequest).build();
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }

}
