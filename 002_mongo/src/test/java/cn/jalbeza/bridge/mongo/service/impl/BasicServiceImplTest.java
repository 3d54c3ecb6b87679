/*
 * Runs a Spring Boot test against an in-memory MongoDB server that reports version 4.2 and wire
 * version 8, with spring.data.mongodb.uri pointed at its shop database. Before each test the Order
 * collection is dropped and refilled with five orders of amounts 1 to 5, so totals and page
 * contents are fixed. The tests call paging and property-copying methods of a BasicServiceImpl
 * subclass. Page start is read as a 1-based page number, so start 2 with limit 2 skips two
 * documents.
 */
package cn.jalbeza.bridge.mongo.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.jalbeza.basic.toolkit.domain.Page;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.MongoVersion;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

@SpringBootTest
class BasicServiceImplTest {

    /** 驱动至少要求 MongoDB 4.2 (wire 8)，内存服务器默认报 4.0 */
    static MongoServer server = new MongoServer(new MemoryBackend().version(new MongoVersion() {
        public List<Integer> getVersionArray() {
            return List.of(4, 2, 0);
        }

        public int getWireVersion() {
            return 8;
        }
    }));

    @Autowired
    OrderService service;

    @DynamicPropertySource
    static void mongo(DynamicPropertyRegistry registry) {
        // Binds the in-memory server to a local port and uses its connection string with the
        // database shop appended.
        registry.add("spring.data.mongodb.uri", () -> server.bindAndGetConnectionString() + "/shop");
    }

    @AfterAll
    static void stop() {
        // Stops the shared server once all tests of the class have run.
        server.shutdownNow();
    }

    @BeforeEach
    void insert() {
        // Dropping first keeps the collection at exactly five documents in each test, whatever
        // earlier tests inserted.
        service.mongoTemplate.dropCollection(Order.class);
        for (int amount = 1; amount <= 5; amount++) {
            Order order = new Order();
            order.setName("order-" + amount);
            order.setAmount(amount);
            service.mongoTemplate.insert(order);
        }
    }

    @Test
    void pagesQueryWithTotal() {
        // Sorted by amount, page 2 of size 2 skips amounts 1 and 2 and returns 3 and 4, while
        // total still counts all five matches.
        Page<Order> page = service.page(Order.class, page(2, 2), new Query().with(Sort.by("amount")));
        assertEquals(5, page.getTotal());
        assertEquals(List.of(3, 4), page.getData().stream().map(Order::getAmount).toList());
        // A null page request returns every matching document, here all five.
        assertEquals(5, service.page(Order.class, null, new Query()).getData().size());
        Page<Order> none = service.page(Order.class, page(3, 2), Query.query(Criteria.where("amount").gt(5)));
        // With no match, the result echoes the requested start 3 and limit 2, with total 0 and
        // empty data.
        assertEquals(List.of(3L, 2L, 0L, 0), List.of(none.getStart(), none.getLimit(), none.getTotal(), none.getData().size()));
    }

    @Test
    void pagesQueryIntoViews() {
        // Each fetched Order becomes an OrderView by copying same-named properties, so the names
        // stay in amount order.
        Page<OrderView> page = service.pageTo(Order.class, OrderView.class, page(1, 2), new Query().with(Sort.by("amount")),
                order -> service.parse(order, OrderView::new));
        assertEquals(5, page.getTotal());
        assertEquals(List.of("order-1", "order-2"), page.getData().stream().map(OrderView::getName).toList());
    }

    @Test
    void pagesAggregationIntoViews() {
        List<AggregationOperation> operations = new ArrayList<>(List.of(
                Aggregation.match(Criteria.where("amount").gte(2)), Aggregation.sort(Sort.by("amount"))));
        // Amounts 2 to 5 match, so total is 4; page 2 of size 3 skips three documents and leaves
        // only order-5.
        Page<OrderView> page = service.pageTo(Order.class, OrderView.class, page(2, 3), operations);
        assertEquals(4, page.getTotal());
        assertEquals(List.of("order-5"), page.getData().stream().map(OrderView::getName).toList());
    }

    @Test
    void parsesPropertiesOfSameNames() {
        Order order = new Order();
        order.setName("order-9");
        OrderView view = new OrderView();
        // OrderView does not override equals, so this checks that parse returns the very instance
        // it was given, filled in place.
        assertEquals(view, service.parse(order, view));
        assertEquals("order-9", view.getName());
        assertEquals("order-9", service.parse(order, OrderView::new).getName());
    }

    /**
     * Builds a request page from the defaults of Page.of, with start and limit replaced.
     */
    private static <T> Page<T> page(long start, long limit) {
        Page<T> page = Page.of();
        page.setStart(start);
        page.setLimit(limit);
        return page;
    }

    /**
     * Nested configuration for the test context; it enables auto-configuration and imports
     * OrderService as the bean under test.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @Import(OrderService.class)
    static class Application {
    }

    /**
     * Gives BasicServiceImpl a bean type to inject; the tests read its mongoTemplate field
     * directly from the same package.
     */
    static class OrderService extends BasicServiceImpl {
    }

    @Getter
    @Setter
    static class Order {

        private String id;

        private String name;

        private int amount;
    }

    @Getter
    @Setter
    static class OrderView {

        private String name;
    }

}
