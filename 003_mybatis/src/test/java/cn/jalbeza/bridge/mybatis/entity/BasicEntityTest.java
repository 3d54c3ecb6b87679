/*
 * Tests the MyBatis-Flex entity base classes on an in-memory H2 database without Spring. Setup
 * creates one table per entity and registers a tenant factory that reads the static tenant field.
 * It then starts MybatisFlexBootstrap with one mapper for each entity, and the tests fetch these
 * mappers back from the bootstrap. Tenant entities are checked for automatic filling and filtering
 * of data_tenant, and for its absence from JSON.
 */
package cn.jalbeza.bridge.mybatis.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mybatisflex.core.BaseMapper;
import com.mybatisflex.core.MybatisFlexBootstrap;
import com.mybatisflex.core.tenant.TenantManager;

import java.sql.Connection;
import java.util.function.Function;

import lombok.Getter;
import lombok.Setter;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BasicEntityTest {

    /**
     * The tenant factory reads this on every call, so assigning it switches the tenant for the
     * statements that follow.
     */
    static long tenant;

    @BeforeAll
    static void start() throws Exception {
        JdbcDataSource dataSource = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this setup connection closes,
        // so the tables are still there when the bootstrap connects.
        dataSource.setURL("jdbc:h2:mem:bridge;DB_CLOSE_DELAY=-1");
        try (Connection connection = dataSource.getConnection()) {
            for (String table : new String[] {"goods", "tenant_goods", "data_tenant_goods"}) {
                // All three tables share the columns data_id, name and data_tenant; Goods leaves
                // data_tenant unset.
                connection.createStatement().execute("create table " + table + " (data_id bigint primary key, name varchar(20), data_tenant bigint)");
            }
        }
        TenantManager.setTenantFactory(() -> new Object[] {tenant});
        MybatisFlexBootstrap.getInstance().setDataSource(dataSource)
                .addMapper(GoodsMapper.class).addMapper(TenantGoodsMapper.class).addMapper(DataTenantGoodsMapper.class).start();
    }

    @Test
    void insertGetsSnowflakeId() {
        Goods goods = new Goods();
        goods.setName("pen");
        mapper(GoodsMapper.class).insert(goods);
        // The id is assigned during insert; the test never sets it.
        assertNotNull(goods.getDataId());
        assertEquals("pen", mapper(GoodsMapper.class).selectOneById(goods.getDataId()).getName());
    }

    @Test
    void tenantColumnIsFilledFilteredAndHidden() throws Exception {
        assertTenant(new TenantGoods(), mapper(TenantGoodsMapper.class), TenantGoods::getData_tenant);
        assertTenant(new DataTenantGoods(), mapper(DataTenantGoodsMapper.class), DataTenantGoods::getData_tenant);
    }

    private <T extends BasicEntity> void assertTenant(T entity, BaseMapper<T> mapper, Function<T, Long> tenantOf) throws Exception {
        // Inserts under tenant 7 and expects 7 to be stored and read back; under tenant 8 the same
        // id must then not be found.
        tenant = 7;
        mapper.insert(entity);
        T saved = mapper.selectOneById(entity.getDataId());
        assertEquals(7L, tenantOf.apply(saved));
        // The tenant value is readable through its getter, yet left out of the Jackson output.
        assertFalse(new ObjectMapper().writeValueAsString(saved).contains("data_tenant"));
        tenant = 8;
        assertNull(mapper.selectOneById(entity.getDataId()));
    }

    private static <M> M mapper(Class<M> type) {
        return MybatisFlexBootstrap.getInstance().getMapper(type);
    }

    @Getter
    @Setter
    public static class Goods extends BasicEntity {

        private String name;
    }

    public static class TenantGoods extends BasicTenantEntity {
    }

    public static class DataTenantGoods extends BasicDataTenantEntity {
    }

    interface GoodsMapper extends BaseMapper<Goods> {
    }

    interface TenantGoodsMapper extends BaseMapper<TenantGoods> {
    }

    interface DataTenantGoodsMapper extends BaseMapper<DataTenantGoods> {
    }

}
