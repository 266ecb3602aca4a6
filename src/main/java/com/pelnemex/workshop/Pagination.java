package com.pelnemex.workshop;

import java.util.ArrayList;
import java.util.List;

public class Pagination<T> {
    public List<T> list = new ArrayList<T>();
    public int page = 1;
    public int num = 20;
    public void reset() {
        page = 1;
        num = 20;
    }
}
