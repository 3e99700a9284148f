/*
 * Single callback that passes an int genderType code.
 */
package com.torrenor.listener;

public interface NearByGenderListener {
    void onSelectGender(int genderType);
}
