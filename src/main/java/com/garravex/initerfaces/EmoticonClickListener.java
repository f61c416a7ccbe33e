/*
 * Callback that receives a clicked emoticon item together with an integer action type.
 */
package com.garravex.initerfaces;

public interface EmoticonClickListener<T> {
    public void onEmoticonClick(T t, int actionType);
}
