/*
 * Provides one shared instance through get() and a static deferred-loading flag that starts off.
 * Total and remaining resource counts both report zero, and add stores nothing.
 */
package org.newdawn.slick.loading;

public class LoadingList {
    private static final LoadingList INSTANCE = new LoadingList();
    private static boolean deferred = false;
    private static int total = 0; // 模拟总资源数
    public static LoadingList get() { return INSTANCE; }
    public static void setDeferredLoading(boolean value) { deferred = value; }
    public static boolean isDeferredLoading() { return deferred; }

    //没有待异步加载的资源
    public int getRemainingResources() { return 0; }
    /**
     * total is only ever set by its initializer, so this returns 0.
     */
    public int getTotalResources() { return total; }
    public void add(org.newdawn.slick.loading.DeferredResource dr) {}
}
