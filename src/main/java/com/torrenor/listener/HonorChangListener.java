/*
 * Two callbacks, each taking a list of Title objects to show or hide.
 */
package com.torrenor.listener;

import com.torrenor.model.Title;

import java.util.List;

public interface HonorChangListener {
    void showTitle(List<Title> titles);
    void hideTitle(List<Title> titles);
}
