/*
 * A TextWatcher for a chat input that enables a send ImageButton or Button and switches its
 * background between normalResource and clickResource, depending on whether the trimmed text is
 * empty. It also records that the text changed. In a group chat that is not a team and not being
 * created, typing "@" opens GroupAtSelectActivity for a result, passing the group id and usership
 * type. The resources and flags are set through setters and read when text changes or
 * initViewStatus runs, so they must be set before then.
 */
package com.torrenor.utils.common;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.torrenor.activity.message.GroupAtSelectActivity;

public class MyChatTextWatcher implements TextWatcher {
    private Activity activity;
    ImageButton imgButton;
    EditText edit;
    int normalResource;
    /**
     * Only one button is driven: imgButton is checked first and button only when imgButton is
     * null.
     */
    Button button;

    private String groupId;
    private boolean isTeam;
    private boolean isGroup;
    int clickResource;
    /**
     * When true, an empty input does not disable the button and initViewStatus does nothing.
     */
    private boolean isEnable = false;
    /**
     * Set on every text change; callers clear it through setChanged.
     */
    private boolean isChanged;
    private boolean isCreate;

    public MyChatTextWatcher(Activity activity, ImageButton imgButton,
                             EditText edit, boolean isGroup, boolean isTeam, String groupId, boolean isCreate) {
        this.activity = activity;
        this.imgButton = imgButton;
        this.edit = edit;
        this.isGroup = isGroup;
        this.isTeam = isTeam;
        this.groupId = groupId;
        this.isCreate = isCreate;
    }

    /**
     * This constructor leaves activity null and isGroup false, so the "@" branch never runs for
     * it.
     */
    public MyChatTextWatcher(Button button, EditText edit) {
        this.button = button;
        this.edit = edit;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    //群用户权限类型
    private String groupUsershipType;

    public void setNormalResource(int normalResource) {
        this.normalResource = normalResource;
    }

    public void setClickResource(int clickResource) {
        this.clickResource = clickResource;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void setCreate(boolean isCreate) {
        this.isCreate = isCreate;
    }

    /**
     * Sets the starting state: empty text disables the button and applies normalResource, while
     * non-empty text enables it without changing its background.
     */
    public void initViewStatus() {
        if (!isEnable) {
            if (imgButton != null) {
                imgButton.setEnabled(StringUtils.isNotEmty(edit.getText().toString().trim()));
                if (!imgButton.isEnabled()) {
                    imgButton.setBackgroundResource(normalResource);
                }
            } else if (button != null) {
                button.setEnabled(StringUtils.isNotEmty(edit.getText().toString().trim()));
                if (!button.isEnabled()) {
                    button.setBackgroundResource(normalResource);
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        isChanged = true;
        if (!"".equals(s.toString().trim())) {
            // Text from the start of this change to the end; typing "@" at the end of "hi " gives
            // "@" and triggers the picker, but typing it between "a" and "b" gives "@b" and does
            // not.
            CharSequence atString = s.subSequence(start, s.length());
            if (imgButton != null) {
                imgButton.setEnabled(true);
                imgButton.setBackgroundResource(clickResource);
            } else if (button != null) {
                button.setEnabled(true);
                button.setBackgroundResource(clickResource);
            }
            // count > 0 keeps deletions from opening the picker.
            if (!isCreate && isGroup && !isTeam && count > 0 && "@".equals(atString.toString().trim())){
                // PublicMethod.isFastDoubleClick suppresses repeated openings in quick succession.
                if (!PublicMethod.isFastDoubleClick()){
                    Intent intent = new Intent(activity, GroupAtSelectActivity.class);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("groupUsershipType", groupUsershipType);
                    // Request code 0; the selected result comes back to the hosting activity.
                    activity.startActivityForResult(intent, 0);
                }
            }

        } else {
            // Empty text disables the button only when isEnable is false, but the normal
            // background is always restored.
            if (!isEnable()) {
                if (imgButton != null) {
                    imgButton.setEnabled(false);
                } else if (button != null) {
                    button.setEnabled(false);
                }
            }

            if (imgButton != null) {
                imgButton.setBackgroundResource(normalResource);
            } else if (button != null) {
                button.setBackgroundResource(normalResource);
            }
        }
    }

    public void setGroupUsershipType(String groupUsershipType) {
        this.groupUsershipType = groupUsershipType;
    }

}
