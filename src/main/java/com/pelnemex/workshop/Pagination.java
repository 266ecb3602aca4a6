/*
 * Holds one paged list's items and cursor, beginning at page 1 with 20 items per page.
 */
package com.pelnemex.workshop;

import java.util.ArrayList;
import java.util.List;

public class Pagination<T> {
    public List<T> list = new ArrayList<T>();
    public int page = BaseConstant.PAGE;
    public int num = BaseConstant.PAGE_NUM;
    /**
     * reset restores the page and size but leaves the items in the list.
     */
    public void reset() {
        page = BaseConstant.PAGE;
        num = BaseConstant.PAGE_NUM;
    }
}
