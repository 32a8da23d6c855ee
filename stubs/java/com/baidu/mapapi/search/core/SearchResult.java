// Stand-in for the Baidu search SDK (no search service): every answer the stand-in gives is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR, ST_EN_TOO_NEAR, NOT_SUPPORT_BUS, NOT_SUPPORT_BUS_2CITY
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
