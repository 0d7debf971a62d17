/*
 * Tests TextInput, which links the single shared static EditText to the engine's jni callbacks.
 * RecordingInput overrides every callback to log it in order, and vetoes any edit that contains
 * "!". open() builds and shows an input on the engine thread, and each later open() replaces the
 * field `input`, so assertions read only the newest log. The checks cover how each edit is
 * reported and capped in bytes, how position and size are applied, how the keyboard height is
 * reported, and how Done, the back key and hide() each end with "end" then "hidden".
 */
package com.minelor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.minelor.GameTestBase;
import com.minelor.engine.utils.input.TextInput;
import com.minelor.engine.utils.system.DeviceInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TextInputTest extends GameTestBase {

    /** Records the engine's callbacks; the engine refuses any edit that holds "!". */
    static class RecordingInput extends TextInput {
        /**
         * Calls are appended through record() and read through calls(), both synchronized, so a
         * callback running on another thread cannot interleave with the test reading the list.
         */
        final List<String> calls = new ArrayList<String>();

        RecordingInput(String type, String keyboard, String content, int maxLength) throws InterruptedException {
            // Of the fixed arguments, the test relies only on the 20, which comes back as a text
            // size of 20f, and on the content being passed as bytes; setMaxLength caps the text in
            // bytes.
            super("name", type, keyboard, content.getBytes(), 10, 20, 300, 50, true, 0x77, 30, 0, "");
            setMaxLength(maxLength);
        }

        private synchronized void record(String call) {
            calls.add(call);
        }

        synchronized List<String> calls() {
            // This returns a copy, so an assertion's toString sees a snapshot while callbacks keep
            // appending.
            return new ArrayList<String>(calls);
        }

        @Override public void jniBeginEditing() { record("begin"); }
        @Override public void jniEndEditing() { record("end"); }
        @Override public void jniDidChange() { record("didChange"); }
        @Override public void jniNotifyKeyboardHidden() { record("hidden"); }
        @Override public void jniNotifyKeyboardShown(float show, float height) { record("shown " + height); }

        @Override
        public boolean jniChangeCharacter(String str, int position, int range) {
            // The call is recorded before the verdict, so a refused edit still shows in the log.
            record("change " + str + " " + position + " " + range);
            return !str.contains("!");
        }
    }

    /**
     * This is a field, not a local, because the anonymous Runnable in open() assigns it.
     */
    private RecordingInput input;

    private void open(final String type, final String keyboard, final String content, final int maxLength) {
        onEngineThread(new Runnable() {
            public void run() {
                try {
                    // The constructor and show() both declare InterruptedException, which is
                    // turned into an AssertionError so the test fails.
                    input = new RecordingInput(type, keyboard, content, maxLength);
                    input.show();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    private static String text() {
        // Every TextInput shares this one static widget, so this reads whichever input was opened
        // last.
        return TextInput.mEditText.getText().toString();
    }

    @Test
    public void textFieldEditsAreReportedAndClosedByDoneBackOrHide() {
        launchGame();
        open("TextField", "EmailAddress", "hi", 8);
        assertEquals(View.VISIBLE, TextInput.mEditText.getVisibility());
        assertTrue(TextInput.mEditText.isEnabled());
        // The "EmailAddress" keyboard maps to the text class with the email variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, TextInput.mEditText.getInputType());
        assertEquals(20f, TextInput.mEditText.getTextSize(), 0.01f);
        assertEquals("[begin]", input.calls().toString());

        TextInput.mEditText.append("abc");
        assertEquals("hiabc", text());
        // Appending "abc" after "hi" reports the inserted string, its start 2 (the length of "hi")
        // and its length 3; because the edit was accepted, didChange follows and getText returns
        // the new bytes.
        assertEquals("[begin, change abc 2 3, didChange]", input.calls().toString());
        assertEquals("hiabc", new String(input.getText()));
        TextInput.mEditText.append("!");
        // The "!" edit is refused by jniChangeCharacter, so the widget keeps "hiabc".
        assertEquals("hiabc", text());
        // Adding "defg" would make 9 bytes against the cap of 8.
        TextInput.mEditText.append("defg");
        assertEquals("past the 8-byte limit", "hiabc", text());
        assertEquals(1, input.getTextLines());
        assertEquals(TextInput.mEditText.getLineHeight(), input.getTextLineHeight());

        input.setCursorPosition(2);
        // setCursorPosition only posts to the main looper, so the looper must be idled before the
        // position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, input.getCursorPosition());
        onEngineThread(new Runnable() {
            public void run() {
                input.setPos(40, 60);
            }
        });
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) TextInput.mEditText.getLayoutParams();
        // setPos puts the raw 40 and 60 into the margins unscaled, whereas setSize below
        // multiplies the width by DeviceInfo.getWidthScale().
        assertEquals(40, lp.leftMargin);
        assertEquals(60, lp.topMargin);
        input.setSize(100, 40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) (100 * DeviceInfo.getWidthScale()), TextInput.mEditText.getLayoutParams().width);

        // The keyboard takes a quarter of the screen, so the shown callback gets 0.25 of the
        // screen height; it arrives later, hence waitUntil.
        final int keyboard = DeviceInfo.getScreenHeight() / 4;
        input.onSoftKeyBoardChange(keyboard, true);
        waitUntil(() -> input.calls().contains("shown " + (float) keyboard / DeviceInfo.getScreenHeight()));

        input.onEditorAction(TextInput.mEditText, EditorInfo.IME_ACTION_DONE, null);
        // Done hides the field as INVISIBLE, not GONE, and logs "end" then "hidden".
        assertEquals(View.INVISIBLE, TextInput.mEditText.getVisibility());
        assertTrue(input.calls().toString().endsWith("end, hidden]"));

        // the back key while the keyboard is up closes the field
        open("TextView", "NumberPad", "12", 0);
        // A "TextView" with "NumberPad" gives the number class plus the multi-line flag, and a
        // maxLength of 0 is passed here.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE, TextInput.mEditText.getInputType());
        // The back key is sent pre-IME to the game layout, as happens while the keyboard is up.
        activity.getGameLayout().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.INVISIBLE, TextInput.mEditText.getVisibility());
        assertEquals("[begin, end, hidden]", input.calls().toString());

        open("TextField", "", "x", 0);
        // setText replaces the text and addText appends to it; both take effect only after the
        // main looper is idled.
        input.setText("new".getBytes());
        input.addText(" text".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("new text", text());
        onEngineThread(new Runnable() {
            public void run() {
                try {
                    input.hide();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        assertEquals(View.INVISIBLE, TextInput.mEditText.getVisibility());
        assertTrue(input.calls().toString().endsWith("end, hidden]"));
    }

    @Test
    public void copyStrPutsTextOnClipboard() {
        launchGame();
        // The string becomes the first item of the primary clip.
        TextInput.copyStr("invite code 42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
