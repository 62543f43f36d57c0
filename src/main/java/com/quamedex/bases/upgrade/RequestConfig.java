/*
 * Supplies the URLs, identifiers and header value that are sent with upgrade requests and reports.
 */
package com.quamedex.bases.upgrade;

public interface RequestConfig {

    String cid();

    String originFlagForRequestHeader();

    String reportUrl();

    String requestUrl();

    String strategyId();
}
