/*
 * Detects the soft keyboard appearing or disappearing by watching layout passes of an activity's
 * decor view and comparing the visible window frame with the full view height. observeSoftKeyboard
 * registers the layout listener, and each pass computes a keyboard height. When that height
 * differs from the last one, the pass notifies the listener set through
 * setOnSoftKeyboardChangeListener and records the height seen while shown. All state is static, so
 * every observed activity shares one listener and one set of heights.
 */
package com.minelor.engine.utils.input;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.minelor.engine.utils.system.DebugUtil;

public class SoftKeyboardUtil {
	private static final String TAG = "SoftKeyboardUtil";
    /**
     * Starts at -1 so the first layout pass always counts as a change and reports the initial
     * state.
     */
    private static int previousKeyboardHeight = -1;
    /**
     * Last height measured while shown; it stays -1 until the keyboard has appeared once.
     */
    private static int shownKeyboardHeight = -1;
    /**
     * One shared listener: setting a new one replaces the old, and null stops notifications.
     */
    private static OnSoftKeyboardChangeListener listener;
    
    public static void setOnSoftKeyboardChangeListener(OnSoftKeyboardChangeListener newListener)  
    {  
        listener = newListener;  
    }
    
    public static void observeSoftKeyboard(Activity activity){  
          
        final View decorView = activity.getWindow().getDecorView();  
          
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                      
                @Override
                public void onGlobalLayout() {  
                      
                    Rect rect = new Rect();  
                      
                    decorView.getWindowVisibleDisplayFrame(rect);  
                      
                    int displayHeight = rect.bottom - rect.top;  
                      
                    int height = decorView.getHeight();  
                      
                    // Whole view height minus the visible frame's bottom, so a status bar above it
                    // does not count. For example, 1920 - 1200 = 720 and 1200/1920 = 0.625, so it
                    // reports shown. A status bar alone, 1920 - 1920 = 0 at ratio 0.96, reports
                    // hidden.
                    int keyboardHeight = height - rect.bottom;  
                    // Notification happens only when the height changes, not on every layout pass.
                    if (previousKeyboardHeight != keyboardHeight) {  
                        // keyboard counts as hidden while more than 80% of the view stays visible
                        boolean isKeyboardHidden = ((double)displayHeight / height) > 0.8 ;
                        if(listener != null)  
                        {  
                        	listener.onSoftKeyBoardChange(keyboardHeight, !isKeyboardHidden);
                        }  
                        if (!isKeyboardHidden)
                        	shownKeyboardHeight= keyboardHeight;
                    }                  
                    previousKeyboardHeight = keyboardHeight;
                    DebugUtil.LogDebug(TAG,"previousKeyboardHeight="+previousKeyboardHeight);
                }              
        });        
    }
    
	public static int getKeyboardHeight()
	{
		return shownKeyboardHeight;
	}
	
	public interface OnSoftKeyboardChangeListener
	{
		public void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible);
	}
}
