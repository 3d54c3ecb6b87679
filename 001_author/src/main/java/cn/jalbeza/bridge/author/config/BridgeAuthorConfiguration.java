/*
 * Wires the gateway's authentication parts into Spring and loads extra properties from
 * bridge-author.yml on the classpath. The central bean is the Sa-Token reactive filter. It takes
 * its include and exclude URL patterns from AuthProperties and runs AuthFilterStrategy as its
 * check. Any error thrown during that check goes to AuthErrorStrategy, which builds the JSON
 * reply. The StpLogic defined here is marked primary, so every StpLogic injection in these classes
 * receives this single instance.
 */
package cn.jalbeza.bridge.author.config;

import cn.basic.library.source.YamlPropertySource;
import cn.dev33.satoken.reactor.filter.SaReactorFilter;
import cn.dev33.satoken.stp.StpLogic;
import cn.jalbeza.bridge.author.advice.AuthResponseErrorHandler;
import cn.jalbeza.bridge.author.domain.AuthProperties;
import cn.jalbeza.bridge.author.filter.ModuleHeaderExpandFilter;
import cn.jalbeza.bridge.author.service.UserTokenService;
import cn.jalbeza.bridge.author.service.impl.UserTokenServiceImpl;
import cn.jalbeza.bridge.author.strategy.AuthErrorStrategy;
import cn.jalbeza.bridge.author.strategy.AuthFilterStrategy;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Configuration
@YamlPropertySource("classpath:bridge-author.yml")
public class BridgeAuthorConfiguration {

    @Value("${application}")
    private String application;

    @Bean
    AuthProperties authProperties() {
        return new AuthProperties();
    }

    @Primary
    @Bean
    StpLogic stpLogic() {
        // The login type is the ${application} property, so token data is kept apart per
        // application name.
        return new StpLogic(this.application);
    }

    @Bean
    UserTokenService userTokenService() {
        return new UserTokenServiceImpl();
    }

    @Bean
    AuthErrorStrategy authErrorStrategy() {
        return new AuthErrorStrategy();
    }

    @Bean
    AuthFilterStrategy authFilterStrategy() {
        return new AuthFilterStrategy();
    }

    @Bean
    AuthResponseErrorHandler authResponseErrorHandler() {
        return new AuthResponseErrorHandler();
    }

    @Bean
    ModuleHeaderExpandFilter moduleHeaderExpandFilter() {
        return new ModuleHeaderExpandFilter();
    }

    /**
     * Highest precedence places this check ahead of other ordered filters.
     */
    @Order(Ordered.HIGHEST_PRECEDENCE)
    @Bean
    SaReactorFilter saReactorFilter(AuthProperties authProperties, AuthFilterStrategy authFilterStrategy, AuthErrorStrategy authErrorStrategy) {
        SaReactorFilter filter = new SaReactorFilter();
        // Patterns are added only when the array is set and non-empty, so an unset property adds
        // nothing.
        if (null != authProperties.getIncludeUrl() && authProperties.getIncludeUrl().length > 0) {
            filter.addInclude(authProperties.getIncludeUrl());
        }
        if (null != authProperties.getExcludeUrl() && authProperties.getExcludeUrl().length > 0) {
            filter.addExclude(authProperties.getExcludeUrl());
        }
        // The check and the error handler must both be set here, because the check signals every
        // failure by throwing.
        filter.setAuth(authFilterStrategy);
        filter.setError(authErrorStrategy);
        return filter;
    }
}
