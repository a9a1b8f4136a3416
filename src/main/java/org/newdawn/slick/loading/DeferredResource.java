package org.newdawn.slick.loading;

/**
 * A resource whose loading was put off until LoadingList reaches it.
 */
public interface DeferredResource {
    String getDescription();
}
