package com.garvoza.sdk.repository.pojo

/**
 * One loaded page of a list and where the list stands.
 */
class Page<T> {
    /**
     * datasets is null until set; both page numbers start at 0.
     */
    var datasets: List<T>? = null
    var currentPage: Int = 0
    var totalPage: Int = 0
}
