/*
 * Declares an empty, deprecated DialogFragment subclass with no behaviour of its own.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.DialogFragment;

@SuppressLint("SimpleDateFormat") 
@Deprecated  
public class TimeDialogFragment extends DialogFragment {
    
}
