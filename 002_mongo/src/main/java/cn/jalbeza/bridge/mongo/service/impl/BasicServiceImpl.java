/*
 * Gives MongoDB-backed services shared paging and bean-copy helpers on top of an injected
 * MongoTemplate. Each paging method first counts the matching records, then fetches one page by
 * skipping (start - 1) * limit rows and capping at limit. It fills total and data into the Page it
 * was given. pageTo either converts each fetched entity with a function or runs an aggregation
 * pipeline that maps straight to the view class.
 */
package cn.jalbeza.bridge.mongo.service.impl;

import cn.jalbeza.basic.toolkit.domain.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.bson.Document;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOperation;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.query.Query;

/**
 * 描述: 实现基本方法
 *
 */
public abstract class BasicServiceImpl {

    /**
     * Spring injects this template, and every paging method here queries through it.
     */
    @Autowired
    protected MongoTemplate mongoTemplate;

    /**
     * 方法: 公用方法，判断是否需要做分页
     *
     * @param clazz 查询目标元素
     * @param page  分页参数
     * @param query 查询条件
     * @param <T> 泛型
     * @return 分页数据
     */
    protected <T> Page<T> page(Class<T> clazz, Page<T> page, Query query) {
        // A null page is replaced with the default from Page.of().
        if (null == page) {
            page = Page.of();
        }
        long count = this.mongoTemplate.count(query, clazz);
        // When nothing matches, no find is run, and the result is built from the given page
        // instead of being filled in place.
        if (count == 0) {
            return Page.of(page);
        }
        // Start is 1-based: start 3 with limit 10 gives skip 20, so rows 21 to 30 are returned.
        long skip = (page.getStart() - 1) * page.getLimit();
        // skip and limit are set on the caller's Query object itself.
        List<T> list = this.mongoTemplate.find(query.skip(skip).limit((int) page
                .getLimit()), clazz);
        page.setTotal(count);
        page.setData(list);
        return page;
    }

    /**
     * 方法: 查询分页并且转换合适的视图
     *
     * @param fClass mongo类泛型
     * @param tClass 转换的目标类名
     * @param page   分页类
     * @param query  查询条件
     * @param fun    转换函数
     * @param <F>    mongo类泛型
     * @param <T>    view类泛型
     * @return 分页视图
     */
    protected <F, T> Page<T> pageTo(Class<F> fClass, Class<T> tClass, Page<T> page, Query query, Function<F, T> fun) {
        if (null == page) {
            page = Page.of();
        }
        long count = this.mongoTemplate.count(query, fClass);
        if (count == 0) {
            return Page.of(page);
        }
        long skip = (page.getStart() - 1) * page.getLimit();
        List<F> list = this.mongoTemplate.find(query.skip(skip).limit((int) page
                .getLimit()), fClass);
        // Each fetched entity is mapped through fun in fetch order; tClass is not used for the
        // conversion.
        List<T> data = list.stream().map(item -> fun.apply(item)).collect(Collectors.toList());
        page.setTotal(count);
        page.setData(data);
        return page;
    }

    /**
     * 方法: 查询分页并且转换合适的视图
     *
     * @param fClass mongo类泛型
     * @param tClass 视图类泛型
     * @param page   分页参数
     * @param operations 查询条件
     * @param <F> mongo类泛型
     * @param <T> view类泛型
     * @return 分页视图
     */
    protected <F, T> Page<T> pageTo(Class<F> fClass, Class<T> tClass, Page<T> page, List<AggregationOperation> operations) {
        if (null == page) {
            page = Page.of();
        }
        // 统计
        List<AggregationOperation> countOperations = new ArrayList<>(operations.size());
        countOperations.addAll(operations);
        // The copy gets one group stage keyed on _id, and the per-group counts are summed below to
        // get the total.
        countOperations.add(Aggregation.group("_id").count().as("count"));
        AggregationResults<Document> totalResult = mongoTemplate.aggregate(Aggregation.newAggregation(countOperations), fClass, Document.class);
        // 设置分页参数
        long total = totalResult.getMappedResults().stream().mapToLong(doc -> doc.getInteger("count")).sum();
        // The caller's list must be modifiable. The skip and limit stages are appended only after
        // the count copy was taken, so the total ignores paging.
        operations.add(Aggregation.skip((page.getStart() - 1) * page.getLimit()));
        operations.add(Aggregation.limit(page.getLimit()));
        // 查询数据
        List<T> data = mongoTemplate.aggregate(Aggregation.newAggregation(operations), fClass, tClass).getMappedResults();
        page.setTotal(total);
        page.setData(data);
        return page;
    }

    protected <S, T> T parse(S source, T target) {
        // Matching properties are copied onto the given target, which is then returned.
        BeanUtils.copyProperties(source, target);
        return target;
    }

    protected <S, T> T parse(S source, Supplier<T> supplier) {
        // A new target comes from the supplier, so each call fills a fresh instance.
        T target = supplier.get();
        BeanUtils.copyProperties(source, target);
        return target;
    }

}
