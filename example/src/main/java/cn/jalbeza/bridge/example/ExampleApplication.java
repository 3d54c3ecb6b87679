/*
 * Starts the example gateway application and provides its AuthLoginService as a lambda that
 * returns the configured example.service-paths list.
 */
package cn.jalbeza.bridge.example;

import cn.jalbeza.bridge.author.service.AuthLoginService;

import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 示例网关: 加载 bridge-author 的 Spring Cloud Gateway 应用
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * 任何用户都可访问配置中的服务路径
     */
    @Bean
    AuthLoginService authLoginService(@Value("${example.service-paths}") List<String> servicePaths) {
        // The user id is ignored, so every member gets the same paths.
        return userId -> servicePaths;
    }

}
