package cn.jalbeza.bridge.mongo.config;

import cn.basic.library.source.YamlPropertySource;

import org.springframework.context.annotation.Configuration;

/**
 * 描述: 定义基类配置
 *
 */
@Configuration
@YamlPropertySource("classpath:bridge-mongo.yml")
public class BridgeMongoConfiguration {
}
