/*
 * Single-method callback that passes a spinner identifier string to whatever implements it.
 */
package com.quarinia.jingling100.interfac;

public interface CheckedItem {
     void getChecked(String spinnerid);
}
