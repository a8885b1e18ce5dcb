package ru.alrevo.personal_account.components.registration.common;

import java.util.Map;

/**
 * A registration widget that reads the screen's parameters (e.g. the form and geo-IP reply under
 * "form_geo_response") before it is initialised. Declared in Java so that widgets may take the
 * parameters as a map of nullable or of non-null values alike.
 */
public interface ReceiveParams {
    /**
     * Comes before initialisation, so values read here are ready when the widget builds its views.
     */
    void setParams(Map<String, Object> params);
}
