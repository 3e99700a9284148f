/*
 * Limits an EditText to a maximum count in which every two GB2312 bytes count as one unit, and
 * shows "remaining/max" in an optional TextView. setTextCount attaches the watcher, moves the
 * cursor to the end and draws the first count. After each edit, afterTextChanged cuts over-long
 * text at the byte limit and redraws the count. onTextChanged shows the optional ImageButton only
 * while the trimmed text is non-empty.
 */
package com.torrenor.utils.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

/**
 * 输入框输入字符限制
 * 1)英文占1个字符，中文占两个字符
 * 2)要显示剩余字符数
 *
 */


public class EditTextCount {
    EditText content;//需要监听的EditText
    TextView text_count;//显示剩余字数
    private int max_count;//最大输入字数
    private ImageButton imageButton;

    public EditTextCount(EditText content, TextView text_count, int max_count) {
        this.content = content;
        this.text_count = text_count;
        this.max_count = max_count;
    }

    public EditTextCount(EditText content, TextView text_count, int max_count, ImageButton imageButton, boolean double_number) {
        this.content = content;
        this.text_count = text_count;
        this.max_count = max_count;
        this.imageButton = imageButton;
    }

    /**
     * 用于开始监听
     */
    public void setTextCount() {
        // Called once after construction to start watching; the count is shown immediately for any
        // text already present.
        content.addTextChangedListener(mTextWatcher);
        content.setSelection(content.length());
        setLeftCount();
    }

    //计算字符长度(GB2312字节数的一半，中文算一个，英文算半个)
    private long calculateLength(String c) {
        try {
            // Integer division of the byte count: "ab中" is 1+1+2 = 4 bytes, giving 2; a single "a"
            // is 1 byte, giving 0.
            return c.getBytes("GB2312").length / 2;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If GB2312 is not available, each char counts as one unit.
            return c.length();
        }
    }

    private long getInputCount() {
        return calculateLength(content.getText().toString());
    }

    private void setLeftCount() {
        if (text_count != null) {
            // Example: max_count 10 with three Chinese characters (6 bytes, counted as 3) shows
            // "7/10".
            text_count.setText(String.valueOf(max_count - getInputCount()) + "/" + max_count);
        }
    }

    private int editStart;
    private int editEnd;
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (imageButton != null) {
                if (StringUtils.isNotEmty(s.toString().trim())) {
                    imageButton.setVisibility(View.VISIBLE);
                } else {
                    imageButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                editStart = content.getSelectionStart();
                editEnd = content.getSelectionEnd();
                // The watcher is removed while the text is edited so that s.delete does not call
                // afterTextChanged again; it is re-added after the selection is set.
                content.removeTextChangedListener(mTextWatcher);
                if (calculateLength(s.toString()) > max_count) {
                    byte[] b = s.toString().getBytes("GB2312");
                    // Keeps only the first max_count * 2 bytes, e.g. 20 bytes for a limit of 10,
                    // then decodes them to find how many chars fit.
                    byte[] temp = new byte[max_count * 2];

                    System.arraycopy(b, 0, temp, 0, max_count * 2);
                    String Smstext = new String(temp, "GB2312");
                    // When the cursor start is 0, nothing is deleted; only the cursor moves to the
                    // cut point.
                    if (editStart != 0) {
                        s.delete(Smstext.length(), s.toString().length());
                    }
                    // Puts the cursor at the end of the kept text, so it never points past the
                    // shortened content.
                    editStart = Smstext.length();
                }
                content.setSelection(editStart);
                content.addTextChangedListener(mTextWatcher);
                setLeftCount();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

}
