/*
 * Bridges a native engine's text-entry requests to one Android EditText that is shared by every
 * instance and overlaid on the game layout. The constructor hands view setup to the UI thread, and
 * show() blocks until that setup is done. show() then reveals the view, raises the soft keyboard
 * and attaches this object as text watcher, key, editor-action, IME-back and keyboard-change
 * listener. Each edit is sent to native code on the GL thread while the UI thread waits for the
 * verdict, and a refused or over-long edit is rolled back to a saved snapshot. The Done action,
 * the back key, the keyboard hiding, or hide() detaches the listeners, hides the view and tells
 * native code that editing ended. The static init() must run first, because it fetches the
 * services the rest of the code relies on, and purge() tears the shared state down.
 */
package com.minelor.engine.utils.input;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.system.DebugUtil;
import com.minelor.engine.utils.system.DeviceInfo;
import com.minelor.engine.utils.view.MyRelativeLayout;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance is one editing session on the shared view, and it receives every editor, text, key
 * and keyboard event for that view while it is showing.
 */
public class TextInput implements TextView.OnEditorActionListener, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener, SoftKeyboardUtil.OnSoftKeyboardChangeListener, MyRelativeLayout.IMEBackKeyListener
{
	private static final String TAG = "TextInput";
	private static final boolean DEBUG = false;
	private static final boolean DEBUG_EDIT_ACTION = DEBUG || false;
	private static final boolean DEBUG_TEXT_INPUT = DEBUG || false;
	private static final boolean DEBUG_INIT_INFO = DEBUG || false;
	private static final boolean DEBUG_KEYBOARD_ACTION = DEBUG || false;
	
	private static final boolean USE_COMPATIBLE_MODE_NO_MOVE = true;
	private static final boolean USE_EXTRA_BOTTOM_PADDING = false;
	private static final boolean USE_SYS_DEFAULT_KEYBOARD_ADJUST = false;

    /**
     * Set by init() and cleared by purge(), so showing or hiding the keyboard needs init() to have
     * run.
     */
    public static InputMethodManager imeManager = null;
    static private ClipboardManager clipManager;
    public static Timer keyboardTimer = null;			
    public static TimerTask keyboardTimerTask = null;
    /**
     * Created by the first initInput() and reused by later instances while it stays in the layout;
     * only purge() removes it and sets this back to null.
     */
    public static EditText mEditText = null;

    /**
     * Static, so it covers whichever instance is active; watcher callbacks ignore changes while it
     * is false.
     */
    public static boolean isShowing = false;
    /**
     * Once set, initInput() places the view with setX/setY at the stored position, and because the
     * field is static later instances keep that placement.
     */
    public static boolean isFixPos = false;
    public static int iFixPosX = 0;
	public static int iFixPosY = 0;
    
	private static final int COLOR_ALPHA = 0x77FFFFFF;
	private static final int ADD_LISTENER_DELAY = 500;
	private static final float FIXED_ONELINE_EDITTEXT_HEIGHT_TO_SCREEN_HEIGHT_RATIO = 1f / 7f;
	private static final float FIXED_MULTILINE_LINE_EDITTEXT_HEIGHT_TO_SCREEN_HEIGHT_RATIO = 1f / 4f;
	
	private static final int FIXED_FONT_SIZE = 22;
	private static final float FONTSIZE_IOS_TO_ANDROID_SCALE = 320f / 480f;
	private static final float SHOW_KEYBOARD_HEIGHT_TO_SCREEN_HEIGHT_RATIO = 2f / 3f;
	private static final int EXTRA_BOTTOM_PADDING = 15;
	
	/**
	 * Guarded by this object's monitor: set after initInput() finishes so that show() can stop
	 * waiting.
	 */
	private volatile boolean isInitComplete = false;
	private String mInputName = null;
	private boolean isMultiLine = false;
	private int mCursorPosition = 0;
	
	/**
	 * Handshake with the GL thread: cleared before each queueEvent and set by the queued Runnable
	 * under the monitor the caller waits on.
	 */
	private volatile boolean isNativeComplete = false;
	private volatile boolean isUIComplete = false;
	private volatile boolean isEndEditing = false;
	private boolean isFromShowKeyboard = false;
	private boolean isFromSetSize = false;
	
	private boolean enabled = true;
	
	/**
	 * A value of zero or less means no limit; the limit counts bytes, not characters.
	 */
	private int maxLength = 0;
	private String mRegStr = "";
	/**
	 * Runs for each insertion; returning null keeps the input and returning an empty string drops
	 * it, while an empty pattern accepts everything.
	 */
	InputFilter regexFilter=new InputFilter() 
	{
		   public CharSequence filter(CharSequence source,int start, int end, Spanned dest, int dstart, int dend) 
		   {
			   if (mRegStr.length() != 0)
			   {
					Pattern p = Pattern.compile(mRegStr);
					Matcher m = p.matcher(source.subSequence(start , end));
					// find() accepts the input if any part of it matches. With pattern "[0-9]",
					// pasting "a1" is kept and typing "a" is dropped. A deletion has an empty
					// source, and returning "" for it still deletes.
					if (!m.find()) 
					{
						return "";
					}
			   }
		       return null;
		   }
	}; 
	
	/**
	 * The last accepted text: revertText() restores it, and getText() returns it when the newest
	 * change removed nothing.
	 */
	private String originStr = "";
	
	private boolean isFromSelfRevert = false;
	/**
	 * Count of characters replaced by the most recent change, recorded even while not showing;
	 * getText() reads it.
	 */
	private int savedBefore = 0;
	
	/**
	 * Returns without waiting for setup; show() blocks on isInitComplete, so it must follow
	 * construction.
	 */
	public TextInput(final String inputName, String type, String keyboardType, byte[] content, final int x, final int y, final int w, final int h, boolean enable, int alpha, int fontSize, int fontColor, String reg) throws InterruptedException
    {
		isInitComplete = false;
		
    	// wait till close self.
    	if (mEditText == null || mEditText.getVisibility() == View.INVISIBLE)
    	{
    		GameActivity.gameActivity.runOnUiThread(new Runnable()
    		{
    			@Override
    			public void run() 
    			{
    				synchronized (TextInput.this)
    				{    					
	    				isShowing = false;
		    			initInput(inputName, type, keyboardType, content, x, y, w, h, enable, alpha, fontSize, fontColor, reg);
		    			isInitComplete  = true;
		    			TextInput.this.notify();
    				}
    			}		    			
    		});
    		
    	}
    	else
    	{		    		
    		// The view is still visible, so setup runs 1000 ms later through the game handler
    		// rather than at once.
    		GameActivity.gameHandler.postDelayed(new Runnable()
    		{
    			@Override
    			public void run() 
    			{
    				synchronized (TextInput.this)
    				{
		    			isShowing = false;
		    			initInput(inputName, type, keyboardType, content, x, y, w, h, enable, alpha, fontSize, fontColor, reg);
		    			isInitComplete  = true;
		    			TextInput.this.notify();
    				}
    			}		    			
    		}, 1000);		    		
    	}
    }

	/**
	 * Must run before any TextInput is shown and again after purge(), because purge() nulls both
	 * managers.
	 */
	public static void init(){
		imeManager = (InputMethodManager) GameActivity.gameActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		clipManager = (ClipboardManager) GameActivity.gameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		SoftKeyboardUtil.observeSoftKeyboard(GameActivity.gameActivity);
		initJNI();
	}
	
	/**
	 * Runs on the UI thread inside the constructor's Runnable and configures the shared view for
	 * this instance, leaving it disabled until show().
	 */
	private void initInput(final String inputName, String type, String keyboardType, byte[] content, final int x, final int y, final int w, final int h, boolean enable, int alpha, int fontSize, int fontColor, String reg)
    {	
    	mInputName = inputName;
    	enabled = enable;
    	
    	// Only the type string "TextView" gives a multi-line box; any other value stays
    	// single-line.
    	if( type.equals("TextView") )
    	{
    		isMultiLine = true;
    	}
    	
    	float screenHeight = DeviceInfo.getScreenHeight();    	
    	int fixedHeight = (int) (screenHeight * (isMultiLine ? FIXED_MULTILINE_LINE_EDITTEXT_HEIGHT_TO_SCREEN_HEIGHT_RATIO : FIXED_ONELINE_EDITTEXT_HEIGHT_TO_SCREEN_HEIGHT_RATIO ));
    	
        if (mEditText == null)
        {
        	mEditText = new EditText(GameActivity.gameActivity);
        	// Resets the cached line metrics that getTextLines() and getTextLineHeight() return
        	// for the new view.
        	m_linecount = 1;
        	m_lineheight = 32;
        	mEditText.setVisibility(View.INVISIBLE);
        	mEditText.setPadding(2, 0, 2, 0);
        	mEditText.setGravity(Gravity.LEFT | Gravity.TOP);
        	LayoutParams lp = new LayoutParams(w, h);
			lp.leftMargin = 0;
			lp.topMargin = 0;
        	// The view starts hidden at the layout's origin with the requested size, and setPos()
        	// later moves it through these margins.
        	GameActivity.gameActivity.getGameLayout().addView(mEditText, lp);
        	
        	mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        	mEditText.setBackgroundColor(Color.TRANSPARENT);
        	mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, FIXED_FONT_SIZE);
        }
        else
        {
        	LayoutParams lp = (LayoutParams) mEditText.getLayoutParams();
        	lp.width = w;
        	lp.height = h;
        	mEditText.setLayoutParams(lp);
        }
        
        iFixPosX = x;
        iFixPosY = y;
        if (isFixPos)
        {
        	mEditText.setX(x);
        	mEditText.setY(y);	
        }
        
    	mEditText.setEnabled(false);
    	// The bytes are decoded with the platform default charset, whereas getText() encodes with
    	// UTF-8.
    	mEditText.setText(new String(content));
    	
    	setKeyboardType(keyboardType);
    	setFontColor(fontColor);
    	setAlpha(alpha);
    	
    	setFontSize(fontSize);
    	
    	setRegStr(reg);
    }
    
    private void setAlpha(int alpha)
    {
    	// A negative alpha leaves the background as is. Otherwise alpha becomes the top byte over
    	// white: 0x77 gives 0x77FFFFFF.
    	if (alpha >= 0)
    	{
    		mEditText.setBackgroundColor(alpha << 24 | 0xFFFFFF);
    	}	// else skip alpha.
    }
    
    private void setFontSize(int size)
    {
    	// Sizes are scaled by 320/480, so 30 becomes 20, passed to setTextSize(float), which uses
    	// scaled-pixel units; a negative size keeps the current size.
    	if (size >= 0)
    	{
	    	float changedSize = size * FONTSIZE_IOS_TO_ANDROID_SCALE;
	    		
	    		mEditText.setTextSize(changedSize);           
    	}	// else skip fontSize
    }
    
    private void setFontColor(int color)
    {
    	mEditText.setTextColor(color);
    }
    
    private void setKeyboardType(String keyboardType)
    {
    	// A null, empty or unknown keyboard name falls back to plain text, and several names
    	// deliberately map to the same input class.
    	int type = InputType.TYPE_CLASS_TEXT & InputType.TYPE_MASK_CLASS;
    	if (keyboardType != null && keyboardType.length() >= 1)
    	{
    		if (keyboardType.equals("ASCIICapable"))
    		{
    			type = InputType.TYPE_CLASS_TEXT & InputType.TYPE_MASK_CLASS;
    		}
    		else if (keyboardType.equals("NumbersAndPunctuation"))
    		{
    			type = InputType.TYPE_CLASS_NUMBER & InputType.TYPE_MASK_CLASS;
    		}
    		else if (keyboardType.equals("URL"))
    		{
    			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
    		}
    		else if (keyboardType.equals("NumberPad"))
    		{
    			type = InputType.TYPE_CLASS_NUMBER & InputType.TYPE_MASK_CLASS;
    		}
    		else if (keyboardType.equals("PhonePad"))
    		{
    			type = InputType.TYPE_CLASS_PHONE & InputType.TYPE_MASK_CLASS;
    		}
    		else if (keyboardType.equals("NamePhonePad"))
    		{
    			type = InputType.TYPE_CLASS_TEXT & InputType.TYPE_MASK_CLASS;
    		}
    		else if (keyboardType.equals("EmailAddress"))
    		{
    			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    		}
    		else if (keyboardType.equals("Password"))
    		{
    			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    		}
    		else	// not supported keyboard type, use default type
    		{
    			type = InputType.TYPE_CLASS_TEXT & InputType.TYPE_MASK_CLASS;
    		}
    	}

    	if ( isMultiLine )
    	{
    		// The multi-line flag is added after the type is chosen, so it also combines with the
    		// number and phone classes.
    		type = type | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    	}
    	mEditText.setInputType(type);
    }
    
    public void setRegStr( String reg)
    {
    	mRegStr = reg; 
    	// Replaces any filters already on the view with regexFilter alone; the pattern is
    	// recompiled on every insertion.
    	mEditText.setFilters(new InputFilter[] {regexFilter});
    }
    
   
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) 
	{
		if (isShowing)
		{
			// Only the Done action closes the input, and returning false still lets the view run
			// its default handling.
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				imeManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				closeInputFromUIThread();
			}			
		}		
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{
		if (isShowing)
		{
			
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
	}
	
	/**
	 * The back key while the keyboard is up closes the input the same way the Done action does.
	 */
	@Override
	public void onIMEBackKeyPressed() {
		imeManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		closeInputFromUIThread();
	}
	
	/**
	 * Must run on the UI thread, because releaseSelf() touches the view. It then blocks until the
	 * GL thread has run the native end and hidden calls. An interrupt is only logged and the wait
	 * continues.
	 */
	private void closeInputFromUIThread()
	{
		stopEventListening();
		isEndEditing = true;
		
		isNativeComplete = false;
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (hideBlock)
				{
					jniEndEditing();
					jniNotifyKeyboardHidden();
					isNativeComplete = true;
					hideBlock.notify();
				}
			}
		});
		
		synchronized (hideBlock)
		{
			// releaseSelf() runs while holding the lock, so the queued native calls cannot finish
			// until the view has been hidden.
			releaseSelf();
			while (isNativeComplete == false)
			{
				try
				{
					hideBlock.wait();
				}
				catch (InterruptedException e)
				{
					DebugUtil.LogException(TAG, e);
				}
			}			
		}
		
	}
	
	private void setEditListener()
	{
	    mEditText.setOnFocusChangeListener(this);
	    mEditText.setOnKeyListener(this);
	    mEditText.setOnEditorActionListener(this);
		mEditText.addTextChangedListener(this);
	}
	
	/**
	 * One-shot check: it reports whether the last layout change came from setSize() and clears
	 * that flag so the next edit counts again.
	 */
	private boolean isUnconcernedAction()
	{
		boolean returnValue = false;
		if (isFromSetSize)
		{
			// mEditText.setWidth() or mEditText.setHeight() will trigger beforeTextChanged, onTextChanged and afterTextChanged functions.
			isFromSetSize = false;
			returnValue = true;
		}
		return returnValue;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{
		if (isShowing)
		{
			if (!isFromSelfRevert)
			{
				DebugUtil.LogDebug(TAG, "beforeTextChanged fix pos. keyboardHeight=" + SoftKeyboardUtil.getKeyboardHeight());
				// A keyboard height of -1 pins the view once at its stored position, and isFixPos
				// stops later edits from pinning it again.
				if (SoftKeyboardUtil.getKeyboardHeight() == -1 && !isFixPos)
				{
					isFixPos = true;
					mEditText.setX(iFixPosX);
					mEditText.setY(iFixPosY);
					mEditText.requestLayout();
					
					DebugUtil.LogDebug(TAG, "beforeTextChanged fix pos. x=" + iFixPosX + ", y=" + iFixPosY);
				}
				// Snapshot of the text before the edit, which revertText() restores if native code
				// or maxLength rejects the change.
				originStr = s.toString();
			}
			// else skip
		}
		// else not showing, skip
	}

	/**
	 * Sends each change to native code and waits for it. canTextChange keeps the verdict for
	 * afterTextChanged() to act on.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		savedBefore = before;
		if (isShowing)
		{
			if (!isFromSelfRevert)
			{
				mCursorPosition = start;
				
				try 
				{	
					String str;
					// A change that adds no characters is sent as the string "\b" with range 0, so
					// native code treats it as a deletion.
					if( count == 0 ){
						str = "\b";
					}
					else{
						// The text sent runs from start to the end of the new text. Inserting "x"
						// at index 1 of "abc" gives "axbc", so "xbc" is sent with range 1.
						str = s.toString().substring(start);
					}
					nativeOnTextChanged( str, start, count==0?0:count );
				} catch (InterruptedException e) {
					DebugUtil.LogException(TAG, e);
				}
				
			}
			// else skip
		}
		// else not showing, skip		
	}

	@Override
	public void afterTextChanged(final Editable s) 
	{
		if (isShowing)
		{
			if (!isFromSelfRevert)
			{
				try 
				{

					nativeAfterTextChanged(s);
					

					// Refreshes the cached line count and height after the edit has been accepted
					// or reverted, so the getters never need to touch the view.
					GameActivity.gameActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run() {
							m_linecount = mEditText.getLineCount();
							m_lineheight = mEditText.getLineHeight();	
						}});
				} 
				catch (InterruptedException e)
				{
					DebugUtil.LogException(TAG, e);
				}
			}
			// else skip
		}
		// else not showing, skip
	}

	private void stopEventListening()
	{
		GameActivity.gameActivity.getGameLayout().setImeBackKeyListener(null);
		SoftKeyboardUtil.setOnSoftKeyboardChangeListener(null);
	}
	private volatile boolean canTextChange = true;
	private String textInputBlock = "";
	/**
	 * Blocks the calling thread until the GL thread returns jniChangeCharacter's verdict.
	 * canTextChange is reset to true first, so it holds only this edit's result.
	 */
	private void nativeOnTextChanged(final String str, final int position, final int range) throws InterruptedException
	{
		canTextChange = true;
		isNativeComplete = false;
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable() 
		{
			@Override
			public void run() 
			{
				synchronized (textInputBlock)
				{
					canTextChange = jniChangeCharacter(str, position, range);
					isNativeComplete = true;
					textInputBlock.notify();
				}
			}
		});
		
		synchronized (textInputBlock)
		{				
			while (isNativeComplete == false)
			{
				textInputBlock.wait();
			}
		}
	}
	
	private void nativeAfterTextChanged(final Editable s) throws InterruptedException
	{
		// A rejection by native code, or a text longer than maxLength in bytes, restores the
		// snapshot and skips jniDidChange.
		if (!canTextChange)
		{
			revertText(s);
		}
		else if (maxLength > 0 && getStringLengthInUTF8(s.toString()) > maxLength)
		{
			revertText(s);
		}
		else
		{
			// The accepted text becomes the new snapshot before native code is told the change is
			// final.
			originStr = mEditText.getText().toString();
			
			isNativeComplete = false;
			GameActivity.gameActivity.mGLView.queueEvent(new Runnable() 
			{
				@Override
				public void run() 
				{
					synchronized (textInputBlock)
					{
						jniDidChange();
						isNativeComplete = true;
						textInputBlock.notify();
					}
				}
			});
			
			synchronized (textInputBlock)
			{				
				while (isNativeComplete == false)
				{
					textInputBlock.wait();
				}
			}
		}
	}
	
	private int getStringLengthInUTF8(String s)
	{
		// Counts bytes in the platform default charset, which is UTF-8 on Android, so "é" counts
		// as 2 toward maxLength.
		return s.getBytes().length;
	}
	
	/**
	 * isFromSelfRevert makes the watcher callbacks fired by clear and append skip native
	 * notification, so a revert is not sent back to native code as a new edit.
	 */
	private void revertText(final Editable s)
	{
		isFromSelfRevert = true;
		
		s.clear();
		s.append(originStr);
		
		isFromSelfRevert = false;
	}
	
	public String getInputName() 
	{
		return mInputName;
	}
	private String showBlock = "";
	/**
	 * Waits for the constructor's setup, then waits again for the view changes posted to the game
	 * handler before it raises the keyboard.
	 */
	public void show() throws InterruptedException 
	{
		synchronized (this)
		{
			while (!isInitComplete)
			{
				this.wait();
			}
		}
		
		isEndEditing = false;
		isUIComplete = false;
		GameActivity.gameHandler.post(new Runnable() 
		{			
			@Override
			public void run() 
			{
				synchronized (showBlock )
				{
					mEditText.setEnabled(enabled);
					mEditText.requestFocus();
					mEditText.setVisibility(View.VISIBLE);
					// Places the cursor after the last character of the existing text.
					mEditText.setSelection(mEditText.getText().toString().length());
	
					GameActivity.gameActivity.getGameLayout().invalidate();
					GameActivity.gameActivity.getGameLayout().requestLayout();
					isUIComplete = true;
					
					showBlock.notify();
				}	
			}
		});
		
		synchronized (showBlock)
		{
			while (!isUIComplete) 
			{
				showBlock.wait();
			}
		}
		
		// isShowing turns on only after the view is visible, so callbacks fired while the view is
		// being prepared are ignored.
		isShowing = true; // 对于setEditListener()需要
		
		GameActivity.gameActivity.getGameLayout().setImeBackKeyListener(this);
		SoftKeyboardUtil.setOnSoftKeyboardChangeListener(this);
		imeManager.showSoftInput(mEditText, 0);
		// jniBeginEditing runs before setEditListener(), so native code hears that editing began
		// before any text callback reaches it.
		jniBeginEditing();
		setEditListener();
	}
	private String hideBlock = "";
	/**
	 * Detaches the listeners first so that the keyboard hiding does not also start
	 * closeInputFromUIThread(). Unlike that path, the native end and hidden calls here run on the
	 * caller's thread after the UI work finishes.
	 */
	public void hide() throws InterruptedException 
	{
		stopEventListening();
		isEndEditing = true;
		isUIComplete = false;
		GameActivity.gameHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				synchronized (hideBlock)
				{
					releaseSelf();
					imeManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					
					isUIComplete = true;
					hideBlock.notify();
				}
			}
		});
		
		synchronized (hideBlock)
		{
			while (isUIComplete == false)
			{
				hideBlock.wait();
			}
			
			jniEndEditing();
			jniNotifyKeyboardHidden();
		}
	}
	
	public void setSize(int w, int h)
	{
		if (mEditText != null)
		{
			// The engine's size is scaled to screen pixels: w=100 with a width scale of 1.5 gives
			// 150. The resize is posted and not awaited.
			final int newW = (int) (w * DeviceInfo.getWidthScale());
			final int newH = (int) (h * DeviceInfo.getHeightScale());				
			DebugUtil.LogDebug(TAG, String.format("setSize, w %d, h %d, newW %d, newH %d", w, h, newW, newH));
			GameActivity.gameActivity.runOnUiThread(new Runnable() {
				public void run() {
					// Marks the layout change so isUnconcernedAction() can tell it apart from a
					// user edit.
					isFromSetSize = true;

					LayoutParams lp = (LayoutParams) mEditText.getLayoutParams();
					lp.width = newW;
					lp.height = newH;
					mEditText.setLayoutParams(lp);
				}
			});
		}
	}
	
	/**
	 * Moves the view through its layout margins and blocks until the UI thread has applied them;
	 * an interrupt is logged and the wait continues.
	 */
	public void setPos(final int x, final int y) 
	{	
		isUIComplete = false;		
		GameActivity.gameActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() 
			{
				synchronized (setPosBlock)
				{
					LayoutParams lp = (LayoutParams) mEditText.getLayoutParams();
					lp.leftMargin = x;
					lp.topMargin = y;
					mEditText.setLayoutParams(lp);
					
					isUIComplete = true;
					
					setPosBlock.notify();
				}
			}
		});
					
		
		synchronized (setPosBlock)
		{
			while (isUIComplete == false)
			{
				try {
					setPosBlock.wait();
				} catch (InterruptedException e) {
					DebugUtil.LogException(TAG, e);
				}
			}
		}   		
	}
	
	private String setPosBlock = "";
	public void setMaxLength(int len) 
	{
		// Takes effect from the next edit and does not trim text that is already present.
		maxLength = len;
	}
	

	// 多行编辑框上一次总行数
	int m_linecount = 1;
	/**
	 * Cached on the UI thread by the edit, addText and setText paths, so the getters return the
	 * values from the last refresh rather than live ones.
	 */
	int m_lineheight = 32;
	
	public int getTextLines()
	{
		return m_linecount;
	}
	
	public int getTextLineHeight()
	{	
		
		return m_lineheight;
	}
	
	public byte[] getText()
	{
		String result;
		// Returns the live view text if the latest change replaced characters or editing has
		// ended; otherwise it returns the snapshot of the last accepted text.
		if (savedBefore > 0 || isEndEditing)
		{
			result = mEditText.getText().toString();
		}
		else
		{
			result = originStr;
		}
		
		byte[] bs = null;
		try
		{
			// The result is UTF-8 bytes; if encoding throws, the method returns null.
			bs = result.getBytes("UTF-8");
		}
		catch(Exception e)
		{

		}
		return bs;
	}
	
	public void addText(final byte[] prevText )
	{
		GameActivity.gameActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{	
				// Posted to the UI thread and not awaited; while the watcher is attached, this
				// replacement goes through the same native notification path as typing.
				mEditText.setText( mEditText.getText().toString()+new String(prevText) );
				
				m_linecount = mEditText.getLineCount();
				m_lineheight = mEditText.getLineHeight();	
			}
		});	
	}
	
	public void setText(final byte[] prevText)
	{ 	
		GameActivity.gameActivity.runOnUiThread(new Runnable()
		{
				public void run()
				{
					// The bytes are decoded with the default charset; like addText(), the call is
					// asynchronous and, while showing, notifies native code through the watcher.
					mEditText.setText( new String(prevText) );
					
					m_linecount = mEditText.getLineCount();
					m_lineheight = mEditText.getLineHeight();	
				}
			});
	}

	public void setCursorPosition(final int pos)
	{
		if (mEditText != null)
		{
			GameActivity.gameActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Posted to the UI thread, so getCursorPosition() called right after may still
					// return the old selection.
					mEditText.setSelection(pos);
				}
			});
		}		
	}

	public int getCursorPosition()
	{
		return mEditText.getSelectionStart(); 
	}

	public int getMCursorPosition()
	{
		// This is the start index of the last change forwarded to native code, not the view's
		// current selection.
		DebugUtil.LogVerbose(TAG, "getMCursorPosition: " + mCursorPosition);
		return mCursorPosition;
	}

	public void setMCursorPosition(int pos)
	{
		mCursorPosition = pos;
	}
	
	public void release()
	{
	}
	
	private void releaseSelf()
	{
		// isShowing is cleared first so that any text callbacks fired while focus and listeners
		// are removed are ignored.
		isShowing = false;
	    mEditText.clearFocus();
		mEditText.setEnabled(false);
	    mEditText.setOnFocusChangeListener(null);
	    mEditText.setOnKeyListener(null);
	    mEditText.setOnEditorActionListener(null);
		mEditText.removeTextChangedListener(this);
		// The view is hidden but stays in the layout, so the next instance reuses it; the
		// constructor's visibility check depends on this.
		mEditText.setVisibility(View.INVISIBLE);

	}
	
	public static void copyStr(String str) 
    {
      // Needs init() first, since clipManager is null before init() and after purge().
      clipManager.setText(str);
    }
	
	public static void purge()
	{
		// Native state is released on the GL thread and not awaited, while the rest of the
		// teardown runs at once on the calling thread.
		GameActivity.gameActivity.mGLView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				releaseJNI();
			}
		});
		
		if( keyboardTimerTask != null )
		{
			keyboardTimerTask.cancel();
			keyboardTimerTask = null;
		}
			
		if( keyboardTimer != null )
		{
			try
			{
				keyboardTimer.cancel();
			}
			catch(Exception e)
			{
			}
			try
			{
				keyboardTimer.purge();
			}
			catch(Exception e)
			{
			}	
			keyboardTimer = null;
		}
		
		
		if( mEditText != null )
		{
			// After removal the next constructor creates a fresh view, and init() must run again
			// before the managers are used.
			GameActivity.gameActivity.getGameLayout().removeView(mEditText);
			mEditText = null;
		}	
		
		imeManager = null;
		clipManager = null;
	}

	@Override
	public void onSoftKeyBoardChange(final int softKeyboardHeight, boolean visible)
	{
		// When visible, native code gets the keyboard height as a fraction of the screen height:
		// 800 on a 2400 screen gives 0.333. Any hide event closes the input.
		if (visible)
		{
			isFromShowKeyboard = false;
			CommonUtils.runOnGLThread(new Runnable()
			{
				@Override
				public void run()
				{
					DebugUtil.LogDebug(TAG, "show, jniNotifyKeyboardShown " + softKeyboardHeight);

					if (USE_SYS_DEFAULT_KEYBOARD_ADJUST == false)
					{
						jniNotifyKeyboardShown(1.0f, (float)softKeyboardHeight / DeviceInfo.getScreenHeight());						
					}
				}
			});
		}
		else
		{
			closeInputFromUIThread();
		}
	}
	
	/**
	 * Implemented in native code. In the shown code the instance calls run on the GL thread
	 * through queueEvent, except in hide(), which calls jniEndEditing and jniNotifyKeyboardHidden
	 * on the thread that calls hide().
	 */
	private static native void initJNI();
	private static native void releaseJNI();
	public native void jniBeginEditing();
	public native void jniEndEditing();
	public native void jniDidChange();
	public native boolean jniChangeCharacter(final String str, final int position, final int range);
	public native void jniNotifyKeyboardShown(float showProportion, float heightProportion);
	public native void jniNotifyKeyboardHidden();
	public native boolean jniTextActionUp();

};
