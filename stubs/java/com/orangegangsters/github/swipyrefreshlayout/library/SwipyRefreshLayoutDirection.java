// Small working replacement for SwipyRefreshLayout: the side a refresh was pulled from.
package com.orangegangsters.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection
{
    TOP,
    BOTTOM
}
