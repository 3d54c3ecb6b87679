/*
 * Paging request and result, defaulting to page 1 with limit 10.
 */
package cn.jalbeza.basic.toolkit.domain;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 替身: 代替厂商库 cn.jalbeza.basic.toolkit 的分页参数与结果，start 为从 1 起的页码。
 */
@Getter
@Setter
public class Page<T> {

    private long start = 1;

    private long limit = 10;

    private long total;

    private List<T> data;

    public static <T> Page<T> of() {
        return new Page<>();
    }

    public static <T> Page<T> of(Page<T> page) {
        Page<T> empty = new Page<>();
        empty.setStart(page.getStart());
        empty.setLimit(page.getLimit());
        empty.setData(List.of());
        return empty;
    }

}
