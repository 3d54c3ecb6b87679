/*
 * Parses a YAML resource into flat properties, named by the resource description when unnamed.
 */
package cn.basic.library.source;

import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.core.env.PropertySource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PropertySourceFactory;

/**
 * 替身: 代替厂商库 cn.basic.library，为 YamlPropertySource 读取 YAML 资源。
 */
public class YamlPropertySourceFactory implements PropertySourceFactory {

    @Override
    public PropertySource<?> createPropertySource(String name, EncodedResource resource) {
        YamlPropertiesFactoryBean factory = new YamlPropertiesFactoryBean();
        factory.setResources(resource.getResource());
        return new PropertiesPropertySource(null == name ? resource.getResource().getDescription() : name, factory.getObject());
    }

}
