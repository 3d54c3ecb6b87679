/*
 * Subclass of BasicEntity that adds only a serialization version.
 */
package cn.jalbeza.bridge.mybatis.entity;

public class BasicDataEntity extends BasicEntity {
    private static final long serialVersionUID = 1L;

}
