/*
 * Marker interface with no methods, so implementing it adds no callbacks.
 */
package com.torrenor.listener;

public interface TeamListSortAndPreferencListener {
}
