package ru.alrevo.common;

import java.util.Map;

/**
 * A screen the account router can open: it gets the activity interactor and the routing parameters
 * before it is shown. Declared in Java so that screens may take the parameters as a map of
 * nullable values or of non-null values alike.
 */
public interface IConductorController extends ActivityInteractorHolder {

    /**
     * Values may be null, so screens must check each value they read.
     */
    void setParameters(Map<String, Object> params);
}
