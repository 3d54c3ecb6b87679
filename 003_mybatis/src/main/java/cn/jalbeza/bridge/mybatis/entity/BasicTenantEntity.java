/*
 * Extends BasicEntity with a data_tenant column; MyBatis-Flex treats it as the tenant id, and
 * Jackson leaves it out of JSON.
 */
package cn.jalbeza.bridge.mybatis.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.mybatisflex.annotation.Column;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BasicTenantEntity extends BasicEntity {
    private static final long serialVersionUID = 1L;

    //租户字段
    @JsonIgnore
    @Column(tenantId = true,value="data_tenant")
    private Long data_tenant;

}
