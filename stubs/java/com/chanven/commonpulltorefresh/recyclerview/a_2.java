// Working replacement for the pull-to-refresh library's refreshable header view
// (com.chanven.commonpulltorefresh.recyclerview), under the shrunk name callers use: a header view
// of RecyclerAdapterWithHF that implements it gets a() each time the adapter binds it.
package com.chanven.commonpulltorefresh.recyclerview;

public interface a_2 {
    void a();
}
