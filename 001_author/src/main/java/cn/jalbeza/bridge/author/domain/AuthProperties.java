/*
 * Binds the jalbeza.author settings: URL patterns the auth filter covers or skips, and whether
 * per-service checks run (off by default).
 */
package cn.jalbeza.bridge.author.domain;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Getter
@Setter
@ConfigurationProperties("jalbeza.author")
public class AuthProperties {

    private Boolean enableServiceAuth = Boolean.FALSE;

    private String[] includeUrl;

    private String[] excludeUrl;

}
