/*
 * Meta-annotated @PropertySource whose value loads YAML through YamlPropertySourceFactory.
 */
package cn.basic.library.source;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.PropertySource;
import org.springframework.core.annotation.AliasFor;

/**
 * 替身: 代替厂商库 cn.basic.library 的同名注解（该库无公开仓库）。
 * 将 value 指定的 YAML 资源加载进 Environment，同 @PropertySource 之于 .properties。
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@PropertySource(value = {}, factory = YamlPropertySourceFactory.class)
public @interface YamlPropertySource {

    @AliasFor(annotation = PropertySource.class)
    String[] value();

}
