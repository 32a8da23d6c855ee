/*
 * Orders search entries by their distance text parsed as a number, nearest first.
 */
package com.talnolin.utils;

import com.talnolin.entity.SearchEntity;

import java.util.Comparator;

/**
 * 按距离由近到远排序（距离为数字字符串，不能解析的排在最后）
 */
public class ComparatorDistance implements Comparator<SearchEntity> {

    @Override
    public int compare(SearchEntity lhs, SearchEntity rhs) {
        return Double.compare(distance(lhs), distance(rhs));
    }

    private static double distance(SearchEntity entity) {
        try {
            return Double.parseDouble(entity.getDistance());
        } catch (Exception e) {
            // Any failure, including a null entity or null distance, maps to Double.MAX_VALUE, so
            // such entries sort last and tie with each other.
            return Double.MAX_VALUE;
        }
    }
}
