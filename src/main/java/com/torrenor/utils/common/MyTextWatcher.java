/*
 * Enables or disables one Button or ImageButton depending on whether an EditText holds non-blank
 * text, and switches that button between two drawable resources. Which button is driven depends on
 * the constructor used, and every check tests imgButton first. Call setNormalResource and
 * setClickResource before any text event, because both ids stay 0 until then. initViewStatus sets
 * the starting state, and onTextChanged updates it on each edit. The isEnable flag stops blank
 * text from disabling the button.
 */
package com.torrenor.utils.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class MyTextWatcher implements TextWatcher{

	/**
	 * Set only by the Button constructor; the ImageButton constructor leaves it null.
	 */
	Button button;
	ImageButton imgButton;
	EditText edit;
	/**
	 * Becomes true on the first text change and stays true until setChanged(false), so callers can
	 * tell whether the field was edited.
	 */
	private boolean isChanged;
	int normalResource ;
	int clickResource;
	/**
	 * When true, blank text only resets the resource and leaves the button enabled, and
	 * initViewStatus does nothing.
	 */
	private boolean isEnable = false;


	public MyTextWatcher(Button imgButton, EditText edit){
		this.button = imgButton;
		this.edit = edit;
	}
	public MyTextWatcher(ImageButton imgButton, EditText edit){
		this.imgButton = imgButton;
		this.edit = edit;
	}

	public boolean isChanged() {
		return isChanged;
	}

	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	public void setNormalResource(int normalResource) {
		this.normalResource = normalResource;
	}

	public void setClickResource(int clickResource) {
		this.clickResource = clickResource;
	}

	public boolean isEnable() {
		return isEnable;
	}
	/**
	 * 如果不让控件自动控制聚焦否关闭聚焦状态，必须调用此方法把isEnable值设为true
	 * @param isEnable
	 */
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	/**
	 * 初始化按钮点击状态
	 */
	public void initViewStatus(){
		// The button is enabled only if the trimmed text is non-empty; for example "  " trims to
		// "", so the button is disabled and shows normalResource. An enabled button keeps whatever
		// resource it already had.
		if(!isEnable){
			if(imgButton != null){
				imgButton.setEnabled(StringUtils.isNotEmty(edit.getText().toString().trim()));
				if(!imgButton.isEnabled()){
					imgButton.setImageResource(normalResource);
				}
			}else if(button != null){
				button.setEnabled(StringUtils.isNotEmty(edit.getText().toString().trim()));
				if(!button.isEnabled()){
					button.setBackgroundResource(normalResource);
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable e) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		isChanged = true;
		// Whitespace-only text counts as blank. Non-blank text enables the button and shows
		// clickResource whatever isEnable says.
		if(!"".equals(s.toString().trim())){
			if(imgButton != null){
				imgButton.setEnabled(true);
				imgButton.setImageResource(clickResource);
				
			}else if(button != null){
				button.setEnabled(true);
				button.setBackgroundResource(clickResource);
			}
		}else{
			if(!isEnable){
				if(imgButton != null)
					imgButton.setEnabled(false);
				else if(button != null)
					button.setEnabled(false);
			}

			// The normal resource is applied even when isEnable keeps the button enabled.
			if(imgButton != null)
				imgButton.setImageResource(normalResource);
			else if(button != null)
				button.setBackgroundResource(normalResource);
		}
	}


}
