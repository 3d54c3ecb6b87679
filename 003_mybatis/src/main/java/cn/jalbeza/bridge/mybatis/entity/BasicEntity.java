/*
 * Serializable root entity whose only column, dataId, is the primary key; MyBatis-Flex fills it
 * instead of the caller or the database.
 */
package cn.jalbeza.bridge.mybatis.entity;

import com.mybatisflex.annotation.Id;
import com.mybatisflex.annotation.KeyType;
import com.mybatisflex.core.keygen.KeyGenerators;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BasicEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * MyBatis-Flex assigns a snowflake id here on insert, held as a Long.
     */
    @Id(keyType= KeyType.Generator,value= KeyGenerators.snowFlakeId)
    private Long dataId;


}
